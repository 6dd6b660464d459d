package adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.Money
import com.ixreren.android.R
import com.ixreren.android.api.bodies.OnboardingExpenses
import com.ixreren.android.features.onboarding.transactions.DayPicker
import com.ixreren.android.utils.CurrencyEditText
import org.joda.time.DateTime

/**
 * Walks through the chosen expenses one at a time: the current one takes its amount and its day of
 * the month, the ones before show what was given. advance() moves on and tells listener the new
 * position (expenses.size once all were passed); onDone tells whether all were passed.
 */
class ExpensesAdapter(
    private val context: Context,
    private val expenses: MutableList<OnboardingExpenses>,
    private val currency: String,
    private val listener: Listener,
    private val onDone: (Boolean) -> Unit
) : RecyclerView.Adapter<ExpensesAdapter.ExpenseHolder>() {

    interface Listener {
        fun onPositionChanged(position: Int)
    }

    private var position = 0

    fun advance() {
        if (position < expenses.size) position++
        notifyDataSetChanged()
        listener.onPositionChanged(position)
        onDone(position >= expenses.size)
    }

    /** The expenses (and any entry added to the list since) that were given an amount. */
    fun getAmounts(): List<OnboardingExpenses> = expenses.filter { it.amount > 0 }

    override fun getItemCount() = expenses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseHolder {
        val holder = ExpenseHolder(LayoutInflater.from(context).inflate(R.layout.expense_amount_item, parent, false))
        holder.amount.setCurrency(currency)
        holder.amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (holder.adapterPosition == position) expenses[position].amount = holder.amount.getCents()
            }
        })
        holder.dayPicker.itemListener = { day ->
            if (holder.adapterPosition == position) expenses[position].date = dateOf(day)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ExpenseHolder, index: Int) {
        val expense = expenses[index]
        holder.description.text = expense.description
        val current = index == position
        holder.amount.visibility = if (current) View.VISIBLE else View.GONE
        holder.dayPicker.visibility = if (current) View.VISIBLE else View.GONE
        holder.textAmount.visibility = if (index < position) View.VISIBLE else View.GONE
        holder.textAmount.text = Money(expense.amount, currency).formatWithSymbol()
        holder.itemView.alpha = if (index > position) 0.4f else 1f
        if (current) {
            if (expense.date.isEmpty()) expense.date = dateOf(1)
            holder.amount.setText(expense.amount.toString())
            holder.dayPicker.setSelectedItem(DateTime.parse(expense.date).dayOfMonth)
            holder.amount.requestFocus()
        }
    }

    /** This month's day, or its last day when the month is shorter. */
    private fun dateOf(day: Int): String {
        val month = DateTime.now()
        return month.withDayOfMonth(Math.min(day, month.dayOfMonth().maximumValue)).toString("yyyy-MM-dd")
    }

    class ExpenseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val description: TextView = itemView.findViewById(R.id.textDescription)
        val amount: CurrencyEditText = itemView.findViewById(R.id.amount)
        val textAmount: TextView = itemView.findViewById(R.id.textAmount)
        val dayPicker: DayPicker = itemView.findViewById(R.id.dayPicker)
    }
}
