package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewLookup;

/**
 * Binding for the layout_progress_window include (a progress overlay with a message). It has no
 * inflate method: the view comes from an enclosing layout and is passed to bind.
 */
public final class LayoutProgressWindowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textMessage;

  private LayoutProgressWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.textMessage = textMessage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a textMessage TextView under a ConstraintLayout root. Otherwise it throws a
   * NullPointerException naming the id, or a ClassCastException for a wrong type.
   */
  @NonNull
  public static LayoutProgressWindowBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      id = R.id.textMessage;
      TextView textMessage = (TextView) ViewLookup.findChildById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new LayoutProgressWindowBinding((ConstraintLayout) rootView, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
