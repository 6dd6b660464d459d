/*
 * Shows filter type options as tappable rows, where the text colour shows whether each one is
 * selected and any number can be selected at once. A tap goes to the row's click listener, which
 * tries deselectItem first and calls selectItem only if nothing was removed. Both change
 * selectedItems and ask RecyclerView to rebind that row. bind then reads selectedItems again to
 * pick the colour.
 */
package app.accounts.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.categoryfilter.FilterTransactionsSheet
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class NameTypeFilterAdapter(private val context: Context, private val items: MutableList<FilterTransactionsSheet.ItemFilterType>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries are matched with equals against the entry at a position, so equal entries in items
     * share one selected state.
     */
    private val selectedItems = ArrayList<FilterTransactionsSheet.ItemFilterType>()

    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees selection changes made by
     * later taps.
     */
    fun getSelectedItems(): List<FilterTransactionsSheet.ItemFilterType> {
        return selectedItems
    }

    /**
     * There is no duplicate check here; the click path calls this only after deselectItem found
     * nothing to remove.
     */
    fun selectItem(index: Int) {
        selectedItems.add(items[index])

        notifyItemChanged(index)
    }

    private fun isItemSelected(index: Int): Boolean {
        return selectedItems.firstOrNull { it == items[index] } != null
    }

    fun deselectItem(index: Int): Boolean {
        val removed = selectedItems.remove(items[index])
        notifyItemChanged(index)
        return removed
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.filters_fixes_adapter, parent, false)
        return NameTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NameTypeViewHolder).bind(items[position])
    }

    inner class NameTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: FilterTransactionsSheet.ItemFilterType) {
            itemView.findViewById<TextView>(ViewIds.expenseName)
                    .apply {
                        text = item.getValue()
                    }

            itemView.isSelected = isItemSelected(adapterPosition)

            if (itemView.isSelected) {
                itemView.findViewById<TextView>(ViewIds.expenseName).setTextColor(ContextCompat.getColor(itemView.context, R.color.transactions_filter_text_selected))
            } else {
                itemView.findViewById<TextView>(ViewIds.expenseName).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_bory4))
            }

            // On a selected row, remove succeeds and returns true; on an unselected row it returns
            // false, so the entry is added instead.
            itemView.setOnClickListener {
                if (!deselectItem(adapterPosition)) {
                    selectItem(adapterPosition)
                }
            }
        }
    }
}
