/*
 * Draws a daily line chart of balance, earnings and expenses for a date range and shows per-day
 * details when a point is picked. onViewCreated configures the chart, reads the range, account and
 * prediction count, then calls loadChartData. If the device is connected, loadChartData asks the
 * presenter for a daily report. The presenter calls back onGeneralReportLoaded, which fills the
 * shared label list, the totals and the three data sets. Picking a point fills the day panel, and
 * lifting the finger with a highlight showing swaps the balance panel for it. Views come from a
 * cache that is emptied in onDestroyView.
 */
package app.charts

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.budget4.BudgetActionListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.ixreren.android.R
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import app.dialog.MessageDialog
import helper.DateHelper
import app.ui.FontUtils
import app.ui.LocaleHelper
import app.ui.Money
import app.ui.NetworkUtils
import org.joda.time.DateTime
import app.toolbar.ToolbarFragment
import java.util.Locale
import kotlin.math.abs

class DailyGraphFragment : ToolbarFragment(), ReportView, OnChartValueSelectedListener, OnChartGestureListener {
    private val presenter by lazy { ReportPresenter(this) }
    /**
     * Kept as a field because the x axis formatter reads it every time it draws a label, so it
     * must match the latest report.
     */
    private val periodLabels by lazy { ArrayList<String>() }
    /**
     * Read from the "charts_predicted" preference and passed unchanged to the presenter with each
     * request.
     */
    private var predictedCharts = 0
    /**
     * Set only by onGeneralReportLoaded. onValueSelected reads it, so a point can be picked only
     * after a report has loaded.
     */
    private lateinit var reportData: GeneralReport
    private lateinit var chartsPrefs: SharedPreferences
    private var accountId = 0L
    private var listener: BudgetActionListener? = null
    /**
     * The defaults are the first and last day of the current month at the current time of day.
     * Arguments in onViewCreated can replace them.
     */
    private var startDate = DateTime.now().dayOfMonth().withMinimumValue()
    private var endDate = DateTime.now().dayOfMonth().withMaximumValue()
    private var viewCache9: HashMap<Int, View?>? = null

    /**
     * When offline it shows a dialog whose button asks the listener to refresh, and no request is
     * sent.
     */
    private fun loadChartData() {
        if (!NetworkUtils.isConnected(context)) {
            val dialog = MessageDialog().apply {
                setHeader(this@DailyGraphFragment.getString(R.string.graph_no_connection))
                setListener(object : MessageDialog.OnOptionSelectedListener {
                    override fun onOptionSelected(option: Int) {
                        this@DailyGraphFragment.listener?.onRefresh()
                    }

                })
                setPositiveButton(this@DailyGraphFragment.getString(R.string.OK))
            }
            dialog.show(childFragmentManager, "messageDialog")
        } else {
            (findCachedView(R.id.chart) as LineChart).highlightValues(null)
            // Clearing the highlight in code does not reach onNothingSelected by itself, so it is
            // called here to put the balance panel back.
            onNothingSelected()
            // Both ends are sent as yyyy-MM-dd strings with daily frequency.
            presenter.loadGeneralReport(startDate.toString("yyyy-MM-dd"), endDate.toString("yyyy-MM-dd"), PeriodicityFrequency.DAILY, predictedCharts, accountId)
        }
    }

    /**
     * Zooming, the grid, both y axes and the legend are turned off. An empty description keeps the
     * chart from drawing a caption.
     */
    private fun setupChart(): Unit {
        with(findCachedView(R.id.chart) as LineChart) {
            setOnChartValueSelectedListener(this@DailyGraphFragment)
            onChartGestureListener = this@DailyGraphFragment
            description = Description().apply {
                text = ""
            }
            setScaleEnabled(false)
            setDrawGridBackground(false)
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            legend.isEnabled = false

            marker = ChartMarkerView(requireContext(), R.layout.custom_marker_view)

            // This is the fragment's own setupToolbar, reached from inside the chart block, so the
            // toolbar is set up once with the chart.
            setupToolbar()
        }
    }

    /**
     * Lines are drawn without value text or point circles. Only filled sets get a fill, in their
     * own colour at full opacity.
     */
    private fun createDataSet(entries: List<Entry>, callLabel: String, color: Int, isFilled: Boolean): LineDataSet {
        val dataSet = LineDataSet(entries, callLabel)
        with(dataSet) {
            this.color = color
            setDrawValues(false)
            setDrawCircles(false)

            if (isFilled) {
                setDrawFilled(true)
                fillAlpha = 255
                fillColor = color
            }

            highLightColor = ContextCompat.getColor(requireContext(), R.color.ixreren_green)
            // Highlight lines are off, so a picked point shows only through the marker and the day
            // panel.
            setDrawHighlightIndicators(false)
        }
        return dataSet
    }

    override fun onGeneralReportLoaded(report: GeneralReport) {
        reportData = report
        // The list is cleared before refilling so an earlier report's labels can't mix into the
        // axis.
        periodLabels.clear()

        report.periods.forEach { period ->
            val label = period.label.lowercase(Locale.getDefault())
            periodLabels.add(label)
        }

        // Returns quietly if the view is already gone when the report arrives.
        with(findCachedView(R.id.chart) as LineChart? ?: return) {
            with(xAxis) {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                setDrawAxisLine(false)
                spaceMin = 0f
                granularity = 1f
                typeface = FontUtils.regular(this@DailyGraphFragment.context)
                textColor = ContextCompat.getColor(requireContext(), R.color.item_subtext)
                // Forcing exactly seven evenly spaced labels can put them at fractional x values.
                // The formatter truncates those to an index.
                setLabelCount(7, true)
                position = XAxis.XAxisPosition.BOTTOM
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // A value of 15.6 becomes index 15. The modulo wraps any index past the
                        // end back into the list.
                        return periodLabels[value.toInt() % periodLabels.size]
                    }
                }
            }

            val periodDataList = report.periods

            val balanceEntries = ArrayList<Entry>()
            val earningsEntries = ArrayList<Entry>()
            val expensesEntries = ArrayList<Entry>()
            var totalEarnings = 0.0f
            var totalExpenses = 0.0f

            // Each period's position becomes its x value. Its label is stored as entry data, which
            // the marker shows and onValueSelected matches against.
            for (i in periodDataList.indices) {
                balanceEntries.add(Entry(i.toFloat(), periodDataList[i].balance, periodDataList[i].label))
                earningsEntries.add(Entry(i.toFloat(), periodDataList[i].incomes, periodDataList[i].label))
                // Expenses are plotted as positive magnitudes. The total below sums the raw
                // outcomes with their sign.
                expensesEntries.add(Entry(i.toFloat(), abs(periodDataList[i].outcomes), periodDataList[i].label))

                totalEarnings += periodDataList[i].incomes
                totalExpenses += periodDataList[i].outcomes
            }

            (findCachedView(R.id.totalEarnings) as TextView).text = Money.formatFloat(totalEarnings)
            (findCachedView(R.id.totalExpenses) as TextView).text = Money.formatFloat(totalExpenses)

            // Sets are added in the order balance, earnings, expenses. Only balance is filled.
            val dataSets = LineData()

            dataSets.addDataSet(createDataSet(balanceEntries, "balance", ContextCompat.getColor(requireActivity(), R.color.charts_blue), true))
            dataSets.addDataSet(createDataSet(earningsEntries, "earnings", ContextCompat.getColor(requireActivity(), R.color.charts_green), false))
            dataSets.addDataSet(createDataSet(expensesEntries, "expenses", ContextCompat.getColor(requireActivity(), R.color.charts_red), false))

            data = dataSets

            // Leave 30% headroom above the highest value
            val maxValue = dataSets.yMax
            // A highest value of 1000 gives an axis maximum of 1300. Both axes get it although
            // neither is drawn, because the visible range follows them.
            val maxPlusOffset = maxValue + (maxValue * 0.3).toFloat()

            axisLeft.axisMaximum = maxPlusOffset.toFloat()
            axisRight.axisMaximum = maxPlusOffset.toFloat()

            // Redraws the chart with the new data and axis limits.
            invalidate()
        }
    }

    fun getListener(): BudgetActionListener? = listener
    
    /**
     * Hides the edit, options and delete icons and sets the reports title. The back icon only asks
     * the listener to refresh.
     */
    fun setupToolbar(): Unit {
        (findCachedView(R.id.toolbarItemEdit) as ImageView).visibility = View.GONE
        (findCachedView(R.id.toolbarItemOptions) as ImageView).visibility = View.GONE
        (findCachedView(R.id.toolbarItemDelete) as ImageView).visibility = View.GONE
        (findCachedView(R.id.toolbarCustomTitle) as TextView).text = getString(R.string.reports)
        (findCachedView(R.id.toolbarItemBack) as ImageView).setOnClickListener { listener?.onRefresh() }
    }
    
    fun setListener(listener: BudgetActionListener?) {
        this.listener = listener
    }
    
    /**
     * Also called from loadChartData, so every reload starts with the balance panel showing.
     */
    override fun onNothingSelected() {
        (findCachedView(R.id.dayLayout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.balanceLayout) as LinearLayout).visibility = View.VISIBLE
    }
    
    /**
     * The nullable cast means nothing happens if the view is not there.
     */
    override fun showLoading() {
        (findCachedView(R.id.loadingLayout) as FrameLayout?)?.visibility = View.VISIBLE
    }
    
    override fun hideLoading() {
        (findCachedView(R.id.loadingLayout) as FrameLayout?)?.visibility = View.GONE
    }
    
    /**
     * Whichever option is chosen, the listener is asked to refresh.
     */
    override fun onError() {
        val dialog = MessageDialog().apply {
            setHeader(this@DailyGraphFragment.getString(R.string.error_message_default))
            setPositiveButton(this@DailyGraphFragment.getString(R.string.OK))
            setListener(object : MessageDialog.OnOptionSelectedListener {
                override fun onOptionSelected(option: Int) {
                    this@DailyGraphFragment.listener?.onRefresh()
                }
            })
        }
        dialog.show(childFragmentManager, "messageDialog")
    }
    
    override fun onValueSelected(e: Entry, h: Highlight) {
        // Finds the first period whose label equals the entry's data. If none matches, the day
        // panel keeps its old contents.
        val current = reportData.periods.firstOrNull { it.label == e.data as String }
        
        current?.let {
            (findCachedView(R.id.dayLabel) as TextView).text = DateHelper.parse(current.startDate).dayOfMonth.toString()
            (findCachedView(R.id.monthLabel) as TextView).text = DateHelper.format(DateHelper.parse(current.startDate), LocaleHelper.current(), false)
            (findCachedView(R.id.dayEarnings) as TextView).text = Money.formatFloat(current.incomes)
            (findCachedView(R.id.dayExpenses) as TextView).text = Money.formatFloat(current.outcomes)
            (findCachedView(R.id.dayBalance) as TextView).text = Money.formatFloat(current.balance)
            (findCachedView(R.id.dayResult) as TextView).text = Money.formatFloat(current.result)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.daily_graph_fragment, container, false)
    }
    
    /**
     * Detaching stops the presenter from calling back into this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
    
    /**
     * The chart is configured before any data request, so the listeners and marker exist when the
     * report arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
        super.onViewCreated(view, savedInstanceState)
        setupChart()

        val firstDate = arguments?.getString("period")
        val lastDate = arguments?.getString("periodEnd")
        // Falls back to 0 when the argument or the bundle is missing.
        accountId = arguments?.getLong("accountId", 0L) ?: 0
        chartsPrefs = requireActivity().getSharedPreferences("charts_prefs", Context.MODE_PRIVATE)
        predictedCharts = chartsPrefs.getInt("charts_predicted", 0)

        // Without a "period" argument the month defaults stay. With one, the range starts at the
        // start of that day. It ends at "periodEnd" if given, otherwise at the last day of the
        // start's month, so a start on the 10th of a 30-day month ends on the 30th.
        firstDate?.let { startDateInDb ->
            startDate = DateHelper.parse(startDateInDb).withTimeAtStartOfDay()
            endDate = lastDate?.let { DateHelper.parse(lastDate).withTimeAtStartOfDay() } ?: startDate.dayOfMonth().withMaximumValue()
        }

        // Runs last, so the request uses the range and account read above.
        loadChartData()
    }
    
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }
    
    override fun onCategoryReportLoaded(report: CategoryReport) {
    }
    
    override fun onListLoaded(list: List<Any>) {
    }
    
    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // Acts only when the finger lifts and a point is highlighted. The balance panel is swapped
        // for the day panel once and left alone if already hidden.
        if (me.action == MotionEvent.ACTION_UP) {
            val chart = findCachedView(R.id.chart) as LineChart

            if (chart.highlighted == null || !chart.highlighted.isNotEmpty()) {
                return
            }

            val balanceContainer = findCachedView(R.id.balanceLayout) as LinearLayout

            if (balanceContainer.visibility == View.VISIBLE) {
                balanceContainer.visibility = View.GONE
                (findCachedView(R.id.dayLayout) as LinearLayout).visibility = View.VISIBLE
            }
        }
    }
    
    override fun onChartLongPressed(me: MotionEvent) {
    }
    
    override fun onChartDoubleTapped(me: MotionEvent) {
    }
    
    override fun onChartSingleTapped(me: MotionEvent) {
    }
    
    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
    }
    
    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
    }
    
    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
    }

    fun clearViewCache() {

        // Entries point into the old view tree. Clearing them makes lookups after a recreated view
        // search the new layout.
        viewCache9?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must follow super so that no cached view outlives its layout.
        clearViewCache()
    }

    // Looks views up by id and keeps them until the view is destroyed
    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup.
        val cache = viewCache9 ?: HashMap<Int, View?>().also { viewCache9 = it }
        var view = cache[id]
        // Ids that resolved to null are searched again on the next call rather than staying null.
        if (view == null) {
            // Before the view exists or after it is destroyed this returns null without caching
            // anything.
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            cache[id] = view
        }
        return view
    }

}
