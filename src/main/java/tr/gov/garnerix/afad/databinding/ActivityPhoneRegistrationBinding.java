/*
 * Binds the activity_phone_registration layout to eight typed, non-null view fields. Both inflate
 * methods inflate the layout without attaching it, optionally add the root to a parent, and then
 * call bind. bind fetches each child by id in declaration order and fails on the first one
 * missing, reporting its resource name. The layout root must be a ScrollView, since bind casts it
 * to one once all children are found.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tr.gov.garnerix.afad.R;

/**
 * Instances exist only after bind has found every listed view, so no field needs a null check.
 */
public final class ActivityPhoneRegistrationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * checkBox and its label checkBoxText are separate views, looked up independently, so the layout
   * must contain both.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView checkBoxText;

  /**
   * A Guideline is required here even though the root is a ScrollView. The lookup searches the
   * whole tree under the root, not just its direct children.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final LinearLayout phoneNumberBase;

  @NonNull
  public final MaterialButton sendCode;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView view1;

  private ActivityPhoneRegistrationBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox checkBox, @NonNull TextView checkBoxText, @NonNull Guideline guideline2,
      @NonNull EditText phoneNumber, @NonNull LinearLayout phoneNumberBase,
      @NonNull MaterialButton sendCode, @NonNull TextView textView, @NonNull ImageView view1) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxText = checkBoxText;
    this.guideline2 = guideline2;
    this.phoneNumber = phoneNumber;
    this.phoneNumberBase = phoneNumberBase;
    this.sendCode = sendCode;
    this.textView = textView;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater returns the layout root, which bind needs. A true
    // attachToParent then requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_phone_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneRegistrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If checkBox and view1 are both absent, the
      // message names checkBox.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBoxText;
      TextView checkBoxText = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxText == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneNumberBase;
      LinearLayout phoneNumberBase = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberBase == null) {
        break missingId;
      }

      id = R.id.sendCode;
      MaterialButton sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view1;
      ImageView view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all eight lookups pass, so a root of another class
      // surfaces as a ClassCastException, not as a missing-view error.
      return new ActivityPhoneRegistrationBinding((ScrollView) rootView, checkBox, checkBoxText,
          guideline2, phoneNumber, phoneNumberBase, sendCode, textView, view1);
    }
    // At this point id still holds the last value assigned inside the block, which is the id whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
