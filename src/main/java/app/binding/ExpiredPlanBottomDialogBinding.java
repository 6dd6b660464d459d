/*
 * Turns the expired_plan_bottom_dialog layout into a typed object whose fields point at that
 * layout's views. The inflate methods build the view tree and then hand its root to bind. bind
 * looks up each required child by resource id and casts it to its expected widget type. The
 * lookups run in a fixed order inside one labeled block. The first lookup that returns null breaks
 * out with id still holding the missing id, and bind then throws using that id's resource name.
 * When every lookup succeeds, the views and two nested bindings go to the private constructor. The
 * root must be a ConstraintLayout, since bind and the constructor both cast it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixreren.android.R;

/**
 * Instances can only be created through bind, directly or via inflate, because the constructor is
 * private, so every object of this class has passed all of bind's lookups.
 */
public final class ExpiredPlanBottomDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and assigned once in the constructor from a lookup that bind
   * already checked for null, so callers can use them without null checks for the life of the
   * binding.
   */
  @NonNull
  public final TextView buttonPlan;

  /**
   * The Expande and Hide images come in pairs, one pair for each of the four numbered question
   * rows; which image of a pair is visible is left to the caller.
   */
  @NonNull
  public final ImageView imgQuestion1Expande;

  @NonNull
  public final ImageView imgQuestion1Hide;

  @NonNull
  public final ImageView imgQuestion2Expande;

  @NonNull
  public final ImageView imgQuestion2Hide;

  @NonNull
  public final ImageView imgQuestion3Expande;

  @NonNull
  public final ImageView imgQuestion3Hide;

  @NonNull
  public final ImageView imgQuestion4Expande;

  @NonNull
  public final ImageView imgQuestion4Hide;

  @NonNull
  public final LinearLayout layoutCenterHelper;

  /**
   * Holds the binding object for the included layout rather than its raw root view, so callers
   * reach that layout's children through LayoutErrorBinding's own fields.
   */
  @NonNull
  public final LayoutErrorBinding layoutError;

  /**
   * Like layoutError, this is a nested binding built by LayoutProgressWindowBinding.bind on the
   * included view found under this id.
   */
  @NonNull
  public final LayoutProgressWindowBinding layoutProgressWindow;

  /**
   * The four question containers are declared here in alphabetical order, Four, One, Three, Two,
   * which matches the order of the constructor parameters and the lookups in bind, not the numeric
   * order of the questions.
   */
  @NonNull
  public final ConstraintLayout layoutQuestionFour;

  @NonNull
  public final ConstraintLayout layoutQuestionOne;

  @NonNull
  public final ConstraintLayout layoutQuestionThree;

  @NonNull
  public final ConstraintLayout layoutQuestionTwo;

  @NonNull
  public final LinearLayout layoutTicketHelper;

  /**
   * planMonth, planSemiannual and planYear are the three plan containers; each has matching
   * amount, currency and value text fields further down.
   */
  @NonNull
  public final ConstraintLayout planMonth;

  @NonNull
  public final ConstraintLayout planSemiannual;

  @NonNull
  public final ConstraintLayout planYear;

  @NonNull
  public final TextView textAmountMonth;

  @NonNull
  public final TextView textAmountSemiannual;

  @NonNull
  public final TextView textAmountYear;

  @NonNull
  public final TextView textCurrency;

  @NonNull
  public final TextView textCurrencyMonth;

  @NonNull
  public final TextView textCurrencySemmi;

  @NonNull
  public final TextView textDetails;

  /**
   * Only the semiannual and yearly plans have an old-plan text field; there is no monthly
   * counterpart.
   */
  @NonNull
  public final TextView textOldPlanSemiannual;

  @NonNull
  public final TextView textOldPlanYearly;

  @NonNull
  public final TextView textPolicy;

  @NonNull
  public final TextView textQuestion1;

  @NonNull
  public final TextView textQuestion2;

  @NonNull
  public final TextView textQuestion3;

  @NonNull
  public final TextView textQuestion4;

  @NonNull
  public final TextView textTerms;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textValueForMonths;

  @NonNull
  public final TextView textValuePlanSemiannual;

  @NonNull
  public final TextView textValuePlanYearly;

  @NonNull
  public final TextView textValueSemmiForMonth;

  /**
   * The last view bind looks up, so it is reported as missing only when every earlier id in the
   * sequence was found.
   */
  @NonNull
  public final ImageView toolbarBack;

  /**
   * Parameters are positional, and most share the types TextView, ImageView or ConstraintLayout. A
   * reordering here that is not copied to the call at the end of bind still compiles but wires
   * views to the wrong fields, for example textAmountMonth swapped with textAmountYear. Some
   * parameters are looked up and checked by bind without being stored.
   */
  private ExpiredPlanBottomDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonPlan, @NonNull ImageView imageCenterHelper,
      @NonNull ImageView imageHelpDesk, @NonNull ImageView image,
      @NonNull ImageView imgMonthSelected, @NonNull ImageView imgQuestion1Expande,
      @NonNull ImageView imgQuestion1Hide, @NonNull ImageView imgQuestion2Expande,
      @NonNull ImageView imgQuestion2Hide, @NonNull ImageView imgQuestion3Expande,
      @NonNull ImageView imgQuestion3Hide, @NonNull ImageView imgQuestion4Expande,
      @NonNull ImageView imgQuestion4Hide, @NonNull ImageView imgSemiannualSelected,
      @NonNull ImageView imgYearSelected, @NonNull LinearLayout layoutCenterHelper,
      @NonNull LayoutErrorBinding layoutError, @NonNull MaterialCardView layoutHelper,
      @NonNull LayoutProgressWindowBinding layoutProgressWindow,
      @NonNull ConstraintLayout layoutQuestionFour, @NonNull ConstraintLayout layoutQuestionOne,
      @NonNull ConstraintLayout layoutQuestionThree, @NonNull ConstraintLayout layoutQuestionTwo,
      @NonNull ScrollView layoutScroll, @NonNull LinearLayout layoutTicketHelper,
      @NonNull ConstraintLayout layoutTop, @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout planMonth, @NonNull ConstraintLayout planSemiannual,
      @NonNull ConstraintLayout planYear, @NonNull View separator2, @NonNull View separator3,
      @NonNull TextView textAmountMonth, @NonNull TextView textAmountSemiannual,
      @NonNull TextView textAmountYear, @NonNull TextView textCancelMessage,
      @NonNull TextView textCurrency, @NonNull TextView textCurrencyMonth,
      @NonNull TextView textCurrencySemmi, @NonNull TextView textDetails,
      @NonNull TextView textHelper, @NonNull TextView textOldPlanSemiannual,
      @NonNull TextView textOldPlanYearly, @NonNull TextView textPlanMonth,
      @NonNull TextView textPlanSemiannual, @NonNull TextView textPlanYear,
      @NonNull TextView textPolicy, @NonNull TextView textQuestion, @NonNull TextView textQuestion1,
      @NonNull TextView textQuestion2, @NonNull TextView textQuestion3,
      @NonNull TextView textQuestion4, @NonNull TextView textSignature,
      @NonNull TextView textTerms, @NonNull TextView textTitle, @NonNull TextView textTitleHelper,
      @NonNull TextView textTitleHelperLabel, @NonNull TextView textTitleQuestion1,
      @NonNull TextView textTitleQuestion2, @NonNull TextView textTitleQuestion3,
      @NonNull TextView textTitleQuestion4, @NonNull TextView textValueForMonths,
      @NonNull TextView textValuePlanMonth, @NonNull TextView textValuePlanSemiannual,
      @NonNull TextView textValuePlanYearly, @NonNull TextView textValueSemmiForMonth,
      @NonNull ImageView toolbarBack) {
    // Plain assignments with no checks: bind has already rejected every null before calling, and
    // the constructor is unreachable from outside this class.
    this.rootView = rootView;
    this.buttonPlan = buttonPlan;
    this.imgQuestion1Expande = imgQuestion1Expande;
    this.imgQuestion1Hide = imgQuestion1Hide;
    this.imgQuestion2Expande = imgQuestion2Expande;
    this.imgQuestion2Hide = imgQuestion2Hide;
    this.imgQuestion3Expande = imgQuestion3Expande;
    this.imgQuestion3Hide = imgQuestion3Hide;
    this.imgQuestion4Expande = imgQuestion4Expande;
    this.imgQuestion4Hide = imgQuestion4Hide;
    this.layoutCenterHelper = layoutCenterHelper;
    this.layoutError = layoutError;
    this.layoutProgressWindow = layoutProgressWindow;
    this.layoutQuestionFour = layoutQuestionFour;
    this.layoutQuestionOne = layoutQuestionOne;
    this.layoutQuestionThree = layoutQuestionThree;
    this.layoutQuestionTwo = layoutQuestionTwo;
    this.layoutTicketHelper = layoutTicketHelper;
    this.planMonth = planMonth;
    this.planSemiannual = planSemiannual;
    this.planYear = planYear;
    this.textAmountMonth = textAmountMonth;
    this.textAmountSemiannual = textAmountSemiannual;
    this.textAmountYear = textAmountYear;
    this.textCurrency = textCurrency;
    this.textCurrencyMonth = textCurrencyMonth;
    this.textCurrencySemmi = textCurrencySemmi;
    this.textDetails = textDetails;
    this.textOldPlanSemiannual = textOldPlanSemiannual;
    this.textOldPlanYearly = textOldPlanYearly;
    this.textPolicy = textPolicy;
    this.textQuestion1 = textQuestion1;
    this.textQuestion2 = textQuestion2;
    this.textQuestion3 = textQuestion3;
    this.textQuestion4 = textQuestion4;
    this.textTerms = textTerms;
    this.textTitle = textTitle;
    this.textValueForMonths = textValueForMonths;
    this.textValuePlanSemiannual = textValuePlanSemiannual;
    this.textValuePlanYearly = textValuePlanYearly;
    this.textValueSemmiForMonth = textValueSemmiForMonth;
    this.toolbarBack = toolbarBack;
  }

  /**
   * Returns the ConstraintLayout root that was given to bind; when inflate was used, this is the
   * inflated view, already added to the parent if attachToParent was true.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the inflater has no parent to build LayoutParams
   * from and the root's own layout attributes are not applied until the caller adds it to a
   * container.
   */
  @NonNull
  public static ExpiredPlanBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because the view is added to it
   * directly.
   */
  @NonNull
  public static ExpiredPlanBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when attaching is requested. parent still
    // supplies LayoutParams for the root, and the explicit addView below then attaches the root
    // itself, so the view passed to bind is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.expired_plan_bottom_dialog, parent, false);
    if (attachToParent) {
      // Attaching happens before binding. If bind then throws for a missing view, the root stays
      // added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a view inflated elsewhere, provided its root is a ConstraintLayout and it contains
   * every id looked up below; a view that has an id but is of another type makes the cast throw
   * ClassCastException instead of reaching the missing-view message.
   */
  @NonNull
  public static ExpiredPlanBottomDialogBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // The labeled block is a single exit for every failed lookup. break missingId skips the return
    // at the end of the block and falls through to the throw, with id set to whichever lookup just
    // failed.
    missingId: {
      // Lookup order decides which id is reported. If buttonPlan and toolbarBack were both absent,
      // the message names only buttonPlan, because its check comes first and ends the block.
      id = R.id.buttonPlan;
      TextView buttonPlan = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonPlan == null) {
        break missingId;
      }

      id = R.id.imageCenterHelper;
      ImageView imageCenterHelper = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageCenterHelper == null) {
        break missingId;
      }

      id = R.id.imageHelpDesk;
      ImageView imageHelpDesk = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageHelpDesk == null) {
        break missingId;
      }

      // The resource id is img, while the local and the constructor parameter are named image, so
      // a failure message here names img.
      id = R.id.img;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imgMonthSelected;
      ImageView imgMonthSelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMonthSelected == null) {
        break missingId;
      }

      id = R.id.imgQuestion1Expande;
      ImageView imgQuestion1Expande = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion1Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion1Hide;
      ImageView imgQuestion1Hide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion1Hide == null) {
        break missingId;
      }

      id = R.id.imgQuestion2Expande;
      ImageView imgQuestion2Expande = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion2Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion2Hide;
      ImageView imgQuestion2Hide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion2Hide == null) {
        break missingId;
      }

      id = R.id.imgQuestion3Expande;
      ImageView imgQuestion3Expande = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion3Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion3Hide;
      ImageView imgQuestion3Hide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion3Hide == null) {
        break missingId;
      }

      id = R.id.imgQuestion4Expande;
      ImageView imgQuestion4Expande = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion4Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion4Hide;
      ImageView imgQuestion4Hide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion4Hide == null) {
        break missingId;
      }

      id = R.id.imgSemiannualSelected;
      ImageView imgSemiannualSelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSemiannualSelected == null) {
        break missingId;
      }

      id = R.id.imgYearSelected;
      ImageView imgYearSelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgYearSelected == null) {
        break missingId;
      }

      id = R.id.layoutCenterHelper;
      LinearLayout layoutCenterHelper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCenterHelper == null) {
        break missingId;
      }

      id = R.id.layoutError;
      // Found as a plain View, with no cast, because only its own binding class depends on the
      // child types inside the included layout.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // Built as soon as the included view is found, so the included layout's own lookups run
      // before the remaining ids here are checked.
      LayoutErrorBinding binding_layoutError = LayoutErrorBinding.bind(layoutError);

      id = R.id.layoutHelper;
      MaterialCardView layoutHelper = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (layoutHelper == null) {
        break missingId;
      }

      id = R.id.layoutProgressWindow;
      View layoutProgressWindow = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressWindow == null) {
        break missingId;
      }
      // Same pattern as layoutError: the included view is checked for null here, and its binding
      // is then built from it.
      LayoutProgressWindowBinding binding_layoutProgressWindow = LayoutProgressWindowBinding.bind(layoutProgressWindow);

      id = R.id.layoutQuestionFour;
      ConstraintLayout layoutQuestionFour = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionFour == null) {
        break missingId;
      }

      id = R.id.layoutQuestionOne;
      ConstraintLayout layoutQuestionOne = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionOne == null) {
        break missingId;
      }

      id = R.id.layoutQuestionThree;
      ConstraintLayout layoutQuestionThree = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionThree == null) {
        break missingId;
      }

      id = R.id.layoutQuestionTwo;
      ConstraintLayout layoutQuestionTwo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionTwo == null) {
        break missingId;
      }

      id = R.id.layoutScroll;
      ScrollView layoutScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.layoutTicketHelper;
      LinearLayout layoutTicketHelper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTicketHelper == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      ConstraintLayout layoutTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // Not looked up by id: the root view itself is used, so no null check is needed, but a root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.planMonth;
      ConstraintLayout planMonth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (planMonth == null) {
        break missingId;
      }

      id = R.id.planSemiannual;
      ConstraintLayout planSemiannual = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (planSemiannual == null) {
        break missingId;
      }

      id = R.id.planYear;
      ConstraintLayout planYear = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (planYear == null) {
        break missingId;
      }

      id = R.id.separator2;
      // Separators are kept as plain View without a cast, so any widget type under these ids
      // passes.
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.textAmountMonth;
      TextView textAmountMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAmountMonth == null) {
        break missingId;
      }

      id = R.id.textAmountSemiannual;
      TextView textAmountSemiannual = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAmountSemiannual == null) {
        break missingId;
      }

      id = R.id.textAmountYear;
      TextView textAmountYear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAmountYear == null) {
        break missingId;
      }

      id = R.id.textCancelMessage;
      TextView textCancelMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCancelMessage == null) {
        break missingId;
      }

      id = R.id.textCurrency;
      TextView textCurrency = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCurrency == null) {
        break missingId;
      }

      id = R.id.textCurrencyMonth;
      TextView textCurrencyMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCurrencyMonth == null) {
        break missingId;
      }

      id = R.id.textCurrencySemmi;
      TextView textCurrencySemmi = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCurrencySemmi == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textHelper;
      TextView textHelper = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textHelper == null) {
        break missingId;
      }

      id = R.id.textOldPlanSemiannual;
      TextView textOldPlanSemiannual = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textOldPlanSemiannual == null) {
        break missingId;
      }

      id = R.id.textOldPlanYearly;
      TextView textOldPlanYearly = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textOldPlanYearly == null) {
        break missingId;
      }

      id = R.id.textPlanMonth;
      TextView textPlanMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPlanMonth == null) {
        break missingId;
      }

      id = R.id.textPlanSemiannual;
      TextView textPlanSemiannual = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPlanSemiannual == null) {
        break missingId;
      }

      id = R.id.textPlanYear;
      TextView textPlanYear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPlanYear == null) {
        break missingId;
      }

      id = R.id.textPolicy;
      TextView textPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPolicy == null) {
        break missingId;
      }

      id = R.id.textQuestion;
      TextView textQuestion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textQuestion == null) {
        break missingId;
      }

      id = R.id.textQuestion1;
      TextView textQuestion1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textQuestion1 == null) {
        break missingId;
      }

      id = R.id.textQuestion2;
      TextView textQuestion2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textQuestion2 == null) {
        break missingId;
      }

      id = R.id.textQuestion3;
      TextView textQuestion3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textQuestion3 == null) {
        break missingId;
      }

      id = R.id.textQuestion4;
      TextView textQuestion4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textQuestion4 == null) {
        break missingId;
      }

      id = R.id.textSignature;
      TextView textSignature = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSignature == null) {
        break missingId;
      }

      id = R.id.textTerms;
      TextView textTerms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textTitleHelper;
      TextView textTitleHelper = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleHelper == null) {
        break missingId;
      }

      id = R.id.textTitleHelperLabel;
      TextView textTitleHelperLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleHelperLabel == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion1;
      TextView textTitleQuestion1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion1 == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion2;
      TextView textTitleQuestion2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion2 == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion3;
      TextView textTitleQuestion3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion3 == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion4;
      TextView textTitleQuestion4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion4 == null) {
        break missingId;
      }

      id = R.id.textValueForMonths;
      TextView textValueForMonths = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValueForMonths == null) {
        break missingId;
      }

      id = R.id.textValuePlanMonth;
      TextView textValuePlanMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValuePlanMonth == null) {
        break missingId;
      }

      id = R.id.textValuePlanSemiannual;
      TextView textValuePlanSemiannual = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValuePlanSemiannual == null) {
        break missingId;
      }

      id = R.id.textValuePlanYearly;
      TextView textValuePlanYearly = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValuePlanYearly == null) {
        break missingId;
      }

      id = R.id.textValueSemmiForMonth;
      TextView textValueSemmiForMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValueSemmiForMonth == null) {
        break missingId;
      }

      id = R.id.toolbarBack;
      ImageView toolbarBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The argument list must follow the
      // constructor's parameter order exactly.
      return new ExpiredPlanBottomDialogBinding((ConstraintLayout) rootView, buttonPlan,
          imageCenterHelper, imageHelpDesk, image, imgMonthSelected, imgQuestion1Expande,
          imgQuestion1Hide, imgQuestion2Expande, imgQuestion2Hide, imgQuestion3Expande,
          imgQuestion3Hide, imgQuestion4Expande, imgQuestion4Hide, imgSemiannualSelected,
          imgYearSelected, layoutCenterHelper, binding_layoutError, layoutHelper,
          binding_layoutProgressWindow, layoutQuestionFour, layoutQuestionOne, layoutQuestionThree,
          layoutQuestionTwo, layoutScroll, layoutTicketHelper, layoutTop, rootLayout, planMonth,
          planSemiannual, planYear, separator2, separator3, textAmountMonth, textAmountSemiannual,
          textAmountYear, textCancelMessage, textCurrency, textCurrencyMonth, textCurrencySemmi,
          textDetails, textHelper, textOldPlanSemiannual, textOldPlanYearly, textPlanMonth,
          textPlanSemiannual, textPlanYear, textPolicy, textQuestion, textQuestion1, textQuestion2,
          textQuestion3, textQuestion4, textSignature, textTerms, textTitle, textTitleHelper,
          textTitleHelperLabel, textTitleQuestion1, textTitleQuestion2, textTitleQuestion3,
          textTitleQuestion4, textValueForMonths, textValuePlanMonth, textValuePlanSemiannual,
          textValuePlanYearly, textValueSemmiForMonth, toolbarBack);
    }
    // Reached only through a break. getResourceName gives the full name of the missing id, in the
    // form package:id/entry, for example ending in id/textPolicy when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that a layout lacking a required view fails at bind time,
    // instead of a field being left null and failing later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
