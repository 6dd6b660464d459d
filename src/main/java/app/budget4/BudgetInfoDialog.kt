/*
 * Shows one budget's limit, spent and predicted amounts in a dialog, colouring the spent and
 * predicted amounts red when they exceed the limit and green otherwise. The layout is set in init
 * and filled in onCreate, which then gives the window an inset rounded background.
 */
package app.budget4

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.Money
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.R
import com.ixreren.android.models.NewBudget
import com.ixreren.android.utils.AppUtils

class BudgetInfoDialog(context: Context, private val budget: NewBudget?)
    : Dialog(context, R.style.Widget_Ixreren_Dialog_Alert) {


    init {
        // Setting the content here, before onCreate runs, lets the findViewById calls in onCreate
        // find the three text views.
        setContentView(R.layout.new_budget_info_dialog)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null budget the three texts keep what the layout gives them, but the background
        // below is still applied.
        budget?.let {
            findViewById<TextView>(ViewIds.textBudgetValue).text = Money.formatCents(it.amount)
            findViewById<TextView>(ViewIds.textBudgetExpense).run {
                text = Money.formatCents(it.usedAmount)
                // For example, a limit of 500 with 600 used gives red, and 500 with 400 used gives
                // green; equal amounts are green.
                setTextColor(ContextCompat.getColor(context,
                        if(it.amount< it.usedAmount) R.color.budgets_red_dark else R.color.ixreren_green_600))
            }
            findViewById<TextView>(ViewIds.textBudgetPredicted).run {
                text = Money.formatCents(it.predictedAmount)
                setTextColor(ContextCompat.getColor(context,
                        if(it.amount < it.predictedAmount) R.color.budgets_red_dark else R.color.ixreren_green_600))
            }
        }
        val pieces = ContextCompat.getDrawable(context, R.drawable.background_white_round_corner_4dp)
        val horizontalInset = AppUtils.dpToPx(context, 20f)
        // The single-value InsetDrawable constructor insets all four sides, here by 20dp converted
        // to pixels, so the rounded background sits inside the window edges.
        val inset = InsetDrawable(pieces, horizontalInset)
        window?.setBackgroundDrawable(inset)
    }
}
