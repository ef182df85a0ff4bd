/*
 * Connects the views of the Bluetooth communication layout to typed fields so callers avoid
 * repeated ID lookups. The inflate overloads build the view tree and pass its root to bind, which
 * finds each required view by ID and builds an instance only when all of them are present. Any
 * absent view makes bind throw instead of returning a partial binding. Instances hold no state
 * beyond these final view references.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import tr.gov.garnerix.afad.R;

public final class ActivityBluetoothCommunicationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the same ConstraintLayout that bind
   * cast from the root view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bluetoothMessageList;

  @NonNull
  public final MaterialButton hideSuggestionButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final MaterialButton sendMessage;

  @NonNull
  public final MaterialButton suggestion;

  @NonNull
  public final ConstraintLayout suggestionBase;

  @NonNull
  public final TextView suggestionCounter;

  @NonNull
  public final RecyclerView suggestionRV;

  /**
   * Private, so bind is the only way to get an instance, and every field comes from the same view
   * tree.
   */
  private ActivityBluetoothCommunicationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bluetoothMessageList, @NonNull MaterialButton hideSuggestionButton,
      @NonNull LinearLayout linearLayout, @NonNull EditText messageText,
      @NonNull MaterialButton sendMessage, @NonNull MaterialButton suggestion,
      @NonNull ConstraintLayout suggestionBase, @NonNull TextView suggestionCounter,
      @NonNull RecyclerView suggestionRV) {
    this.rootView = rootView;
    this.bluetoothMessageList = bluetoothMessageList;
    this.hideSuggestionButton = hideSuggestionButton;
    this.linearLayout = linearLayout;
    this.messageText = messageText;
    this.sendMessage = sendMessage;
    this.suggestion = suggestion;
    this.suggestionBase = suggestionBase;
    this.suggestionCounter = suggestionCounter;
    this.suggestionRV = suggestionRV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothCommunicationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothCommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, then adds the root by hand, so the root view is
    // what gets bound. Passing the parent still lets the inflater apply its layout parameters. A
    // non-null parent is required when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_bluetooth_communication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothCommunicationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block, leaving id set to the view that was not found.
    // A successful pass returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.bluetoothMessageList;
      RecyclerView bluetoothMessageList = rootView.findViewById(id);
      if (bluetoothMessageList == null) {
        break missingId;
      }

      id = R.id.hideSuggestionButton;
      MaterialButton hideSuggestionButton = rootView.findViewById(id);
      if (hideSuggestionButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.messageText;
      EditText messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      MaterialButton sendMessage = rootView.findViewById(id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.suggestion;
      MaterialButton suggestion = rootView.findViewById(id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.suggestionBase;
      ConstraintLayout suggestionBase = rootView.findViewById(id);
      if (suggestionBase == null) {
        break missingId;
      }

      id = R.id.suggestionCounter;
      TextView suggestionCounter = rootView.findViewById(id);
      if (suggestionCounter == null) {
        break missingId;
      }

      id = R.id.suggestionRV;
      RecyclerView suggestionRV = rootView.findViewById(id);
      if (suggestionRV == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new ActivityBluetoothCommunicationBinding((ConstraintLayout) rootView,
          bluetoothMessageList, hideSuggestionButton, linearLayout, messageText, sendMessage,
          suggestion, suggestionBase, suggestionCounter, suggestionRV);
    }
    // Converts the numeric ID into its full resource name, which ends in a form such as
    // id/messageText, so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported. If both messageText and
    // suggestionRV are absent, the message names messageText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
