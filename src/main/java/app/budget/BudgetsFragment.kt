/*
 * Shows one month's budgets for a single transaction type in a swipe-to-refresh list, with a
 * presenter doing the loading and calling back through the view methods here. The host sets the
 * date, type, marker and listener through the setters. onCreateView inflates and wires the list,
 * and onActivityCreated starts the first load, so type and date should be set before then. Expense
 * results also attach a one-shot layout listener that positions the today marker against the first
 * row and may show a tooltip until the user dismisses it. Row clicks go through the presenter to
 * an edit or create dialog, whose choice returns to the presenter.
 */
package app.budget

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenchtose.tooltip.Tooltip
import com.fenchtose.tooltip.TooltipAnimation
import app.budget3.BudgetCreateDialogFragment
import app.budget3.BudgetEditDialog
import app.dialog.MessageDialog
import app.ui.DateUtils
import com.ixreren.android.R
import com.ixreren.android.features.budgets.BudgetsAdapter
import com.ixreren.android.models.Budget
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TodayLineMarker
import com.ixreren.android.utils.TransactionType
import org.joda.time.DateTime

class BudgetsFragment : Fragment(), BudgetCategoryAdapter.OnBudgetClickListener, BudgetView, OnBudgetSelectedListener {
    private var activityType: TransactionType = TransactionType.OTHERS
    private var budgetsView: OnCategoryActionListener? = null
    private var adapter: BudgetsAdapter? = null
    private var todayLineMarker: TodayLineMarker? = null
    private var showValues: Boolean = false
    /**
     * Defaults to the first day of the current month as yyyy-MM-dd, for example the 20th of a
     * month becomes that month's 01.
     */
    private var date: String = DateTime.now().dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
    private lateinit var layout: View
    private var preferences: SharedPreferences? = null
    /**
     * Read with a default of true and written false only when the tooltip is dismissed, so the
     * tooltip keeps appearing until one dismissal.
     */
    private val tooltipKey = "KEY_SHOW_TOOLTIP"
    /**
     * Created on first use with this fragment as its view, so every presenter result comes back
     * through the overrides below.
     */
    private val presenter by lazy { BudgetPresenter(this) }

    /**
     * Dialogs need an attached, visible fragment and the activity's fragment manager, so the
     * dialog methods check this first.
     */
    private fun isFragmentActive() = activity != null && isAdded && !isHidden

    /**
     * Registers a new listener on every expense result; each one removes itself after its first
     * layout pass. Nothing happens when no marker was set.
     */
    private fun addTodayLineMarker() {
        todayLineMarker?.let {
            @Suppress("DEPRECATION")
            layout.findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver.addOnGlobalLayoutListener(BudgetsLayoutListener(it, this))
        }
    }

    private fun setupRecyclerView() {
        @Suppress("DEPRECATION")
        layout.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        @Suppress("DEPRECATION")
        layout.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        @Suppress("DEPRECATION")
        layout.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        // Needs an attached context. The list starts empty and gets its rows only from
        // showRevenueBudgets or showExpenseBudgets.
        adapter = BudgetsAdapter(context!!, mutableListOf(), this, false)
        @Suppress("DEPRECATION")
        layout.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        @Suppress("DEPRECATION")
        layout.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setProgressBackgroundColorSchemeResource(R.color.gray_background)
        @Suppress("DEPRECATION")
        layout.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.ixreren_green)
        @Suppress("DEPRECATION")
        layout.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            presenter.loadBudgetsWithTransactions(date, activityType)
        }
    }

    private fun showTooltip(view: View) {
        // The tooltip is posted with a delay, so the fragment may have paused or detached
        // meanwhile; in that case the call does nothing.
        if (isAdded && isResumed) {
            val aShadowSize = resources.getDimensionPixelOffset(R.dimen.tip_dimen)

            val aCustomView = layoutInflater.inflate(R.layout.tooltip_layout, null)

            (aCustomView.findViewById<View>(R.id.tooltipTitle) as TextView).text = getString(R.string.budgets_tooltip_title)
            (aCustomView.findViewById<View>(R.id.tooltipText) as TextView).text = getString(R.string.budgets_tooltip_text)

            Tooltip.Builder(activity!!)
                    .anchor(view, 3)
                    .animate(TooltipAnimation(2, 400))
                    .cancelable(true)
                    .withPadding(8)
                    .content(aCustomView)
                    .withTip(Tooltip.Tip(aShadowSize, aShadowSize, ContextCompat.getColor(activity!!, R.color.ixreren_green)))
                    .into(activity?.window?.decorView?.rootView as ViewGroup)
                    .withListener(object : Tooltip.Listener {
                        override fun onDismissed() {
                            // Persisting false stops BudgetsLayoutListener from scheduling the
                            // tooltip again.
                            preferences!!.edit().putBoolean(tooltipKey, false).apply()
                        }
                    })
                    .show()
        }
    }

    fun loadExpenses() {
        presenter.loadBudgetsForMonth(date)
    }

    fun loadBudgetsByType() {
        presenter.loadBudgetsForType(date, activityType)
    }

    override fun onBudgetSelected(budget: Budget) {
        presenter.submitBudget(budget)
    }

    fun setDate(date: String) {
        // Normalises any date DateUtils accepts to yyyy-MM-dd; showNoBudgets then reloads the list
        // for the new month.
        this.date = DateUtils.parseDate(date).toString("yyyy-MM-dd")
        showNoBudgets()
    }

    override fun showNotCurrentMonth() {
        // Visibility is changed only when the marker is also a FrameLayout; hide() is called on
        // any marker.
        if (todayLineMarker is FrameLayout) (todayLineMarker as FrameLayout).visibility = View.GONE
        todayLineMarker?.hide()
    }

    fun setBudgetsView(budgetsView: OnCategoryActionListener) {
        this.budgetsView = budgetsView
    }

    fun setShowValues(showValues: Boolean) {
        this.showValues = showValues
        // Applied right away and reapplied each time the item list is replaced.
        adapter?.setPredicted(showValues)
    }

    fun setActivityType(activityType: TransactionType) {
        this.activityType = activityType
    }

    fun setTodayLineMarker(viewMaker: TodayLineMarker) {
        this.todayLineMarker = viewMaker
    }

    override fun showEmptyMessage() {
        if (isFragmentActive()) {
            val addFragment = MessageDialog()
            addFragment.setHeader(getString(R.string.budgets_copy_error))
            addFragment.show(activity!!.supportFragmentManager, "messageDialog")
        }
    }

    override fun clearList() {
        // Empties the rows and turns on both the refresh spinner and the progress layout;
        // hideLoading turns both off.
        adapter?.setItems(mutableListOf())
        @Suppress("DEPRECATION")
        layout.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
        @Suppress("DEPRECATION")
        layout.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        @Suppress("DEPRECATION")
        layout.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        @Suppress("DEPRECATION")
        layout.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
    }

    override fun onBudgetClicked(budget: Budget) {
        presenter.openBudgetForm(budget)
    }

    override fun showLoading() {
        // Does not show a spinner: it notifies the listener's onEditRequested and hides the
        // marker.
        budgetsView?.onEditRequested()
        showNotCurrentMonth()
    }

    override fun showEmptyList() {
        budgetsView?.onDeleteRequested()
    }

    override fun showFreeLimitReached() {
        AppUtils.openFreeTrialScreen(activity!!)
    }

    override fun showAmountTooLow() {
        if (isFragmentActive()) {
            val addFragment = MessageDialog()
            addFragment.setHeader(getString(R.string.budgets_parent_error))
            addFragment.show(activity!!.supportFragmentManager, "messageDialog")
        }
    }

    override fun showRevenueBudgets(budgets: List<Any>) {
        // Results for a type other than the current one are dropped, so a load for the other type
        // cannot replace this list.
        if (activityType == TransactionType.RECEITA) {
            adapter?.setItems(budgets.toMutableList())
            adapter?.setPredicted(showValues)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initial load, using the date and type set before the view was created.
        presenter.loadBudgetsWithTransactions(date, activityType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = inflater.inflate(R.layout.budgets_list_fragment, container, false)
        // Per-activity private preferences; they stay null if no activity is attached, and later
        // reads force-unwrap them.
        preferences = activity?.getPreferences(Context.MODE_PRIVATE)
        setupRecyclerView()
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its work once the fragment is gone.
        presenter.onDestroy()

    }

    override fun showNoBudgets() {
        presenter.loadBudgetsWithTransactions(date, activityType)
    }

    override fun showExpenseBudgets(budgets: List<Any>) {
        if (activityType == TransactionType.DESPESA) {
            // The listener is queued before the items are set, so the layout pass caused by the
            // new rows is the one it measures.
            addTodayLineMarker()
            adapter?.setItems(budgets.toMutableList())
            adapter?.setPredicted(showValues)
        }
    }

    override fun showCurrentMonth() {
        // Only makes the marker visible; its horizontal position comes from BudgetsLayoutListener.
        if (todayLineMarker is FrameLayout) (todayLineMarker as FrameLayout).visibility = View.VISIBLE
    }

    override fun showBudgetForm(budget: Budget) {
        if (isFragmentActive()) {
            // An amount above zero opens the edit dialog and zero or less opens the create dialog,
            // for example amount 0 leads to create. Both dialogs report back through
            // onBudgetSelected.
            if (budget.amount > 0) {
                val addFragmentEdit = BudgetEditDialog()
                addFragmentEdit.setBudget(budget)
                addFragmentEdit.setListener(this)
                addFragmentEdit.show(activity!!.supportFragmentManager, "BudgetEditDialog")
            } else {
                val addFragmentCreate = BudgetCreateDialogFragment()
                addFragmentCreate.setBudget(budget)
                addFragmentCreate.setListener(this)
                addFragmentCreate.show(activity!!.supportFragmentManager, "BudgetCreateDialog")
            }
        }
    }

    // Once laid out, aligns the today line with the first budget's progress bar and shows the tooltip if not dismissed yet.
    class BudgetsLayoutListener(private val marker: TodayLineMarker, private val fragment: BudgetsFragment) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Runs on the next layout pass after registration. It reads the first row's progress bar
         * to place the marker and, while the preference flag is still true, schedules the tooltip
         * on that row.
         */
        override fun onGlobalLayout() {
            val view = fragment.layout
            @Suppress("DEPRECATION")
            val viewTree = view.findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver
            // Global layout fires repeatedly, so removing the listener first limits it to a single
            // run per registration.
            viewTree.removeOnGlobalLayoutListener(this)

            // With an empty list, or when row 0 is not laid out, neither the marker nor the
            // tooltip is touched.
            if (view.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) != null) {
                val first = view.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
                val visibleMiddle = first.findViewById<View>(R.id.progressBudget)
                val location = IntArray(2)
                visibleMiddle.getLocationOnScreen(location)
                // Passes the bar's left edge in screen coordinates together with its right edge
                // relative to its parent.
                marker.setPosition(location[0].toFloat(), visibleMiddle.right)

                if (fragment.preferences!!.getBoolean(fragment.tooltipKey, true)) {
                    val visibleCircle = first.findViewById<View>(R.id.budgetCategoryRoot)
                    // Waits 900 ms; showTooltip then checks again that the fragment is added and
                    // resumed.
                    visibleCircle.postDelayed({ fragment.showTooltip(visibleCircle) }, 900)
                }
            }
        }
    }
}
