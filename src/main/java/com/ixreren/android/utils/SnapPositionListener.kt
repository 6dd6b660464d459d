/*
 * Which scroll callback triggers a check is fixed by the behaviour given at construction; both
 * paths share the last reported position, so a position is reported only when it differs from the
 * previous report.
 */
package com.ixreren.android.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.ui.OnSnapPositionChangeListener
import app.ui.getSnapPosition

/**
 * Scroll listener that reports the position a [SnapHelper] snaps to whenever it changes: on every
 * scroll step, or only once scrolling has come to rest.
 */
class SnapPositionListener(
    private val snapHelper: SnapHelper,
    private val onSnapPositionChangeListener: OnSnapPositionChangeListener,
    private val behavior: SnapBehavior = SnapBehavior.NOTIFY_ON_SCROLL
) : RecyclerView.OnScrollListener() {

    enum class SnapBehavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts at NO_POSITION, so the first real snap position found is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == SnapBehavior.NOTIFY_ON_SCROLL) {
            notifyIfChanged(recyclerView)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == SnapBehavior.NOTIFY_ON_SCROLL_STATE_IDLE &&
            newState == RecyclerView.SCROLL_STATE_IDLE
        ) {
            notifyIfChanged(recyclerView)
        }
    }

    private fun notifyIfChanged(recyclerView: RecyclerView) {
        val position = snapHelper.getSnapPosition(recyclerView)
        // Suppresses repeats: many scroll steps that all snap to position 2 report 2 only once.
        if (position != snapPosition) {
            snapPosition = position
            onSnapPositionChangeListener.onSnapPositionChanged(position)
        }
    }
}
