/*
 * Shows one category's activity over the period chosen in the date navigator, as a line chart of
 * per-period totals and a list of transactions. Data arrives in two steps through the presenter.
 * loadReport requests a daily category report, onReportLoaded keeps its first category and calls
 * loadTransactions, and showTransactions fills the list and draws the chart. The predicted flag is
 * shared by SharedPreferences, the options screen and both presenter requests. Pull-to-refresh
 * reloads only the transactions, while a changed predicted setting or loadData reloads the whole
 * report.
 */
package com.ixreren.android.features.charts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.dialogs.MessageDialog
import com.ixreren.android.features.charts.adapter.CategoryTransactionDetailsAdapter
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.report.CategoryData
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.NewDateNavigator
import kotlinx.android.synthetic.main.category_details_graph_activity.*
import org.joda.time.DateTime

class CategoryDetailsChartActivity : BaseActivity(), ChartsView, NewDateNavigator.DateNavigatorListener {

    /**
     * Holds 0 or 1, mirrored under charts_predicted, and is passed unchanged to both presenter
     * requests.
     */
    private var predicted: Int = 0
    private var categoryId: Long = 0
    private var accountId: Long = 0
    private lateinit var chartsPrefs: SharedPreferences
    private val presenter by lazy (PresenterFactory)
    private var categoryData = CategoryData()
    /**
     * Limits showTransactions to one report reload, so a report without a category cannot cycle
     * between loadReport and showTransactions.
     */
    private var reportReloaded = false

    /**
     * Created empty on first use, then filled or cleared by showTransactions.
     */
    private val adapterTransactions : CategoryTransactionDetailsAdapter by lazy {
        CategoryTransactionDetailsAdapter(this, ArrayList<Any>())
    }
    private var accountName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.category_details_graph_activity)
        setupToolbar(true, getString(R.string.reports), View.OnClickListener { goBack() }, 0)

        chartsPrefs = getSharedPreferences("charts_prefs", Context.MODE_PRIVATE)
        predicted = chartsPrefs.getInt("charts_predicted", 0)

        // A missing extra gives 0. The value is parsed from its text, so a non-numeric extra
        // throws NumberFormatException.
        accountId = intent.extras.get("accountId")?.toString()?.toLong() ?: 0
        accountName = intent.extras.get("accountNameText")?.toString() ?: ""

        // setupViews must come before loadReport because it sets the navigator period whose start
        // and end dates the request reads. The presenter is attached before any request.
        setupViews()
        attachPresenter()
        loadReport()

    }

    private fun attachPresenter() {
        presenter.attachView(this)
    }

    private fun setupViews() {
        swipeLayout.setColorSchemeResources(R.color.ixreren_green)

        swipeLayout.setOnRefreshListener { loadTransactions() }
        dateNavigator.setListener(this)
        dateNavigator.setup()

        // Without an endDate extra the navigator opens on the period containing today.
        val endDate = intent.extras.get("endDate")
        val time = if(endDate != null) DateTime(endDate) else DateTime.now()
        dateNavigator.setMonthForPeriod(time)

        val buttonListener = View.OnClickListener{ view ->
            when (view.id) {
                R.id.previousDateButton -> dateNavigator.previousDate()
                R.id.nextDateButton -> dateNavigator.nextDate()
                R.id.dateText -> {
                    if (dateNavigator.popupWindow.isShowing)
                        dateNavigator.popupWindow.dismiss()
                    else {
                        dateNavigator.showDatePicker()
                    }
                }
            }
        }

        dateNavigator.setOnClickView(buttonListener)

        chartList.setHasFixedSize(true)
        chartList.itemAnimator = DefaultItemAnimator()
        chartList.layoutManager = object : LinearLayoutManager(this) {
            override fun p() = false
        }
        chartList.adapter = adapterTransactions

        accountNameText.text = accountName
    }

    private fun loadTransactions() {
        // Needs categoryData.id from the last loaded report, so it is only meaningful after
        // onReportLoaded.
        val account = Ixreren.getUserAccount()

        presenter.loadTransactions(account.remoteID,
            categoryData.id,
            predicted,
            DateTime(findViewById<NewDateNavigator>(ViewIds.dateNavigator).startDate),
            DateTime(findViewById<NewDateNavigator>(ViewIds.dateNavigator).endDate),
            accountId)
    }

    private fun goBack() {
        this.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_graphs_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.options) {
            // Turns the stored flag into a Boolean for the options screen; for example, 1 becomes
            // true.
            val predictedChecked = if (chartsPrefs.getInt("charts_predicted", 0) == 1) true else false
            startActivityForResult(
                Intent(this, PredictedActivity::class.java).putExtra("predicted", predictedChecked),
                241 )
        }

        return true
    }

    private fun loadReport() {
        // Re-read on every reload, so the category is always the one the activity was started
        // with.
        categoryId = intent.extras.get("categoryData").toString().toLong()

        presenter.loadReport(
            categoryId,
            dateNavigator.startDate,
            dateNavigator.endDate,
            PeriodicityFrequency.DAILY,
            predicted,
            Ixreren.getUserAccount().remoteID,
            accountId
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The returned Boolean is stored back as 1 or 0, and the whole report is requested
            // again with it.
            val isPredicted = data.getBooleanExtra("predicted", false)
            predicted = if (isPredicted) 1 else 0
            savePredicted(predicted)

            loadReport()
        }
    }

    private fun savePredicted(predicted: Int) {
        chartsPrefs.edit().putInt("charts_predicted", predicted).apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        presenter.detachView()
    }

    override fun showLoading() {
        layoutNoTransactions.visibility = View.GONE
        // Content goes fully transparent while loading. hideLoading fades it back to opaque.
        constraintLayout.alpha = 0f
        swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        // Posting defers the fade to frameLayout's message queue. The refresh spinner stops only
        // when the fade ends.
        frameLayout.post {
            constraintLayout.animate().alpha(1f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    swipeLayout.isRefreshing = false
                }
            }).start()
        }
    }

    /**
     * Reached through ChartsView and reloads the full report, not just the transactions.
     */
    override fun loadData() {
        loadReport()
    }

    override fun onReportLoaded(report: CategoryReport) {
        // Only the first category is charted. A report with no categories shows the empty layout
        // and requests no transactions.
        if (!report.categories.isEmpty()) {
            categoryData =  report.categories[0]

            loadTransactions()
        } else {
            layoutNoTransactions.visibility = View.VISIBLE
            constraintLayout.visibility = View.GONE
        }
    }

    override fun onGeneralReportLoaded(report: GeneralReport) {
    }

    override fun showTransactions(list: List<Any>) {
        if (list.isEmpty()) {
            adapterTransactions.clear()

            constraintLayout.visibility = View.GONE
            layoutNoTransactions.visibility = View.VISIBLE
        } else {
            adapterTransactions.setItems(list)
            // Without a category the chart has no label or icon, so the report is requested again once.
            if(categoryData.category != null) {
                // Resetting here lets a later load that again lacks a category retry once more.
                reportReloaded = false
                setupChart()
            } else if (!reportReloaded) {
                reportReloaded = true
                loadReport()
            }

            layoutNoTransactions.visibility = View.GONE
            constraintLayout.visibility = View.VISIBLE
        }
    }

    override fun showError() {
        // Stops the spinner directly rather than through the fade in hideLoading. The content is
        // then swapped for the empty layout before the dialog appears.
        swipeLayout.isRefreshing = false

        constraintLayout.visibility = View.GONE
        layoutNoTransactions.visibility = View.VISIBLE

        val dialog = MessageDialog()
        dialog.setMessage(this.getString(R.string.error_message_default))
        dialog.show(supportFragmentManager, "messageDialog")
    }

    private fun setupChart() {
        val description = Description()
        description.text = ""

        chart.description = description
        chart.setNoDataText("")
        chart.setScaleEnabled(false)
        chart.setDrawGridBackground(false)
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
        chart.xAxis.isEnabled = false

        // Each period becomes one point at its index, using the absolute total. For example,
        // totals -120.5 and 30 give points (0, 120.5) and (1, 30), so negative totals plot above
        // zero.
        val periods = categoryData.periods
        val seriesData = arrayListOf<Entry>()

        for (i in 0 until periods.size) {
            val period = periods[i]

            val value = Math.abs(period.total.toFloat())

            seriesData.add(Entry(i.toFloat(), value))
        }

        // The category name labels the data set, although the legend is disabled above.
        val series = LineDataSet(seriesData, categoryData.category.getName(this))

        series.f(ContextCompat.getColor(this, R.color.invoices_red_text))

        // The fill drawable is set only on API 19 and above.
        if (Build.VERSION.SDK_INT > 18) {
            series.fillDrawable = ContextCompat.getDrawable(this, R.drawable.color_charts_details)
            series.d(true)
        }

        series.e(false)
        series.a(false)
        series.b(false)
        series.c(1.0f)

        chart.data = LineData(series)

        chart.invalidate()

        // The header shows the category colour, icon and name, plus the absolute category total
        // formatted by CurrencyFormatter.
        categoryColor.setColorFilter(categoryData.category.getColorInt())
        categoryIcon.setImageResource(categoryData.category.getIconIdByGroup(this))
        categoryNameEdit.text = categoryData.category.getName(this)
        expense.text = (CurrencyFormatter.format(Math.abs(categoryData.total), false))
    }

    /**
     * Serves as the lazy initializer for presenter, so each activity instance creates its own
     * ChartsCenterPresenter on first access, in attachPresenter.
     */
    private object PresenterFactory : () -> ChartsCenterPresenter {
        override fun invoke() = ChartsCenterPresenter()
    }
}
