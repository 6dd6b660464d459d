/*
 * Binds a layout whose root is itself the container. bind casts the root directly, then requires
 * five children beneath it, one of them an included error layout wrapped through ErrorViewBinding.
 * There is no inflate here: instances come from bind on an existing view, as
 * PromoBirthdayActivityBinding does for its progress include. Only rootView and container are
 * stored, and both hold the same object.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixreren.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProgressLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  private ProgressLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ErrorViewBinding layoutError,
      @NonNull ConstraintLayout layoutProgress, @NonNull CircleImageView loadIcon,
      @NonNull CircleProgressBar progress, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The root is cast rather than looked up, because findChildViewById never matches the root
      // itself. A root that is not a ConstraintLayout throws ClassCastException here, before any
      // lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layoutError;
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // Wrapped as soon as it is found. The wrapper is passed to the constructor but not kept.
      ErrorViewBinding binding_layoutError = ErrorViewBinding.bind(layoutError);

      id = R.id.layoutProgress;
      ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.loadIcon;
      CircleImageView loadIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadIcon == null) {
        break missingId;
      }

      id = R.id.progress;
      CircleProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // The second argument is the same object as the first, so getRoot and container return one
      // view.
      return new ProgressLayoutBinding((ConstraintLayout) rootView, container, binding_layoutError,
          layoutProgress, loadIcon, progress, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
