/*
 * Binds the help center screen layout, a map with a search field, navigation choices and a
 * toolbar, into one object whose final fields hold each widget. Both inflate methods end in bind.
 * bind looks up all nine children before it builds the binding through the private constructor. A
 * missing child stops construction and raises a NullPointerException naming that resource.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import tr.gov.garnerix.afad.R;

/**
 * Holds the root ConstraintLayout and nine child views found beneath it; every public field is
 * non-null once an instance exists.
 */
public final class ActivityHelpCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView autoCompleteHelpCenter;

  @NonNull
  public final MapView helpCenterMap;

  @NonNull
  public final MaterialButton helpCenterNavigateButton;

  @NonNull
  public final ConstraintLayout mapNavigationBase;

  @NonNull
  public final Chip navigationCar;

  @NonNull
  public final ChipGroup navigationChipGroup;

  @NonNull
  public final Chip navigationWalk;

  @NonNull
  public final TextView toolBarText;

  @NonNull
  public final Toolbar toolbarMap;

  /**
   * Private so that only bind, after its null checks, can create instances.
   */
  private ActivityHelpCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView autoCompleteHelpCenter, @NonNull MapView helpCenterMap,
      @NonNull MaterialButton helpCenterNavigateButton,
      @NonNull ConstraintLayout mapNavigationBase, @NonNull Chip navigationCar,
      @NonNull ChipGroup navigationChipGroup, @NonNull Chip navigationWalk,
      @NonNull TextView toolBarText, @NonNull Toolbar toolbarMap) {
    this.rootView = rootView;
    this.autoCompleteHelpCenter = autoCompleteHelpCenter;
    this.helpCenterMap = helpCenterMap;
    this.helpCenterNavigateButton = helpCenterNavigateButton;
    this.mapNavigationBase = mapNavigationBase;
    this.navigationCar = navigationCar;
    this.navigationChipGroup = navigationChipGroup;
    this.navigationWalk = navigationWalk;
    this.toolBarText = toolBarText;
    this.toolbarMap = toolbarMap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and its layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view manually, so bind always receives the layout
    // root itself; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_help_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpCenterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Each id is assigned before its lookup, so after a break it names the view that failed. For
    // example, if navigationWalk is missing, id holds R.id.navigationWalk, and the views already
    // found are dropped.
    missingId: {
      id = R.id.autoCompleteHelpCenter;
      MaterialAutoCompleteTextView autoCompleteHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteHelpCenter == null) {
        break missingId;
      }

      id = R.id.helpCenterMap;
      MapView helpCenterMap = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterMap == null) {
        break missingId;
      }

      id = R.id.helpCenterNavigateButton;
      MaterialButton helpCenterNavigateButton = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterNavigateButton == null) {
        break missingId;
      }

      id = R.id.mapNavigationBase;
      ConstraintLayout mapNavigationBase = ViewBindings.findChildViewById(rootView, id);
      if (mapNavigationBase == null) {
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

      id = R.id.toolBarText;
      TextView toolBarText = ViewBindings.findChildViewById(rootView, id);
      if (toolBarText == null) {
        break missingId;
      }

      id = R.id.toolbarMap;
      Toolbar toolbarMap = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMap == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityHelpCenterBinding((ConstraintLayout) rootView, autoCompleteHelpCenter,
          helpCenterMap, helpCenterNavigateButton, mapNavigationBase, navigationCar,
          navigationChipGroup, navigationWalk, toolBarText, toolbarMap);
    }
    // Converts the failing numeric id into its full resource name so that the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
