/*
 * Shows an alert dialog where the user types an amount for one budget and reports the result to a
 * listener. On creation the amount field gets the current account's currency and font, then
 * bindBudgetViews fills category color, name, icon and current amount. Either the keyboard
 * Done/Enter action or the confirm button passes the field text to saveAmount, which parses it,
 * stores it on the budget, notifies the listener and closes the dialog. setBudget must run before
 * the first show, because the budget is otherwise only restored from the saved bundle on
 * recreation.
 */
package app.budget3

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.budget.OnBudgetSelectedListener
import com.ixreren.android.R.id as ViewIds
import app.ui.FontUtils
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Budget
import com.ixreren.android.utils.CurrencyEditText

class BudgetCreateDialogFragment : DialogFragment() {

    private lateinit var budget: Budget
    /**
     * May stay null; saveAmount then still updates the budget but notifies no one.
     */
    private var listener: OnBudgetSelectedListener? = null
    private lateinit var layout: View

    /**
     * Blank or over-15-character input is not saved but still dismisses; the 15 limit keeps the
     * digit string below Long's 19-digit range.
     */
    private fun saveAmount(s: String) {
        if (s.trim { it <= ' ' }.isNotEmpty() && s.length <= 15) {
            try {
                // All non-digits are stripped, so "1,250.00" becomes 125000; text with no digits
                // gives "" and throws.
                val longValue = java.lang.Long.parseLong(Regex("[^0-9]").replace(s, ""))
                budget.amount = longValue
                listener?.onBudgetSelected(budget)
            } catch (e: NumberFormatException) {
                // Returning here skips dismiss, so the dialog stays open for another try.
                return
            }
        }
        dismiss()
    }

    private fun bindBudgetViews() {
        val budget = budget
        if (budget != null) {
            layout.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(budget.getCategory().getColorInt())
            layout.findViewById<TextView>(ViewIds.categoryName).text = budget.getCategory().getName(getActivity())
            val amount = layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount)
            amount.setText(budget.getAmount().toString())

            // Group id "none" hides the icon; any other group loads its icon resource.
            when (budget.getCategory().getGroupId()) {
                "none" -> {
                    layout.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
                }
                else -> {
                    layout.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(budget.getCategory().getIconIdByGroup(getActivity()))
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        // Inflated without a parent because the AlertDialog supplies the container.
        layout = LayoutInflater.from(getActivity()).inflate(R.layout.budget_create_dialog, null as ViewGroup?)
        builder.setView(layout)
        layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).setCurrency(Ixreren.getCurrentAccount().getSettings().getCurrency())
        layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).setTypeface(FontUtils.getTypeface(getActivity()))
        layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).setBackgroundDrawable(null as Drawable?)
        // Placeholder only; bindBudgetViews later overwrites it with the budget's amount.
        layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).setText("0")
        layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).setOnEditorActionListener { _, actionId, event ->
            val isKeyboard = (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
            if (isKeyboard) saveAmount(layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).text.toString())
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        }
        layout.findViewById<TextView>(ViewIds.confirmButton).setOnClickListener {
            saveAmount(layout.findViewById<CurrencyEditText>(ViewIds.budgetAmount).text.toString())
        }

        // Must precede bindBudgetViews, which reads the lateinit budget.
        if (savedInstanceState != null) budget = savedInstanceState.getSerializable("Budget") as Budget

        bindBudgetViews()
        return builder.create().apply { window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) }
    }

    fun setBudget(budget: Budget) { this.budget = budget }
    fun setListener(listener: OnBudgetSelectedListener) { this.listener = listener }

    /**
     * Stored under the same key that onCreateDialog reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) = outState.run { putSerializable("Budget", budget); super.onSaveInstanceState(this) }
}
