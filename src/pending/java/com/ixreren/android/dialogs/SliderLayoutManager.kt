/*
 * Fades RecyclerView children by distance from the horizontal center and, once m1 sees
 * SCROLL_STATE_IDLE, reports the child nearest that center to positionListener. O0 stores the view
 * and attaches q_2 to it; F1 (when w2() is 0) and f1 call the superclass, then refresh alpha.
 * recyclerView is lateinit, so m1 must not run before O0.
 */
package com.ixreren.android.dialogs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.q_2
import androidx.recyclerview.widget.z_2

class SliderLayoutManager protected constructor() : LinearLayoutManager(null) {
    var positionListener: SnapPositionListener? = null
    private lateinit var recyclerView: RecyclerView

    interface SnapPositionListener {
        fun onPositionSelected(position: Int)
    }

    /**
     * The center is in the view's own coordinates, not its parent's: left 100 and right 500 give
     * 200.
     */
    private fun getRecyclerCenterX(): Int {
        val recyclerRight = recyclerView.right
        val recyclerWidth = recyclerRight - recyclerView.left
        return recyclerWidth / 2
    }

    // Fades each child according to its distance from the horizontal center
    private fun updateItemAlphas() {
        val recyclerCenterX = v0() / 2f
        for (i in 0 until U()) {
            val child = T(i)!!
            val childCenterX = (b0(child) + e0(child)) / 2f
            // With v0() = 400 the center is 200, so a child centered at 300 gets 1 - 100/400 =
            // 0.75.
            val scale = 1 - Math.abs(recyclerCenterX - childCenterX) / v0()
            child.alpha = scale
        }
    }

    override fun F1(dx: Int, recycler: RecyclerView.w_2?, state: RecyclerView.b0_2?): Int {
        if (w2() == 0) {  // Horizontal scrolling
            val scrolled = super.F1(dx, recycler, state)
            updateItemAlphas()
            return scrolled
        }
        // Any nonzero w2() consumes nothing and leaves alphas unchanged.
        return 0
    }

    override fun O0(view: RecyclerView?) {
        super.O0(view)
        recyclerView = view!!
        val snapHelper: z_2 = q_2()
        snapHelper.b(recyclerView)
    }

    override fun f1(recycler: RecyclerView.w_2?, state: RecyclerView.b0_2) {
        super.f1(recycler, state)
        updateItemAlphas()
    }

    override fun m1(state: Int) {
        super.m1(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            var nearestSnapPosition = RecyclerView.NO_POSITION
            val snapX = getRecyclerCenterX()
            // Starting at the width means a child counts only if it is nearer than that; with no
            // such child, NO_POSITION is reported.
            var snapDelta = recyclerView.width
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                val delta = Math.abs(b0(child) + (e0(child) - b0(child)) / 2 - snapX)
                // The strict comparison keeps the earlier child on a tie.
                if (delta < snapDelta) {
                    snapDelta = delta
                    nearestSnapPosition = recyclerView.g0(child)
                }
            }
            if (positionListener != null) {
                positionListener?.onPositionSelected(nearestSnapPosition)
            }
        }
    }
}
