/*
 * Finds the child views of one inflated layout and keeps typed references to them, so screen code
 * can use them without repeated id lookups. inflate turns the layout resource into a view tree and
 * hands that tree's root to bind. bind looks up each expected child by id in a fixed order and
 * stops at the first one not found. When every lookup succeeds, bind passes the views to the
 * private constructor, which stores them in final fields. Two included sub-layouts are wrapped in
 * their own nested bindings, so their children are reached through those objects rather than
 * through fields here.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixreren.android.R;

/**
 * The constructor is private, so instances come only from inflate or bind. All fields are final,
 * so a binding always refers to the views of the tree it was built from, and binding another tree
 * needs a new instance.
 */
public final class ActivityPricesPremiumSaleBinding {
  /**
   * This is the top of the tree, handed out only through getRoot. bind casts the view it receives
   * to ConstraintLayout, so the layout's top element must be that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonPlan;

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

  /**
   * A nested binding built in bind from the view found under the layoutError id. Children of that
   * included layout are reached through this object, not through fields of this class.
   */
  @NonNull
  public final LayoutErrorBinding layoutError;

  /**
   * A nested binding built the same way as layoutError, from the view found under the
   * layoutProgressWindow id.
   */
  @NonNull
  public final LayoutProgressWindowBinding layoutProgressWindow;

  @NonNull
  public final ConstraintLayout layoutQuestionFour;

  @NonNull
  public final ConstraintLayout layoutQuestionOne;

  @NonNull
  public final ConstraintLayout layoutQuestionThree;

  @NonNull
  public final ConstraintLayout layoutQuestionTwo;

  /**
   * planMonth, planSemiannual and planYear are read as ConstraintLayout, so the elements with
   * these ids must be that class. If they are not, the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ConstraintLayout planMonth;

  @NonNull
  public final ConstraintLayout planSemiannual;

  @NonNull
  public final ConstraintLayout planYear;

  /**
   * bind only locates this RecyclerView and sets no adapter or layout manager on it, so the caller
   * must attach those before any items show.
   */
  @NonNull
  public final RecyclerView recyclerView;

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
  public final TextView textCurrencySemi;

  @NonNull
  public final TextView textOpinion;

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
  public final TextView textValuePlanSemiannual;

  @NonNull
  public final TextView textValuePlanYearly;

  @NonNull
  public final ImageView toolbarBack;

  /**
   * Receives every view bind found, in the exact order bind passes them, and checks none of them
   * itself. Many neighbouring parameters share a type, such as long runs of TextView and
   * ImageView. A swapped argument would therefore still compile and would quietly wire the wrong
   * view to a field, so the order here and in bind must change together.
   */
  private ActivityPricesPremiumSaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonPlan, @NonNull ImageView imageCenterHelper,
      @NonNull ImageView imageHelpDesk, @NonNull ImageView img, @NonNull ImageView imgMonthSelected,
      @NonNull ImageView imgQuestion1Expande, @NonNull ImageView imgQuestion1Hide,
      @NonNull ImageView imgQuestion2Expande, @NonNull ImageView imgQuestion2Hide,
      @NonNull ImageView imgQuestion3Expande, @NonNull ImageView imgQuestion3Hide,
      @NonNull ImageView imgQuestion4Expande, @NonNull ImageView imgQuestion4Hide,
      @NonNull ImageView imgSemiannualSelected, @NonNull ImageView imgYearSelected,
      @NonNull LinearLayout layoutCenterHelper, @NonNull LayoutErrorBinding layoutError,
      @NonNull MaterialCardView layoutHelper,
      @NonNull LayoutProgressWindowBinding layoutProgressWindow,
      @NonNull ConstraintLayout layoutQuestionFour, @NonNull ConstraintLayout layoutQuestionOne,
      @NonNull ConstraintLayout layoutQuestionThree, @NonNull ConstraintLayout layoutQuestionTwo,
      @NonNull MaterialCardView layoutReviewOne, @NonNull MaterialCardView layoutReviewThree,
      @NonNull MaterialCardView layoutReviewTwo, @NonNull ScrollView layoutScroll,
      @NonNull LinearLayout layoutTicketHelper, @NonNull ConstraintLayout layoutTop,
      @NonNull ConstraintLayout layoutRoot, @NonNull ConstraintLayout planMonth,
      @NonNull ConstraintLayout planSemiannual, @NonNull ConstraintLayout planYear,
      @NonNull RecyclerView recyclerView, @NonNull View separator, @NonNull View separator2,
      @NonNull View separator3, @NonNull TextView textAmountMonth,
      @NonNull TextView textAmountSemiannual, @NonNull TextView textAmountYear,
      @NonNull TextView textCancelMessage, @NonNull TextView textCurrency,
      @NonNull TextView textCurrencyMonth, @NonNull TextView textCurrencySemi,
      @NonNull TextView textDetails, @NonNull TextView textHelper, @NonNull TextView textOpinion,
      @NonNull TextView textPlanMonth, @NonNull TextView textPlanSemiannual,
      @NonNull TextView textPlanYear, @NonNull TextView textPolicy, @NonNull TextView textQuestion,
      @NonNull TextView textQuestion1, @NonNull TextView textQuestion2,
      @NonNull TextView textQuestion3, @NonNull TextView textQuestion4,
      @NonNull TextView textSignature, @NonNull TextView textTerms, @NonNull TextView textTitle,
      @NonNull TextView textTitleHelper, @NonNull TextView textTitleHelperLabel,
      @NonNull TextView textTitleQuestion1, @NonNull TextView textTitleQuestion2,
      @NonNull TextView textTitleQuestion3, @NonNull TextView textTitleQuestion4,
      @NonNull TextView textValuePlanMonth, @NonNull TextView textValuePlanSemiannual,
      @NonNull TextView textValuePlanYearly, @NonNull ImageView toolbarBack) {
    // The assignments follow field declaration order. rootView stays private and is exposed only
    // through getRoot.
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
    this.layoutError = layoutError;
    this.layoutProgressWindow = layoutProgressWindow;
    this.layoutQuestionFour = layoutQuestionFour;
    this.layoutQuestionOne = layoutQuestionOne;
    this.layoutQuestionThree = layoutQuestionThree;
    this.layoutQuestionTwo = layoutQuestionTwo;
    this.planMonth = planMonth;
    this.planSemiannual = planSemiannual;
    this.planYear = planYear;
    this.recyclerView = recyclerView;
    this.textAmountMonth = textAmountMonth;
    this.textAmountSemiannual = textAmountSemiannual;
    this.textAmountYear = textAmountYear;
    this.textCurrency = textCurrency;
    this.textCurrencyMonth = textCurrencyMonth;
    this.textCurrencySemi = textCurrencySemi;
    this.textOpinion = textOpinion;
    this.textPolicy = textPolicy;
    this.textQuestion1 = textQuestion1;
    this.textQuestion2 = textQuestion2;
    this.textQuestion3 = textQuestion3;
    this.textQuestion4 = textQuestion4;
    this.textTerms = textTerms;
    this.textValuePlanSemiannual = textValuePlanSemiannual;
    this.textValuePlanYearly = textValuePlanYearly;
    this.toolbarBack = toolbarBack;
  }

  /**
   * Returns the same view bind received, so it is the top of the whole inflated tree, including
   * the views of both nested sub-layouts.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent, the inflater has no container
   * from which to build LayoutParams for the root element's layout_* attributes.
   */
  @NonNull
  public static ActivityPricesPremiumSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because it is used directly to add the new view.
   */
  @NonNull
  public static ActivityPricesPremiumSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent. parent is still
    // used to build the root's LayoutParams, and attaching is done by hand below, so bind always
    // receives the root it expects.
    View root = inflater.inflate(R.layout.new_prices_premium_sale_with_lifetime_activity, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the new view is already a child of
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which returns null when nothing under
   * rootView carries the id. The generic result is cast to the declared local type on assignment,
   * so a view of the wrong class under a matching id throws ClassCastException, not the
   * missing-view error. A view from another layout can be bound as long as it has every id with a
   * matching type.
   */
  @NonNull
  public static ActivityPricesPremiumSaleBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labeled block, while full success returns from inside
    // it. The code after the block therefore runs only on failure.
    missingId: {
      // id is set before each lookup so that, after a break, it names the view not found. For
      // example, if buttonPlan is present but imageCenterHelper is not, the block exits with id
      // equal to R.id.imageCenterHelper, and the message reports that resource's name.
      id = R.id.buttonPlan;
      // Every lookup repeats the same three steps: record the id, find the view, break on null.
      // Adding a view means adding such a step here and a matching constructor parameter. If the
      // view should be public, it also needs a field and an assignment.
      TextView buttonPlan = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlan == null) {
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

      id = R.id.imgMonthSelected;
      ImageView imgMonthSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgMonthSelected == null) {
        break missingId;
      }

      id = R.id.imgQuestion1Expande;
      ImageView imgQuestion1Expande = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion1Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion1Hide;
      ImageView imgQuestion1Hide = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion1Hide == null) {
        break missingId;
      }

      id = R.id.imgQuestion2Expande;
      ImageView imgQuestion2Expande = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion2Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion2Hide;
      ImageView imgQuestion2Hide = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion2Hide == null) {
        break missingId;
      }

      id = R.id.imgQuestion3Expande;
      ImageView imgQuestion3Expande = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion3Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion3Hide;
      ImageView imgQuestion3Hide = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion3Hide == null) {
        break missingId;
      }

      id = R.id.imgQuestion4Expande;
      ImageView imgQuestion4Expande = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion4Expande == null) {
        break missingId;
      }

      id = R.id.imgQuestion4Hide;
      ImageView imgQuestion4Hide = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion4Hide == null) {
        break missingId;
      }

      id = R.id.imgSemiannualSelected;
      ImageView imgSemiannualSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSemiannualSelected == null) {
        break missingId;
      }

      id = R.id.imgYearSelected;
      ImageView imgYearSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgYearSelected == null) {
        break missingId;
      }

      id = R.id.layoutCenterHelper;
      LinearLayout layoutCenterHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenterHelper == null) {
        break missingId;
      }

      id = R.id.layoutError;
      // Read as a plain View because it is wrapped in a nested binding below instead of being
      // exposed directly.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // The nested binding, not the raw included view, is what the constructor receives. Any
      // checks on that sub-layout's own children are left to this call.
      LayoutErrorBinding binding_layoutError = LayoutErrorBinding.bind(layoutError);

      id = R.id.layoutHelper;
      MaterialCardView layoutHelper = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelper == null) {
        break missingId;
      }

      id = R.id.layoutProgressWindow;
      View layoutProgressWindow = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressWindow == null) {
        break missingId;
      }
      // Handled the same way as layoutError: found as a plain View, then wrapped in its own
      // binding before construction.
      LayoutProgressWindowBinding binding_layoutProgressWindow = LayoutProgressWindowBinding.bind(layoutProgressWindow);

      id = R.id.layoutQuestionFour;
      ConstraintLayout layoutQuestionFour = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionFour == null) {
        break missingId;
      }

      id = R.id.layoutQuestionOne;
      ConstraintLayout layoutQuestionOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionOne == null) {
        break missingId;
      }

      id = R.id.layoutQuestionThree;
      ConstraintLayout layoutQuestionThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionThree == null) {
        break missingId;
      }

      id = R.id.layoutQuestionTwo;
      ConstraintLayout layoutQuestionTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionTwo == null) {
        break missingId;
      }

      id = R.id.layoutReviewOne;
      MaterialCardView layoutReviewOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutReviewOne == null) {
        break missingId;
      }

      id = R.id.layoutReviewThree;
      MaterialCardView layoutReviewThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutReviewThree == null) {
        break missingId;
      }

      id = R.id.layoutReviewTwo;
      MaterialCardView layoutReviewTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutReviewTwo == null) {
        break missingId;
      }

      id = R.id.layoutScroll;
      ScrollView layoutScroll = ViewBindings.findChildViewById(rootView, id);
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

      // No lookup is needed because this is rootView itself. The cast assumes the layout's top
      // element is a ConstraintLayout and throws ClassCastException otherwise, but only once all
      // earlier lookups have succeeded.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.planMonth;
      ConstraintLayout planMonth = ViewBindings.findChildViewById(rootView, id);
      if (planMonth == null) {
        break missingId;
      }

      id = R.id.planSemiannual;
      ConstraintLayout planSemiannual = ViewBindings.findChildViewById(rootView, id);
      if (planSemiannual == null) {
        break missingId;
      }

      id = R.id.planYear;
      ConstraintLayout planYear = ViewBindings.findChildViewById(rootView, id);
      if (planYear == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator2;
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
      TextView textAmountMonth = ViewBindings.findChildViewById(rootView, id);
      if (textAmountMonth == null) {
        break missingId;
      }

      id = R.id.textAmountSemiannual;
      TextView textAmountSemiannual = ViewBindings.findChildViewById(rootView, id);
      if (textAmountSemiannual == null) {
        break missingId;
      }

      id = R.id.textAmountYear;
      TextView textAmountYear = ViewBindings.findChildViewById(rootView, id);
      if (textAmountYear == null) {
        break missingId;
      }

      id = R.id.textCancelMessage;
      TextView textCancelMessage = ViewBindings.findChildViewById(rootView, id);
      if (textCancelMessage == null) {
        break missingId;
      }

      id = R.id.textCurrency;
      TextView textCurrency = ViewBindings.findChildViewById(rootView, id);
      if (textCurrency == null) {
        break missingId;
      }

      id = R.id.textCurrencyMonth;
      TextView textCurrencyMonth = ViewBindings.findChildViewById(rootView, id);
      if (textCurrencyMonth == null) {
        break missingId;
      }

      id = R.id.textCurrencySemi;
      TextView textCurrencySemi = ViewBindings.findChildViewById(rootView, id);
      if (textCurrencySemi == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textHelper;
      TextView textHelper = ViewBindings.findChildViewById(rootView, id);
      if (textHelper == null) {
        break missingId;
      }

      id = R.id.textOpinion;
      TextView textOpinion = ViewBindings.findChildViewById(rootView, id);
      if (textOpinion == null) {
        break missingId;
      }

      id = R.id.textPlanMonth;
      TextView textPlanMonth = ViewBindings.findChildViewById(rootView, id);
      if (textPlanMonth == null) {
        break missingId;
      }

      id = R.id.textPlanSemiannual;
      TextView textPlanSemiannual = ViewBindings.findChildViewById(rootView, id);
      if (textPlanSemiannual == null) {
        break missingId;
      }

      id = R.id.textPlanYear;
      TextView textPlanYear = ViewBindings.findChildViewById(rootView, id);
      if (textPlanYear == null) {
        break missingId;
      }

      id = R.id.textPolicy;
      TextView textPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPolicy == null) {
        break missingId;
      }

      id = R.id.textQuestion;
      TextView textQuestion = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion == null) {
        break missingId;
      }

      id = R.id.textQuestion1;
      TextView textQuestion1 = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion1 == null) {
        break missingId;
      }

      id = R.id.textQuestion2;
      TextView textQuestion2 = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion2 == null) {
        break missingId;
      }

      id = R.id.textQuestion3;
      TextView textQuestion3 = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion3 == null) {
        break missingId;
      }

      id = R.id.textQuestion4;
      TextView textQuestion4 = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion4 == null) {
        break missingId;
      }

      id = R.id.textSignature;
      TextView textSignature = ViewBindings.findChildViewById(rootView, id);
      if (textSignature == null) {
        break missingId;
      }

      id = R.id.textTerms;
      TextView textTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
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

      id = R.id.textTitleQuestion1;
      TextView textTitleQuestion1 = ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion1 == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion2;
      TextView textTitleQuestion2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion2 == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion3;
      TextView textTitleQuestion3 = ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion3 == null) {
        break missingId;
      }

      id = R.id.textTitleQuestion4;
      TextView textTitleQuestion4 = ViewBindings.findChildViewById(rootView, id);
      if (textTitleQuestion4 == null) {
        break missingId;
      }

      id = R.id.textValuePlanMonth;
      TextView textValuePlanMonth = ViewBindings.findChildViewById(rootView, id);
      if (textValuePlanMonth == null) {
        break missingId;
      }

      id = R.id.textValuePlanSemiannual;
      TextView textValuePlanSemiannual = ViewBindings.findChildViewById(rootView, id);
      if (textValuePlanSemiannual == null) {
        break missingId;
      }

      id = R.id.textValuePlanYearly;
      TextView textValuePlanYearly = ViewBindings.findChildViewById(rootView, id);
      if (textValuePlanYearly == null) {
        break missingId;
      }

      id = R.id.toolbarBack;
      ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast again to match the type
      // of the private rootView field.
      return new ActivityPricesPremiumSaleBinding((ConstraintLayout) rootView, buttonPlan,
          imageCenterHelper, imageHelpDesk, img, imgMonthSelected, imgQuestion1Expande,
          imgQuestion1Hide, imgQuestion2Expande, imgQuestion2Hide, imgQuestion3Expande,
          imgQuestion3Hide, imgQuestion4Expande, imgQuestion4Hide, imgSemiannualSelected,
          imgYearSelected, layoutCenterHelper, binding_layoutError, layoutHelper,
          binding_layoutProgressWindow, layoutQuestionFour, layoutQuestionOne,
          layoutQuestionThree, layoutQuestionTwo, layoutReviewOne, layoutReviewThree,
          layoutReviewTwo, layoutScroll, layoutTicketHelper, layoutTop, layoutRoot, planMonth,
          planSemiannual, planYear, recyclerView, separator, separator2, separator3,
          textAmountMonth, textAmountSemiannual, textAmountYear, textCancelMessage, textCurrency,
          textCurrencyMonth, textCurrencySemi, textDetails, textHelper, textOpinion,
          textPlanMonth, textPlanSemiannual, textPlanYear, textPolicy, textQuestion,
          textQuestion1, textQuestion2, textQuestion3, textQuestion4, textSignature, textTerms,
          textTitle, textTitleHelper, textTitleHelperLabel, textTitleQuestion1, textTitleQuestion2,
          textTitleQuestion3, textTitleQuestion4, textValuePlanMonth, textValuePlanSemiannual,
          textValuePlanYearly, toolbarBack);
    }
    // getResourceName turns the failing id back into its full resource name in package:type/entry
    // form, giving a readable message. It throws Resources.NotFoundException if the id is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws here and returns nothing, so callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
