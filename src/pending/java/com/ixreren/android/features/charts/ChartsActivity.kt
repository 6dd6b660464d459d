/*
 * Shows a reports screen with a combined chart of per-period balance (a line) and incomes and
 * outcomes (paired bars), plus a donut chart and legend of top-level categories, for the date
 * range chosen in the navigator and the selected account. onCreate opens the "charts_prefs"
 * preferences, wires the views, attaches the presenter and calls loadData. loadData passes the
 * dates, the saved predicted flag and accountId to the presenter, and the results come back
 * through the ChartsView callbacks (showLoading, showReport, showCategoryReport, showError,
 * hideLoading). A date change, a pull-to-refresh, a new account, or an OK result from
 * PredictedActivity all call loadData again.
 */
package com.ixreren.android.features.charts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import c.b.a.a.c.i_2
import c.b.a.a.d.m
import c.b.a.a.d.o
import c.b.a.a.d.q
import c.b.a.a.d.u
import c.b.a.a.d.v

import com.github.mikephil.charting.charts.CombinedChart
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.dialogs.MessageDialog
import com.ixreren.android.ui.accounts.dialog.AccountSelectorDialog
import com.ixreren.android.models.Account
import com.ixreren.android.models.report.CategoryData
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import com.ixreren.android.models.report.GeneralReportPeriod
import com.ixreren.android.tooltip.TooltipDelay
import com.ixreren.android.tooltip.tooltipView.TooltipArrowDrawable
import com.ixreren.android.tooltip.tooltipView.TooltipBuilder
import com.ixreren.android.tooltip.tooltipView.TooltipDismissListener
import com.ixreren.android.features.charts.legend.CategoryLegendAdapter
import com.ixreren.android.utils.AxisUtils
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.NetworkUtils
import com.ixreren.android.utils.NewDateNavigator
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.graphs_activity.*
import kotlinx.android.synthetic.main.tooltip_layout.view.*

import java.util.ArrayList
import kotlin.math.abs

/**
 * Acts as the value-selected and gesture listener that setupChart registers on the combined chart.
 * Of those overrides, only the selection override a(o, d_2) and the gesture override
 * b(MotionEvent, a_2) do any work; the rest are empty.
 */
class ChartsActivity : BaseActivity(), ChartsView, c.b.a.a.h.d_2, c.b.a.a.h.c_2,
        NewDateNavigator.DateNavigatorListener,
        CategoryLegendAdapter.CategoryClickListener {

    /**
     * Assigned only in showReport and read by the gesture handler to pick the tapped period, so it
     * must be set before any highlight can be acted on.
     */
    private lateinit var combinedReportData: GeneralReport

    /**
     * Lower-cased period labels, cleared and refilled on each showReport; the x-axis formatter
     * reads them by index.
     */
    private val labelList: MutableList<String> by lazy { ArrayList<String>() }
    private lateinit var chartsPrefs: SharedPreferences
    private val presenter by lazy { ChartsCenterPresenter() }

    /**
     * The value 0 makes updateAccount hide the colour, icon and image views. The value is sent
     * unchanged to the presenter and to the detail screens.
     */
    private var accountId = 0L
    /**
     * Kept only so it can be passed to CategoryDetailsChartActivity along with accountId.
     */
    private var accountNameText = ""

    private fun finishScreen() {
        finish()
    }

    /**
     * Configures the donut chart for display only: touch, rotation and tap highlighting are off,
     * with a white hole at radius 40 and no entry labels. The legend list uses a layout manager
     * whose p() override returns false.
     */
    private fun setupCategoriesChart() {
        categoriesChart.setTouchEnabled(false)
        categoriesChart.description = c.b.a.a.c.c_2().apply { a("") }
        categoriesChart.setNoDataText("")
        categoriesChart.legend.a(false)
        categoriesChart.setDrawEntryLabels(false)
        categoriesChart.isDrawHoleEnabled = true
        categoriesChart.setHoleColor(Color.WHITE)
        categoriesChart.holeRadius = 40f
        categoriesChart.setTransparentCircleRadius(0f)
        categoriesChart.rotationAngle = 0f
        categoriesChart.isRotationEnabled = false
        categoriesChart.isHighlightPerTapEnabled = false
        categoriesLegend.setHasFixedSize(true)
        categoriesLegend.layoutManager = object : LinearLayoutManager(this) {
            override fun p(): Boolean {
                return false
            }
        }
        categoriesLegend.itemAnimator = DefaultItemAnimator()
    }

    /**
     * Registers this activity for selections and gestures and turns off scaling. The draw order
     * lists LINE before BAR.
     */
    private fun setupChart() {
        chart.setOnChartValueSelectedListener(this)
        chart.onChartGestureListener = this
        chart.description = c.b.a.a.c.c_2().apply { a("") }
        chart.setNoDataText("")
        chart.setScaleEnabled(false)
        chart.drawOrder = arrayOf(CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR)
        chart.legend.a(false)
    }

    private fun attachPresenter() {
        presenter.attachView(this)
    }

    private fun setupViews() {
        swipeLayout.setColorSchemeResources(R.color.ixreren_green)
        // Pull-to-refresh reloads with the current dates and account, and does not reset them.
        swipeLayout.setOnRefreshListener { loadData() }

        dateNavigator.setListener(this)
        dateNavigator.setup()
        // Starts the navigator at its DEFAULT_RANGE; CategoryDetailsChartActivity later receives
        // the range from this same navigator.
        dateNavigator.setRange(NewDateNavigator.DEFAULT_RANGE)

        setupChart()
        setupCategoriesChart()

        // A single listener serves all three navigator views and picks the action by view id.
        // Tapping the date text opens the popup, or closes it if it is already showing.
        val onClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.nextDateButton -> dateNavigator.next()
                R.id.dateText -> {
                    if (dateNavigator.getPopupWindow().isShowing) {
                        dateNavigator.getPopupWindow().dismiss()
                    } else {
                        dateNavigator.showPopup()
                    }
                }
                R.id.previousDateButton -> dateNavigator.previous()
            }
        }

        dateNavigator.setOnClickView(onClickListener)

        // Opens the account picker with flags set for accounts only and for an all-accounts
        // choice. The account picked is handed to updateAccount, which redraws the header and
        // reloads.
        layoutAccount.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("onlyAccounts", true)
            bundle.putBoolean("accountDestiny", false)
            bundle.putBoolean("allAccounts", true)

            val dialog = AccountSelectorDialog()
            dialog.m(bundle)
            dialog.a(object : AccountSelectorDialog.AccountSelectedListener {
                override fun onAccountSelected(account: Any?, selectAllAccount: Boolean) {
                    updateAccount(account as Account)
                }
            })
            dialog.a(d0(), "AccountDialog")
        }
    }

    /**
     * Stores the flag as an Int (1 or 0). loadData reads it back with a default of 0, so the flag
     * is off until PredictedActivity returns a result.
     */
    private fun savePredictedFlag(predicted: Int) {
        chartsPrefs.edit()
                .putInt(KEY_CHARTS_PREDICTED, predicted)
                .apply()
    }

    /**
     * Makes one line entry per period at x = i + 0.5, half a unit from the integer x of that
     * period's bars. For example, the third period's balance sits at 2.5 and its bars at 2.
     */
    private fun buildLineData(periods: List<GeneralReportPeriod>): c.b.a.a.d.p {
        val entries = ArrayList<o>()
        for (i in periods.indices) {
            entries.add(o(i + 0.5f, periods[i].balance))
        }

        val lineDataSet = q(entries, "Line DataSet")
        lineDataSet.f(ContextCompat.getColor(this, R.color.charts_blue))
        lineDataSet.d(true)
        lineDataSet.i(ContextCompat.getColor(this, R.color.charts_blue))
        lineDataSet.h(255)
        lineDataSet.e(false)
        lineDataSet.a(false)
        lineDataSet.b(10f)
        lineDataSet.b(false)

        val lineData = c.b.a.a.d.p()
        lineData.a(lineDataSet)

        return lineData
    }

    /**
     * Makes two bar series that share x = i per period: incomes, and the absolute value of
     * outcomes. It also writes the running totals into the two total views. The expense total adds
     * the raw outcomes, so outcomes of -30 and -20 give bars of 30 and 20 but a total of -50.
     */
    private fun buildBarData(periods: List<GeneralReportPeriod>): c.b.a.a.d.a_2 {
        val groupsEntry = ArrayList<c.b.a.a.d.c_2>()
        val groupOutcomesEntry = ArrayList<c.b.a.a.d.c_2>()
        var totalEarnings = 0f
        var totalExpenses = 0f
        for (i in periods.indices) {
            groupsEntry.add(c.b.a.a.d.c_2(i.toFloat(), periods[i].incomes))
            groupOutcomesEntry.add(c.b.a.a.d.c_2(i.toFloat(), abs(periods[i].outcomes)))
            totalEarnings += periods[i].incomes
            totalExpenses += periods[i].outcomes
        }

        // Inside apply, the local Float shadows the view of the same name, so the view has to be
        // reached through this@ChartsActivity.
        totalEarnings.apply {
            this@ChartsActivity.totalEarnings.text = CurrencyFormatter.format(this, false)
        }

        totalExpenses.apply {
            this@ChartsActivity.totalExpenses.text = CurrencyFormatter.format(this, false)
        }

        val earningsBarDataSet = c.b.a.a.d.b_2(groupsEntry, "Earnings").apply {
            f(ContextCompat.getColor(this@ChartsActivity, R.color.ixreren_green))
            a(false)
        }
        val expensesBarDataSet = c.b.a.a.d.b_2(groupOutcomesEntry, "Expenses").apply {
            f(ContextCompat.getColor(this@ChartsActivity, R.color.red))
            a(false)

        }
        val groupSpace = 0.42f
        val data = c.b.a.a.d.a_2(earningsBarDataSet, expensesBarDataSet).apply {
            a(0.25f)
            a(0f
                    , groupSpace
                    , 0.04f)
        }

        return data
    }

    /**
     * When offline, it stops the refresh spinner, hides the content, shows the empty layout and a
     * no-connection dialog, and makes no request. When online, it sends the user's remoteId, the
     * navigator dates, the predicted flag and accountId to the presenter.
     */
    private fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            swipeLayout.isRefreshing = false
            constraintLayout.visibility = View.GONE
            layoutNoTransactions.visibility = View.VISIBLE

            val messageDialog = MessageDialog()
            messageDialog.setMessage(getString(R.string.graph_no_connection))
            messageDialog.a(d0(), "messageDialog")

        } else {
            presenter.loadReports(Ixreren.getUser().remoteId,
                    dateNavigator.getStartDate(),
                    dateNavigator.endDate,
                    chartsPrefs.getInt(KEY_CHARTS_PREDICTED, 0),
                    accountId)
        }
    }

    /**
     * Leaves the screen in the same state as the offline branch of loadData, but shows the default
     * error message.
     */
    override fun showError() {
        swipeLayout.isRefreshing = false
        constraintLayout.visibility = View.GONE
        layoutNoTransactions.visibility = View.VISIBLE

        val messageDialog = MessageDialog().apply {
            setMessage(this@ChartsActivity.getString(R.string.error_message_default))
        }
        messageDialog.a(d0(), "messageDialog")
    }

    override fun onDateChanged() {
        loadData()
    }

    /**
     * Acts on any request code once the result is OK and carries data; the only activity this
     * class starts for a result is PredictedActivity (code 241). Its "predicted" boolean is saved
     * as 1 or 0 before the reload, because loadData reads the stored value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            data?.let {
                val predicted = data.getBooleanExtra("predicted", false)
                savePredictedFlag(if (predicted) 1 else 0)
                loadData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.graphs_activity)
        super.setupToolbar(true, getString(R.string.reports), View.OnClickListener { finishScreen() }, 0)

        // Must be assigned before loadData runs, since loadData reads the predicted flag from
        // these preferences.
        chartsPrefs = getSharedPreferences("charts_prefs", android.content.Context.MODE_PRIVATE)
        setupViews()
        // The presenter is attached before the first loadData, so its callbacks have a view to
        // reach.
        attachPresenter()
        loadData()

        // The help flag defaults to true, so the tooltip appears 900 ms after creation until it
        // has been dismissed once; the dismiss listener in showTooltip clears the flag.
        if (chartsPrefs.getBoolean(KEY_CHARTS_HELP, true)) {
            rootLayout.postDelayed({
                showTooltip(dateNavigator)
            }, 900)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_graphs_activity, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Opens PredictedActivity with the stored Int flag turned into a boolean; the answer comes
     * back in onActivityResult. It returns true for every item, not just R.id.options.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.options) {
            val predicted = chartsPrefs.getInt(KEY_CHARTS_PREDICTED, 0) == 1
            startActivityForResult(Intent(this, PredictedActivity::class.java)
                    .putExtra("predicted", predicted), 241)
        }
        return true
    }

    /**
     * Shows a branded tooltip anchored to the date navigator and laid over the window's root view.
     * It hides on its own, and dismissing it clears KEY_CHARTS_HELP so it never appears again.
     */
    private fun showTooltip(anchorView: View) {
        val delay = TooltipDelay(2, 400)
        val dimension = resources.getDimensionPixelOffset(R.dimen.tip_dimen)
        val customView = layoutInflater.inflate(R.layout.tooltip_layout, null)
        customView.tooltipTitle.text = getString(R.string.reports_tooltip_title)
        (customView.findViewById<View>(R.id.tooltipText) as TextView).text = getString(R.string.reports_tooltip_text)

        TooltipBuilder(this).apply {
            anchor(anchorView, 3)
            withDelay(delay)
            autoHide(true)
            padding(8)
            customView(customView)
            arrowDrawable(TooltipArrowDrawable(dimension, dimension, ContextCompat.getColor(this@ChartsActivity, R.color.ixreren_green)))
            container(window.decorView.rootView as ViewGroup)
            dismissListener(object : TooltipDismissListener {
                override fun onDismiss() {
                    chartsPrefs.edit().putBoolean(KEY_CHARTS_HELP, false).apply()
                }
            })
            show()
        }
    }

    /**
     * Picks one of three header looks. An id of 0 hides the colour, icon and image. An
     * institutionId of "default" shows a tinted colour swatch and the account's icon. Any other
     * institution shows its logo, or the default drawable when there is no institution. After that
     * it sets the name and reloads.
     */
    private fun updateAccount(account: Account) {
        accountId = account.remoteId
        if (accountId != 0L) {
            if ("default" == account.institutionId) {
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other users of the same drawable. The colour is stored without '#', so "4CAF50"
                // is parsed as "#4CAF50".
                accountColor.drawable.mutate().setColorFilter(Color.parseColor("#" + account.color), PorterDuff.Mode.SRC_ATOP)
                accountColor.visibility = View.VISIBLE
                accountIcon.visibility = View.VISIBLE
                accountIcon.setImageResource(account.getImageDisplay(this))

                accountImage.visibility = View.INVISIBLE
            } else {
                accountImage.visibility = View.VISIBLE
                accountColor.visibility = View.GONE
                accountIcon.visibility = View.GONE
                if (account.institution != null) {
                    val request = Picasso.get().load(account.institution.rightLogoPath)
                    request.a(R.drawable.default_account)
                    request.into(accountImage)

                } else {
                    accountImage.setImageResource(R.drawable.default_account)
                }
            }
        } else {
            accountColor.visibility = View.GONE
            accountIcon.visibility = View.GONE
            accountImage.visibility = View.INVISIBLE
        }
        accountName.text = account.name
        accountNameText = account.name
        loadData()
    }

    /**
     * Sets the content to half opacity while loading; hideLoading animates it back to 1.
     */
    override fun showLoading() {
        layoutNoTransactions.visibility = View.GONE
        swipeLayout.isRefreshing = true
        constraintLayout.alpha = 0.5.toFloat()
    }

    /**
     * Saves the report for tap handling, rebuilds the labels, styles the axes and sets the
     * combined data from the same period list. buildBarData also updates the total views as a side
     * effect.
     */
    override fun showReport(report: GeneralReport) {
        combinedReportData = report

        constraintLayout.visibility = View.VISIBLE
        layoutNoTransactions.visibility = View.GONE

        labelList.clear()
        for (period in report.getPeriods()) {
            labelList.add(period.label.toLowerCase())
        }

        chart.axisRight.a(false)
        chart.axisRight.b(0f)
        chart.axisLeft.a(false)
        chart.axisLeft.b(0f)
        chart.xAxis.a(true)
        chart.xAxis.c(false)
        chart.xAxis.d(false)
        chart.xAxis.c(1f)
        chart.xAxis.a(AxisUtils.getTypeface(this))
        chart.xAxis.a(ContextCompat.getColor(this, R.color.item_subtext))
        chart.xAxis.b(true)
        chart.xAxis.b(0f)
        chart.xAxis.a(report.getPeriods().size.toFloat())
        chart.xAxis.a(report.getPeriods().size + 1, true)
        chart.xAxis.a(i_2.a_2.BOTTOM)
        // The modulo keeps the label index in range for any axis value. With 4 periods, the value
        // 4.0 gives index 4 % 4 = 0.
        chart.xAxis.a(object : c.b.a.a.e.d_2 {
            override fun a(value: Float, axis: c.b.a.a.c.a_2): String {
                return labelList[value.toInt() % labelList.size]
            }
        })

        val data = m().apply {
            a(buildLineData(report.getPeriods()))
            a(buildBarData(report.getPeriods()))
        }
        chart.data = data
        chart.a(null)
        chart.invalidate()
    }

    /**
     * Posts the animation to the frame layout's queue and stops the refresh spinner only when the
     * fade-in ends.
     */
    override fun hideLoading() {
        frameLayout.post(Runnable {
            constraintLayout.animate()
                    .alpha(1f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            swipeLayout.isRefreshing = false
                        }
                    }).start()
        })

    }

    /**
     * Runs when a finger lifts off the chart. If there is at least one highlight, the first one's
     * h.g(), cut to an Int, picks the period that is opened in DailyChartActivity along with
     * accountId. The chart is then redrawn after chart.a(null).
     */
    override fun b(me: MotionEvent, lastPerformedGesture: c.b.a.a.h.b_2.a_2) {
        if (me.action == MotionEvent.ACTION_UP) {
            if (chart.highlighted != null) {
                if (chart.highlighted.isNotEmpty()) {
                    val h = chart.highlighted[0]
                    startActivity(Intent(this, DailyChartActivity::class.java).apply {
                        putExtra("period", combinedReportData.getPeriods()[h.g().toInt()])
                        putExtra("accountId", accountId)
                    })

                    chart.a(null)
                    chart.invalidate()
                }
            }
        }
    }

    /**
     * Keeps only categories whose parent id is null, using absolute totals and their "#"-prefixed
     * colours. The legend adapter gets the same filtered list in the same order, so each row
     * matches its slice. An empty list hides the content and shows the empty layout.
     */
    override fun showCategoryReport(report: CategoryReport) {
        if (report.getCategories().isNotEmpty()) {
            val categoryList = report.getCategories()
            val categoryDataList = ArrayList<CategoryData>()
            val entries = ArrayList<v>()
            val colors = ArrayList<Int>()
            for (category in categoryList) {
                if (category.getParentId() == null) {
                    entries.add(v(Math.abs(category.getTotal()), category.getName()))
                    colors.add(Color.parseColor("#" + category.getColor()))
                    categoryDataList.add(category)
                }
            }

            val dataSet = u(entries, "")
            dataSet.a(colors)
            dataSet.b(false)

            val data = c.b.a.a.d.t(dataSet)
            data.a(false)
            categoriesChart.data = data
            categoriesChart.a(null)
            categoriesChart.invalidate()

            categoriesLegend.adapter = CategoryLegendAdapter(this, categoryDataList, this)
        } else {
            constraintLayout.visibility = View.GONE
            layoutNoTransactions.visibility = View.VISIBLE
        }
    }

    /**
     * Gesture callbacks this screen does not use.
     */
    override fun a(me: MotionEvent) {}

    override fun a(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

    override fun a(me: MotionEvent, f: Float, v: Float) {}

    override fun a(me: MotionEvent, lastPerformedGesture: c.b.a.a.h.b_2.a_2) {}

    override fun b(me: MotionEvent) {}

    override fun b(me: MotionEvent, f: Float, v: Float) {}

    override fun c(me: MotionEvent) {}

    override fun J() {}

    /**
     * Applies the picked highlight together with a second one. The second copies h.g() and h.f()
     * and takes 1 when h.c() is 0, or 0 otherwise: h.c() = 0 gives 1, and h.c() = 1 gives 0.
     */
    override fun a(e: o, h: c.b.a.a.f.d_2) {
        val testHighlight = c.b.a.a.f.d_2(h.g(), (if (h.c() == 0) 1 else 0).toFloat(), h.f())
        chart.a(arrayOf(h, testHighlight))
    }

    /**
     * Opens the category details with the navigator's range and dates, the category id, and the
     * current account id and name, so that screen uses the same filters.
     */
    override fun onCategoryClicked(categoryData: CategoryData) {
        startActivity(Intent(this, CategoryDetailsChartActivity::class.java)
                .putExtra("range", dateNavigator.range)
                .putExtra("startDate", dateNavigator.getStartDate())
                .putExtra("endDate", dateNavigator.endDate)
                .putExtra("categoryData", categoryData.getId())
                .putExtra("accountId", accountId)
                .putExtra("accountNameText", accountNameText))
    }

    /**
     * Keys in "charts_prefs": KEY_CHARTS_PREDICTED holds an Int of 0 or 1, and KEY_CHARTS_HELP
     * holds a Boolean that defaults to true.
     */
    companion object {

        private const val KEY_CHARTS_PREDICTED = "charts_predicted"
        private const val KEY_CHARTS_HELP = "charts_help"
    }

    override fun showItems(items: MutableList<Any>) {

    }
}
