/*
 * Wraps the activity_splash layout, whose root must be a ConstraintLayout and which must contain a
 * headerBase LinearLayout. Inflation never attaches directly; the root is added to a parent
 * afterwards when asked, and then bind resolves the single required child. If that child is
 * absent, bind throws a NullPointerException naming it.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tr.gov.garnerix.afad.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the only required child, so it is the only id that can appear in the missing-view
   * message.
   */
  @NonNull
  public final LinearLayout headerBase;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerBase) {
    this.rootView = rootView;
    this.headerBase = headerBase;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // id records which lookup failed, which lets the code after the labeled block name it.
    int id;
    missingId: {
      id = R.id.headerBase;
      LinearLayout headerBase = ViewBindings.findChildViewById(rootView, id);
      if (headerBase == null) {
        break missingId;
      }

      // The root is cast only once headerBase is found. A root that is not a ConstraintLayout
      // throws a ClassCastException here.
      return new ActivitySplashBinding((ConstraintLayout) rootView, headerBase);
    }
    // Reached only through the break above, so id is always the headerBase id at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
