/*
 * Shows one row per BalanceItem, with an essential or non-essential label, the formatted limit and
 * amount, and a progress bar. The bar's maximum is |amountLimit|, it animates from 0 to |amount|,
 * and it is colored by how much of the limit is used. Assigning balanceItems redraws every row.
 * Tapping a row passes its item to onItemClick.
 */
package app.dashboard

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.graphics.drawable.LayerDrawable
import androidx.recyclerview.widget.RecyclerView
import app.ui.Money
import app.colors.ColorUtils
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import kotlin.math.abs

class BalanceAdapter(
        val context: Context,
        balanceItems: List<BalanceItem> = emptyList(),
        val onItemClick: (BalanceItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var balanceItems: List<BalanceItem> = balanceItems
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = balanceItems.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as BalanceViewHolder).bind(balanceItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dashboard_balance_item, parent, false)
        return BalanceViewHolder(view)
    }

    inner class BalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var progressLayers: LayerDrawable

        /**
         * The percentage uses Long integer division before the float conversion. For example, 400
         * of 1000 gives 40, which is green, 750 gives 75, which is yellow, and 1200 gives 120,
         * which is red. A zero limit throws ArithmeticException, which is caught as 0, so the bar
         * is green.
         */
        private fun getProgressColor(balanceItem: BalanceItem): Int {
            val percentage = try {
                (abs(balanceItem.amount) * 100 / abs(balanceItem.amountLimit)).toFloat()
            } catch (exception: Exception) {
                0f
            }
            return when {
                percentage < 50 -> ColorUtils.getColor(context, R.color.budgets_green)
                percentage >= 100 -> ColorUtils.getColor(context, R.color.budgets_red)
                else -> ColorUtils.getColor(context, R.color.budgets_yellow)
            }
        }

        private fun animateProgress(balanceItem: BalanceItem, bar: ProgressBar) {
            if (balanceItem.amount != 0L) {
                // Tints the layer at index 2, so the bar's progress drawable must be a
                // LayerDrawable with at least three layers.
                progressLayers.getDrawable(2).setTint(getProgressColor(balanceItem))
                // The animator drives setProgress through the "progress" property name.
                // ProgressBar clamps values above max, so a spent amount over the limit shows a
                // full bar.
                val progressAnimator = ObjectAnimator.ofInt(bar, "progress", 0, abs(balanceItem.amount).toInt())
                progressAnimator.duration = 400
                progressAnimator.start()
            } else {
                // A zero amount is set directly, with no animation and no tint, since nothing is
                // filled.
                bar.progress = 0
            }
        }

        fun bind(item: BalanceItem) {
            // Only a value of exactly 1 counts as essential. Any other value gets the
            // non-essential label.
            itemView.findViewById<TextView>(ViewIds.balanceText).text = if (item.typeEssential == 1) {
                itemView.context.getString(R.string.dashboard_balance_item_essential)
            } else {
                itemView.context.getString(R.string.dashboard_balance_item_not_essential)
            }
            itemView.findViewById<TextView>(ViewIds.balanceHelp).text = itemView.context
                    .getString(R.string.dashboard_balance_item_limit, Money(item.amountLimit, Ixreren.getUserAccount().settings.currencyObj.code).formatAmount())

            val bar = itemView.findViewById<ProgressBar>(ViewIds.progressBalance)
            // Must be set before animateProgress, which reads this lateinit field, or that call
            // throws.
            progressLayers = bar.progressDrawable as LayerDrawable
            itemView.findViewById<TextView>(ViewIds.balanceAmount).text = Money(item.amount, Ixreren.getUserAccount().settings.currencyObj.code).positiveCopy().formatWithSymbol()
            // The max is set before the animation starts, so progress is clamped against this
            // item's limit and not one left by a recycled row.
            itemView.findViewById<ProgressBar>(ViewIds.progressBalance).max = abs(item.amountLimit).toInt()
            animateProgress(item, itemView.findViewById(ViewIds.progressBalance))

            itemView.setOnClickListener {
                onItemClick(item)
            }

            // Only the last row hides its separator.
            if (adapterPosition == balanceItems.size - 1) {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.GONE
            } else {
                itemView.findViewById<View>(ViewIds.separator).visibility = View.VISIBLE
            }
        }
    }
}
