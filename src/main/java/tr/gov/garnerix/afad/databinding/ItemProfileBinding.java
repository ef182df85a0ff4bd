/*
 * Binds the item_profile layout to its typed, non-null view fields, written in the style of the other
 * bindings (no binding generator runs in this build). The layout root must be a ConstraintLayout.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tr.gov.garnerix.afad.R;

public final class ItemProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView profileIcon;

  @NonNull
  public final View profileItemDivider;

  @NonNull
  public final TextView profileItemSubTitle;

  @NonNull
  public final TextView profileItemTitle;

  private ItemProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView profileIcon, @NonNull View profileItemDivider, @NonNull TextView profileItemSubTitle, @NonNull TextView profileItemTitle) {
    this.rootView = rootView;
    this.profileIcon = profileIcon;
    this.profileItemDivider = profileItemDivider;
    this.profileItemSubTitle = profileItemSubTitle;
    this.profileItemTitle = profileItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profileIcon;
      ImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.profileItemDivider;
      View profileItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (profileItemDivider == null) {
        break missingId;
      }

      id = R.id.profileItemSubTitle;
      TextView profileItemSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileItemSubTitle == null) {
        break missingId;
      }

      id = R.id.profileItemTitle;
      TextView profileItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileItemTitle == null) {
        break missingId;
      }

      return new ItemProfileBinding((ConstraintLayout) rootView, profileIcon, profileItemDivider, profileItemSubTitle, profileItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
