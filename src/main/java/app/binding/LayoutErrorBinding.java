package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewLookup;

/**
 * Binding for the layout_error include (an error overlay with close and retry buttons). It has no
 * inflate method: the view comes from an enclosing layout and is passed to bind.
 */
public final class LayoutErrorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonClose;

  @NonNull
  public final TextView buttonRetry;

  private LayoutErrorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonClose,
      @NonNull TextView buttonRetry) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonRetry = buttonRetry;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires buttonClose and buttonRetry under a ConstraintLayout root. Otherwise it throws a
   * NullPointerException naming the id, or a ClassCastException for a wrong type.
   */
  @NonNull
  public static LayoutErrorBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      id = R.id.buttonClose;
      TextView buttonClose = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonRetry;
      TextView buttonRetry = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      return new LayoutErrorBinding((ConstraintLayout) rootView, buttonClose, buttonRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
