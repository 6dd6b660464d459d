/*
 * Turns the first-steps list layout into one object with typed fields for its six cards, their
 * forward arrows, titles and texts, the scroll container, the back arrow and a nested progress
 * binding. inflate creates the view tree and hands it to bind. bind looks up each required child
 * in a fixed order and stops at the first one it cannot find, which it reports by resource name in
 * a NullPointerException. Once built, the binding only exposes views; it keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixreren.android.R;

import views.ViewLookup;

public final class FirstStepsListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardAccount;

  @NonNull
  public final ConstraintLayout cardBudget;

  @NonNull
  public final ConstraintLayout cardCreditCard;

  @NonNull
  public final ConstraintLayout cardExpenses;

  @NonNull
  public final ConstraintLayout cardImport;

  @NonNull
  public final ConstraintLayout cardIncome;

  @NonNull
  public final ImageView forwardAccount;

  @NonNull
  public final ImageView forwardBudget;

  @NonNull
  public final ImageView forwardCredit;

  @NonNull
  public final ImageView forwardExpense;

  @NonNull
  public final ImageView forwardImport;

  @NonNull
  public final ImageView forwardIncome;

  /**
   * A nested binding built from the layoutProgress child, not a plain view, so its own children
   * are reached through it.
   */
  @NonNull
  public final RootLinearBinding layoutProgress;

  @NonNull
  public final ScrollView scrollLayout;

  @NonNull
  public final TextView textAccountText;

  @NonNull
  public final TextView textAccountTitle;

  @NonNull
  public final TextView textBudgetText;

  @NonNull
  public final TextView textBudgetTitle;

  @NonNull
  public final TextView textCreditText;

  @NonNull
  public final TextView textCreditTitle;

  @NonNull
  public final TextView textExpenseText;

  @NonNull
  public final TextView textExpenseTitle;

  @NonNull
  public final TextView textImportText;

  @NonNull
  public final TextView textImportTitle;

  @NonNull
  public final TextView textIncomeText;

  @NonNull
  public final TextView textIncomeTitle;

  @NonNull
  public final ImageView toolbarBack;

  /**
   * Receives every view that bind found. imgTop, textText and textTitle are passed in but are
   * stored in no field.
   */
  private FirstStepsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardAccount, @NonNull ConstraintLayout cardBudget,
      @NonNull ConstraintLayout cardCreditCard, @NonNull ConstraintLayout cardExpenses,
      @NonNull ConstraintLayout cardImport, @NonNull ConstraintLayout cardIncome,
      @NonNull ImageView forwardAccount, @NonNull ImageView forwardBudget,
      @NonNull ImageView forwardCredit, @NonNull ImageView forwardExpense,
      @NonNull ImageView forwardImport, @NonNull ImageView forwardIncome, @NonNull ImageView imgTop,
      @NonNull RootLinearBinding progressLayout, @NonNull ScrollView scrollLayout,
      @NonNull TextView textAccountText, @NonNull TextView textAccountTitle,
      @NonNull TextView textBudgetText, @NonNull TextView textBudgetTitle,
      @NonNull TextView textCreditText, @NonNull TextView textCreditTitle,
      @NonNull TextView textExpenseText, @NonNull TextView textExpenseTitle,
      @NonNull TextView textImportText, @NonNull TextView textImportTitle,
      @NonNull TextView textIncomeText, @NonNull TextView textIncomeTitle, @NonNull TextView textText,
      @NonNull TextView textTitle, @NonNull ImageView toolbarBack) {
    this.rootView = rootView;
    this.cardAccount = cardAccount;
    this.cardBudget = cardBudget;
    this.cardCreditCard = cardCreditCard;
    this.cardExpenses = cardExpenses;
    this.cardImport = cardImport;
    this.cardIncome = cardIncome;
    this.forwardAccount = forwardAccount;
    this.forwardBudget = forwardBudget;
    this.forwardCredit = forwardCredit;
    this.forwardExpense = forwardExpense;
    this.forwardImport = forwardImport;
    this.forwardIncome = forwardIncome;
    // The field takes its name from the view id, while the parameter is called progressLayout;
    // both hold the same nested binding.
    this.layoutProgress = progressLayout;
    this.scrollLayout = scrollLayout;
    this.textAccountText = textAccountText;
    this.textAccountTitle = textAccountTitle;
    this.textBudgetText = textBudgetText;
    this.textBudgetTitle = textBudgetTitle;
    this.textCreditText = textCreditText;
    this.textCreditTitle = textCreditTitle;
    this.textExpenseText = textExpenseText;
    this.textExpenseTitle = textExpenseTitle;
    this.textImportText = textImportText;
    this.textImportTitle = textImportTitle;
    this.textIncomeText = textIncomeText;
    this.textIncomeTitle = textIncomeTitle;
    this.toolbarBack = toolbarBack;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind received, which is also the view that inflate created when the
    // binding came from there.
    return rootView;
  }

  @NonNull
  public static FirstStepsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams for the root from, so
    // the root's layout_ attributes are not turned into params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirstStepsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind then casts; with true
    // it would return parent. The parent is still passed so that the root's LayoutParams are built
    // for that container.
    View root = inflater.inflate(R.layout.first_steps_list_activity, parent, false);
    if (attachToParent) {
      // Reached only when attaching, and parent must then be non-null.
      parent.addView(root);
    }
    // bind runs after any attaching, so it searches the same tree in both cases.
    return bind(root);
  }

  @NonNull
  public static FirstStepsListBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was missing. For
    // example, if the two card lookups before it succeed and cardCreditCard returns null, it holds
    // R.id.cardCreditCard.
    int id;
    // A missing view breaks out of the block so that its id is reported.
    missingId: {
      // Lookups go in alphabetical order of id, and the first null skips the rest. When several
      // views are missing, only the earliest in this order is reported.
      id = R.id.cardAccount;
      // A null from ViewLookup.findChildById counts as missing. A view found with the wrong type
      // throws ClassCastException at the cast instead.
      ConstraintLayout cardAccount = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (cardAccount == null) {
        break missingId;
      }

      id = R.id.cardBudget;
      ConstraintLayout cardBudget = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (cardBudget == null) {
        break missingId;
      }

      id = R.id.cardCreditCard;
      ConstraintLayout cardCreditCard = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (cardCreditCard == null) {
        break missingId;
      }

      id = R.id.cardExpenses;
      ConstraintLayout cardExpenses = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (cardExpenses == null) {
        break missingId;
      }

      id = R.id.cardImport;
      ConstraintLayout cardImport = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (cardImport == null) {
        break missingId;
      }

      id = R.id.cardIncome;
      ConstraintLayout cardIncome = (ConstraintLayout) ViewLookup.findChildById(rootView, id);
      if (cardIncome == null) {
        break missingId;
      }

      id = R.id.forwardAccount;
      ImageView forwardAccount = (ImageView) ViewLookup.findChildById(rootView, id);
      if (forwardAccount == null) {
        break missingId;
      }

      id = R.id.forwardBudget;
      ImageView forwardBudget = (ImageView) ViewLookup.findChildById(rootView, id);
      if (forwardBudget == null) {
        break missingId;
      }

      id = R.id.forwardCredit;
      ImageView forwardCredit = (ImageView) ViewLookup.findChildById(rootView, id);
      if (forwardCredit == null) {
        break missingId;
      }

      id = R.id.forwardExpense;
      ImageView forwardExpense = (ImageView) ViewLookup.findChildById(rootView, id);
      if (forwardExpense == null) {
        break missingId;
      }

      id = R.id.forwardImport;
      ImageView forwardImport = (ImageView) ViewLookup.findChildById(rootView, id);
      if (forwardImport == null) {
        break missingId;
      }

      id = R.id.forwardIncome;
      ImageView forwardIncome = (ImageView) ViewLookup.findChildById(rootView, id);
      if (forwardIncome == null) {
        break missingId;
      }

      // imgTop has no public field, yet it is still required: if it is missing, bind throws the
      // same way it does for the stored views.
      id = R.id.imgTop;
      ImageView imgTop = (ImageView) ViewLookup.findChildById(rootView, id);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      // Fetched as a plain View because it is handed to a nested binding rather than kept
      // directly.
      View layoutProgress = ViewLookup.findChildById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }
      // Called only after the null check, so the nested bind never receives null. If it throws,
      // that exception leaves this method unchanged and does not pass through the missing-id
      // message below.
      RootLinearBinding progressLayout = RootLinearBinding.bind(layoutProgress);

      id = R.id.scrollLayout;
      ScrollView scrollLayout = (ScrollView) ViewLookup.findChildById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.textAccountText;
      TextView textAccountText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textAccountText == null) {
        break missingId;
      }

      id = R.id.textAccountTitle;
      TextView textAccountTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textAccountTitle == null) {
        break missingId;
      }

      id = R.id.textBudgetText;
      TextView textBudgetText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textBudgetText == null) {
        break missingId;
      }

      id = R.id.textBudgetTitle;
      TextView textBudgetTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textBudgetTitle == null) {
        break missingId;
      }

      id = R.id.textCreditText;
      TextView textCreditText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textCreditText == null) {
        break missingId;
      }

      id = R.id.textCreditTitle;
      TextView textCreditTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textCreditTitle == null) {
        break missingId;
      }

      id = R.id.textExpenseText;
      TextView textExpenseText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textExpenseText == null) {
        break missingId;
      }

      id = R.id.textExpenseTitle;
      TextView textExpenseTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textExpenseTitle == null) {
        break missingId;
      }

      id = R.id.textImportText;
      TextView textImportText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textImportText == null) {
        break missingId;
      }

      id = R.id.textImportTitle;
      TextView textImportTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textImportTitle == null) {
        break missingId;
      }

      id = R.id.textIncomeText;
      TextView textIncomeText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textIncomeText == null) {
        break missingId;
      }

      id = R.id.textIncomeTitle;
      TextView textIncomeTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textIncomeTitle == null) {
        break missingId;
      }

      // textText and textTitle, like imgTop, are required even though no field keeps them.
      id = R.id.textText;
      TextView textText = (TextView) ViewLookup.findChildById(rootView, id);
      if (textText == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) ViewLookup.findChildById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toolbarBack;
      ImageView toolbarBack = (ImageView) ViewLookup.findChildById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      // The root is cast only here, after all 25 lookups have succeeded. A root that is not a
      // ConstraintLayout therefore surfaces only once every child is present.
      return new FirstStepsListBinding((ConstraintLayout) rootView, cardAccount, cardBudget,
          cardCreditCard, cardExpenses, cardImport, cardIncome, forwardAccount, forwardBudget,
          forwardCredit, forwardExpense, forwardImport, forwardIncome, imgTop, progressLayout,
          scrollLayout, textAccountText, textAccountTitle, textBudgetText, textBudgetTitle,
          textCreditText, textCreditTitle, textExpenseText, textExpenseTitle, textImportText,
          textImportTitle, textIncomeText, textIncomeTitle, textText, textTitle, toolbarBack);
    }
    // Reached only through a break. getResourceName gives the full name in package:type/entry
    // form, so the message reads like "Missing required view with ID: <package>:id/cardBudget".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view reaches callers as a NullPointerException, never as a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
