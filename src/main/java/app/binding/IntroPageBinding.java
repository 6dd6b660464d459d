/*
 * Binds the intro screen's inflated view tree to typed fields so callers can reach its back and
 * sign-in controls without repeated lookups. Both inflate overloads build the tree and pass it to
 * bind, which checks fourteen child ids in a fixed order before building the binding. The first
 * absent view stops the checks and raises a NullPointerException naming that id, so a binding is
 * returned only when every looked-up child is present. The root and five of the children are
 * exposed as fields.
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

import com.ixreren.android.R;

import views.ViewFinder;

public final class IntroPageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout buttonFacebook;

  @NonNull
  public final ConstraintLayout buttonGoogle;

  @NonNull
  public final ConstraintLayout buttonHaveAccount;

  @NonNull
  public final TextView textNewAccount;

  private IntroPageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ConstraintLayout buttonFacebook, @NonNull ConstraintLayout buttonGoogle,
      @NonNull ConstraintLayout buttonHaveAccount, @NonNull ImageView image1,
      @NonNull ImageView imageEmail, @NonNull ImageView imageFace, @NonNull ImageView imageGoogle,
      @NonNull ConstraintLayout root, @NonNull TextView textNewAccount,
      @NonNull TextView textEmail, @NonNull TextView textFace, @NonNull TextView textGoogle,
      @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonFacebook = buttonFacebook;
    this.buttonGoogle = buttonGoogle;
    this.buttonHaveAccount = buttonHaveAccount;
    this.textNewAccount = textNewAccount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
   * for the caller to place.
   */
  @NonNull
  public static IntroPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false takes layout params from parent, while the
    // addView below does the attaching; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.new_intro_page_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroPageBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the missing view; for example,
    // if backButton resolves but buttonFacebook does not, the message carries the resource name of
    // R.id.buttonFacebook.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below instead of returning,
    // so the checks run in order and stop at the first absent view.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonFacebook;
      ConstraintLayout buttonFacebook = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (buttonFacebook == null) {
        break missingId;
      }

      id = R.id.buttonGoogle;
      ConstraintLayout buttonGoogle = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (buttonGoogle == null) {
        break missingId;
      }

      id = R.id.buttonHaveAccount;
      ConstraintLayout buttonHaveAccount = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (buttonHaveAccount == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.imageEmail;
      ImageView imageEmail = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageEmail == null) {
        break missingId;
      }

      id = R.id.imageFace;
      ImageView imageFace = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageFace == null) {
        break missingId;
      }

      id = R.id.imageGoogle;
      ImageView imageGoogle = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageGoogle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no id check; a root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // The layout id newAccount is stored in the field textNewAccount.
      id = R.id.newAccount;
      TextView textNewAccount = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textNewAccount == null) {
        break missingId;
      }

      id = R.id.textEmail;
      TextView textEmail = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textFace;
      TextView textFace = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textFace == null) {
        break missingId;
      }

      id = R.id.textGoogle;
      TextView textGoogle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textGoogle == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new IntroPageBinding((ConstraintLayout) rootView, backButton, buttonFacebook,
          buttonGoogle, buttonHaveAccount, image1, imageEmail, imageFace, imageGoogle, root,
          textNewAccount, textEmail, textFace, textGoogle, textSubTitle, textTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message; this runs
    // only after a lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
