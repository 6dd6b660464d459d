/*
 * Shows the dashboard cards in a RecyclerView and keeps their order and enabled flags in step with
 * gestures. ItemTouchCallback drives it through DragCallbacks and DragAwareHolder. During a drag,
 * moveItem reorders the backing list. When the gesture ends, the holder may toggle the card, then
 * rebinds it and hands the renumbered list to DashboardCallbacks. The items list is shared state
 * changed in place, so list positions and index fields agree only after syncPositions runs.
 */
package dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import compat.ColorUtils
import com.ixreren.android.R
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.R.id as ViewIds

import java.util.Collections

class DashboardAdapter(
    private val context: Context,
    val items: List<DashboardItem>,
    val dragContainer: DashboardCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchCallback.DragCallbacks {

    interface DashboardCallbacks {
        fun onDragEnabled(enable: Boolean)
        fun saveOrder(items: List<DashboardItem>)
        fun persistOrder()
        fun onDragStarted(holder: RecyclerView.ViewHolder, enable: Boolean)
    }

    /**
     * Relays the touch helper's flag, which is true once at least half the dragged row is past the
     * bottom edge.
     */
    override fun onDraggingChanged(enable: Boolean) {
        dragContainer.onDragEnabled(enable)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DashboardViewHolder
        viewHolder.bind(items[position])
    }

    /**
     * Moves one element by adjacent swaps: moving 1 to 3 swaps positions 1-2 then 2-3, which
     * leaves the item at 3 and shifts the two rows it passed up by one; moving 3 to 1 swaps 3-2
     * then 2-1.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        // Only the moved row is reported; the index fields stay stale until syncPositions
        // renumbers them.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dashboard_item, parent, false)
        return DashboardViewHolder(view)
    }

    inner class DashboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchCallback.DragAwareHolder {

        /**
         * Sets every visual property on each call, so calling it after a gesture also undoes the
         * drag highlight.
         */
        fun bind(dashboardItem: DashboardItem) {
            val itemTitle = itemView.findViewById<TextView>(ViewIds.itemName)
            itemTitle.setText(AppUtils.getStringByName(itemView.context, dashboardItem.getId()))
            itemView.findViewById<TextView>(ViewIds.itemName)
                .setTextColor(ColorUtils.getColor(itemView.context, R.color.item_text))

            if (dashboardItem.enable) {
                itemView.setBackgroundColor(
                    ColorUtils.getColor(itemView.context, R.color.all_transactions_item)
                )
                itemView.findViewById<ImageView>(ViewIds.itemIcon)
                    .setColorFilter(
                        ColorUtils.getColor(itemView.context, R.color.item_subtext)
                    )
                val disableTitle = itemView.findViewById<TextView>(ViewIds.disabledText)
                disableTitle.visibility = View.GONE
            } else {
                itemView.setBackgroundColor(
                    ColorUtils.getColor(itemView.context, R.color.enable_background)
                )
                itemView.findViewById<ImageView>(ViewIds.itemIcon)
                    .setColorFilter(Color.WHITE)
                val disableTitle = itemView.findViewById<TextView>(ViewIds.disabledText)
                disableTitle.visibility = View.VISIBLE
            }

            // Returning false leaves the touch unconsumed. ACTION_DOWN reports the inverse of the
            // enabled flag, so a disabled card reports true. Each bind replaces the listener with
            // one that captures the current item.
            itemView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    dragContainer.onDragStarted(this@DashboardViewHolder, !dashboardItem.enable)
                }
                false
            }
        }

        /**
         * Overwrites each item's index with its list position and passes the same mutated objects
         * to saveOrder; after moving the card at 0 to 2, the three cards carry 0, 1, 2 in their
         * new order.
         */
        private fun syncPositions() {
            notifyDataSetChanged()
            dragContainer.saveOrder(items.mapIndexed { index, item ->
                item.index = index
                item
            })
        }

        override fun onDragHighlight() {
            itemView.setBackgroundColor(
                ColorUtils.getColor(itemView.context, R.color.newm_premium_button_green)
            )
            itemView.findViewById<TextView>(ViewIds.itemName)
                .setTextColor(Color.WHITE)
        }

        /**
         * Called from clearView when a gesture ends; true means the row was dragged at least
         * halfway past the bottom edge, which flips the card's enabled flag.
         */
        override fun onSwipeStateChanged(stateChange: Boolean) {
            // adapterPosition is NO_POSITION (-1) when the holder is unbound, and this range check
            // rejects it.
            if (adapterPosition in items.indices) {
                val item = items[adapterPosition]
                if (stateChange) {
                    item.enable = !item.enable
                }
                bind(item)
                // persistOrder runs before syncPositions renumbers the indices and calls
                // saveOrder.
                dragContainer.persistOrder()
                syncPositions()
            }
        }
    }
}
