/*
 * Shows budgets as dashboard rows, each with a progress bar coloured by how much of the budget has
 * been used. setBudgets stores a list capped at three items and refreshes the list.
 * onBindViewHolder hands each budget to BudgetViewHolder.bind. bind fills in the category, the
 * formatted limit and the bar, then starts the bar animation. bind must set progressLayers before
 * animateProgress reads it. A tap on a row passes its budget to onItemClick.
 */
package app.dashboard

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import app.ui.Money
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Budget
import com.ixreren.android.utils.TransactionType

/**
 * context is used to inflate rows and to look up colours, and onItemClick receives the budget of
 * the tapped row.
 */
class BudgetsAdapter2(var context: Context,
                               private var budgets: List<Budget> = emptyList(),
                               var onItemClick: (Budget) -> Unit):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setBudgets(newItems:List<Budget>) {
        // Keeps only the first three items, so a list of five shows indices 0 to 2, while lists of
        // three or fewer are kept as given. notifyDataSetChanged then rebinds every row, which
        // also re-runs the last-row separator check.
        this.budgets = if (newItems.size > 3) newItems.subList(0, 3) else newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = budgets.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates BudgetViewHolder instances.
        val budgetViewHolder = holder as BudgetViewHolder
        val budget = budgets[position]
        budgetViewHolder.bind(budget)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dashboard_budgets_item, parent, false)
        return BudgetViewHolder(view)
    }

    inner class BudgetViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Assigned at the start of bind; reading it before any bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var progressLayers: LayerDrawable

        private fun resolveColor(budget: Budget, alpha: Boolean): Int {
            val amount = if (alpha) budget.predictedAmount else budget.currentAmount
            // Whole percent via integer division: 850 of 1000 gives 85 (yellow), 790 gives 79
            // (green), and 1000 or more gives 100+ (red). The caller must guarantee a non-zero
            // amount.
            val level = (amount * 100) / budget.amount
            return when {
                // RECEITA budgets are always green, whatever their level.
                budget.activityType == TransactionType.RECEITA ||
                        level < 80 -> {
                    val color = if (alpha) R.color.budgets_green_alpha else R.color.budgets_green
                    ContextCompat.getColor(context, color)
                }

                level >= 100 -> {
                    val color = if (alpha) R.color.budgets_red_alpha else R.color.budgets_red
                    ContextCompat.getColor(context, color)
                }

                else -> { // between 80% and 100%
                    val color = if (alpha) R.color.budgets_yellow_alpha else R.color.budgets_yellow
                    ContextCompat.getColor(context, color)
                }
            }
        }

        private fun animateProgress(budget: Budget, progressBar: ProgressBar) {
            // Skipping zero-amount budgets keeps resolveColor from dividing by zero and leaves the
            // bar unanimated.
            if (budget.amount != 0L) {
                // The tint is applied only to the layer at index 2 of the bar's LayerDrawable.
                val img = progressLayers.getDrawable(2)
                val color = resolveColor(budget, false)
                img.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                // Runs from 0 to currentAmount over 400 ms on every bind, so a row that scrolls
                // back into view replays the animation. Progress and max both use budget units
                // truncated to Int.
                ObjectAnimator.ofInt(progressBar, "progress", 0, budget.currentAmount.toInt())
                        .apply {
                            duration = 400
                            start()
                        }
            }
        }

        fun bind(budget: Budget) {
            val progressBar: ProgressBar = itemView.findViewById(ViewIds.progressBudget)
            val progressLayers = progressBar.progressDrawable
            // Must come before animateProgress, which tints a layer of this drawable.
            this.progressLayers = progressLayers as LayerDrawable

            itemView.findViewById<ImageView>(ViewIds.categoryColor).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(budget.category.colorInt)
            itemView.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(budget.category.getIconIdByGroup(itemView.context))
            itemView.findViewById<TextView>(ViewIds.categoryName).text = budget.category.getName(itemView.context)
            itemView.findViewById<TextView>(ViewIds.budgetAmount).text = Money(budget.amount, Ixreren.getUserAccount().settings.currencyObj.code).formatWithSymbol()

            // Setting max before the animation makes progress measure against the budget amount,
            // so 850 of max 1000 fills 85% of the bar.
            itemView.findViewById<ProgressBar>(ViewIds.progressBudget).max = budget.amount.toInt()

            animateProgress(budget, itemView.findViewById(ViewIds.progressBudget))

            itemView.setOnClickListener { onItemClick.invoke(budget) }

            // Both branches set visibility because holders are recycled, and a separator hidden
            // for the last row would otherwise stay hidden when the holder is rebound elsewhere.
            if (adapterPosition == budgets.size - 1) {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.GONE
            }
            else {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.VISIBLE
            }
        }
    }
}
