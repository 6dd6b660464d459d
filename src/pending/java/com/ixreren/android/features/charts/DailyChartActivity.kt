/*
 * Draws a daily report as a three-line chart (filled balance, earnings and expenses) and, when a
 * point is tapped, shows that day's figures in place of the totals. Start-up reads the period and
 * account from the intent, restores the predicted flag from the "charts_prefs" preferences,
 * positions the date navigator, binds the presenter and loads. Every load, whether from start-up,
 * a navigator change or the options popup, goes through loadReport. That method sends the
 * navigator's current range, DAILY frequency, the flag and the account id to the presenter.
 * showReport keeps the report in reportData, which the touch handler later reads by index.
 */
package com.ixreren.android.features.charts

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.dialogs.MessageDialog
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import com.ixreren.android.models.report.GeneralReportPeriod
import com.ixreren.android.utils.AxisUtils
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.DateFormats
import com.ixreren.android.utils.DateUtils
import com.ixreren.android.utils.NetworkUtils
import com.ixreren.android.utils.NewDateNavigator

import kotlinx.android.synthetic.main.daily_graph_activity.*

import kotlin.math.abs

class DailyChartActivity : BaseActivity(), ChartsView,
    OnChartValueSelectedListener, OnChartGestureListener, NewDateNavigator.DateNavigatorListener {

    private lateinit var chartsPrefs: SharedPreferences
    /**
     * Holds 0 or 1 and is sent unchanged to the presenter; it is persisted under
     * "charts_predicted" so the choice outlasts the screen.
     */
    private var predicted = 0
    private val presenter: ChartsCenterPresenter by lazy { ChartsCenterPresenter() }
    private var accountId: Long = 0
    private lateinit var reportData: GeneralReport

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.daily_graph_activity)
        setupToolbar(true, getString(R.string.reports), View.OnClickListener { finishScreen() }, 0)
        setupChart()
        // The cast is to a non-null type, so the caller must supply a GeneralReportPeriod under
        // "period"; a missing extra throws here.
        val startParam = intent.getSerializableExtra("period") as GeneralReportPeriod
        accountId = intent.getLongExtra("accountId", 0L)
        chartsPrefs = getSharedPreferences("charts_prefs", Context.MODE_PRIVATE)
        predicted = chartsPrefs.getInt("charts_predicted", 0)
        // loadReport takes its start and end dates from the navigator, so the navigator must be
        // positioned before the first load.
        dateNavigator!!.setMonthForPeriod(DateUtils.parseDate(startParam.startDate))
        // The presenter is bound before the first loadReport so that it has a view to report back
        // to.
        bindPresenter()
        loadReport()
    }

    private fun bindPresenter() {
        presenter.bindView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_graphs_activity, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * True is returned for every item, including ones this method does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val menuItemId = item.itemId
        if (menuItemId == R.id.options) {
            val anchor = findViewById<View>(R.id.options)
            this.showOptionsMenu(anchor)
        }
        return true
    }

    /**
     * These listener overrides have empty bodies; of the gesture callbacks, only the two-argument
     * b override further down has code.
     */
    override fun a(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {}

    override fun a(me: MotionEvent, dx: Float, dy: Float) {}

    override fun b(me: MotionEvent, dx: Float, dy: Float) {}

    override fun a(me: MotionEvent) {}

    override fun b(me: MotionEvent) {}

    override fun c(me: MotionEvent) {}

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

    override fun onValueSelected(e: Entry, h: Highlight) {}

    /**
     * Acts only on a finger lift while at least one point is highlighted. Chart data is set only
     * in showReport, so a highlight implies that reportData has been assigned.
     */
    override fun b(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        if (me.action == MotionEvent.ACTION_UP && chart!!.highlighted != null && chart!!.highlighted
                .isNotEmpty()) {
            // Hide balance view at first chart highlight
            if (balanceLayout!!.visibility == View.VISIBLE) {
                balanceLayout!!.visibility = View.GONE
                dayLayout!!.visibility = View.VISIBLE
            }
            val h = chart!!.highlighted[0]
            // The highlight's number is truncated and used directly as an index into
            // reportData.periods, so it must fall in 0 until periods.size. This lines up with
            // showReport, which places period i at x = i.
            val value = h.g().toInt()
            val period = reportData.periods[value]
            // Days are labelled from 1, so index 4 shows 5.
            dayLabel!!.text = (value + 1).toString()
            monthLabel!!.text =
                DateUtils.format(DateUtils.parseDate(period.title), DateFormats.monthYearFormat(), false)
            dayEarnings!!.text = CurrencyFormatter.format(period.incomes)
            dayExpenses!!.text = CurrencyFormatter.format(period.outcomes)
            dayBalance!!.text = CurrencyFormatter.format(period.balance)
            dayResult!!.text = CurrencyFormatter.format(period.result)
        }
    }

    /**
     * Any range change from the navigator triggers a fresh load for the new dates.
     */
    override fun onDateNavigatorReload() {
        loadReport()
    }

    override fun showReport(report: GeneralReport) {
        reportData = report
        val xAxis = chart!!.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.d(false)
        xAxis.c(false)
        xAxis.b(0f)
        xAxis.c(1f)
        xAxis.a(AxisUtils.labelStyle(this))
        xAxis.a(ContextCompat.getColor(this, R.color.item_subtext))
        xAxis.setLabelCount(6, true)
        // Axis positions start at 0, so each label adds 1 and drops decimals; position 0 is shown
        // as "1".
        xAxis.valueFormatter = IAxisValueFormatter { value, _ -> Utils.formatNumber(value + 1, 0, true) }

        val periodDataList = report.periods
        val balanceEntries = mutableListOf<Entry>()
        val incomesEntries = mutableListOf<Entry>()
        val outcomesEntries = mutableListOf<Entry>()

        var incomes = 0f
        var outcomes = 0f
        val size = periodDataList.size
        for (i in 0 until size) {
            balanceEntries.add(Entry(i.toFloat(), periodDataList[i].balance.toFloat()))
            incomesEntries.add(Entry(i.toFloat(), periodDataList[i].incomes.toFloat()))
            // Expenses are plotted as absolute values, but the running total below adds the raw
            // outcomes with their sign, so an outcome of -50 is drawn at 50 yet counts as -50 in
            // totalExpenses.
            outcomesEntries.add(Entry(i.toFloat(), abs(periodDataList[i].outcomes.toFloat())))
            incomes += periodDataList[i].incomes.toFloat()
            outcomes += periodDataList[i].outcomes.toFloat()
        }

        totalEarnings!!.text = CurrencyFormatter.format(incomes)
        totalExpenses!!.text = CurrencyFormatter.format(outcomes)

        val data = LineData()
        // Data sets are added in this order: balance, then earnings, then expenses. Only the
        // balance set is filled.
        data.a(
            createDataSet(
                balanceEntries,
                "balance",
                "#EEFAFF",
                filled = true
            )
        )
        data.a(
            createDataSet(
                incomesEntries,
                "earnings",
                "#00D39D",
                filled = false
            )
        )
        data.a(
            createDataSet(
                outcomesEntries,
                "expenses",
                "#FF706B",
                filled = false
            )
        )

        chart!!.data = data

        val max = data.h()
        // The value from the data is raised by 30 percent before being applied to both y axes, so
        // 100 becomes 130.
        val extraSpace = max + (max * 0.3).toFloat()
        val start = extraSpace.toFloat()
        chart!!.axisLeft.a(start)
        chart!!.axisRight.a(start)
        chart!!.invalidate()
    }

    override fun showProgress() {
        progress!!.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress!!.visibility = View.GONE
    }

    /**
     * The dialog uses the same "messageDialog" tag as the offline notice in loadReport.
     */
    override fun showError() {
        val messageDialog = MessageDialog()
        messageDialog.setMessage(getString(R.string.error_message_default))
        messageDialog.show(supportFragmentManager, "messageDialog")
    }

    override fun showItems(list: List<Any>) {}

    override fun showCategoryReport(report: CategoryReport) {}

    /**
     * Restores the totals panel. Each load calls this, so a day selected before a reload is not
     * left on screen.
     */
    override fun showBalanceView() {
        dayLayout!!.visibility = View.GONE
        balanceLayout!!.visibility = View.VISIBLE
    }

    /**
     * Registers this activity as the navigator listener and as the chart's value and gesture
     * listener. It also blanks the description, turns off scaling, the grid background, both y
     * axes and the legend, and attaches a marker inflated from custom_marker_view.
     */
    private fun setupChart() {
        dateNavigator!!.setListener(this)
        chart!!.setOnChartValueSelectedListener(this)
        chart!!.setOnChartGestureListener(this)
        val description = Description()
        description.text = ""
        chart!!.description = description
        chart!!.setScaleEnabled(false)
        chart!!.setDrawGridBackground(false)
        chart!!.axisLeft.isEnabled = false
        chart!!.axisRight.isEnabled = false
        chart!!.legend.isEnabled = false
        val marker = ChartMarkerView(this, R.layout.custom_marker_view)
        chart!!.marker = marker
    }

    private fun showOptionsMenu(anchor: View) {
        val popupMenu = PopupMenu(this, anchor)
        popupMenu.a(R.menu.menu_graphs_activity_popup)
        val menuItemNo = popupMenu.menu.findItem(R.id.predicted_no)
        // Only the option that switches away from the current value is shown: predicted == 1 shows
        // "no" and 0 shows "yes". Any other stored number hides both options.
        menuItemNo.isVisible = predicted == 1
        val menuItemYes = popupMenu.menu.findItem(R.id.predicted_yes)
        menuItemYes.isVisible = predicted == 0
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.predicted_no -> {
                    predicted = 0
                    // The new value is saved before reloading so the preference and the request
                    // always agree.
                    savePredicted(predicted)
                    loadReport()
                    true
                }
                R.id.predicted_yes -> {
                    predicted = 1
                    savePredicted(predicted)
                    loadReport()
                    true
                }
                else -> false
            }
        }
        popupMenu.c()
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    private fun savePredicted(state: Int) {
        chartsPrefs.edit().putInt("charts_predicted", state).apply()
    }

    private fun createDataSet(
        entries: List<Entry>,
        label: String,
        color: String,
        filled: Boolean
    ): LineDataSet {
        val dataSet = LineDataSet(entries, label)
        // Color.parseColor throws IllegalArgumentException on a malformed string, so the callers
        // pass "#RRGGBB" literals.
        dataSet.f(Color.parseColor(color))
        dataSet.e(false)
        dataSet.a(false)
        // Filled sets get their line color a second time together with 255, while every set
        // receives the ixreren_green resource color.
        if (filled) {
            dataSet.d(true)
            dataSet.i(Color.parseColor(color))
            dataSet.h(255)
        }
        dataSet.g(ContextCompat.getColor(this, R.color.ixreren_green))
        dataSet.c(false)
        return dataSet
    }

    private fun finishScreen() {
        finish()
    }

    private fun loadReport() {
        // When offline, only a notice is shown and the presenter is not called, so the chart keeps
        // whatever it showed before.
        if (NetworkUtils.isConnected(this) == false) {
            val dialog = MessageDialog()
            dialog.setMessage(getString(R.string.graph_no_connection))
            dialog.show(supportFragmentManager, "messageDialog")
        } else {
            chart!!.a(null)
            // The view is switched back to totals before the request so that the day panel never
            // shows figures from the previous report.
            showBalanceView()
            presenter.loadReport(
                dateNavigator!!.startDate,
                dateNavigator!!.endDate,
                PeriodicityFrequency.DAILY,
                predicted,
                accountId
            )
        }
    }
}
