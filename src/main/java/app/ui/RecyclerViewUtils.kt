/*
 * Extension helpers that attach a SnapHelper together with a SnapPositionListener scroll listener,
 * read the snapped adapter position, and fade children by their distance from the centre.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.ixreren.android.utils.SnapPositionListener

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    onSnapPositionChangeListener: OnSnapPositionChangeListener,
    behavior: SnapPositionListener.SnapBehavior = SnapPositionListener.SnapBehavior.NOTIFY_ON_SCROLL_STATE_IDLE
) {
    snapHelper.attachToRecyclerView(this)
    val snapListener =
        SnapPositionListener(
            snapHelper,
            onSnapPositionChangeListener,
            behavior
        )
    this.addOnScrollListener(snapListener)
}

/**
 * Returns NO_POSITION when there is no layout manager or no view to snap to.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = this.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

/**
 * Alpha falls off linearly with the distance between a child's decorated centre and the view
 * centre, measured in whole widths: in a 1000 px view, a child centred at 750 px gets 1 − 250/1000
 * = 0.75, and one centred at either edge gets 0.5.
 */
fun RecyclerView.scaleDownView() {
    val mRecyclerViewHelpCenterWidthHalf = this.width / 2f

    for (i in 0 until childCount) {
        val child = getChildAt(i)
        val childRight = layoutManager!!.getDecoratedRight(child!!)
        val childLeft = layoutManager!!.getDecoratedLeft(child)

        val childCenterX = (childLeft + childRight) / 2f
        child.alpha = 1 - Math.abs(mRecyclerViewHelpCenterWidthHalf - childCenterX) / this.width
    }
}
