/*
 * Shows a dialog for one budget category and lets the user change its amount, then hands the
 * updated Budget to a listener. The caller sets the budget and listener before the dialog is
 * created, since onCreateDialog inflates the layout and binds the budget right away. The edit
 * button's tag switches between "edit" and "done", and either the keyboard Done or Enter key or
 * the second button press runs saveAmount. saveAmount writes the parsed cents into the shared
 * budget, notifies the listener and dismisses. For expense budgets, the remaining amount is spread
 * over the days and weeks left in the budget's month.
 */
package app.budget3

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.budget.OnBudgetSelectedListener
import app.ui.DateUtils
import app.ui.FontUtils
import app.ui.Money
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Budget
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.CurrencyEditText
import com.ixreren.android.utils.TransactionType
import org.joda.time.DateTime

class BudgetEditDialog : DialogFragment() {

    private lateinit var layout: View
    private var budget: Budget? = null
    private var listener: OnBudgetSelectedListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create Dialog
        val builder = AlertDialog.Builder(this.requireContext())

        layout = LayoutInflater.from(activity).inflate(R.layout.budget_edit_dialog, null)

        builder.setView(layout)

        layout.findViewById<CurrencyEditText>(R.id.budgetAmount).typeface = FontUtils.getTypeface(activity)
        layout.findViewById<CurrencyEditText>(R.id.budgetAmount).setCurrency(Ixreren.getUserAccount().settings.currency)
        layout.findViewById<CurrencyEditText>(R.id.budgetAmount).setBackgroundDrawable(null)
        layout.findViewById<CurrencyEditText>(R.id.budgetAmount).setText("0")
        // Returning false lets the default editor action run after the amount is saved.
        layout.findViewById<CurrencyEditText>(R.id.budgetAmount).setOnEditorActionListener { _, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)) {
                saveAmount(layout.findViewById<CurrencyEditText>(R.id.budgetAmount).text.toString())
            }
            false
        }

        // The tag holds the button's mode: "edit" on first press turns on editing, anything else
        // saves.
        layout.findViewById<ImageView>(R.id.editButton).tag = "edit"
        layout.findViewById<ImageView>(R.id.editButton).setOnClickListener {
            toggleEditMode()
        }

        // After recreation the budget is read back from the state written in onSaveInstanceState,
        // before bindBudget runs; the listener is not part of that state.
        if (savedInstanceState != null) {
            budget = savedInstanceState.get("Budget") as Budget
        }
        bindBudget()

        // Create Dialog
        return builder.create()
    }

    /**
     * The first press swaps in the green check icon, focuses the amount and opens the keyboard;
     * the next press saves and closes the dialog.
     */
    private fun toggleEditMode() {
        if (layout.findViewById<ImageView>(R.id.editButton).tag == "edit") {
            layout.findViewById<ImageView>(R.id.editButton).setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_check_circle_black_24dp))
            layout.findViewById<ImageView>(R.id.editButton).setColorFilter(ContextCompat.getColor(requireContext(), R.color.ixreren_green))
            layout.findViewById<ImageView>(R.id.editButton).tag = "done"
            layout.findViewById<CurrencyEditText>(R.id.budgetAmount).requestFocus()
            AppUtils.showKeyboard(layout.findViewById<CurrencyEditText>(R.id.budgetAmount))
        } else {
            saveAmount(layout.findViewById<CurrencyEditText>(R.id.budgetAmount).text.toString())
        }
    }

    private fun saveAmount(amount: String) {
        val listener = listener
        // Every non-digit is stripped and the digits are read as cents, so a display such as 12.50
        // becomes 1250.
        val amountText = amount.replace("[^0-9]".toRegex(), "")

        // Empty input saves nothing, and at most 15 digits keeps the value well within a Long; in
        // both cases the dialog is still dismissed.
        if (amountText.isNotEmpty() && amountText.length <= 15) {
            val amountCents = java.lang.Long.parseLong(amountText)
            val budget = budget
            if (budget != null) {
                // The listener receives the same Budget instance that this dialog holds, already
                // changed.
                budget.amount = amountCents

                listener?.onBudgetSelected(budget)
            }
        }

        dismiss()
    }

    /**
     * Does nothing when no budget is set, leaving the amount field at "0".
     */
    private fun bindBudget() {
        budget?.let { budget ->
            layout.findViewById<ImageView>(R.id.categoryColor).setColorFilter(budget.category.colorInt)
            layout.findViewById<TextView>(R.id.categoryName).text = budget.category.getName(activity)
            layout.findViewById<CurrencyEditText>(R.id.budgetAmount).setText(Money.formatCentsOptions(budget.amount, true))
            // Categories whose group id is "none" show no icon.
            if (budget.category.groupId == "none") {
                layout.findViewById<ImageView>(R.id.categoryIcon).visibility = View.GONE
            } else {
                layout.findViewById<ImageView>(R.id.categoryIcon).setImageResource(budget.category.getIconIdByGroup(activity))
            }

            if (budget.activityType === TransactionType.DESPESA) {
                // Today is taken at start of day so only the date is compared; endMonth is the
                // last day of the budget's month.
                val actualDate = DateTime.now().toLocalDate().toDateTimeAtStartOfDay()
                val endMonth = DateUtils.toDateTime(budget.date).dayOfMonth().withMaximumValue()

                var dailyText: String
                var weeklyText: String
                var monthText: String

                // Remaining amount in cents; when the budget is used up or overspent, all three
                // fields show zero.
                val restToSpend = budget.amount - budget.currentAmount
                if (restToSpend <= 0) {
                    monthText = Money.formatCents(0)
                    weeklyText = Money.formatCents(0)
                    dailyText = Money.formatCents(0)
                } else {
                    // Months are compared as year*12+month, so a budget month already past shows
                    // the whole remainder in every field.
                    if (actualDate.year * 12 + actualDate.monthOfYear > endMonth.year * 12 + endMonth.monthOfYear) {
                        monthText = Money.formatCents(restToSpend)
                        weeklyText = Money.formatCents(restToSpend)
                        dailyText = Money.formatCents(restToSpend)
                    } else {
                        // Days left until the end of the budget month
                        var restOfMonth = if (actualDate.year == endMonth.year && actualDate.monthOfYear == endMonth.monthOfYear) {
                            // For a 30-day budget month viewed on the 20th, this gives 30-20+1 =
                            // 11 days.
                            endMonth.dayOfMonth - actualDate.dayOfMonth + 1
                        } else {
                            // A budget month still in the future counts all of its days, for
                            // example 31.
                            endMonth.dayOfMonth
                        }

                        // The count includes today, so the last day of the budget month gives 1.
                        // Clamping to 1 avoids dividing by zero below.
                        if (restOfMonth < 1) {
                            restOfMonth = 1
                        }

                        // 10 days left gives about 1.43 weeks; 3 days gives 0.43, which is raised
                        // to 1 so the weekly figure never exceeds the remainder.
                        var weeks = restOfMonth / 7f
                        if (weeks < 1) {
                            weeks = 1f
                        }

                        // Integer division of cents: 1000 cents over 11 days gives 90, dropping
                        // the rest.
                        monthText = Money.formatCents(restToSpend / restOfMonth)
                        weeklyText = Money.formatFloat(restToSpend.toFloat() / 100f / weeks)
                        dailyText = Money.formatCents(restToSpend)
                    }
                }
                layout.findViewById<TextView>(R.id.spendPerDay).text = monthText
                layout.findViewById<TextView>(R.id.spendPerWeek).text = weeklyText
                layout.findViewById<TextView>(R.id.spendPerMonth).text = dailyText

            } else {
                // Not an expense budget
                layout.findViewById<TextView>(R.id.title).visibility = View.GONE
                layout.findViewById<LinearLayout>(R.id.layoutAmounts).visibility = View.GONE
                layout.findViewById<View>(R.id.view).visibility = View.GONE
            }

            // The predicted amount is shown for every budget type.
            layout.findViewById<TextView>(R.id.predictedSpend).text = getString(R.string.budgets_dialog_predicted, Money.formatCents(budget.predictedAmount))
        }
    }

    /**
     * Must be called before the dialog is shown, because binding happens in onCreateDialog.
     */
    fun setBudget(budget: Budget) {
        this.budget = budget
    }

    fun setListener(listener: OnBudgetSelectedListener) {
        this.listener = listener
    }

    /**
     * Stores the budget so that onCreateDialog can restore it by the "Budget" key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState.apply {
            putSerializable("Budget", budget)
        })
    }

    /**
     * Caching Views
     *
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Drops the view cache together with the dialog's views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
