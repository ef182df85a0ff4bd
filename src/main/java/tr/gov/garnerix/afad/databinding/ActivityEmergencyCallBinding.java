/*
 * Binds the emergency call screen layout into one object whose final fields hold its widgets, so
 * callers reach them without repeated lookups. Both inflate methods end in bind, and bind can also
 * be called on a view that is already inflated. bind finds every required child first and calls
 * the private constructor only when all of them are present. If any child is absent, no binding is
 * made and a NullPointerException names the missing resource. The fields are set once and never
 * change, so a binding stays tied to the view tree it was built from.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tr.gov.garnerix.afad.R;

/**
 * Holds the root ConstraintLayout and seventeen public view fields, one of which is the root
 * itself; none of the public fields can be null once an instance exists.
 */
public final class ActivityEmergencyCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chronometer callDuration;

  @NonNull
  public final TextView emergencyCallHeaderTextview;

  @NonNull
  public final MaterialButton endCallButton;

  @NonNull
  public final MaterialButton hideSuggestionButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Refers to the same object as rootView, because bind passes the root cast to ConstraintLayout
   * here rather than a looked-up child.
   */
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final RecyclerView messagesRV;

  @NonNull
  public final MaterialButton mute;

  @NonNull
  public final MaterialButton sendMessage;

  @NonNull
  public final TextView sessionState;

  @NonNull
  public final MaterialButton signal;

  @NonNull
  public final MaterialButton suggestion;

  @NonNull
  public final ConstraintLayout suggestionBase;

  @NonNull
  public final TextView suggestionCounter;

  @NonNull
  public final RecyclerView suggestionRV;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivityEmergencyCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull Chronometer callDuration, @NonNull TextView emergencyCallHeaderTextview,
      @NonNull MaterialButton endCallButton, @NonNull MaterialButton hideSuggestionButton,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull ConstraintLayout mainView, @NonNull EditText messageText,
      @NonNull RecyclerView messagesRV, @NonNull MaterialButton mute,
      @NonNull MaterialButton sendMessage, @NonNull TextView sessionState,
      @NonNull MaterialButton signal, @NonNull MaterialButton suggestion,
      @NonNull ConstraintLayout suggestionBase, @NonNull TextView suggestionCounter,
      @NonNull RecyclerView suggestionRV) {
    this.rootView = rootView;
    this.callDuration = callDuration;
    this.emergencyCallHeaderTextview = emergencyCallHeaderTextview;
    this.endCallButton = endCallButton;
    this.hideSuggestionButton = hideSuggestionButton;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.mainView = mainView;
    this.messageText = messageText;
    this.messagesRV = messagesRV;
    this.mute = mute;
    this.sendMessage = sendMessage;
    this.sessionState = sessionState;
    this.signal = signal;
    this.suggestion = suggestion;
    this.suggestionBase = suggestionBase;
    this.suggestionCounter = suggestionCounter;
    this.suggestionRV = suggestionRV;
  }

  /**
   * Returns the same ConstraintLayout that bind received, which is also exposed as mainView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmergencyCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated detached and is never added to a container here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmergencyCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so the root is always the
    // value handed to bind; passing parent still lets the inflater build layout params from it. A
    // true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_emergency_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmergencyCallBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Each step stores the id before its lookup, so on a break id still holds the one that failed.
    // For example, if messageText is absent, id equals R.id.messageText and the error names it,
    // while views already found are dropped.
    missingId: {
      id = R.id.callDuration;
      Chronometer callDuration = ViewBindings.findChildViewById(rootView, id);
      if (callDuration == null) {
        break missingId;
      }

      id = R.id.emergency_call_header_textview;
      TextView emergencyCallHeaderTextview = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCallHeaderTextview == null) {
        break missingId;
      }

      id = R.id.endCallButton;
      MaterialButton endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.hideSuggestionButton;
      MaterialButton hideSuggestionButton = ViewBindings.findChildViewById(rootView, id);
      if (hideSuggestionButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The root is used directly instead of being searched for; this cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout mainView = (ConstraintLayout) rootView;

      id = R.id.messageText;
      EditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messagesRV;
      RecyclerView messagesRV = ViewBindings.findChildViewById(rootView, id);
      if (messagesRV == null) {
        break missingId;
      }

      id = R.id.mute;
      MaterialButton mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      MaterialButton sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.sessionState;
      TextView sessionState = ViewBindings.findChildViewById(rootView, id);
      if (sessionState == null) {
        break missingId;
      }

      id = R.id.signal;
      MaterialButton signal = ViewBindings.findChildViewById(rootView, id);
      if (signal == null) {
        break missingId;
      }

      id = R.id.suggestion;
      MaterialButton suggestion = ViewBindings.findChildViewById(rootView, id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.suggestionBase;
      ConstraintLayout suggestionBase = ViewBindings.findChildViewById(rootView, id);
      if (suggestionBase == null) {
        break missingId;
      }

      id = R.id.suggestionCounter;
      TextView suggestionCounter = ViewBindings.findChildViewById(rootView, id);
      if (suggestionCounter == null) {
        break missingId;
      }

      id = R.id.suggestionRV;
      RecyclerView suggestionRV = ViewBindings.findChildViewById(rootView, id);
      if (suggestionRV == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the root is cast again for the rootView
      // field.
      return new ActivityEmergencyCallBinding((ConstraintLayout) rootView, callDuration,
          emergencyCallHeaderTextview, endCallButton, hideSuggestionButton, imageView, linearLayout,
          mainView, messageText, messagesRV, mute, sendMessage, sessionState, signal, suggestion,
          suggestionBase, suggestionCounter, suggestionRV);
    }
    // getResourceName turns the numeric id into its full resource name, in package:type/entry
    // form, so the message names the view and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
