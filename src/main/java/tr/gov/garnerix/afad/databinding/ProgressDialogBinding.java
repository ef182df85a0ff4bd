/*
 * Binds the progress_dialog layout to two typed views, message and progressBar, alongside the
 * root. inflate builds the tree and passes its root to bind. bind looks the children up one at a
 * time and fails on the first that is absent. A caller gets either a binding with every field
 * non-null or an exception.
 */
package tr.gov.garnerix.afad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import tr.gov.garnerix.afad.R;

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView message,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.message = message;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here even when the caller asks to attach. Attaching happens by hand
    // on the next line, after inflation finishes, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the view that was looked up last, so the error names the missing one
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path below. A
    // successful run returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // message is checked before progressBar. If both are missing, the error names message.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Precondition: the root view must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ProgressDialogBinding((ConstraintLayout) rootView, message, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
