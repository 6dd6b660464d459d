/*
 * Horizontal chip strip for picking a date period: it inflates month_selector_layout and fills its
 * RecyclerView from MonthSelectorAdapter, snapping one chip to the center. Selection runs through
 * scrollToPosition, which records currentPosition, marks the chip on the next frame and reports
 * the adapter's selected range to itemListener. Snapping, arrows, chip taps and setDateRange all
 * feed that path.
 */
package com.ixreren.android.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import kotlinx.android.synthetic.main.month_selector_layout.view.*
import org.joda.time.DateTime
import app.ui.MonthSelectorAdapter
import app.ui.OnSnapPositionChangeListener
import app.ui.PageSnapHelper
import app.ui.PeriodDialog
import app.ui.attachSnapHelperWithListener

class MonthChipSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Index last accepted by scrollToPosition. The chip click handler compares against it to
     * choose between scrolling and opening the dialog.
     */
    private var currentPosition = 0

    private var chipAdapter: MonthSelectorAdapter

    private val selectedPosition: Int
        get() = chipAdapter.selectedIndex

    var itemListener: ((Pair<DateTime, DateTime>) -> Unit)? = null

    /**
     * Pushes the flag into the adapter before storing it. The adapter itself was built with the
     * initial false value.
     */
    var showNextMonth: Boolean = false
        set(value) {
            chipAdapter.extendRanges(value)
            field = value
        }

    var showPopup: Boolean = false

    var rangeDate: Int = 1
        private set

    init {
        View.inflate(context, R.layout.month_selector_layout, this)
        // Tapping a different chip smooth-scrolls to that index. Tapping the chip already
        // at currentPosition opens the period dialog, but only when showPopup is set.
        chipAdapter =
            MonthSelectorAdapter(context = context, extendForward = showNextMonth, clickListener = {
                if (currentPosition != it) {
                    recyclerView.smoothScrollToPosition(it)
                } else {
                    if (showPopup) {
                        PeriodDialog(context) { startDate: DateTime, endDate: DateTime, rd: Int ->
                            setDateRange(startDate, endDate, rd)
                        }.show()

                    }
                }
            })

        recyclerView.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )


        // When a scroll settles on a chip, this selects it without jumping again and notifies
        // itemListener.
        recyclerView.attachSnapHelperWithListener(
            PageSnapHelper(),
            object : OnSnapPositionChangeListener {
                override fun onSnapPositionChanged(position: Int) {
                    scrollToPosition(position, false)
                }
            }
        )

        recyclerView.adapter = chipAdapter

        // Half the screen width minus 82 dp on each side lets the end chips reach the center. For
        // example, a half width of 540 px with 82 dp at 246 px gives 294 px.
        val padding = AppUtils.getScreenWidth(context) / 2 - AppUtils.dpToPx(context, 82F)
        recyclerView.setPadding(padding, 0, padding, 0)

        // Starts at index 100 without calling itemListener. An adapter with 100 or fewer items
        // ignores this.
        scrollToPosition(100, fromScrollFinished = false)

        // Arrows step from the adapter's selected index. Stepping past either end is dropped by
        // the bounds check in scrollToPosition.
        findViewById<ImageView>(R.id.right).setOnClickListener {
            scrollToPosition(selectedPosition + 1)
        }

        findViewById<ImageView>(R.id.left).setOnClickListener {
            scrollToPosition(selectedPosition - 1)
        }
    }

    private fun setButtonVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.right).visibility = visibility
        findViewById<ImageView>(R.id.left).visibility = visibility
    }

    /**
     * Positions outside 0 until itemCount are ignored. smoothScroll true jumps with
     * RecyclerView.scrollToPosition, while false leaves the list where it is. The selection and
     * listener call are posted to run later, and fromScrollFinished false skips only the listener.
     */
    fun scrollToPosition(
        position: Int,
        smoothScroll: Boolean = true,
        fromScrollFinished: Boolean = true
    ) {
        if (position >= 0 && chipAdapter.itemCount > position) {
            currentPosition = position
            if (smoothScroll) {
                recyclerView.scrollToPosition(position)
            }
            recyclerView.post {
                chipAdapter.setSelectedPosition(position)
                if(fromScrollFinished) {
                    itemListener?.invoke(chipAdapter.selectedRange)
                }
            }
        }
    }

    /**
     * A negative result from findPosition means no chip matches, and nothing changes.
     */
    fun setSelectedPositionByDate(dateTime: DateTime) {

        val pos = chipAdapter.findPosition(dateTime)

        if (pos >= 0) scrollToPosition(pos)
    }

    /**
     * Period type 1 gives a 100 dp marker with 82 dp padding, and 0, 7, 15 or 30 give 150 dp with
     * 109 dp; any other type gives 250 dp with 157 dp. Type 19 also hides both arrows and, 100 ms
     * later, lands on index 0 instead of 100, notifying itemListener.
     */
    fun setDateRange(startDate: DateTime, endDate: DateTime, periodType: Int) {
        rangeDate = periodType
        chipAdapter.setRange(startDate, endDate, periodType)
        setButtonVisibility(if (periodType == 19) View.INVISIBLE else View.VISIBLE)
        imageMark.layoutParams.width = when (periodType) {
            0, 7, 15, 30 -> AppUtils.dpToPx(context, 150F)
            1 -> AppUtils.dpToPx(context, 100F)
            else -> AppUtils.dpToPx(context, 250F)
        }
        // Side padding that keeps the selected chip centered
        val padding = when (periodType) {
            1 -> 82
            0, 7, 15, 30 -> 109
            else -> 157
        }.let {
            val screenWidth = AppUtils.getScreenWidth(context) / 2
            screenWidth - AppUtils.dpToPx(context, it.toFloat())
        }

        recyclerView.setPadding(padding, 0, padding, 0)
        invalidate()
        recyclerView.postDelayed({
            scrollToPosition(if (periodType == 19) 0 else 100)
        }, 100)
    }
}
