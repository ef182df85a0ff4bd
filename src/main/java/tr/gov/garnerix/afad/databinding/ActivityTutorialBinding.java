/*
 * Binds the activity_tutorial layout to its typed, non-null view fields, written in the style of the other
 * bindings (no binding generator runs in this build). The layout root must be a ConstraintLayout.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

import tr.gov.garnerix.afad.R;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton nextTutorial;

  @NonNull
  public final MaterialButton previousTutorial;

  @NonNull
  public final LinearLayout tutorialDotsBase;

  @NonNull
  public final Toolbar tutorialToolbar;

  @NonNull
  public final ViewPager tutorialViewPager;

  private ActivityTutorialBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton nextTutorial, @NonNull MaterialButton previousTutorial, @NonNull LinearLayout tutorialDotsBase, @NonNull Toolbar tutorialToolbar, @NonNull ViewPager tutorialViewPager) {
    this.rootView = rootView;
    this.nextTutorial = nextTutorial;
    this.previousTutorial = previousTutorial;
    this.tutorialDotsBase = tutorialDotsBase;
    this.tutorialToolbar = tutorialToolbar;
    this.tutorialViewPager = tutorialViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.next_tutorial;
      MaterialButton nextTutorial = ViewBindings.findChildViewById(rootView, id);
      if (nextTutorial == null) {
        break missingId;
      }

      id = R.id.previous_tutorial;
      MaterialButton previousTutorial = ViewBindings.findChildViewById(rootView, id);
      if (previousTutorial == null) {
        break missingId;
      }

      id = R.id.tutorial_dots_base;
      LinearLayout tutorialDotsBase = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDotsBase == null) {
        break missingId;
      }

      id = R.id.tutorial_toolbar;
      Toolbar tutorialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tutorialToolbar == null) {
        break missingId;
      }

      id = R.id.tutorial_viewPager;
      ViewPager tutorialViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialViewPager == null) {
        break missingId;
      }

      return new ActivityTutorialBinding((ConstraintLayout) rootView, nextTutorial, previousTutorial, tutorialDotsBase, tutorialToolbar, tutorialViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
