/*
 * Replaces PagerSnapHelper's fling target with one chosen from the horizontal fling speed and the
 * items fully visible in a LinearLayoutManager. A fling therefore lands on an edge of the visible
 * page rather than one item away.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class PageSnapHelper : PagerSnapHelper() {
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        // Returning NO_POSITION lets the fling proceed without snapping.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }

        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

        var targetPos = RecyclerView.NO_POSITION
        with(layoutManager as LinearLayoutManager) {
            val leftEdge = findFirstCompletelyVisibleItemPosition()
            val rightEdge = findLastCompletelyVisibleItemPosition()
            val currentPosition = getPosition(currentView)

            // A velocity above 400 targets the last completely visible item, a velocity below it
            // targets the first, and exactly 400 keeps the current snap view's position.
            if (velocityX > 400) { // flinging left
                targetPos = rightEdge
            } else if (velocityX < 400) { // flinging right or none
                targetPos = leftEdge
            } else {
                targetPos = currentPosition
            }

            return targetPos
        }
    }
}
