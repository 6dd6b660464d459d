/*
 * Feeds a RecyclerView with budget rows, each showing its category, the change in spending against
 * the previous period, the amount left and a vertical progress bar. The adapter works on the
 * mutable list handed to its constructor, so updateItems and clearItems change that same list and
 * then redraw every row. Each row is inflated in onCreateViewHolder and refilled by
 * BudgetViewHolder.bind, which resets the views it touches because rows are reused. Tapping a row
 * passes its budget to the listener lambda.
 */
package app.budget4

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.Money
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.NewBudget
import com.ixreren.android.utils.VerticalProgressBar
import java.text.DecimalFormat

class BudgetsAdapter2(private val context: Context,
                      private val items: MutableList<NewBudget>,
                      val listener: (NewBudget)->Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Clears and refills the list in place rather than replacing it, so the caller's list
     * reference sees the new contents; notifyDataSetChanged then rebinds all visible rows.
     * Duplicates in newItems are kept as separate rows.
     */
    fun updateItems(newItems: List<NewBudget>){
        this.items.clear()
        this.items.addAll(newItems)
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates BudgetViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BudgetViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false so the RecyclerView adds the row to itself.
        val contactView = LayoutInflater.from(context).inflate(R.layout.new_budgets_item, parent, false)
        return  BudgetViewHolder(contactView)
    }

    @SuppressLint("SetTextI18n")
    inner class BudgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Views are recycled, so each branch resets visibility and colours the other branch may
         * have changed. A budget with no category hides or clears the category views.
         */
        fun bind(budget: NewBudget){
            budget.category?.let {
                // Show category
                if(it.parentId > 0){
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).run {
                        visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(ViewIds.subCategoryColor).run {
                        visibility = View.VISIBLE
                        setColorFilter(it.colorInt)
                    }
                    itemView.findViewById<ImageView>(ViewIds.categoryIconBackground).run {
                        setColorFilter(ContextCompat.getColor(itemView.context, R.color.new_budgets_background))
                    }
                    // The parent name is only written when parentCategory is present.
                    budget.parentCategory?.let {parentCategory->
                        itemView.findViewById<TextView>(ViewIds.categoryFatherName).run {
                            text = parentCategory.getName(itemView.context)
                        }
                    }
                    itemView.findViewById<TextView>(ViewIds.categoryFatherName).run {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<TextView>(ViewIds.categoryName).run {
                        setTextColor(ContextCompat.getColor(itemView.context, R.color.text_bory2))
                    }
                }else{
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).run {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(ViewIds.subCategoryColor).run {
                        visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(ViewIds.categoryIconBackground).run {
                        setColorFilter(it.colorInt)
                    }
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).run {
                        setImageResource(it.getIconIdByGroup(itemView.context))
                    }
                    itemView.findViewById<TextView>(ViewIds.categoryFatherName).run {
                        visibility = View.GONE
                        text = ""
                    }
                    itemView.findViewById<TextView>(ViewIds.categoryName).run {
                        setTextColor(ContextCompat.getColor(itemView.context, R.color.text_title))
                    }
                }
                itemView.findViewById<TextView>(ViewIds.categoryName).run {
                    text = it.getName(itemView.context)
                }
            } ?: run {
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.subCategoryColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.categoryIconBackground).clearColorFilter()
                itemView.findViewById<TextView>(ViewIds.categoryFatherName).run {
                    visibility = View.GONE
                    text = ""
                }
                itemView.findViewById<TextView>(ViewIds.categoryName).text = ""
            }

            // Show Precent comperison
            if(budget.previous_used_amount > 0){
                // The change is a percentage of the previous amount: 150 used against 100 before
                // gives 15000 / 100 − 100 = 50, and 80 against 100 gives −20. The product is
                // converted to Float before dividing, so the division is in floating point.
                val percent = (budget.usedAmount*100).toFloat() / (budget.previous_used_amount) -100
                itemView.findViewById<LinearLayout>(ViewIds.tagPercent).run {
                    backgroundTintList = if(percent > 0) ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.budgets_red_light)) else
                        ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.budgets_background_green_percent))
                }
                // Rising spending gets a "+ " prefix, an upright triangle and red; zero or falling
                // spending gets no prefix, a triangle turned 180 degrees and green. The chosen
                // colour list is kept for the icon tint below.
                val colorRes = when {
                    percent > 0 -> {
                        itemView.findViewById<TextView>(ViewIds.tagPrecentText).text = "+ "
                        itemView.findViewById<ImageView>(ViewIds.tagPrecentIcon).run {
                            setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.triangle))
                            rotation = 0f
                        }
                        ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.budgets_text_red_dark))
                    }
                    else -> {
                        itemView.findViewById<TextView>(ViewIds.tagPrecentText).text = ""
                        itemView.findViewById<ImageView>(ViewIds.tagPrecentIcon).run {
                            setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.triangle))
                            rotation = 180f
                        }
                        ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.ixreren_green_700))
                    }
                }
                itemView.findViewById<ImageView>(ViewIds.tagPrecentIcon).run {
                    imageTintList = colorRes
                }
                // A new DecimalFormat uses the device's default locale and is fixed to exactly two
                // decimals, so 50 shows as 50.00.
                val decimalFormat  = DecimalFormat()
                decimalFormat.minimumFractionDigits = 2
                decimalFormat.maximumFractionDigits = 2
                // Appends to the prefix set in the when block, so 50 becomes "+ 50.00%".
                itemView.findViewById<TextView>(ViewIds.tagPrecentText).text = itemView.findViewById<TextView>(ViewIds.tagPrecentText).text.toString() + decimalFormat.format(percent) + "%"
                // Puts a space after the minus sign so decreases match the "+ " style: −20 formats
                // as "-20.00%" and becomes "- 20.00%".
                itemView.findViewById<TextView>(ViewIds.tagPrecentText).text = itemView.findViewById<TextView>(ViewIds.tagPrecentText).text.toString().replace("-","- ")
                itemView.findViewById<TextView>(ViewIds.tagPrecentText).run {
                    setTextColor(if(percent > 0)
                        ContextCompat.getColor(itemView.context, R.color.budgets_text_red_dark) else
                        ContextCompat.getColor(itemView.context, R.color.ixreren_green_700))
                }
                itemView.findViewById<ConstraintLayout>(ViewIds.comparatorLayout).run {
                    visibility = View.VISIBLE
                }
            }else{
                itemView.findViewById<ConstraintLayout>(ViewIds.comparatorLayout).run {
                    visibility = View.GONE
                }
            }

            // What is left of the limit; a negative value means overspent, e.g. a limit of 1000
            // with 1200 used leaves −200, shown in red with the exceeded label.
            var available = budget.amount - budget.usedAmount

            itemView.findViewById<TextView>(ViewIds.amountAvailable).run {
                // The currency code comes from the user's account settings on every bind, not from
                // the budget itself.
                val currency = Ixreren.getUserAccount().settings.currencyObj.code
                text = Money(available, currency).formatWithSymbol()
                setTextColor(ContextCompat.getColor(itemView.context,
                        if(available< 0) R.color.budgets_red_dark else R.color.text_title))
            }
            itemView.findViewById<TextView>(ViewIds.labelAvailable).run {
                text = if(available< 0) itemView.context.getString(R.string.new_budgets_exceeded) else itemView.context.getString(R.string.dashboard_credit_cards_limit)
            }

            itemView.findViewById<TextView>(ViewIds.budgetAmount).run {
                val currency = Ixreren.getUserAccount().settings.currencyObj.code
                // The limit is shown after the available amount with a leading slash.
                text = "/" + Money(budget.amount, currency).formatWithSymbol()
            }

            // All three values are assigned before updateLevels is called.
            itemView.findViewById<VerticalProgressBar>(ViewIds.progressBar).run {
                totalValue = budget.amount
                predictedValue = budget.predictedAmount
                progressValue = budget.usedAmount

                updateLevels()
            }

            // Replaced on every bind so a reused row reports the budget it currently shows.
            itemView.setOnClickListener {
                listener(budget)
            }
        }
    }

    /**
     * Empties the shared list in place and redraws, leaving no rows.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
