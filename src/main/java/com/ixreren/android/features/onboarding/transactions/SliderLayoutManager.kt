/*
 * Lays RecyclerView items out in a horizontal row, fades each item as it moves away from the
 * center, snaps scrolling onto an item and reports which item ends up centered. onAttachedToWindow
 * stores the RecyclerView and attaches a LinearSnapHelper. getCenterX and onScrollStateChanged
 * read that stored reference, so they depend on the manager being attached first. Alphas are
 * recomputed after each layout pass and each horizontal scroll step. When scrolling goes idle, the
 * position of the child closest to the center goes to onItemSelectedListener.
 */
package com.ixreren.android.features.onboarding.transactions

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper

class SliderLayoutManager : LinearLayoutManager {

    private lateinit var recyclerView: RecyclerView
    var onItemSelectedListener: OnItemSelectedListener? = null

    constructor(context: Context?) : super(context, HORIZONTAL, false)

    private fun getCenterX(): Int {
        // Children's decorated positions are measured from the list's own edge, so half its width
        // is the center in those coordinates.
        return (recyclerView.right - recyclerView.left) / 2
    }

    // Fades each child by its distance from the horizontal center
    private fun updateItemAlphas() {
        val center = width / 2.0f
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childCenter = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f
            // For example, with a width of 1000, a child centered at 250 gets alpha 1 - 250/1000 =
            // 0.75, and a child centered on the left edge gets 0.5.
            child.alpha = 1 - Math.abs(center - childCenter) / width
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return when {
            orientation == RecyclerView.HORIZONTAL -> {
                val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
                updateItemAlphas()
                scrolled
            }
            else -> 0
        }
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view!!
        val helper: SnapHelper = LinearSnapHelper()
        // Attached again after a detach (a recycled row), the list keeps its first snap helper:
        // a second one would throw.
        if (recyclerView.onFlingListener == null) helper.attachToRecyclerView(recyclerView)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        updateItemAlphas()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val center = getCenterX()

            // Find the child closest to the center
            var newIndex = -1
            var minDistance = recyclerView.width
            val childCount = recyclerView.getChildCount()

            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)

                val childCenter = getDecoratedLeft(child) + (getDecoratedRight(child) - getDecoratedLeft(child)) / 2
                val newDistance = Math.abs(childCenter - center)

                // The strict comparison keeps the first of two equally distant children; if no
                // child is closer than the full width, as happens with no children, the listener
                // receives -1.
                if (newDistance < minDistance) {
                    minDistance = newDistance
                    newIndex = recyclerView.getChildLayoutPosition(child)
                }
            }

            if (onItemSelectedListener != null) {
                onItemSelectedListener!!.onItemSelected(newIndex)
            }
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(centeredPosition: Int)
    }
}
