/*
 * Renders a list of budgets as RecyclerView rows, each showing its category, the spent and limit
 * amounts, and an animated progress bar. onBindViewHolder passes each list element to the view
 * holder's bind. bind resets the row's views and then starts up to two animations: the spent
 * amount on the primary progress and, when prediction is enabled, the predicted amount on the
 * secondary progress. resolveProgressColor tints each bar layer before its animation starts. Row
 * taps go back through OnBudgetClickListener with the bound budget.
 */
package app.budget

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

import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat as ColorUtils
import app.ui.Money
import com.ixreren.android.R
import com.ixreren.android.models.Budget
import com.ixreren.android.utils.TransactionType
import com.ixreren.android.R.id as ViewIds

/**
 * Every element of budgetCategories must be a Budget, because bind casts it without checking.
 * predictionEnabled decides whether predicted amounts are drawn at all.
 */
class BudgetCategoryAdapter(
    private val context: Context,
    private val budgetCategories: List<Any>,
    private val listener: OnBudgetClickListener,
    private val predictionEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The same layout is inflated whatever the viewType, so all rows share one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return BudgetCategoryViewHolder(context, inflater.inflate(R.layout.budget_category_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BudgetCategoryViewHolder).bind(budgetCategories[position])
    }

    override fun getItemCount() = budgetCategories.size

    interface OnBudgetClickListener {
        fun onBudgetClicked(budget: Budget)
    }

    inner class BudgetCategoryViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This is fetched once per holder and reused across binds. Construction throws if the
         * bar's progress drawable is not a LayerDrawable.
         */
        private val progressLayers: LayerDrawable = itemView.findViewById<ProgressBar>(ViewIds.progressBudget)
            .progressDrawable as LayerDrawable

        // Revenue budgets stay green; other budgets turn yellow from 80% and red from 100%.
        private fun resolveProgressColor(budget: Budget, predicted: Boolean): Int {
            // For example, 90 spent against an amount of 120 gives 75, which is below 80, so the
            // bar is green. 110 against 100 gives 110, which is red. bind only calls this when the
            // amount is above zero.
            val progress = ((if (predicted) budget.predictedAmount else budget.currentAmount) * 100 / budget.amount).toFloat()

            return when {
                budget.activityType == TransactionType.RECEITA || progress < 80 -> ColorUtils.getColor(
                    context,
                    if (predicted) R.color.budgets_green_alpha else R.color.budgets_green
                )
                progress >= 100 -> ColorUtils.getColor(
                    context,
                    if (predicted) R.color.budgets_red_alpha else R.color.budgets_red
                )
                else -> ColorUtils.getColor(
                    context,
                    if (predicted) R.color.budgets_yellow_alpha else R.color.budgets_yellow
                )
            }
        }

        private fun animateCurrentProgress(budget: Budget) {
            // Layer 2 takes the primary progress tint, and the ratio here uses currentAmount
            // rather than the prediction.
            progressLayers.getDrawable(2).setColorFilter(resolveProgressColor(budget, predicted = false), PorterDuff.Mode.SRC_IN)

            // The value is truncated to Int. bind set max to the truncated amount, so a spend
            // above the amount just fills the bar.
            val animation = ObjectAnimator.ofInt(
                itemView.findViewById<ProgressBar>(ViewIds.progressBudget),
                "progress",
                0,
                budget.currentAmount.toInt()
            )

            animation.duration = 400
            animation.start()
        }

        private fun animatePredictedProgress(budget: Budget) {
            // Layer 1 is tinted for the secondary progress, using the alpha colour variants.
            progressLayers.getDrawable(1).setColorFilter(resolveProgressColor(budget, predicted = true), PorterDuff.Mode.SRC_IN)

            val animation = ObjectAnimator.ofInt(
                itemView.findViewById<ProgressBar>(ViewIds.progressBudget),
                "secondaryProgress",
                0,
                budget.predictedAmount.toInt()
            )

            animation.duration = 400
            animation.start()
        }

        fun bind(obj: Any) {
            val budget = obj as Budget
            val category = budget.category

            // Only the first row shows the colour swatch and icon. Later rows hide them and show a
            // sub-divider. Both branches set every visibility because holders are recycled.
            if (adapterPosition == 0) {
                itemView.findViewById<ImageView>(ViewIds.categoryColor).apply {
                    visibility = View.VISIBLE
                    setColorFilter(category.colorInt)
                }

                // A "none" group gets no icon.
                if (category.groupId == "none") {
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
                } else {
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                        .setImageResource(category.getIconIdByGroup(itemView.context))
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.VISIBLE
                }

                itemView.findViewById<ImageView>(ViewIds.categorySubDivider).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.categoryColor).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.categorySubDivider).visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(ViewIds.categoryName).text = category.getName(itemView.context)
            itemView.findViewById<TextView>(ViewIds.progressAmount).text = Money(budget.currentAmount).formatAmount()
            itemView.findViewById<TextView>(ViewIds.budgetAmount).text = itemView.context.getString(
                R.string.budgets_progress_amount,
                Money(budget.amount).formatAmount()
            )
            // An amount of zero or less dims the name and hides both amount texts.
            itemView.findViewById<TextView>(ViewIds.categoryName).alpha = if (budget.amount > 0) 1f else 0.5f
            itemView.findViewById<TextView>(ViewIds.progressAmount).visibility = if (budget.amount > 0) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(ViewIds.budgetAmount).visibility = if (budget.amount > 0) View.VISIBLE else View.GONE
            // Progress values are reset to 0 so that a recycled row never keeps a previous
            // budget's bar when no animation runs.
            itemView.findViewById<ProgressBar>(ViewIds.progressBudget).max = budget.amount.toInt()
            itemView.findViewById<ProgressBar>(ViewIds.progressBudget).progress = 0
            itemView.findViewById<ProgressBar>(ViewIds.progressBudget).secondaryProgress = 0

            if (budget.amount > 0 && budget.currentAmount > 0) {
                animateCurrentProgress(budget)
            }

            if (predictionEnabled && budget.amount > 0 && budget.predictedAmount > 0) {
                animatePredictedProgress(budget)
            }

            // The listener is replaced on each bind, so a click reports the budget now shown in
            // this row.
            itemView.setOnClickListener { listener.onBudgetClicked(budget) }
        }
    }
}
