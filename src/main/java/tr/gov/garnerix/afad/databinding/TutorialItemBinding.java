/*
 * Binds the tutorial_item layout, whose root is a LinearLayout, to one required ImageView. inflate
 * builds the tree and passes its root to bind. bind finds the image view and stores it with the
 * root, or throws naming the missing id. The resource id is tutorial_imageview, while the field is
 * tutorialImageview.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tr.gov.garnerix.afad.R;

public final class TutorialItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tutorialImageview;

  private TutorialItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tutorialImageview) {
    this.rootView = rootView;
    this.tutorialImageview = tutorialImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. Attachment, if requested, is done by hand on
    // the next line.
    View root = inflater.inflate(R.layout.tutorial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tutorial_imageview;
      ImageView tutorialImageview = rootView.findViewById(id);
      if (tutorialImageview == null) {
        break missingId;
      }

      // Unlike the other bindings here, this root must be a LinearLayout. Any other root type
      // fails this cast with ClassCastException.
      return new TutorialItemBinding((LinearLayout) rootView, tutorialImageview);
    }
    // Reached only when the image view lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
