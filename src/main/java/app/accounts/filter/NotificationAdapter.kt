/*
 * Shows notifications as selectable rows, with a day label row before each run of notifications
 * from the same day, in either multi-select or single-select mode. The constructor and
 * replaceItems both put the given objects into items and run insertDateHeaders. As a result, items
 * mixes String labels with NotificationRaw entries, and getItemViewType tells them apart by type.
 * Taps on a notification row go through deselectItem and selectItem, which update selectedItems,
 * rebind rows and call the listener. Header rows have no click handler, so they are never selected
 * by tapping.
 */
package app.accounts.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.DateHelper
import app.ui.Money
import com.ixreren.android.R
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.R.id as ViewIds
import java.util.LinkedList

class NotificationAdapter(
        private val context: android.content.Context,
        private var items: MutableList<Any>,
        private val multiSelect: Boolean,
        private val listener: SelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries are compared with equals; getSelectedNotifications keeps only the NotificationRaw
     * entries from here.
     */
    private val selectedItems = LinkedList<Any>()

    init {
        insertDateHeaders()
    }

    // Inserts a day label row whenever the creation day changes between notifications.
    private fun insertDateHeaders() {
        if (items.isNotEmpty()) {
            var lastDate = ""
            var index = 0
            while (index < items.size) {
                val item = items[index]
                if (item is NotificationRaw) {
                    // A notification without createdAt gets no label and leaves lastDate as it is,
                    // so it joins the previous run.
                    val createdAtStr = item.createdAt
                    if (createdAtStr != null) {
                        val created = DateHelper.parse(createdAtStr)
                        val dateLabel = AppUtils.getDayLabel(context, created)
                        if (lastDate != dateLabel) {
                            // Example: [n1 day A, n2 day A, n3 day B] becomes [A, n1, n2, B, n3];
                            // the extra index step moves past the notification that was just
                            // shifted right.
                            items.add(index, dateLabel)
                            lastDate = dateLabel
                            index++
                        }
                    }
                } else {
                    // A label already in the list resets lastDate, so a notification right after a
                    // matching existing label gets no second label.
                    lastDate = item as? String ?: ""
                }
                index++
            }
            notifyDataSetChanged()
        }
    }

    fun selectItem(index: Int) {
        // Fires onSelectionChanged on every add, including the add that follows the clear on a
        // single-select tap.
        selectedItems.add(items[index])

        listener?.onSelectionChanged()

        notifyItemChanged(index)
    }

    fun getAllNotifications(): List<NotificationRaw> {
        return items.filterIsInstance<NotificationRaw>()
    }

    fun getSelectedNotifications(): List<NotificationRaw> {
        return selectedItems.filterIsInstance<NotificationRaw>()
    }

    private fun isItemSelected(index: Int): Boolean {
        return selectedItems.firstOrNull { it == items[index] } != null
    }

    // In single-select mode the whole selection is dropped and reported as removed.
    fun deselectItem(index: Int): Boolean {
        val result = if (multiSelect) {
            val removed = selectedItems.remove(items[index])
            notifyItemChanged(index)
            removed
        } else {
            // The index is not read here, so any value works, and the rows that were selected are
            // redrawn.
            val selectedPositions = items.indices.filter { isItemSelected(it) }
            selectedItems.clear()
            selectedPositions.forEach { notifyItemChanged(it) }
            true
        }
        return result
    }

    fun replaceItems(newAdd: List<Any>) {
        items.clear()
        items.addAll(newAdd)
        insertDateHeaders()
    }

    /**
     * Replaces the whole selection; the given entries need not be in items, and only those equal
     * to a listed row show as selected.
     */
    fun setSelectedItems(itemsSelected: List<NotificationRaw>) {
        selectedItems.clear()
        selectedItems.addAll(itemsSelected)
        notifyDataSetChanged()
        listener?.onSelectionChanged()
    }

    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout follows getItemViewType: String positions get the header layout and all other
        // positions get the notification layout.
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.transactions_header_new, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.notification_raw_item_adapter, parent, false)
            NotificationViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NotificationViewHolder) {
            // These casts rely on getItemViewType having matched the holder to the row's type.
            holder.bind(items[position] as NotificationRaw)
        } else if (holder is HeaderViewHolder) {
            holder.bind(items[position] as String)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) TYPE_HEADER else TYPE_ITEM
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: NotificationRaw) {
            itemView.findViewById<TextView>(ViewIds.textDescription).apply {
                text = item.description
            }

            itemView.findViewById<TextView>(ViewIds.textInstitution).apply {
                text = AppUtils.formatInstitution(item.institution)
            }

            itemView.findViewById<TextView>(ViewIds.textAmount).apply {
                // amount must be set; a null amount throws when the row binds.
                text = Money.formatCents(item.amount!!)
            }

            itemView.isActivated = isItemSelected(adapterPosition)

            if (itemView.isActivated) {
                itemView.findViewById<ImageView>(ViewIds.selectionIcon).setImageResource(R.drawable.ic_circle_green_check)
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.notification_import_selected))
            } else {
                itemView.findViewById<ImageView>(ViewIds.selectionIcon).setImageResource(R.drawable.circle_icon)
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.all_transactions_item))
            }

            itemView.setOnClickListener {
                if (multiSelect) {
                    if (!deselectItem(adapterPosition)) {
                        selectItem(adapterPosition)
                    }
                } else {
                    // deselectItem ignores its index in single-select mode and clears everything,
                    // so tapping an already selected row leaves it selected.
                    deselectItem(0)
                    selectItem(adapterPosition)
                }

                // Only the multi-select path can empty the selection here, by tapping off the last
                // selected row.
                if (selectedItems.isEmpty()) {
                    listener?.onSelectionCleared()
                }
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: String) {
            itemView.findViewById<TextView>(ViewIds.transactionHeader).apply {
                text = data
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
