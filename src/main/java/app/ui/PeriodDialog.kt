/*
 * Offers preset date ranges and a custom range built from day, month and year pickers, reports the
 * choice through onRangeSelected as start, end and a period code, then dismisses itself. Preset
 * views pass their integer tag to selectPeriod, while the custom option swaps in the picker layout
 * and fills it. Year pickers hold indexes into yearOptions, which applyCustomRange maps back to
 * years before building Joda dates. A custom range whose start is after its end shows a toast and
 * keeps the dialog open.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ixreren.android.R
import com.shawnlin.numberpicker.NumberPicker
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import com.ixreren.android.R.id as ViewIds

class PeriodDialog(
    context: Context,
    private val onRangeSelected: (DateTime, DateTime, Int) -> Unit
) : Dialog(context, R.style.Widget_Ixreren_Dialog_Alert) {

    private var startDate: DateTime = DateTime.now()
    private var endDate: DateTime = startDate.plusMonths(1)
    /**
     * Seven years, from three before to three after the current one, so index 3 is the current
     * year.
     */
    private val yearOptions = arrayOf(
        startDate.minusYears(3).toString("yyyy"),
        startDate.minusYears(2).toString("yyyy"),
        startDate.minusYears(1).toString("yyyy"),
        startDate.toString("yyyy"),
        startDate.plusYears(1).toString("yyyy"),
        startDate.plusYears(2).toString("yyyy"),
        startDate.plusYears(3).toString("yyyy")
    )

    /**
     * count is the tapped view's tag: 1 is the current month from its first to last day, 0 is
     * today, and 7, 15 or 30 are that many days ending today. Any other value leaves the dates as
     * they were and still reports them.
     */
    private fun selectPeriod(count: Int) {

        if (count == 1) {
            startDate = DateTime.now().dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
            endDate = DateTime.now().dayOfMonth().withMaximumValue().withTimeAtStartOfDay()
        } else if (count == 0) {
            startDate = DateTime.now().withTimeAtStartOfDay()
            endDate = DateTime.now().withTimeAtStartOfDay()
        } else if (count == 7 || count == 15 || count == 30) {
            // Adding one day back keeps today inside the count, e.g. 7 on the 10th runs from the
            // 4th to the 10th.
            startDate = DateTime.now().minusDays(count).plusDays(1).withTimeAtStartOfDay()
            endDate = DateTime.now().withTimeAtStartOfDay()
        }

        onRangeSelected(startDate, endDate, count)
        dismiss()
    }

    private fun applyCustomRange() {

        val startDay = findViewById<NumberPicker>(ViewIds.customStartDay).value
        val startYear = yearOptions[findViewById<NumberPicker>(ViewIds.customStartYearly).value].toInt()
        val startMonth = findViewById<NumberPicker>(ViewIds.customStartMonth).value
        startDate = DateTime(startYear, startMonth, 1, 0, 0)

        // Clamps the day to the month's length, e.g. day 31 in February 2023 becomes February 28.
        startDate = if (startDay <= startDate.dayOfMonth().withMaximumValue().get(DateTimeFieldType.dayOfMonth()))
            startDate.withDayOfMonth(startDay)
        else
            startDate.dayOfMonth().withMaximumValue()


        val endDay = findViewById<NumberPicker>(ViewIds.customEndDay).value
        val endYear = yearOptions[findViewById<NumberPicker>(ViewIds.customEndYearly).value].toInt()
        val endMonth = findViewById<NumberPicker>(ViewIds.customEndMonth).value

        // The end is built the same way, so day 30 in a 28-day month becomes its last day.
        endDate = DateTime(endYear, endMonth, 1, 0, 0).dayOfMonth().withMaximumValue()
        endDate = if (endDay <= endDate.dayOfMonth().withMaximumValue().get(DateTimeFieldType.dayOfMonth()))
            endDate.withDayOfMonth(endDay)
        else
            endDate.dayOfMonth().withMaximumValue()

        // Equal dates are accepted as a one-day range; only a start after the end is rejected.
        if (!startDate.isBefore(endDate) && !startDate.isEqual(endDate)) {
            Toast.makeText(
                context,
                context.getString(R.string.reports_date_custom_error),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // A custom range reports 19 as its period code instead of a tag value.
            onRangeSelected(startDate, endDate, 19)
            dismiss()
        }
    }

    private fun bindClickListeners() {
        // Each tag must parse as an integer, since it becomes the selectPeriod count.
        findViewById<TextView>(ViewIds.firstPeriodText).setOnClickListener { selectPeriod(it.tag.toString().toInt()) }
        findViewById<TextView>(ViewIds.secondPeriodText).setOnClickListener { selectPeriod(it.tag.toString().toInt()) }
        findViewById<TextView>(ViewIds.thirdPeriodText).setOnClickListener { selectPeriod(it.tag.toString().toInt()) }
        findViewById<TextView>(ViewIds.fourthPeriodText).setOnClickListener { selectPeriod(it.tag.toString().toInt()) }
        findViewById<TextView>(ViewIds.fifthPeriodText).setOnClickListener { selectPeriod(it.tag.toString().toInt()) }
        findViewById<TextView>(ViewIds.customPeriodText).setOnClickListener { showCustomLayout() }
        findViewById<LinearLayout>(ViewIds.applyCustomButton).setOnClickListener { applyCustomRange() }
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { dismiss() }
    }

    private fun showCustomLayout() {

        // Hides the preset list and shows the pickers; the pickers are refilled on each opening,
        // which resets earlier choices.
        findViewById<LinearLayout>(ViewIds.layoutPeriod).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.layoutCustomDate).visibility = View.VISIBLE

        populatePickers()
    }

    private fun populatePickers() {
        
        val months = context.resources.getStringArray(R.array.month_yearly)

        findViewById<NumberPicker>(ViewIds.customStartDay).apply {
            minValue = 1
            maxValue = 31
            value = 1
        }

        // Month values start at 1 to match Joda's monthOfYear, with the resource names shown in
        // their place.
        findViewById<NumberPicker>(ViewIds.customStartMonth).apply {
            minValue = 1
            maxValue = months.size
            displayedValues = months
            value = startDate.monthOfYear
            wrapSelectorWheel = true
        }

        findViewById<NumberPicker>(ViewIds.customStartYearly).apply {
            minValue = 0
            maxValue = yearOptions.size - 1
            displayedValues = yearOptions
            value = 3
            wrapSelectorWheel = true
        }

        findViewById<NumberPicker>(ViewIds.customEndDay).apply {
            minValue = 1
            maxValue = 31
            value = 30
        }

        findViewById<NumberPicker>(ViewIds.customEndMonth).apply {
            minValue = 1
            maxValue = months.size
            displayedValues = months
            // endDate starts one month after startDate, so this opens on startDate's month; with
            // end day 30 the default range covers that month from day 1 to day 30, or to its last
            // day if shorter.
            value = endDate.minusMonths(1).monthOfYear
            wrapSelectorWheel = true
        }

        findViewById<NumberPicker>(ViewIds.customEndYearly).apply {
            minValue = 0
            maxValue = yearOptions.size - 1
            displayedValues = yearOptions
            value = 3
            wrapSelectorWheel = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before bindClickListeners, whose findViewById calls look in it.
        setContentView(R.layout.dialog_month_chip)
        bindClickListeners()
    }
}
