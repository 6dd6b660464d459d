/*
 * Shows one category's spending over a date range as a filled line chart above a non-scrolling
 * list of its transactions. Data comes through a ReportPresenter that calls back into the
 * ReportView methods. Setup reads preferences and arguments, then wires the month selector to
 * fetchChartData and pull-to-refresh to fetchCategoryReport. A category report stores its first
 * category and requests the transactions; when they arrive, the chart is drawn if a category is
 * known, otherwise the category report is requested first. Loading, empty and error states switch
 * between constraintLayout and layoutNoTransactions and drive the swipe refresh spinner.
 */
package com.ixreren.android.features.charts

import app.report.categories.TransactionsAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.budget4.BudgetActionListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.report.CategoryData
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import com.ixreren.android.utils.MonthChipSelector
import app.dialog.MessageDialog
import kotlin.math.abs
import org.joda.time.DateTime
import app.charts.ReportPresenter
import app.charts.ReportView
import app.toolbar.ToolbarFragment
import app.ui.DateUtils
import app.ui.Money

/**
 * Implements ReportView so the presenter's callbacks land here; startDate, endDate, predicted,
 * accountId and categoryData are shared by every request the fragment makes.
 */
class CategoryDetailsChartFragment : ToolbarFragment(), ReportView {
    private lateinit var chartsPrefs: SharedPreferences
    /**
     * Read from charts_prefs in onViewCreated and passed unchanged to both presenter requests; 0
     * when the preference is absent.
     */
    private var predicted = 0
    private var categoryId = 0L
    /**
     * Starts empty; onListLoaded treats a null category here as not yet loaded and fetches the
     * category report before drawing.
     */
    private var categoryData = CategoryData()
    private var accountId: Long = 0L
    private var accountName = ""

    /**
     * Asked to refresh when the toolbar refresh button is tapped or when renderChart finds no
     * chart view; nothing happens while it is null.
     */
    var listener: BudgetActionListener? = null

    /**
     * Created on first access with this fragment as its view; onDestroyView reaches it through
     * presenter, which creates it if no request was made yet.
     */
    private val presenterLazy = lazy { ReportPresenter(this) }
    private val presenter get() = presenterLazy.value

    /**
     * Built lazily because requireContext only works while the fragment is attached; first used in
     * setupViews.
     */
    private val adapterLazy = lazy { TransactionsAdapter(requireContext(), ArrayList<Any>()) }
    private val chartAdapter get() = adapterLazy.value

    /**
     * Defaults to the current month with the current time of day kept, e.g. now on the 17th at
     * 10:30 gives the 1st at 10:30 through the month's last day at 10:30; arguments or the month
     * selector replace these.
     */
    private var startDate = DateTime.now().dayOfMonth().withMinimumValue()
    private var endDate = DateTime.now().dayOfMonth().withMaximumValue()
    /**
     * Handed to the month selector's setDateRange after the selector's posted callback runs.
     */
    private var rangeDate : Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.category_details_graph_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViews so the first request uses the stored predicted value and the
        // argument dates.
        chartsPrefs = requireActivity().getSharedPreferences("charts_prefs", Context.MODE_PRIVATE)
        predicted = chartsPrefs.getInt("charts_predicted", 0)
        accountId = arguments?.getLong("accountId", 0) ?: 0
        accountName = arguments?.getString("accountNameText") ?: ""
        startDate = arguments?.getString("startDate")?.let { DateUtils.parseDate(it) } ?: startDate
        endDate = arguments?.getString("endDate")?.let { DateUtils.parseDate(it) } ?: endDate
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        rangeDate = arguments?.getInt("rangeDate") ?: 1

        setupViews()
    }

    private fun fetchChartData() {
        // Reads the category id from the categoryData argument on every call, defaulting to 0, and
        // requests the report with DAILY periodicity for the current dates.
        categoryId = arguments?.getLong("categoryData", 0) ?: 0
        presenter.loadCategoryReport(categoryId, startDate.toString(), endDate.toString(), PeriodicityFrequency.DAILY, predicted, Ixreren.getUserAccount().remoteID,accountId)
    }

    override fun onGeneralReportLoaded(report: GeneralReport)  { }

    /**
     * Only the first category is used; an empty report shows the no-transactions layout and stops
     * the spinner itself, since no list load follows.
     */
    override fun onCategoryReportLoaded(report: CategoryReport) {
        if (report.categories.isNotEmpty()) {
            categoryData = report.categories[0]
            fetchCategoryReport()
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutNoTransactions).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    /**
     * Uses the id of the last loaded categoryData rather than the argument id, together with the
     * current dates and account.
     */
    private fun fetchCategoryReport() {
        presenter.loadTransactionsByCategory(
            Ixreren.getUserAccount().remoteID,
            categoryData.getId(),
            predicted,
            startDate,
            endDate,
            accountId
        )
    }

    /**
     * Each period becomes one point at its index with the absolute total, e.g. totals -12.5, 30,
     * -4 give points (0,12.5), (1,30), (2,4); axes, legend, circles and values are hidden so only
     * the line shows. If the chart view cannot be found, the listener is asked to refresh instead.
     */
    private fun renderChart() {
        val chart = view?.findViewById<LineChart>(R.id.chart)
        if (chart != null) {
            // Basic configuration
            chart.description = Description().apply { text = "" }
            chart.setNoDataText("")
            chart.setScaleEnabled(false)
            chart.setDrawGridBackground(false)

            // Left Axis configuration
            chart.axisLeft.isEnabled = false

            // Right Axis configuration
            chart.axisRight.isEnabled = false

            // Legend configuration
            chart.legend.isEnabled = false

            // X-Axis configuration
            chart.xAxis.isEnabled = false

            // Data creation
            val dataset = categoryData.periods.mapIndexed { i, cat ->
                Entry(i.toFloat(), abs(cat.total))
            }

            // Line dataset settings
            val lineDataSet = LineDataSet(dataset, categoryData.category.getName(requireContext())).apply {
                setColor(ContextCompat.getColor(requireContext(), R.color.invoices_red_text))
                // The gradient fill is drawn only when the app's default night mode is not
                // MODE_NIGHT_YES; otherwise only the line is drawn.
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                    setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.color_charts_details))
                    setDrawFilled(true)
                }
                setDrawCircles(false)
                setDrawValues(false)
                setHighlightEnabled(false)
                setLineWidth(1f)
            }

            // Create LineData and set it on the chart
            chart.data = LineData(lineDataSet)
            chart.invalidate() // Redraw the chart
            val colorStatus = categoryData.category
            // Update UI elements
            requireView().findViewById<ImageView>(R.id.colorStatus).apply {
                setColorFilter(colorStatus.colorInt)
            }
            requireView().findViewById<ImageView>(R.id.imageView).setImageResource(categoryData.category.getIconIdByGroup(requireContext()))
            requireView().findViewById<TextView>(R.id.categoryNameEdit).text = categoryData.category.getName(requireContext())
            // The header shows the absolute category total, so negative totals display without
            // their sign.
            requireView().findViewById<TextView>(R.id.expense).text = Money.formatFloatOptions(abs(categoryData.total), false)
        } else {
            listener?.onRefresh()
        }
    }

    private fun setupViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.ixreren_green)
        // Refresh reloads only the transactions for the current categoryData and dates, not the
        // category report.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener { fetchCategoryReport() }
        with(requireView().findViewById<MonthChipSelector>(R.id.monthSelector)) {
            showNextMonth = true
            showPopup = true
            // Choosing a month replaces both dates and starts over from the category report, whose
            // callback then reloads the transactions.
            itemListener = { currentDate: Pair<DateTime, DateTime> ->
                startDate = currentDate.first
                endDate = currentDate.second
                fetchChartData()
            }
        }
        with(requireView().findViewById<RecyclerView>(R.id.chartList)) {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            // Vertical scrolling is turned off so the list does not scroll on its own.
            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun canScrollVertically() = false
            }
            adapter = chartAdapter
        }
        val accountLabel = requireView().findViewById<TextView>(R.id.accountNameText)
        accountLabel.text = accountName

        setupToolbar()
        // Posted so the range is applied to the selector only after the message queue reaches it,
        // once setup has finished.
        view?.findViewById<MonthChipSelector>(R.id.monthSelector)?.post {
            view?.findViewById<MonthChipSelector>(R.id.monthSelector)?.apply {
                setDateRange(startDate, endDate, rangeDate)
            }
        }

    }

    /**
     * A non-empty list with no category yet triggers the category report, whose callback loads the
     * transactions again; the chart is then drawn on that second pass. An empty list clears the
     * adapter and shows the no-transactions layout.
     */
    override fun onListLoaded(list: List<Any>) {
        if (list.isNotEmpty()) {
            chartAdapter.setItems(list)
            if (categoryData.category != null) {
                renderChart()
            } else {
                fetchChartData()
            }
            requireView().findViewById<LinearLayout>(R.id.layoutNoTransactions).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.VISIBLE
        } else {
            chartAdapter.clear()
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutNoTransactions).visibility = View.VISIBLE
        }
    }

    fun setupToolbar() {
        requireView().findViewById<ImageView>(R.id.toolbarItemEdit).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.toolbarItemOptions).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.toolbarItemDelete).visibility = View.GONE
        // Toolbar title
        requireView().findViewById<TextView>(R.id.toolbarCustomTitle).setText(getString(R.string.reports))
        // Refresh is delegated to the listener rather than to this fragment's own fetch methods.
        requireView().findViewById<ImageView>(R.id.refreshImageButton).setOnClickListener { listener?.onRefresh() }
    }

    /**
     * Content is made fully transparent rather than hidden, so hideLoading can fade it back in.
     */
    override fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.layoutNoTransactions).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).apply {
            alpha = 0f
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
    }

    override fun hideLoading() {
        // The spinner stops only when the fade back to full opacity ends, and all lookups go
        // through view so a destroyed view is skipped.
        view?.findViewById<FrameLayout>(R.id.frameLayout_loading)?.post {
            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.animate()?.run {
                alpha(1f)
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
                    }
                })
            }?.start()
        }
    }

    override fun onError() {
        // Errors arriving while the fragment is not added or not visible are ignored; otherwise
        // the content is hidden, the empty layout shown and a default error dialog opened.
        if (isAdded && isVisible) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutNoTransactions).visibility = View.VISIBLE
            MessageDialog().apply {
                setHeader(getString(R.string.error_message_default))
            }.show(childFragmentManager, "messageDialog")

        }
    }
}
