/*
 * Binds the bottom dialog's layout to typed fields for its two buttons. inflate creates the tree
 * without attaching it, adds it to parent when asked, then calls bind. bind requires four children
 * and throws, naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixreren.android.R;

import views.ViewLookup;

public final class InfoStepsConcludedDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonNotUserCreditCard;

  @NonNull
  public final TextView buttonOK;

  /**
   * Requires textDetails and textTitle, but stores only the root and the two buttons.
   */
  private InfoStepsConcludedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonNotUserCreditCard, @NonNull TextView buttonOK,
      @NonNull TextView textDetails, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonNotUserCreditCard = buttonNotUserCreditCard;
    this.buttonOK = buttonOK;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoStepsConcludedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root, not parent, and attaching is done by
    // hand afterwards. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.info_steps_concluded_botton_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoStepsConcludedDialogBinding bind(@NonNull View rootView) {
    // Tracks the current id. If buttonOK is found but textDetails is not, it ends as
    // R.id.textDetails and is named in the exception.
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      id = R.id.buttonNotUserCreditCard;
      TextView buttonNotUserCreditCard = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonNotUserCreditCard == null) {
        break missingId;
      }

      id = R.id.buttonOK;
      TextView buttonOK = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = (TextView) ViewLookup.findChildById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups have passed.
      return new InfoStepsConcludedDialogBinding((LinearLayout) rootView, buttonNotUserCreditCard,
          buttonOK, textDetails, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
