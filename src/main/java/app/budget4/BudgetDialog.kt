/*
 * Bottom sheet that creates a budget for one category or changes the amount of an existing one,
 * handing the request to a BudgetPresenter. Callers set the category, budget and listener before
 * showing it, because onViewCreated reads those fields to fill the category name and amount. The
 * presenter is attached in onResume and detached in onDestroy. While attached it calls back into
 * showLoading, hideLoading, setRefreshing and showBudget, and showBudget passes the saved budget
 * to the listener and closes the sheet.
 */
package app.budget4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.NewBudget
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.CurrencyEditText
import org.joda.time.DateTime

@Suppress("DEPRECATION")
class BudgetDialog : BottomSheetDialogFragment(), BudgetView {
    /**
     * Built on first use, which is the attachView call in onResume.
     */
    private val presenter: BudgetPresenter by lazy { BudgetPresenter() }
    /**
     * Set through setCategory, or copied from the budget's category in onViewCreated when editing;
     * a new budget cannot be created without it.
     */
    private var selectedCategory: Category? = null
    /**
     * Null or an id of 0 sends save down the create path; any other id sends it down the update
     * path.
     */
    private var budget: NewBudget? = null
    private var listener: CategoryPickerSheet.BudgetSavedListener? = null

    /**
     * Keeps only the digits of the amount field, so text "1.234,56" becomes 123456, and does
     * nothing unless that number is above zero. Empty text or "0" ends the method.
     */
    private fun save() {
        AppUtils.hideKeyboard(view!!.findViewById<TextView>(ViewIds.categoryName))
        val budgetAmount = view!!.findViewById<CurrencyEditText>(ViewIds.budgetAmount)
        val amount = budgetAmount.text.toString().replace("[^0-9]".toRegex(), "")

        if (amount.isNotEmpty() && amount.toLong() > 0) {
            if (budget == null || (budget != null && budget?.id == 0L)) {
                // When no category is chosen, the create path does nothing and the tap has no
                // visible effect.
                if (selectedCategory != null) {
                    // The date comes from the device clock in yyyy-MM-dd form, and the new object
                    // replaces the budget field.
                    budget = NewBudget(
                        Ixreren.getUserAccount().remoteID,
                        0,
                        selectedCategory!!.remoteId,
                        DateTime.now().toString("yyyy-MM-dd"),
                        amount.toLong()
                    )

                    budget!!.let {
                        presenter.saveBudget(it)
                    }
                }
            } else {
                // The amount is written into the NewBudget given to setBudget itself, so the
                // caller's object carries the new amount too.
                budget?.let { b ->
                    b.amount = amount.toLong()
                    presenter.updateBudget(b)
                }
            }
        }
    }

    /**
     * The sheet container is the parent of the layout's root view. Forcing it to STATE_EXPANDED on
     * every resume keeps the sheet from opening half collapsed.
     */
    private fun expandBottomSheet() {
        val bottomSheet = view?.findViewById<View>(ViewIds.bottomRootView)?.parent as View

        (BottomSheetBehavior.from(bottomSheet)).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The slide animation is applied here because the dialog and its window exist by this
        // point.
        val dialog = dialog
        if (dialog is BottomSheetDialog) {
            val window = dialog.window
            window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style must be set in onCreate, before the dialog is built, or it is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)

        val dialog = dialog
        if (dialog is BottomSheetDialog) {
            val window = dialog.window
            window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.budget_bottom_dialog, container, false)

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with attachView in onResume, so the presenter stays attached through pause and
        // stop.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        expandBottomSheet()

        presenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Blank when no category was set; the editing block below overwrites it.
        view.findViewById<TextView>(ViewIds.categoryName).text = selectedCategory?.getName(context)

        val budgetAmount = view.findViewById<CurrencyEditText>(ViewIds.budgetAmount)
        budgetAmount.setCurrency(Ixreren.getUserAccount().settings.currency)
        budgetAmount.setFormatEnabled(true)

        // Starts at 0 for a new budget; an existing budget's amount replaces it below.
        budgetAmount.setText("0")
        budgetAmount.requestFocus()

        view.findViewById<ConstraintLayout>(ViewIds.buttonSave).setOnClickListener {
            save()
        }

        // When editing, the budget's own amount and category replace the defaults, taking priority
        // over anything passed to setCategory.
        budget?.let {
            budgetAmount.setText(it.amount.toString())
            selectedCategory = it.category
            view.findViewById<TextView>(ViewIds.categoryName).text = selectedCategory?.getName(context)
        }
    }

    fun setCategory(category: Category?) {
        selectedCategory = category
    }

    fun setListener(listener: CategoryPickerSheet.BudgetSavedListener?) {
        this.listener = listener
    }

    fun setBudget(budget: NewBudget?) {
        this.budget = budget
    }

    /**
     * The listener is notified whether or not the sheet is still on screen, but dismiss runs only
     * while the fragment is added and visible.
     */
    override fun showBudget(budget: NewBudget) {
        listener?.onBudgetSaved(budget)

        if (isAdded && isVisible) {
            dismiss()
        }
    }

    /**
     * BudgetView callbacks that carry list data are ignored here.
     */
    override fun showTransactions(transactions: List<Transaction>) {}

    override fun showLoading() {
        // Disabling the button and swapping its label for a spinner stops repeat taps while a
        // request runs. The ?. calls make this a no-op once the view is destroyed.
        view?.findViewById<ConstraintLayout>(ViewIds.buttonSave)?.isEnabled = false
        view?.findViewById<TextView>(ViewIds.textSave)?.visibility = View.GONE
        view?.findViewById<CircleProgressBar>(ViewIds.progressButton)?.visibility = View.VISIBLE
    }

    /**
     * Undoes showLoading so the user can retry.
     */
    override fun hideLoading() {
        view?.findViewById<ConstraintLayout>(ViewIds.buttonSave)?.isEnabled = true
        view?.findViewById<TextView>(ViewIds.textSave)?.visibility = View.VISIBLE
        view?.findViewById<CircleProgressBar>(ViewIds.progressButton)?.visibility = View.GONE
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Shows the default error message whatever value refreshing has.
        Toast.makeText(context, activity?.getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
    }

    override fun showCategories(categories: List<Category>) {}

    override fun showBudgets(budgets: List<NewBudget>) {}
}
