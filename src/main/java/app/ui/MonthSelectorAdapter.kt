/*
 * Supplies a horizontal selector of date ranges to a RecyclerView. The constructor derives a
 * current range from today, buildRanges prepends 100 earlier ranges before it, and extendRanges
 * may append 100 later ones, so the list runs oldest to newest. The view holder renders each range
 * as text whose width and format depend on rangeType, and shows the row at selectedPosition in
 * bold. A click only reports a position through clickListener; the highlight moves only when
 * setSelectedPosition is called. setRange rebuilds the whole list from a given start and end.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.utils.AppUtils
import kotlinx.android.synthetic.main.month_selector_item.view.month
import org.joda.time.DateTime

// rangeType: 0 = single day, 1 = calendar month, 7/15/30 = span of that many days, 19 = one fixed range
class MonthSelectorAdapter constructor(
    private val context: Context,
    private var extendForward: Boolean = false,
    private var rangeType: Int = 1,
    val clickListener: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Ranges ordered oldest first; for the day, month and span types, the range built from today
     * sits at index 100 after buildRanges.
     */
    private val items = ArrayList<Pair<DateTime, DateTime>>()
    /**
     * Index into items of the highlighted row; it starts at 0, the oldest range, and setRange
     * leaves it as it is.
     */
    private var selectedPosition: Int = 0
    /**
     * Set by initDates for types 0, 1, 7, 15 and 30, or by setRange; for any other type the
     * constructor leaves them uninitialized, which buildRanges checks before adding a type 19
     * range.
     */
    private lateinit var startDate: DateTime
    private lateinit var endDate: DateTime

    val selectedIndex: Int
        get() = selectedPosition

    /**
     * Indexes items directly, so the list must be non-empty and selectedPosition must be within
     * it.
     */
    val selectedRange: Pair<DateTime, DateTime>
        get() = items[selectedPosition]

    /**
     * Stable ids are switched on here, before any observer can be registered, which RecyclerView
     * requires.
     */
    init {
        setHasStableIds(true)
        initDates()
        buildRanges()
    }

    private fun initDates() {
        if (rangeType == 1) {
            // Month type covers the first to the last day of the current month, e.g. on 17 June
            // the range is 1 June to 30 June.
            startDate = DateTime.now().dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
            endDate = DateTime.now().dayOfMonth().withMaximumValue().withTimeAtStartOfDay()
        } else if (rangeType == 0) {
            startDate = DateTime.now().withTimeAtStartOfDay()
            endDate = DateTime.now().withTimeAtStartOfDay()
        } else if (rangeType == 7 || rangeType == 15 || rangeType == 30) {
            // Span of rangeType days ending today, inclusive: with 7 on 10 March, 10 minus 7 plus
            // 1 gives 4 March to 10 March.
            startDate = DateTime.now().minusDays(rangeType).plusDays(1).withTimeAtStartOfDay()
            endDate = DateTime.now().withTimeAtStartOfDay()
        }
    }

    private fun buildRanges() {
        if (rangeType == 1) {
            items.add(Pair(startDate, endDate))
            // Each of 100 passes derives the month before the current head at items[0]; taking the
            // maximum day after subtracting a month keeps short months whole, e.g. an end of 31
            // March becomes the last day of February.
            for (i in 0..99) {
                val currentRange = items[0]
                val prevMonth = currentRange.first.minusMonths(1).dayOfMonth().withMinimumValue()
                val endOfPrevMonth =
                    currentRange.second.minusMonths(1).dayOfMonth().withMaximumValue()
                items.add(0, Pair(prevMonth, endOfPrevMonth))
            }
        } else if (rangeType == 0) {
            items.add(Pair(startDate, endDate))
            // Prepends 100 single days, each one day before the current head.
            for (i in 0..99) {
                val currentRange = items[0]
                val prevDay = currentRange.first.minusDays(1)
                val endOfPrevDay = currentRange.second.minusDays(1)
                items.add(0, Pair(prevDay, endOfPrevDay))
            }
        } else if (rangeType == 7 || rangeType == 15 || rangeType == 30) {
            items.add(Pair(startDate, endDate))
            // Steps back by a whole span each time, so windows tile without gaps: 10–16 March is
            // preceded by 3–9 March.
            for (i in 0..99) {
                val currentRange = items[0]
                val prevDay = currentRange.first.minusDays(rangeType)
                val endOfPrevDay = currentRange.second.minusDays(rangeType)
                items.add(0, Pair(prevDay, endOfPrevDay))
            }
        } else if (rangeType == 19 && ::startDate.isInitialized) {
            items.add(Pair(startDate, endDate))
        }

        // Re-applies the last extendRanges direction, so a rebuild through setRange appends later
        // ranges again if they were appended before.
        extendRanges(extendForward)
    }

    /**
     * Normalizes date to the first day of its month at start of day and returns the index of the
     * range starting at exactly that instant, or -1 if none; e.g. 15 March 14:00 matches a range
     * starting 1 March 00:00. Only ranges that start on the first of a month can match, and if
     * several do, the last index wins.
     */
    fun findPosition(date: DateTime): Int {
        var position = -1
        val selectedDate = date.dayOfMonth().withMinimumValue().withTimeAtStartOfDay()

        items.forEachIndexed { index, monthData ->
            if (monthData.first.compareTo(selectedDate) == 0) {
                position = index
            }
        }

        return position
    }

    override fun getItemCount() = items.size

    /**
     * The id is the range start in milliseconds, which differs between ranges of one type because
     * every step moves the start.
     */
    override fun getItemId(position: Int) = items[position].first.millis

    /**
     * Replaces the whole list with ranges built around the given dates under the new type;
     * selectedPosition is not reset.
     */
    fun setRange(startDate: DateTime, endDate: DateTime, rangeType: Int) {
        this.items.clear()
        this.rangeType = rangeType
        this.startDate = startDate
        this.endDate = endDate
        buildRanges()
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        // Rebinds every row so that both the previously and the newly highlighted rows restyle.
        notifyDataSetChanged()
    }

    /**
     * When forward is true, appends 100 later ranges, each derived from the current tail, and
     * stores the direction for buildRanges to reuse. Nothing is appended for false, for type 19,
     * or for types outside 0, 1, 7, 15 and 30; for the others the list must be non-empty. Each
     * call appends another 100.
     */
    fun extendRanges(forward: Boolean) {
        this.extendForward = forward

        if (forward) {
            if (rangeType == 19) {
                return
            }

            if (rangeType == 1) {
                for (i in 1..100) {
                    val currentRange = items[items.size - 1]
                    val nextMonth = currentRange.first.plusMonths(1).dayOfMonth().withMinimumValue()
                    val endOfNextMonth =
                        currentRange.second.plusMonths(1).dayOfMonth().withMaximumValue()
                    items.add(Pair(nextMonth, endOfNextMonth))
                }
            } else if (rangeType == 0) {
                for (i in 1..100) {
                    val currentRange = items[items.size - 1]
                    val nextDay = currentRange.first.plusDays(1)
                    val endOfNextDay = currentRange.second.plusDays(1).withTimeAtStartOfDay()
                    items.add(Pair(nextDay, endOfNextDay))
                }
            } else if (rangeType == 7 || rangeType == 15 || rangeType == 30) {
                for (i in 1..100) {
                    val after = items[items.size - 1]
                    // The next span starts the day after the tail ends: with 7, 10–16 March is
                    // followed by 17–23 March. startDate and endDate are overwritten here, so
                    // afterwards they hold the last appended span.
                    startDate = after.second.plusDays(1)
                    endDate = after.second.plusDays(rangeType).withTimeAtStartOfDay()
                    items.add(Pair(startDate, endDate))
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MonthViewHolder).bindRange(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.month_selector_item, parent, false)
        return MonthViewHolder(view)
    }

    inner class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindRange(rangeDate: Pair<DateTime, DateTime>) {
            itemView.apply {
                // Width in dp by type: 100 for months, 150 for days and spans, 250 for anything
                // else, such as the type 19 range.
                layoutParams.width = AppUtils.dpToPx(context, when (rangeType) {
                    1 -> 100.0f
                    0, 7, 15, 30 -> 150.0f
                    else -> 250.0f
                })

                val text = when (rangeType) {
                    0 -> DateUtils.formatMonthYear(rangeDate.first, LocaleHelper.currentLocale())
                    1 -> {
                        // Months in the current year are shown without the year.
                        if (rangeDate.first.year().get() == DateTime.now().year().get()) {
                            DateUtils.formatMonthShort(rangeDate.first, LocaleHelper.currentLocale(), true)
                        } else {
                            DateUtils.formatMonthWithYear(rangeDate.first, LocaleHelper.currentLocale(), true)
                        }
                    }
                    19 -> {
                        DateUtils.formatMonthYearShort(rangeDate.first, LocaleHelper.currentLocale(), true) + " - " + DateUtils
                            .formatMonthYearShort(rangeDate.second, LocaleHelper.currentLocale(), true)
                    }
                    else -> {
                        // Spans and any other type show both ends of the range.
                        DateUtils.formatMonthYear(rangeDate.first, LocaleHelper.currentLocale()) + " - " + DateUtils
                            .formatMonthYear(rangeDate.second, LocaleHelper.currentLocale())
                    }
                }

                month.text = text

                // Compares the bound position with selectedPosition to choose bold highlight
                // colour or regular text.
                if (adapterPosition == selectedPosition) {
                    month.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.date_navigator_text
                        )
                    )
                    month.typeface = FontUtils.bold(context)
                } else {
                    month.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.text_bory2
                        )
                    )
                    month.typeface = FontUtils.regular(context)
                }

                // Reads layoutPosition at click time, so the reported index reflects where the row
                // is when tapped rather than where it was bound.
                itemView.setOnClickListener { clickListener(layoutPosition) }
                itemView.invalidate()
            }
        }
    }
}
