/*
 * Adapts ItemTouchHelper to the dashboard, sending row moves to a DragCallbacks target and gesture
 * events to DragAwareHolder rows. While a dragged row is out of bounds, it tracks whether half the
 * row has passed the bottom edge. clearView hands that flag to the row, then resets it. Long-press
 * drag and swipe are both off, so a drag begins only when code calls startDrag on the helper.
 */
package dashboard

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemTouchCallback(private val adapter: DragCallbacks) : ItemTouchHelper.Callback() {

    interface DragCallbacks {
        fun moveItem(from: Int, to: Int)
        fun onDraggingChanged(enable: Boolean)
    }

    interface DragAwareHolder {
        fun onSwipeStateChanged(stateChange: Boolean)
        fun onDragHighlight()
    }

    /**
     * Shared across gestures; reset in clearView so that each drag starts false.
     */
    private var pastMidpoint = false

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is DragAwareHolder) {
            viewHolder.onSwipeStateChanged(pastMidpoint)
        }
        pastMidpoint = false
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags    = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // LEFT is declared, but isItemViewSwipeEnabled returns false, so no swipe starts by
        // gesture.
        val swipeFlags   = ItemTouchHelper.LEFT
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun interpolateOutOfBoundsScroll(
        recyclerView: RecyclerView,
        viewSize: Int,
        viewSizeOutOfBounds: Int,
        totalSize: Int,
        msSinceStartScroll: Long
    ): Int {
        // viewSizeOutOfBounds is negative when the row leaves at the top, so only bottom overflow
        // can set the flag; with viewSize 200 it turns true at 100 pixels out.
        val midPoint = viewSize / 2
        val offset = viewSizeOutOfBounds
        val currentMidpoint = offset >= midPoint
        if (pastMidpoint != currentMidpoint) {
            pastMidpoint = currentMidpoint
            // Reported only on a change; returning 0 afterwards stops the helper from
            // auto-scrolling.
            adapter.onDraggingChanged(pastMidpoint)
        }
        return 0
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        // true tells the helper the move was applied, so it continues tracking from the new
        // position.
        return true
    }

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) {
        // Swipes are not handled
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        // Highlights on any active state, drag or swipe; on the final idle call the holder is
        // null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is DragAwareHolder) {
                viewHolder.onDragHighlight()
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }
}
