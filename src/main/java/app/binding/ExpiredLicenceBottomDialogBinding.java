/*
 * Wraps the expired_licence_bottom_dialog layout in a holder of typed view references. inflate
 * builds the view tree without attaching it, adds it to the parent only if asked, and hands the
 * root to bind. bind looks up each required descendant by ID in a fixed order and either builds
 * the holder or throws, naming the first ID it could not find. The instance keeps the root and six
 * views as final fields; every other looked-up view is checked for presence and then dropped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixreren.android.R;

/**
 * Holds direct references to the views of the expired_licence_bottom_dialog layout. The three
 * buttons and three button layouts are exposed; every other view is required to exist but is not kept.
 */
public final class ExpiredLicenceBottomDialogBinding {
  /**
   * The root view bind received, cast to ConstraintLayout; getRoot is the only way to reach it,
   * and it always returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * buttonCancel is the last lookup in bind, so a layout missing only this view fails after every
   * other check has passed.
   */
  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonPlans;

  @NonNull
  public final TextView buttonTest;

  /**
   * findChildViewById is generic, so if a view with this ID exists but is not a LinearLayout, bind
   * throws ClassCastException at the assignment instead of the missing-view NullPointerException.
   */
  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutCenterHelper;

  @NonNull
  public final LinearLayout layoutTicketHelper;

  /**
   * Receives every required view from bind but stores only the root, three buttons and three layouts.
   */
  private ExpiredLicenceBottomDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonTest, @NonNull TextView cText, @NonNull ImageView imageCenterHelper,
      @NonNull ImageView imageHelpDesk, @NonNull ImageView img, @NonNull ImageView imgFour,
      @NonNull ImageView imgLock, @NonNull ImageView imgOne, @NonNull ImageView imgThree,
      @NonNull ImageView imgTwo, @NonNull LinearLayout layoutButtons,
      @NonNull LinearLayout layoutCenterHelper, @NonNull LinearLayout layoutHelper,
      @NonNull FrameLayout layoutScroll, @NonNull LinearLayout layoutTicketHelper,
      @NonNull ConstraintLayout layoutTop, @NonNull ConstraintLayout main,
      @NonNull View separator1, @NonNull View separator3, @NonNull View separatorTop,
      @NonNull TextView textDetails, @NonNull TextView textFour, @NonNull TextView textOne,
      @NonNull TextView textTextHelperLabel, @NonNull TextView textThree, @NonNull TextView textTitle,
      @NonNull TextView textTitleHelper, @NonNull TextView textTitleHelperLabel,
      @NonNull View viewSeparetor, @NonNull TextView buttonPlans, @NonNull TextView buttonCancel) {
    // The parameters that are not assigned go out of scope when the constructor returns, so later
    // code cannot reach those views through this binding.
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonPlans = buttonPlans;
    this.buttonTest = buttonTest;
    this.layoutButtons = layoutButtons;
    this.layoutCenterHelper = layoutCenterHelper;
    this.layoutTicketHelper = layoutTicketHelper;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater always gets attachToRoot false; a non-null parent then only supplies layout
   * params for the root. Attaching is a separate addView, so attachToParent true needs a non-null
   * parent, because parent.addView is called without a null check.
   */
  @NonNull
  public static ExpiredLicenceBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.expired_licence_bottom_dialog, parent, false);
    if (attachToParent) {
      // The root is added at the end of the parent's children before bind runs, so if bind then
      // throws, the view stays attached to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required IDs, not only one made by inflate. The root
   * itself must be a ConstraintLayout.
   */
  @NonNull
  public static ExpiredLicenceBottomDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Because of the labeled block, any failed check can jump straight to the error code after it.
    // id is set before every lookup, so at the jump it names the view that was missing. For
    // example, if every view through imgOne is found but imgThree is not, id is R.id.imgThree when
    // the break runs.
    missingId: {
      id = R.id.buttonTest;
      TextView buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      // The view under R.id.c goes to the constructor parameter cText and is not kept.
      id = R.id.c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.imageCenterHelper;
      ImageView imageCenterHelper = ViewBindings.findChildViewById(rootView, id);
      if (imageCenterHelper == null) {
        break missingId;
      }

      id = R.id.imageHelpDesk;
      ImageView imageHelpDesk = ViewBindings.findChildViewById(rootView, id);
      if (imageHelpDesk == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.imgFour;
      ImageView imgFour = ViewBindings.findChildViewById(rootView, id);
      if (imgFour == null) {
        break missingId;
      }

      id = R.id.imgLock;
      ImageView imgLock = ViewBindings.findChildViewById(rootView, id);
      if (imgLock == null) {
        break missingId;
      }

      id = R.id.imgOne;
      ImageView imgOne = ViewBindings.findChildViewById(rootView, id);
      if (imgOne == null) {
        break missingId;
      }

      id = R.id.imgThree;
      ImageView imgThree = ViewBindings.findChildViewById(rootView, id);
      if (imgThree == null) {
        break missingId;
      }

      id = R.id.imgTwo;
      ImageView imgTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgTwo == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutCenterHelper;
      LinearLayout layoutCenterHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenterHelper == null) {
        break missingId;
      }

      id = R.id.layoutHelper;
      LinearLayout layoutHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelper == null) {
        break missingId;
      }

      id = R.id.layoutScroll;
      FrameLayout layoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.layoutTicketHelper;
      LinearLayout layoutTicketHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutTicketHelper == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // The root is not looked up but cast directly. A root of another type throws
      // ClassCastException here, and only after every lookup above has passed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.separatorTop;
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textFour;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.textOne;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.textTextHelperLabel;
      TextView textTextHelperLabel = ViewBindings.findChildViewById(rootView, id);
      if (textTextHelperLabel == null) {
        break missingId;
      }

      id = R.id.textThree;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textTitleHelper;
      TextView textTitleHelper = ViewBindings.findChildViewById(rootView, id);
      if (textTitleHelper == null) {
        break missingId;
      }

      id = R.id.textTitleHelperLabel;
      TextView textTitleHelperLabel = ViewBindings.findChildViewById(rootView, id);
      if (textTitleHelperLabel == null) {
        break missingId;
      }

      id = R.id.viewSeparetor;
      View viewSeparetor = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparetor == null) {
        break missingId;
      }

      // The sheet's three buttons (HelpSheetFragment sets their clicks): buttonTest is checked
      // first above, buttonPlans and buttonCancel last.
      id = R.id.buttonPlans;
      TextView buttonPlans = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlans == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      TextView buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the same root object is passed twice, once as
      // rootView and once as main.
      return new ExpiredLicenceBottomDialogBinding((ConstraintLayout) rootView, buttonTest, c,
          imageCenterHelper, imageHelpDesk, img, imgFour, imgLock, imgOne, imgThree, imgTwo,
          layoutButtons, layoutCenterHelper, layoutHelper, layoutScroll, layoutTicketHelper,
          layoutTop, main, separator1, separator3, separatorTop, textDetails, textFour, textOne,
          textTextHelperLabel, textThree, textTitle, textTitleHelper, textTitleHelperLabel,
          viewSeparetor, buttonPlans, buttonCancel);
    }
    // getResourceName turns the integer ID into its full name of the form package:id/entry, so in
    // the example above the message ends with id/imgThree.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so any binding it returns holds every required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
