/*
 * Looks up three required child views under a root view and throws with the resource name of the
 * first one that is absent. bind is the only entry point. The private constructor receives the
 * found views and the root cast to ConstraintLayout but stores none of them, so a returned
 * instance only shows that every lookup succeeded.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

public final class AddButtonBinding {
  private AddButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonAdd,
      @NonNull ImageView image, @NonNull TextView title) {
  }

  @NonNull
  public static AddButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.buttonAdd;
      TextView buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AddButtonBinding((ConstraintLayout) rootView, buttonAdd, image, title);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, if
    // buttonAdd is found but image is not, this names image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
