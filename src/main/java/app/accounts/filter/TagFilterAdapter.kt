/*
 * Lists tags as rows that can be switched on and off, any number at once, with the text colour
 * showing each row's state. A tap runs deselectItem and, if nothing was removed, selectItem. Each
 * updates selectedTags and rebinds the tapped row, and bind reads selectedTags to choose the
 * colour.
 */
package app.accounts.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Tag
import com.ixreren.android.R.id as ViewIds

class TagFilterAdapter(private val context: Context, private val items: MutableList<Tag>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Tags are matched with equals, so after replaceItems any new tag equal to a selected one
     * still shows as selected.
     */
    private val selectedTags = ArrayList<Tag>()

    /**
     * Changes the list passed to the constructor in place and leaves the current selection as it
     * is.
     */
    fun replaceItems(newAdd: List<Tag>) {
        items.clear()
        items.addAll(newAdd)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedTags.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so later toggles show through it.
     */
    fun getSelectedTags(): List<Tag> {
        return selectedTags
    }

    fun selectItem(index: Int) {
        selectedTags.add(items[index])

        notifyItemChanged(index)
    }

    private fun isItemSelected(index: Int): Boolean {
        return selectedTags.firstOrNull { it == items[index] } != null
    }

    fun deselectItem(index: Int): Boolean {
        val removed = selectedTags.remove(items[index])
        notifyItemChanged(index)
        return removed
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.filters_fixes_adapter, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagViewHolder).bind(items[position])
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Tag) {
            itemView.findViewById<TextView>(ViewIds.expenseName)
                    .apply {
                        text = item.name
                    }

            itemView.isSelected = isItemSelected(adapterPosition)

            if (itemView.isSelected) {
                itemView.findViewById<TextView>(ViewIds.expenseName).setTextColor(ContextCompat.getColor(itemView.context, R.color.transactions_filter_text_selected))
            } else {
                itemView.findViewById<TextView>(ViewIds.expenseName).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_bory4))
            }

            itemView.setOnClickListener {
                // remove returns false for an unselected tag, which is the signal to add it
                // instead.
                if (!deselectItem(adapterPosition)) {
                    selectItem(adapterPosition)
                }
            }
        }
    }
}
