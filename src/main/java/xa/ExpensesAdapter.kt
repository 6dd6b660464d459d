/*
 * Lists onboarding expenses as rows with a description and a check box, and keeps the picked ids
 * in a set that outlives rebinding. A tap toggles the row's id, redraws that row and reports
 * whether anything is still picked. getSelectedExpenses maps the set back to the list's entries.
 */
package xa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.api.bodies.OnboardingExpenses

/**
 * The fixed expenses of the onboarding, each one picked or dropped by a tap; onSelectionChanged
 * tells whether any is picked.
 */
class ExpensesAdapter(
    private val context: Context,
    private val expenses: List<OnboardingExpenses>,
    private val onSelectionChanged: (Boolean) -> Unit
) : RecyclerView.Adapter<ExpensesAdapter.ExpenseHolder>() {

    /**
     * Keyed by expense id, so list entries that share an id are picked and dropped together.
     */
    private val selected = linkedSetOf<Long>()

    /** The picked expenses, in list order. */
    fun getSelectedExpenses(): List<OnboardingExpenses> = expenses.filter { selected.contains(it.id) }

    override fun getItemCount() = expenses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ExpenseHolder(LayoutInflater.from(context).inflate(R.layout.expense_select_item, parent, false))

    override fun onBindViewHolder(holder: ExpenseHolder, position: Int) {
        val expense = expenses[position]
        holder.itemView.findViewById<TextView>(R.id.textDescription).text = expense.description
        holder.itemView.findViewById<CheckBox>(R.id.check).isChecked = selected.contains(expense.id)
        // The row's selected state mirrors the check box, so its background can follow the pick.
        holder.itemView.isSelected = selected.contains(expense.id)
        holder.itemView.setOnClickListener {
            // remove returns false when the id is absent, so one call toggles it. For example,
            // tapping id 7 adds it, and tapping again removes it.
            if (!selected.remove(expense.id)) selected.add(expense.id)
            // Uses the holder's current position, because the captured position can go stale when
            // the holder is reused.
            notifyItemChanged(holder.adapterPosition)
            onSelectionChanged(selected.isNotEmpty())
        }
    }

    class ExpenseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
