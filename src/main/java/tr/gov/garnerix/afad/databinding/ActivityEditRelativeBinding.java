/*
 * Binds the activity_edit_relative layout to typed view references: a delete button, text fields
 * for name, last name, phone number and type, a scroll view, a text view and a toolbar. The
 * inflate methods create the layout from resources and pass its root to bind, which looks up each
 * child by id and builds the binding only if all of them are found. Callers then use the public
 * fields and getRoot instead of repeated view lookups.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tr.gov.garnerix.afad.R;

public final class ActivityEditRelativeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton delete;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final EditText name;

  @NonNull
  public final ScrollView nestedScrollView;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText type;

  private ActivityEditRelativeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton delete, @NonNull EditText lastName, @NonNull EditText name,
      @NonNull ScrollView nestedScrollView, @NonNull EditText phoneNumber,
      @NonNull TextView textView4, @NonNull Toolbar toolbar, @NonNull EditText type) {
    this.rootView = rootView;
    this.delete = delete;
    this.lastName = lastName;
    this.name = name;
    this.nestedScrollView = nestedScrollView;
    this.phoneNumber = phoneNumber;
    this.textView4 = textView4;
    this.toolbar = toolbar;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches the view itself, so parent serves only for
    // layout parameters; attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_edit_relative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditRelativeBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error message.
    int id;
    // Checks run in a fixed order and stop at the first null, so if both delete and type are
    // missing the message names only delete.
    missingId: {
      id = R.id.delete;
      MaterialButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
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

      id = R.id.nestedScrollView;
      ScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      EditText type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so binding a root of any other type fails with a
      // ClassCastException even when every child exists.
      return new ActivityEditRelativeBinding((ConstraintLayout) rootView, delete, lastName, name,
          nestedScrollView, phoneNumber, textView4, toolbar, type);
    }
    // Converts the numeric id to its resource name, so the message names the view by its layout id
    // rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
