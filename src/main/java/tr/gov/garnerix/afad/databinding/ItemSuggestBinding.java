/*
 * Binds the item_suggest layout to typed fields. Both inflate overloads build the view tree and
 * hand its root to bind. bind finds the single required child, textView18, and pairs it with the
 * root. bind also works on a view tree that was inflated elsewhere.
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

public final class ItemSuggestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView18;

  private ItemSuggestBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to take layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachment is deferred, so the root gets layout params
    // suited to that parent.
    View root = inflater.inflate(R.layout.item_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView18;
      TextView textView18 = rootView.findViewById(id);
      if (textView18 == null) {
        break missingId;
      }

      // Precondition: the root view must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ItemSuggestBinding((ConstraintLayout) rootView, textView18);
    }
    // This is reached only by the break above, so id still holds the textView18 id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
