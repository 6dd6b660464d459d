package com.ixreren.android.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import org.joda.time.DateTime

/**
 * A thin vertical line over the budget bars marking how far the current month has gone. The
 * budgets list calls setPosition with the first bar's left edge on screen and its width; the
 * line is put at today's share of the month along that bar.
 */
class TodayLineMarker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        visibility = View.GONE
        if (background == null) setBackgroundColor(0x99000000.toInt())
    }

    /**
     * @param barLeft the bar's left edge in screen coordinates
     * @param barWidth the bar's right edge within its parent, taken as its length (the bar starts
     * at its parent's left edge)
     */
    fun setPosition(barLeft: Float, barWidth: Int) {
        val today = DateTime.now()
        val share = today.dayOfMonth.toFloat() / today.dayOfMonth().maximumValue
        val location = IntArray(2)
        (parent as? View)?.getLocationOnScreen(location)
        x = barLeft - location[0] + barWidth * share - width / 2f
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
