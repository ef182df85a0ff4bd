/*
 * Binds the activity_user_registration layout to its typed, non-null view fields, written in the style of the other
 * bindings (no binding generator runs in this build). The layout root must be a ConstraintLayout.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tr.gov.garnerix.afad.R;

public final class ActivityUserRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText identityNumber;

  @NonNull
  public final MaterialButton register;

  @NonNull
  public final EditText registerBirthDate;

  private ActivityUserRegistrationBinding(@NonNull ConstraintLayout rootView, @NonNull EditText identityNumber, @NonNull MaterialButton register, @NonNull EditText registerBirthDate) {
    this.rootView = rootView;
    this.identityNumber = identityNumber;
    this.register = register;
    this.registerBirthDate = registerBirthDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserRegistrationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.identityNumber;
      EditText identityNumber = ViewBindings.findChildViewById(rootView, id);
      if (identityNumber == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.register_birthDate;
      EditText registerBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (registerBirthDate == null) {
        break missingId;
      }

      return new ActivityUserRegistrationBinding((ConstraintLayout) rootView, identityNumber, register, registerBirthDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
