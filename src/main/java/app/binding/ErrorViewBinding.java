/*
 * Pulls the retry frame and the error title out of a view tree that is already inflated, and holds
 * them as typed fields. bind is the only entry point: it casts the root, then requires three
 * children by id, and either builds the binding or throws with the name of the first id that is
 * missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixreren.android.R;

import views.ViewLookup;

public final class ErrorViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout imgRetry;

  @NonNull
  public final TextView titleError;

  private ErrorViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootView2,
      @NonNull FrameLayout imgRetry, @NonNull TextView textError, @NonNull TextView titleError) {
    this.rootView = rootView;
    this.imgRetry = imgRetry;
    this.titleError = titleError;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. After a break it still names the view that failed: if
    // imgRetry is found but textError is not, it holds R.id.textError.
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException instead of the missing-view message.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.imgRetry;
      FrameLayout imgRetry = (FrameLayout) ViewLookup.findChildById(rootView, id);
      if (imgRetry == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = (TextView) ViewLookup.findChildById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.titleError;
      TextView titleError = (TextView) ViewLookup.findChildById(rootView, id);
      if (titleError == null) {
        break missingId;
      }

      return new ErrorViewBinding((LinearLayout) rootView, rootView2, imgRetry, textError,
          titleError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
