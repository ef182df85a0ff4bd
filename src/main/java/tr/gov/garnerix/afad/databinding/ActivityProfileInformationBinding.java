/*
 * Gives typed, non-null access to the views of the activity_profile_information layout: four text
 * fields and a toolbar. The inflate methods build the tree without attaching it, optionally add it
 * to a parent, and pass the root to bind. bind resolves each id in order, throws a
 * NullPointerException naming the first one absent, and otherwise casts the root to
 * ConstraintLayout and builds the instance.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tr.gov.garnerix.afad.R;

public final class ActivityProfileInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * identityNumber, lastName, name and phoneNumber are all EditText. Each is looked up by its own
   * id, so swapping two ids in the layout would not be caught here.
   */
  @NonNull
  public final EditText identityNumber;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText phoneNumber;

  /**
   * This is the appcompat Toolbar. A framework Toolbar placed under this id would fail the
   * assignment in bind with a ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityProfileInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText identityNumber, @NonNull EditText lastName, @NonNull EditText name,
      @NonNull EditText phoneNumber, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.identityNumber = identityNumber;
    this.lastName = lastName;
    this.name = name;
    this.phoneNumber = phoneNumber;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. Attaching happens afterwards, and
    // only if attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileInformationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in field order. For example, with lastName and toolbar both absent, the
      // exception names lastName.
      id = R.id.identityNumber;
      EditText identityNumber = ViewBindings.findChildViewById(rootView, id);
      if (identityNumber == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all five children are found. A non-ConstraintLayout root
      // therefore fails with a ClassCastException at this point.
      return new ActivityProfileInformationBinding((ConstraintLayout) rootView, identityNumber,
          lastName, name, phoneNumber, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
