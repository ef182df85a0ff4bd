/*
 * Binds the section_profile layout to a typed field for its one required child,
 * profileSectionTextView. Either inflate overload creates the tree and passes its root to bind.
 * bind finds the child and pairs it with the root, or throws naming the missing id. Callers then
 * use the field instead of looking the view up again.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import tr.gov.garnerix.afad.R;

public final class SectionProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView profileSectionTextView;

  private SectionProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView profileSectionTextView) {
    this.rootView = rootView;
    this.profileSectionTextView = profileSectionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is neither attached nor
    // given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profileSectionTextView;
      // The lookup covers the whole subtree under rootView, so the child may sit at any depth.
      TextView profileSectionTextView = rootView.findViewById(id);
      if (profileSectionTextView == null) {
        break missingId;
      }

      // Precondition: the root view must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new SectionProfileBinding((ConstraintLayout) rootView, profileSectionTextView);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
