package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewLookup;

/**
 * Binding for the error_container include of the promotion screens. errorLayout and getRoot()
 * are the same object, the root itself. It has no inflate method: the view comes from an
 * enclosing layout and is passed to bind.
 */
public final class ErrorContainerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonClose;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final TextView retryButton;

  private ErrorContainerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonClose,
      @NonNull ConstraintLayout errorLayout, @NonNull TextView retryButton) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.errorLayout = errorLayout;
    this.retryButton = retryButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires buttonClose and retryButton under a ConstraintLayout root. Otherwise it throws a
   * NullPointerException naming the id, or a ClassCastException for a wrong type.
   */
  @NonNull
  public static ErrorContainerBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      // errorLayout is the root itself, so it needs no lookup.
      ConstraintLayout errorLayout = (ConstraintLayout) rootView;

      id = R.id.buttonClose;
      TextView buttonClose = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = (TextView) ViewLookup.findChildById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new ErrorContainerBinding(errorLayout, buttonClose, errorLayout, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
