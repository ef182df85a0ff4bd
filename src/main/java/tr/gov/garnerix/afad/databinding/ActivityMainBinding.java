/*
 * Wraps the views of the activity_main layout in typed, non-null fields so callers can reach them
 * without repeated id lookups. Either inflate method builds the view tree and hands its root to
 * bind. bind looks up each required child by id, in a fixed order, and stops at the first one that
 * is absent. If every view is found, bind returns a new instance whose fields never change
 * afterwards. If one is absent, bind throws a NullPointerException naming that view's resource.
 * The root view must be a ConstraintLayout, because bind casts it to one.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import tr.gov.garnerix.afad.R;

/**
 * Instances come only from bind, so a caller that holds one can rely on every field being set and
 * non-null.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ConstraintLayout rather
   * than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * callButton1 through callButton4 all share the MaterialButton type. bind looks them up first,
   * so a layout missing any of them fails before any later id is checked.
   */
  @NonNull
  public final MaterialButton callButton1;

  @NonNull
  public final MaterialButton callButton2;

  @NonNull
  public final MaterialButton callButton3;

  @NonNull
  public final MaterialButton callButton4;

  /**
   * Unlike the four before it, this is an ImageButton. If the view under this id has another
   * class, the assignment in bind fails with a ClassCastException instead of the missing-view
   * exception.
   */
  @NonNull
  public final ImageButton callButton5;

  @NonNull
  public final Chip car;

  @NonNull
  public final LinearLayout chipBase;

  /**
   * Two ChipGroup fields exist: this one and navigationChipGroup. Each is a separate lookup, and
   * the chips car, walk, navigationCar and navigationWalk are looked up on their own rather than
   * through either group.
   */
  @NonNull
  public final ChipGroup directionsChipGroup;

  @NonNull
  public final LinearLayout emergencyCallBase;

  @NonNull
  public final MaterialButton emergencySegment;

  @NonNull
  public final MaterialButton helpCenter;

  /**
   * The fields named with the mapMessage prefix run from this one through mapMessageText. Each is
   * an independent required lookup, and nothing here ties their visibility together.
   */
  @NonNull
  public final ConstraintLayout mapMessageBase;

  @NonNull
  public final ImageButton mapMessageClose;

  @NonNull
  public final ImageView mapMessageError;

  @NonNull
  public final ConstraintLayout mapMessageLeft;

  @NonNull
  public final ProgressBar mapMessageProgress;

  @NonNull
  public final TextView mapMessageText;

  @NonNull
  public final ConstraintLayout mapNavigationBase;

  /**
   * This class only holds the MapView reference and makes no lifecycle calls on it.
   */
  @NonNull
  public final MapView mapView;

  /**
   * Despite its name, this field is typed as ConstraintLayout, so it is looked up and cast as that
   * class in bind.
   */
  @NonNull
  public final ConstraintLayout motionLayout;

  @NonNull
  public final MaterialButton myLocation;

  @NonNull
  public final Chip navigationCar;

  @NonNull
  public final ChipGroup navigationChipGroup;

  @NonNull
  public final Chip navigationWalk;

  @NonNull
  public final MaterialButton profile;

  @NonNull
  public final MaterialButton startNavigation;

  @NonNull
  public final ConstraintLayout topComponentLayout;

  @NonNull
  public final LinearLayout videoBase;

  @NonNull
  public final MaterialButton videoSegment;

  @NonNull
  public final MaterialButton videobutton;

  @NonNull
  public final Chip walk;

  @NonNull
  public final MaterialButton webLink;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton callButton1, @NonNull MaterialButton callButton2,
      @NonNull MaterialButton callButton3, @NonNull MaterialButton callButton4,
      @NonNull ImageButton callButton5, @NonNull Chip car, @NonNull LinearLayout chipBase,
      @NonNull ChipGroup directionsChipGroup, @NonNull LinearLayout emergencyCallBase,
      @NonNull MaterialButton emergencySegment, @NonNull MaterialButton helpCenter,
      @NonNull ConstraintLayout mapMessageBase, @NonNull ImageButton mapMessageClose,
      @NonNull ImageView mapMessageError, @NonNull ConstraintLayout mapMessageLeft,
      @NonNull ProgressBar mapMessageProgress, @NonNull TextView mapMessageText,
      @NonNull ConstraintLayout mapNavigationBase, @NonNull MapView mapView,
      @NonNull ConstraintLayout motionLayout, @NonNull MaterialButton myLocation,
      @NonNull Chip navigationCar, @NonNull ChipGroup navigationChipGroup,
      @NonNull Chip navigationWalk, @NonNull MaterialButton profile,
      @NonNull MaterialButton startNavigation, @NonNull ConstraintLayout topComponentLayout,
      @NonNull LinearLayout videoBase, @NonNull MaterialButton videoSegment,
      @NonNull MaterialButton videobutton, @NonNull Chip walk, @NonNull MaterialButton webLink) {
    this.rootView = rootView;
    this.callButton1 = callButton1;
    this.callButton2 = callButton2;
    this.callButton3 = callButton3;
    this.callButton4 = callButton4;
    this.callButton5 = callButton5;
    this.car = car;
    this.chipBase = chipBase;
    this.directionsChipGroup = directionsChipGroup;
    this.emergencyCallBase = emergencyCallBase;
    this.emergencySegment = emergencySegment;
    this.helpCenter = helpCenter;
    this.mapMessageBase = mapMessageBase;
    this.mapMessageClose = mapMessageClose;
    this.mapMessageError = mapMessageError;
    this.mapMessageLeft = mapMessageLeft;
    this.mapMessageProgress = mapMessageProgress;
    this.mapMessageText = mapMessageText;
    this.mapNavigationBase = mapNavigationBase;
    this.mapView = mapView;
    this.motionLayout = motionLayout;
    this.myLocation = myLocation;
    this.navigationCar = navigationCar;
    this.navigationChipGroup = navigationChipGroup;
    this.navigationWalk = navigationWalk;
    this.profile = profile;
    this.startNavigation = startNavigation;
    this.topComponentLayout = topComponentLayout;
    this.videoBase = videoBase;
    this.videoSegment = videoSegment;
    this.videobutton = videobutton;
    this.walk = walk;
    this.webLink = webLink;
  }

  /**
   * This returns the same view that bind received, so the caller can pass it to setContentView or
   * to another container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the inflated root gets no layout parameters from a container, and
   * nothing is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false. That way the inflater returns the
    // layout's own root instead of the parent, and the parent only supplies layout parameters.
    // Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even when the root was just attached, so the same missing-view check applies to
    // both inflate paths.
    return bind(root);
  }

  /**
   * This also works on a view tree that was inflated elsewhere, as long as it contains every
   * required id and its root is a ConstraintLayout.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it holds exactly the id that
      // failed. For example, if both callButton1 and webLink are absent, the exception names
      // callButton1 because it is checked first.
      id = R.id.callButton1;
      MaterialButton callButton1 = ViewBindings.findChildViewById(rootView, id);
      if (callButton1 == null) {
        break missingId;
      }

      id = R.id.callButton2;
      MaterialButton callButton2 = ViewBindings.findChildViewById(rootView, id);
      if (callButton2 == null) {
        break missingId;
      }

      id = R.id.callButton3;
      MaterialButton callButton3 = ViewBindings.findChildViewById(rootView, id);
      if (callButton3 == null) {
        break missingId;
      }

      id = R.id.callButton4;
      MaterialButton callButton4 = ViewBindings.findChildViewById(rootView, id);
      if (callButton4 == null) {
        break missingId;
      }

      id = R.id.callButton5;
      ImageButton callButton5 = ViewBindings.findChildViewById(rootView, id);
      if (callButton5 == null) {
        break missingId;
      }

      id = R.id.car;
      Chip car = ViewBindings.findChildViewById(rootView, id);
      if (car == null) {
        break missingId;
      }

      id = R.id.chipBase;
      LinearLayout chipBase = ViewBindings.findChildViewById(rootView, id);
      if (chipBase == null) {
        break missingId;
      }

      id = R.id.directionsChipGroup;
      ChipGroup directionsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (directionsChipGroup == null) {
        break missingId;
      }

      id = R.id.emergencyCallBase;
      LinearLayout emergencyCallBase = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCallBase == null) {
        break missingId;
      }

      id = R.id.emergencySegment;
      MaterialButton emergencySegment = ViewBindings.findChildViewById(rootView, id);
      if (emergencySegment == null) {
        break missingId;
      }

      id = R.id.helpCenter;
      MaterialButton helpCenter = ViewBindings.findChildViewById(rootView, id);
      if (helpCenter == null) {
        break missingId;
      }

      id = R.id.mapMessageBase;
      ConstraintLayout mapMessageBase = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageBase == null) {
        break missingId;
      }

      id = R.id.mapMessageClose;
      ImageButton mapMessageClose = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageClose == null) {
        break missingId;
      }

      id = R.id.mapMessageError;
      ImageView mapMessageError = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageError == null) {
        break missingId;
      }

      id = R.id.mapMessageLeft;
      ConstraintLayout mapMessageLeft = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageLeft == null) {
        break missingId;
      }

      id = R.id.mapMessageProgress;
      ProgressBar mapMessageProgress = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageProgress == null) {
        break missingId;
      }

      id = R.id.mapMessageText;
      TextView mapMessageText = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageText == null) {
        break missingId;
      }

      id = R.id.mapNavigationBase;
      ConstraintLayout mapNavigationBase = ViewBindings.findChildViewById(rootView, id);
      if (mapNavigationBase == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.motionLayout;
      ConstraintLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.myLocation;
      MaterialButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.navigationCar;
      Chip navigationCar = ViewBindings.findChildViewById(rootView, id);
      if (navigationCar == null) {
        break missingId;
      }

      id = R.id.navigationChipGroup;
      ChipGroup navigationChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (navigationChipGroup == null) {
        break missingId;
      }

      id = R.id.navigationWalk;
      Chip navigationWalk = ViewBindings.findChildViewById(rootView, id);
      if (navigationWalk == null) {
        break missingId;
      }

      id = R.id.profile;
      MaterialButton profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.startNavigation;
      MaterialButton startNavigation = ViewBindings.findChildViewById(rootView, id);
      if (startNavigation == null) {
        break missingId;
      }

      id = R.id.topComponentLayout;
      ConstraintLayout topComponentLayout = ViewBindings.findChildViewById(rootView, id);
      if (topComponentLayout == null) {
        break missingId;
      }

      id = R.id.videoBase;
      LinearLayout videoBase = ViewBindings.findChildViewById(rootView, id);
      if (videoBase == null) {
        break missingId;
      }

      id = R.id.videoSegment;
      MaterialButton videoSegment = ViewBindings.findChildViewById(rootView, id);
      if (videoSegment == null) {
        break missingId;
      }

      id = R.id.videobutton;
      MaterialButton videobutton = ViewBindings.findChildViewById(rootView, id);
      if (videobutton == null) {
        break missingId;
      }

      id = R.id.walk;
      Chip walk = ViewBindings.findChildViewById(rootView, id);
      if (walk == null) {
        break missingId;
      }

      id = R.id.webLink;
      MaterialButton webLink = ViewBindings.findChildViewById(rootView, id);
      if (webLink == null) {
        break missingId;
      }

      // The cast comes only after all 32 lookups succeed. A root of the wrong class therefore
      // throws a ClassCastException even when every child exists.
      return new ActivityMainBinding((ConstraintLayout) rootView, callButton1, callButton2,
          callButton3, callButton4, callButton5, car, chipBase, directionsChipGroup,
          emergencyCallBase, emergencySegment, helpCenter, mapMessageBase, mapMessageClose,
          mapMessageError, mapMessageLeft, mapMessageProgress, mapMessageText, mapNavigationBase,
          mapView, motionLayout, myLocation, navigationCar, navigationChipGroup, navigationWalk,
          profile, startNavigation, topComponentLayout, videoBase, videoSegment, videobutton, walk,
          webLink);
    }
    // getResourceName turns the integer id into its readable package:id/entry form, so the message
    // shows a name such as one ending in id/webLink rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, because callers treat the result
    // of bind as always fully populated.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
