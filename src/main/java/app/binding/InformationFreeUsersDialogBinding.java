/*
 * Binds the free-user dialog layout and exposes its OK and spend buttons. inflate builds the tree
 * and passes it to bind. bind checks six required children in order, then casts the root to
 * RelativeLayout. Any child that is absent makes it throw a NullPointerException that names that
 * child's resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixreren.android.R;

import views.ViewLookup;

public final class InformationFreeUsersDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonOK;

  @NonNull
  public final TextView buttonSpend;

  /**
   * Takes the content and image containers and both texts only so that their presence is checked.
   * Just the root and the two buttons are kept.
   */
  private InformationFreeUsersDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView buttonOK, @NonNull TextView buttonSpend,
      @NonNull LinearLayout layoutContent, @NonNull FrameLayout layoutImageTop,
      @NonNull TextView textDetails, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.buttonSpend = buttonSpend;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationFreeUsersDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root; it is added to
    // parent afterwards, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.information_free_users_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformationFreeUsersDialogBinding bind(@NonNull View rootView) {
    // After a break this holds the id of the failed lookup. For example, if only layoutImageTop is
    // missing, the message names R.id.layoutImageTop.
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      id = R.id.buttonOK;
      TextView buttonOK = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.buttonSpend;
      TextView buttonSpend = (TextView) ViewLookup.findChildById(rootView, id);
      if (buttonSpend == null) {
        break missingId;
      }

      // layoutContent and layoutImageTop have no fields, but a missing one still stops the
      // binding.
      id = R.id.layoutContent;
      LinearLayout layoutContent = (LinearLayout) ViewLookup.findChildById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutImageTop;
      FrameLayout layoutImageTop = (FrameLayout) ViewLookup.findChildById(rootView, id);
      if (layoutImageTop == null) {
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

      // The RelativeLayout cast happens last, so missing children are reported before a root of
      // the wrong type.
      return new InformationFreeUsersDialogBinding((RelativeLayout) rootView, buttonOK, buttonSpend,
          layoutContent, layoutImageTop, textDetails, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
