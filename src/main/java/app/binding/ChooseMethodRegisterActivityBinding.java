/*
 * Binds the views of one activity layout into typed fields. inflate builds the view tree from
 * R.layout.choose_method_register_activity and passes its root to bind. bind resolves fourteen
 * child ids in sequence and throws on the first one that is missing. Partway through, the root is
 * cast to ConstraintLayout as rootLayout. That one view goes to the constructor twice, once as the
 * stored root, alongside five children kept as public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

public final class ChooseMethodRegisterActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout buttonEmail;

  @NonNull
  public final ConstraintLayout buttonFacebook;

  @NonNull
  public final ConstraintLayout buttonGoogle;

  @NonNull
  public final TextView buttonHaveAccount;

  /**
   * bind passes the same cast root as both rootView and rootLayout, so the stored root is that
   * view. Arguments must stay in the order the single call in bind supplies them, since many share
   * a type.
   */
  private ChooseMethodRegisterActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ConstraintLayout buttonEmail,
      @NonNull ConstraintLayout buttonFacebook, @NonNull ConstraintLayout buttonGoogle,
      @NonNull TextView buttonHaveAccount, @NonNull ImageView image1, @NonNull ImageView imageEmail,
      @NonNull ImageView imageFace, @NonNull ImageView imageGoogle,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView textEmail,
      @NonNull TextView textFace, @NonNull TextView textGoogle, @NonNull TextView textSubTitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonEmail = buttonEmail;
    this.buttonFacebook = buttonFacebook;
    this.buttonGoogle = buttonGoogle;
    this.buttonHaveAccount = buttonHaveAccount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseMethodRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseMethodRegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the inflated root itself; any attaching
    // happens just below.
    View root = inflater.inflate(R.layout.choose_method_register_activity, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseMethodRegisterActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so a layout missing several views
      // reports only the earliest of them in this sequence.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonEmail;
      ConstraintLayout buttonEmail = ViewBindings.findChildViewById(rootView, R.id.buttonEmail);
      if (buttonEmail == null) {
        break missingId;
      }

      id = R.id.buttonFacebook;
      ConstraintLayout buttonFacebook = ViewBindings.findChildViewById(rootView, R.id.buttonFacebook);
      if (buttonFacebook == null) {
        break missingId;
      }

      id = R.id.buttonGoogle;
      ConstraintLayout buttonGoogle = ViewBindings.findChildViewById(rootView, R.id.buttonGoogle);
      if (buttonGoogle == null) {
        break missingId;
      }

      id = R.id.buttonHaveAccount;
      TextView buttonHaveAccount = ViewBindings.findChildViewById(rootView, R.id.buttonHaveAccount);
      if (buttonHaveAccount == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, R.id.image1);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.imageEmail;
      ImageView imageEmail = ViewBindings.findChildViewById(rootView, R.id.imageEmail);
      if (imageEmail == null) {
        break missingId;
      }

      id = R.id.imageFace;
      ImageView imageFace = ViewBindings.findChildViewById(rootView, R.id.imageFace);
      if (imageFace == null) {
        break missingId;
      }

      id = R.id.imageGoogle;
      ImageView imageGoogle = ViewBindings.findChildViewById(rootView, R.id.imageGoogle);
      if (imageGoogle == null) {
        break missingId;
      }

      // The cast comes after the image lookups. If the root is not a ConstraintLayout this throws
      // ClassCastException, but an absent view earlier in the sequence is reported first instead.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.textEmail;
      TextView textEmail = ViewBindings.findChildViewById(rootView, R.id.textEmail);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textFace;
      TextView textFace = ViewBindings.findChildViewById(rootView, R.id.textFace);
      if (textFace == null) {
        break missingId;
      }

      id = R.id.textGoogle;
      TextView textGoogle = ViewBindings.findChildViewById(rootView, R.id.textGoogle);
      if (textGoogle == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, R.id.textSubTitle);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, R.id.textTitle);
      if (textTitle == null) {
        break missingId;
      }

      // rootLayout goes in twice, as the root and as the rootLayout argument; both refer to the
      // view passed to bind.
      return new ChooseMethodRegisterActivityBinding(rootLayout, backButton,
          buttonEmail, buttonFacebook, buttonGoogle, buttonHaveAccount, image1, imageEmail,
          imageFace, imageGoogle, rootLayout, textEmail, textFace, textGoogle, textSubTitle,
          textTitle);
    }
    // Example: with backButton through imageGoogle present and textEmail absent, id is
    // R.id.textEmail here, and the message ends with id/textEmail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
