/*
 * Shows a monthly bar chart of earnings against expenses and a category pie chart for a chosen
 * account and date range, with the data loaded through ReportPresenter. User actions update the
 * fragment's date, account or preference state and then call fetchChartData. These actions are
 * swipe refresh, the month chip selector, picking an account in the bottom sheet and toggling the
 * predicted option. fetchChartData either resets to an empty state or asks the presenter for a
 * report. The presenter answers through the ReportView callbacks, which cache the reports in
 * fields and draw them, while showLoading and hideLoading bracket each load. Tapping a bar or a
 * legend row opens a detail fragment in the child container, and onRefresh removes it again.
 */
package com.ixreren.android.features.charts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.bottomsheet.AccountsBottomSheet
import app.toolbar.ToolbarFragment
import app.budget4.BudgetActionListener
import app.dialog.MessageDialog
import app.report.categories.CategoryLegendAdapter
import app.charts.DailyGraphFragment
import app.charts.PredictedFragment
import app.charts.ReportPresenter
import app.charts.ReportView
import app.ui.FontUtils
import app.ui.Money
import app.ui.NetworkUtils

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation
import androidx.core.content.ContextCompat
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.report.CategoryData
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import com.ixreren.android.models.report.GeneralReportPeriod
import com.ixreren.android.utils.MonthChipSelector
import com.squareup.picasso.Picasso

import kotlin.math.abs

import org.joda.time.DateTime

class ChartsFragment : ToolbarFragment(), ReportView, OnChartValueSelectedListener, OnChartGestureListener,
    CategoryLegendAdapter.OnCategoryClickListener, BudgetActionListener, AccountsBottomSheet.AccountSelectListener {

    /**
     * The last report delivered by the presenter is kept here so that onViewCreated can redraw it
     * without a new request, and so that a tap on a bar can read its start and end dates.
     */
    private var generalReport: GeneralReport? = null
    private var categoryReport: CategoryReport? = null
    /**
     * The remote id of the selected account, sent with every report request. It starts at 0, and
     * showAccount treats 0 as the case that hides every account image.
     */
    private var accountId: Long = 0
    /**
     * Running sums that buildCombinedData fills in. showNoData reads them, and the chart is
     * cleared only when both are exactly zero.
     */
    private var totalIncomes = 0f
    private var totalOutcomes = 0f
    /**
     * The default range is the first to the last day of the current month. The month chip selector
     * replaces both values together before each new fetch.
     */
    private var startDate: DateTime = DateTime.now().dayOfMonth().withMinimumValue()
    private var endDate: DateTime = DateTime.now().dayOfMonth().withMaximumValue()

    private val presenter by lazy { ReportPresenter(this) }
    /**
     * This list is shared with the x-axis value formatter. The formatter reads it while drawing,
     * so refilling it changes the labels of the chart that is already set up.
     */
    private val periodLabels by lazy { mutableListOf<String>() }
    private var accountName: String = ""
    private lateinit var chartsPrefs: SharedPreferences

    /**
     * Builds two grouped bar sets from the periods: earnings and expenses at each period index. As
     * a side effect it resets and recomputes the totals and shows them through updateTotals.
     */
    private fun buildCombinedData(periods: List<GeneralReportPeriod>): BarData {
        totalIncomes = 0f
        totalOutcomes = 0f

        val incomeList = mutableListOf<BarEntry>()
        val outcomeList = mutableListOf<BarEntry>()

        periods.indices.forEach { index ->
            incomeList.add(BarEntry(index.toFloat(), periods[index].incomes))
            // Expense bars use the absolute value so they rise above zero. The total, however,
            // adds the raw value, so its sign follows the data: outcomes of -50 and -30 give bars
            // of 50 and 30 and a total of -80.
            outcomeList.add(BarEntry(index.toFloat(), abs(periods[index].outcomes)))
            totalIncomes += periods[index].incomes
            totalOutcomes += periods[index].outcomes
        }

        updateTotals()

        val income = BarDataSet(incomeList, "Earnings").apply {
            setColor(ContextCompat.getColor(requireContext(), R.color.ixreren_green))
            setDrawValues(false)
        }

        val outcome = BarDataSet(outcomeList, "Expenses").apply {
            setColor(ContextCompat.getColor(requireContext(), R.color.red))
            setDrawValues(false)
        }

        // Group width is (barWidth + barSpace) × 2 + groupSpace = (0.25 + 0.04) × 2 + 0.42 = 1.0.
        // Each pair of bars therefore fills exactly one x unit, which matches the axis granularity
        // of 1 and the axis range of 0 to the number of periods.
        return BarData(income, outcome).apply {
            setBarWidth(0.25f)
            // Grouping starts at x = 0, so group i occupies the range from i to i + 1.
            groupBars(0f, 0.42f, 0.04f)
        }
    }

    /**
     * When there is no network connection and no active session, it clears the cached reports and
     * totals, shows the empty state and opens a message dialog instead of loading. In every other
     * case it asks the presenter for a monthly report over the current range. The request carries
     * the stored predicted flag (0 or 1) and the selected account id.
     */
    private fun fetchChartData() {
        if (!NetworkUtils.isConnected(context) && !Ixreren.isSessionActive()) {
            // The view lookups are null-safe because this path can run while the view is not
            // attached.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            totalIncomes = 0f
            totalOutcomes = 0f
            generalReport = null
            categoryReport = null
            showNoData()

            MessageDialog().apply {
                setHeader(this@ChartsFragment.getString(R.string.graph_no_connection))
            }.show(childFragmentManager, "messageDialog")
        } else {
            presenter.loadPeriodReport(
                    Ixreren.getCurrentAccount().remoteID,
                    PeriodicityFrequency.MONTHLY,
                    startDate.toString("yyyy-MM-dd"),
                    endDate.toString("yyyy-MM-dd"),
                    chartsPrefs.getInt("charts_predicted", 0),
                    accountId)
        }
    }

    /**
     * Stores the predicted flag as 1 or 0 under the same key that fetchChartData and the toolbar
     * option read.
     */
    private fun savePredictedOption(value: Int) {
        chartsPrefs.edit().putInt("charts_predicted", value).apply()
    }

    /**
     * The selected card is cast to Account. Any other type passed here throws a
     * ClassCastException.
     */
    override fun onAccountSelected(accountCard: Any, value: Boolean) {
        showAccount(accountCard as Account)
    }

    /**
     * Updates the account header and then reloads the charts for that account. A "default"
     * institution shows a tinted color badge with an icon. Any other institution shows its logo,
     * or the default account image when the institution has no id.
     */
    private fun showAccount(account: Account) {
        accountId = account.remoteId
        when {
            accountId != 0L -> {
                if ("default" == account.institutionId) {
                    requireView().findViewById<ImageView>(R.id.accountColor).apply {
                        // mutate() gives this view its own drawable state, so the color filter
                        // does not spread to other views that share the same drawable resource.
                        // The account color is stored without the leading '#', so the '#' is added
                        // before parsing.
                        this.drawable.mutate()
                                .setColorFilter(Color.parseColor("#" + account.color),
                                        PorterDuff.Mode.SRC_ATOP)

                        this.visibility = View.VISIBLE
                    }
                    requireView().findViewById<ImageView>(R.id.accountIcon).apply {
                        this.visibility = View.VISIBLE
                        this.setImageResource(account.getImageDisplay(requireContext()))
                    }

                    // INVISIBLE rather than GONE keeps the space of the image slot, so the header
                    // layout does not shift between account types.
                    requireView().findViewById<ImageView>(R.id.accountImage).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.accountImage).apply {
                        visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.accountColor).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.accountIcon).visibility = View.GONE

                        if (account.institution?.id != null) {
                            val logoPath = account.institution!!.rightLogoPath
                            // Picasso shows the placeholder while the logo downloads and keeps it
                            // if the load fails.
                            Picasso.get().load(logoPath)
                                    .placeholder(R.drawable.default_account)
                                    .into(this)
                        } else {
                            setImageResource(R.drawable.default_account)
                        }
                    }
                }
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.accountColor).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.accountIcon).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.accountImage).visibility = View.INVISIBLE
            }
        }

        requireView().findViewById<TextView>(R.id.accountName).text = account.name
        this.accountName = account.name
        // The charts are always reloaded after the header changes, even when the same account is
        // picked again.
        fetchChartData()
    }

    /**
     * Hides the toolbar actions this screen does not use. The predicted option opens
     * PredictedFragment with the current stored flag and registers this fragment on it through
     * setPresenter.
     */
    private fun setupToolbar() {
        requireView().findViewById<TextView>(R.id.toolbarCustomTitle).text = getString(R.string.reports)
        requireView().findViewById<ImageView>(R.id.toolbarBack).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.toolbarItemEdit).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.toolbarItemDelete).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.toolbarItemOptions).visibility = View.GONE

        requireView().findViewById<View>(R.id.predictedOption).setOnClickListener {
            val isPredicted = chartsPrefs.getInt("charts_predicted", 0)
            PredictedFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("predicted", isPredicted == 1)
                }
                setPresenter(this@ChartsFragment)
            }.also {
                showChildFragment(it)
            }
        }
    }

    /**
     * Formats both totals through Money.formatFloatOptions. It must run after the sums are
     * complete, which buildCombinedData guarantees by calling it after its loop.
     */
    private fun updateTotals() {
        requireView().findViewById<TextView>(R.id.totalEarnings).text = Money.formatFloatOptions(totalIncomes, false)
        requireView().findViewById<TextView>(R.id.totalExpenses).text = Money.formatFloatOptions(totalOutcomes, false)
    }

    /**
     * The pie is set up as a display-only donut: no touch, labels, legend, rotation or highlight.
     * The legend is drawn instead by the RecyclerView below, whose rows handle the clicks.
     */
    private fun setupCategoriesChart() {
        requireView().findViewById<PieChart>(R.id.categoriesChart).apply {
            setTouchEnabled(false)
            description = Description().apply { text = "" }
            setNoDataText("")
            legend.isEnabled = false
            setDrawEntryLabels(false)
            isDrawHoleEnabled = true
            setHoleColor(Color.TRANSPARENT)
            holeRadius = 40f
            setTransparentCircleRadius(0f)
            setRotationAngle(0f)
            setRotationEnabled(false)
            isHighlightPerTapEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.categoriesLegend).apply {
            setHasFixedSize(true)
            // The legend list does not scroll on its own
            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun canScrollVertically() = false
            }
            itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * This fragment receives both the value selection and the gesture callbacks, so a tap first
     * highlights a bar pair and then, on release, opens the daily graph.
     */
    private fun setupCombinedChart() {
        requireView().findViewById<CombinedChart>(R.id.chart).apply {
            setOnChartValueSelectedListener(this@ChartsFragment)
            onChartGestureListener = this@ChartsFragment
            description = Description().apply { text = "" }
            setNoDataText("")
            setScaleEnabled(false)
            // Lines are drawn first and bars on top of them. Scaling is turned off so the x range
            // stays fixed at one unit per period.
            setDrawOrder(arrayOf(CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR))
            legend.isEnabled = false
        }
    }

    /**
     * Wires the refresh, the date selector, both charts and the account picker. It also sets the
     * predicted label from preferences, so chartsPrefs must already be assigned when this runs.
     */
    private fun setupViews() {
        setupToolbar()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            setColorSchemeResources(R.color.ixreren_green)
            setOnRefreshListener { fetchChartData() }
        }

        requireView().findViewById<MonthChipSelector>(R.id.dateSelector).apply {
            showNextMonth = true
            showPopup = true
            // Each selected month gives a start and end pair. The totals are reset before the
            // fetch so that showNoData does not see stale sums if the request fails.
            itemListener = { currentDate ->
                this@ChartsFragment.totalIncomes = 0f
                this@ChartsFragment.totalOutcomes = 0f
                this@ChartsFragment.startDate = currentDate.first
                this@ChartsFragment.endDate = currentDate.second
                fetchChartData()
            }
        }

        setupCombinedChart()
        setupCategoriesChart()

        requireView().findViewById<ConstraintLayout>(R.id.layoutAccount).setOnClickListener {
            // The picker is opened in a mode that lists only accounts and includes an all-accounts
            // entry, and it reports back through onAccountSelected.
            AccountsBottomSheet().apply {
                accountListener = this@ChartsFragment
                arguments = Bundle().apply {
                    putBoolean("onlyAccounts", true)
                    putBoolean("accountDestiny", false)
                    putBoolean("allAccounts", true)
                }
            }.show(this.childFragmentManager, "accountsPicker")
        }

        chartsPrefs.getInt("charts_predicted", 0).let {
            requireView().findViewById<TextView>(R.id.textPredicted).text = if (it == 1) {
                getString(R.string.graphs_options_predicted_yes)
            } else {
                getString(R.string.graphs_options_predicted_no)
            }
        }
    }

    /**
     * Uses replace, so the container holds at most one detail fragment at a time. Every child
     * screen is shown with the same slide animations and the tag "fragment".
     */
    private fun showChildFragment(fragment: Fragment) {
        if (!fragment.isRemoving) {
            this.childFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.transition_slide_in_right,
                    R.anim.transition_slide_out_right)
                .replace(R.id.layoutContainerFragment, fragment, "fragment").commit()
        }
    }

    /**
     * Builds a tooltip from a custom layout and attaches it to the activity's root decor view so
     * it can draw over the whole screen. When the user dismisses it, "charts_help" is set to
     * false, and onViewCreated then stops showing it.
     */
    private fun showHelpTooltip(anchor: View) {
        val padding = resources.getDimensionPixelOffset(R.dimen.tip_dimen)

        val custom = layoutInflater.inflate(R.layout.tooltip_layout, null)
        custom.findViewById<TextView>(R.id.tooltipTitle).text = getString(R.string.reports_tooltip_title)
        custom.findViewById<TextView>(R.id.tooltipText).text = getString(R.string.reports_tooltip_text)

        Tooltip.Builder(requireContext())
            .anchor(anchor, 3)
            .animate(TooltipAnimation(2, 400))
            .autoAdjust(true)
            .withPadding(8)
            .content(custom)
            .withTip(Tooltip.Tip(padding, padding,
                ContextCompat.getColor(requireContext(), R.color.ixreren_green)))
            .into(requireActivity().window.decorView.rootView as ViewGroup)
            .withListener(object : Tooltip.Listener {
                override fun onDismissed() {
                    chartsPrefs.edit().putBoolean("charts_help", false).apply()
                }
            })
            .show()
    }

    /**
     * Dims the content to half opacity while a request runs. hideLoading restores it.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).alpha = 0.5f
    }

    /**
     * The fade back is posted so that it runs after pending layout work. The refresh spinner stops
     * only when the fade ends. Every lookup is null-safe because the view may be destroyed before
     * the post or the animation finishes.
     */
    override fun hideLoading() {
        view?.findViewById<FrameLayout>(R.id.frameLayout)?.post {
            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)
                    ?.animate()
                    ?.alpha(1f)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
                        }
                    })
                    ?.start()
        }
    }

    /**
     * Stores the new predicted choice, updates its label and reloads, so the next request carries
     * the new flag.
     */
    override fun onLoadingChanged(predicted: Boolean) {
        savePredictedOption(if (predicted) 1 else 0)

        view?.findViewById<TextView>(R.id.textPredicted)?.text = if (predicted) {
            getString(R.string.graphs_options_predicted_yes)
        } else {
            getString(R.string.graphs_options_predicted_no)
        }

        fetchChartData()
    }

    /**
     * Only acts while the view is active. Cached data is not cleared here, so showNoData clears
     * the charts only if the totals are already zero or no category report is cached.
     */
    override fun onError() {
        if (isViewActive()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            showNoData()

            MessageDialog().apply {
                setHeader(this@ChartsFragment.getString(R.string.error_message_default))
            }.show(childFragmentManager, "messageDialog")
        }
    }

    /**
     * Caches the report, rebuilds the x-axis labels from the period labels in lower case, sets up
     * the axes, shows the last period's balance and draws the grouped bars. If both totals come
     * out as zero, the chart is replaced by the empty message.
     */
    override fun onGeneralReportLoaded(generalReport: GeneralReport) {
        this.generalReport = generalReport
        when {
            generalReport != null -> {
                periodLabels.clear()

                generalReport.periods.forEach { period ->
                    periodLabels.add(period.label.lowercase())
                }

                val combinedChart = requireView().findViewById<CombinedChart>(R.id.chart)
                combinedChart.apply {
                    // Both y axes are hidden, but their minimum is pinned at 0 so that bars always
                    // start from the baseline.
                    axisRight.setEnabled(false)
                    axisRight.setAxisMinimum(0f)
                    axisLeft.setEnabled(false)
                    axisLeft.setAxisMinimum(0f)
                    xAxis.apply {
                        // The x limits are reset before being set again, so no range from an
                        // earlier report carries over.
                        this.resetAxisMinimum()
                        this.resetAxisMaximum()
                        this.setEnabled(true)
                        this.setDrawGridLines(false)
                        this.setDrawAxisLine(false)
                        this.setGranularity(1f)
                        this.setTypeface(FontUtils.getLight(this@ChartsFragment.context))
                        this.setTextColor(ContextCompat.getColor(requireContext(), R.color.item_subtext))
                        this.setGranularityEnabled(true)
                        this.setAxisMinimum(0f)
                        // The axis runs from 0 to the number of periods because each bar group
                        // fills one unit. With three periods the axis spans 0 to 3 with labels at
                        // 0, 1, 2 and 3.
                        this.setAxisMaximum(periodLabels.size.toFloat())
                        this.setLabelCount(periodLabels.size, true)
                        this.setPosition(XAxis.XAxisPosition.BOTTOM)
                        this.setValueFormatter(object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                // The remainder keeps the label at the last tick inside the list.
                                // With three labels the tick at x = 3 maps to index 0.
                                return periodLabels[value.toInt().rem(periodLabels.size)]
                            }
                        })
                    }
                    // The balance shown is the one of the last period. This reads
                    // periods[lastIndex], so it expects at least one period.
                    requireView().findViewById<TextView>(R.id.textBalance).text =
                        Money.formatFloatOptions(generalReport.periods[generalReport.periods.lastIndex].balance, false)

                    data = CombinedData().also { it.setData(buildCombinedData(generalReport.periods)) }
                    // Any highlight from the earlier data is cleared before the redraw.
                    highlightValues(null)
                    invalidate()
                }

                if (totalIncomes == 0f && totalOutcomes == 0f) {
                    showNoData()
                }
            }
            else -> showNoData()
        }
    }

    /**
     * Not used by this screen.
     */
    override fun onListLoaded(items: List<Any>) {}

    /**
     * Caches the report and draws only the top-level categories, those with no parentId, in the
     * pie and the legend. An empty category list shows the empty state instead.
     */
    override fun onCategoryReportLoaded(categoryReport: CategoryReport) {
        this.categoryReport = categoryReport
        when {
            categoryReport.categories.isNotEmpty() -> {
                val allCategoriesData = categoryReport.categories
                val categories = allCategoriesData.filter { it.parentId == null }
                val entries = mutableListOf<PieEntry>()
                val colors = mutableListOf<Int>()

                categories.forEach { category ->
                    entries.add(PieEntry(
                            abs(category.total),
                            category.name
                    ))
                    // Colors are accepted with or without a leading '#': "ff0000" becomes
                    // "#ff0000".
                    colors.add(if (category.color[0] == '#') {
                        Color.parseColor(category.color)
                    } else {
                        Color.parseColor("#" + category.color)
                    })
                }

                val dataSet = PieDataSet(entries, "").apply {
                    setColors(colors)
                    setDrawValues(false)
                }

                val pieChart = requireView().findViewById<PieChart>(R.id.categoriesChart)
                pieChart.apply {
                    data = PieData(dataSet).apply { setDrawValues(false) }
                    highlightValues(null)
                    invalidate()
                }

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.categoriesLegend)
                // The legend adapter is built from the same filtered list as the pie entries, so
                // each row lines up with a slice of the same color, and a row click reaches
                // onCategoryClick.
                recyclerView.adapter = CategoryLegendAdapter(requireContext(), categories, this)
            }
            else -> showNoData()
        }
    }

    /**
     * The two charts are cleared on separate conditions. The bar chart is cleared only when both
     * totals are zero. The pie and its legend are cleared only when no category report is cached
     * or it has no categories.
     */
    private fun showNoData() {
        if (totalOutcomes == 0f && totalIncomes == 0f) {
            requireView().findViewById<CombinedChart>(R.id.chart).apply {
                setNoDataTextTypeface(FontUtils.getRegular(this@ChartsFragment.context))
                setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.text_title))
                setNoDataText(getString(R.string.no_transactions_period))
                // clear() drops the chart data so that the no-data text set just above is shown.
                clear()
            }
        }

        when {
            categoryReport == null || categoryReport!!.categories.isEmpty() -> requireView().findViewById<PieChart>(R.id.categoriesChart).also {
                it.clear()
                it.setNoDataTextTypeface(FontUtils.getRegular(context))
                it.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.text_title))
                it.setNoDataText(getString(R.string.no_transactions_period))

                val adapter = requireView().findViewById<RecyclerView>(R.id.categoriesLegend).adapter
                (adapter as? CategoryLegendAdapter)?.clear()
            }
        }
    }

    /**
     * On finger release with a bar pair highlighted, it opens the daily graph for the cached
     * report's start and end dates and the current account. It then clears the highlight so the
     * next tap starts fresh. generalReport must be set, which holds whenever bars are drawn.
     */
    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        when {
            me.action == MotionEvent.ACTION_UP -> requireView().findViewById<CombinedChart>(R.id.chart).also {
                if (it.highlighted != null && (it.highlighted as Array<*>).isNotEmpty()) {
                    val bundle = Bundle().apply {
                        putString("period", generalReport!!.startDate)
                        putString("periodEnd", generalReport!!.endDate)
                        putLong("accountId", accountId)
                    }

                    DailyGraphFragment().apply {
                        setListener(this@ChartsFragment)
                        arguments = bundle
                    }.also {
                        showChildFragment(it)
                    }

                    it.highlightValues(null)
                    it.invalidate()
                }
            }
        }
    }

    /**
     * The other gesture callbacks are required by the interface and do nothing.
     */
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {}

    override fun onChartLongPressed(me: MotionEvent) {}

    override fun onChartDoubleTapped(me: MotionEvent) {}

    override fun onChartSingleTapped(me: MotionEvent) {}

    override fun onChartScale(me: MotionEvent, valueX: Float, valueY: Float) {}

    override fun onChartTranslate(me: MotionEvent, valueX: Float, valueY: Float) {}

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}

    /**
     * Highlights the tapped bar together with the bar at the same x in the other data set. Tapping
     * earnings (index 0) at x = 2 also highlights expenses (index 1) at x = 2, and the reverse.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        val highLightPeriod = Highlight(
                h.x,
                if (h.dataSetIndex == 0) 1 else 0,
                h.stackIndex
        )

        requireView().findViewById<CombinedChart>(R.id.chart).apply {
            highlightValues(arrayOf(h, highLightPeriod))
        }
    }

    override fun onNothingSelected() {}

    /**
     * Removes every visible child fragment that is not already being removed, which returns the
     * screen to the charts. Each removal is its own transaction with the slide animations.
     */
    override fun onRefresh() {
        childFragmentManager.fragments.forEach {
            if (it.isVisible && !it.isRemoving) {
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.transition_slide_in_right,
                        R.anim.transition_slide_out_right
                    )
                    .remove(it)
                    .commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.charts_fragment, container, false)

    /**
     * The presenter is detached when the view goes away and attached again in onViewCreated, so
     * callbacks do not reach a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * Opens category details for the same date range, account and range setting as the current
     * screen. Dates are passed as yyyy-MM-dd strings, matching the format sent to the presenter.
     */
    override fun onCategoryClick(categoryData: CategoryData) {
        val categoryDetailsFragment = CategoryDetailsChartFragment().apply {
            listener = this@ChartsFragment
            arguments = Bundle().apply {
                putString("startDate", this@ChartsFragment.startDate.toString("yyyy-MM-dd"))
                putString("endDate", this@ChartsFragment.endDate.toString("yyyy-MM-dd"))
                putLong("categoryData", categoryData.id)
                putLong("accountId", this@ChartsFragment.accountId)
                putString("accountNameText", this@ChartsFragment.accountName)
                putInt("rangeDate", this@ChartsFragment.requireView().findViewById<MonthChipSelector>(R.id.dateSelector).rangeDate)
            }
        }

        showChildFragment(categoryDetailsFragment)
    }

    /**
     * chartsPrefs is assigned only when the host is MainActivity. setupViews reads it right away,
     * so any other host leaves the lateinit unset and the first read throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val main = activity
        when (main) {
            is MainActivity -> chartsPrefs = main.getSharedPreferences("charts_prefs", Context.MODE_PRIVATE)
        }

        setupViews()

        // The help tooltip appears 900 ms after view creation for as long as "charts_help" is
        // unset or true. The anchor is looked up again inside the callback because the view may be
        // gone by then.
        if (chartsPrefs.getBoolean("charts_help", true)) {
            requireView().findViewById<LinearLayout?>(R.id.rootLayout)?.postDelayed({
                this@ChartsFragment.view?.findViewById<MonthChipSelector?>(R.id.dateSelector)?.let { anchor ->
                    this@ChartsFragment.showHelpTooltip(anchor)
                }
            }, 900L)
        }

        presenter.attachView(this@ChartsFragment)

        // When the session is active and a report survived from an earlier view, both cached
        // reports are drawn again without a request. This path expects categoryReport to be set
        // whenever generalReport is. In every other case a fresh fetch runs.
        when {
            !(Ixreren.isSessionActive() && generalReport != null) -> fetchChartData()
            else -> {
                onGeneralReportLoaded(generalReport!!)
                onCategoryReportLoaded(categoryReport!!)
            }
        }
    }

}
