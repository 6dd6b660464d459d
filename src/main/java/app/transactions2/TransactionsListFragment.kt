/*
 * Shows the user's transactions for a chosen period, either as a grouped summary list or as a flat
 * list, with filters, text search, a balance overview panel and a credit-card invoice pane. The
 * presenter is built with this fragment as its view. The OverviewView overrides (showTransactions,
 * showOverview, showBalances, showLoading, showNoTransactions and others) take the loaded data,
 * fill whichever of the two adapters listMode selects, and refresh the filter bar and the total
 * bar. Filter state lives in the fragment's own lists, essentialFilter and the startDate/endDate
 * period, and loadTransactions sends them to the presenter on each reload. onViewCreated must
 * register with EventBus and attach the presenter before the first load, and onDestroyView undoes
 * both; add, update and sync events then trigger forced reloads.
 */
package app.transactions2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.transactions.EditTransactionActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Overview
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.TextFormatter
import com.ixreren.android.utils.UpdateMode

import app.ui.main.MainActivity2 as BaseActivity
import app.toolbar.ToolbarFragment
import app.budget4.BudgetActionListener
import app.ui.dialog.DeleteTransactionDialog
import app.ui.dialog.DeleteTransactionDialog.DeleteListener
import dialogs.EssentialFilterDialog
import app.bottomsheet.ListModeDialog
import app.bottomsheet.ListModeDialog.ModeListener
import bottomsheet.TransactionDetailsDialog
import app.bottomsheet.TransactionOptionsDialog
import app.bottomsheet.TransactionOptionsDialog.OnDeleteListener
import events.AddTransactionEvent
import events.SyncCompletedEvent
import events.TransactionUpdateEvent
import app.categoryfilter.FilterTransactionsSheet
import app.categoryfilter.FilterTransactionsSheet.FilterListener
import helpers.DateHelper
import app.ui.FontUtils
import app.ui.Money
import app.ui.NetworkUtils
import app.invoice.InvoiceFragment
import app.transactions2.TransactionsAdapter.TransactionActionListener

import java.io.Serializable
import java.util.ArrayList
import java.util.Hashtable
import java.util.Locale

import kotlinx.android.synthetic.main.all_transactions_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Implements many listener interfaces so that the adapters, dialogs, bottom sheets, the filter
 * sheet, the search view and the invoice fragment can all report back to this single fragment;
 * each of them is handed `this` as its listener.
 */
class TransactionsListFragment : ToolbarFragment(), OverviewView, TransactionActionListener, OnDeleteListener, DeleteListener,
    MaterialSearchView.OnQueryTextListener, FilterListener, ModeListener, BudgetActionListener {
    /**
     * Created on first use with this fragment as its view; attachView in onViewCreated and
     * detachView in onDestroyView bracket its use with the views.
     */
    private val presenter by lazy { TransactionsPresenter(this) }
    /**
     * Flat list adapter, used while listMode is true. It is given the fragment's filterItems list,
     * and updateFilterBar reads its total, income and expense for the total bar.
     */
    private val transactionsAdapter by lazy {
        TransactionAdapter(
            ArrayList(),
            context,
            filterItems,
            null,
            this,
            false,
        )
    }
    /**
     * Grouped summary adapter, used while listMode is false. Being lazy, it takes selectedAccount
     * as it is on first use; later account changes reach it through updateItems in
     * showTransactions.
     */
    private val summaryAdapter by lazy {
        TransactionsAdapter(
            ArrayList(),
            requireContext(),
            selectedAccount,
            this,
        )
    }
    /**
     * Child fragment that shows a credit-card invoice; showInvoice places it in
     * layoutContainerInvoice and onRefresh removes it. The same instance is reused every time.
     */
    private val invoiceFragment by lazy {
        InvoiceFragment().apply {
            title = "invoiceFragment"
            setCallback(this@TransactionsListFragment)

        }
    }
    /**
     * First Account among the account filters, or null for all accounts; it is passed to
     * summaryAdapter on every updateItems call.
     */
    private var selectedAccount: Account? = null
    /**
     * Latest overview from showOverview. hideOverviewPanel sets it to null, so
     * updateOverviewValues and showBalances do nothing until a new one arrives.
     */
    private var overview: Overview? = null
    private var filterSheet: FilterTransactionsSheet? = null
    private var menu: Menu? = null
    /**
     * Transaction the user last acted on. It is held through delete confirmation and add events,
     * passed to the adapter on the next unsearched showTransactions and then cleared, and it
     * survives recreation through onSaveInstanceState.
     */
    private var selectedTransaction: Transaction? = null
    /**
     * true means the flat transactionsAdapter with its total bar; false means the grouped
     * summaryAdapter. The value is mirrored in the transactions_list_mode preference.
     */
    private var listMode: Boolean = false
    private var searching: Boolean = false
    /**
     * Non-null while a search is active; showTransactions reapplies it to fresh data instead of
     * showing the unfiltered rows.
     */
    private var searchQuery: String? = null
    /**
     * Last list delivered to showTransactions, with CreditCardBillsPayment rows dropped in list
     * mode; search filters this list in memory without a reload.
     */
    private var transactions: List<Transaction> = ArrayList()
    /**
     * Mixed Account and CreditCard objects chosen as filters. A single entry does not count as
     * active in hasActiveFilters (that needs size > 1), but updateFilterBar still shows the
     * description bar for exactly one.
     */
    private val filterItems: MutableList<Any> = ArrayList()
    private val typeFilters: MutableList<FilterTransactionsSheet.ItemFilterType> = ArrayList()
    private val statusFilters: MutableList<FilterTransactionsSheet.ItemFilterType> = ArrayList()
    private val categoryFilters: MutableList<Category> = ArrayList()
    private val tagFilters: MutableList<Tag> = ArrayList()
    /**
     * Essential category filter: -1 means off, and any value of 0 or more makes loadTransactions
     * take the filterByEssential path.
     */
    private var essentialFilter: Int = -1
    /**
     * The default period is the current month, starting at the start of its first day;
     * monthChipSelector replaces both ends.
     */
    private var startDate = DateTime.now().withTimeAtStartOfDay().dayOfMonth().withMinimumValue()
    private var endDate = DateTime.now().dayOfMonth().withMaximumValue()

    /**
     * Fills the overview panel from overview, wires a tap on it to expand or collapse the
     * predicted rows, shows it, and after layout pads the list bottom by the panel height. When
     * overview is null it hides the panel instead.
     */
    private fun updateOverviewValues() {
        overview?.let { o ->
            currentBalance.text = Money.formatCentsOptions(o.getCurrentBalance(), false)
            earnings.text = Money.formatCentsOptions(o.getEarnings(), false)
            expenses.text = Money.formatCentsOptions(o.getExpenses(), false)
            predictedEarnings.text = Money.formatCentsOptions(o.getPredictedEarnings(), false)
            predictedExpenses.text = Money.formatCentsOptions(o.getPredictedExpenses(), false)
            predictedBalance.text = Money.formatCentsOptions(o.getPredictedBalance(), false)
            // When the predicted rows are hidden, the arrow moves down by the predicted-balance
            // row height and the rows are shown; otherwise the arrow returns to 0 and the rows are
            // hidden.
            resumeOverview.setOnClickListener {
                if (layoutPredictedEarning.visibility == View.GONE) {
                    val height: Int = layoutPredictedBalance.height
                    animateArrow(height.toFloat(), View.VISIBLE)
                } else {
                    animateArrow(0f, View.GONE)
                }
                // The 300 ms wait outlasts the 250 ms arrow animation, so the panel height read
                // here already includes the toggled rows before the list padding is reset.
                resumeOverview.postDelayed({
                    val overviewHeight = resumeOverview.height
                    transactionsList.setPadding(0, 0, 0, overviewHeight)
                    transactionsList.invalidate()
                }, 300)
            }
            resumeOverview.visibility = View.VISIBLE
            // Keeps the last list items visible above the overview panel
            if (resumeOverview?.post(
                    Runnable {
                        resumeOverview?.let { panel ->
                            transactionsList.setPadding(0, 0, 0, panel.height)
                        }
                    },
                ) != null
            ) return
        }
        hideOverviewPanel()
    }

    /**
     * Runs one sync if the session has one marked pending. The flag is cleared first, so a second
     * call does not sync again.
     */
    private fun checkPendingSync() {
        if (Ixreren.getSession().isSyncPending()) {
            Ixreren.getSession().setSyncPending(false)
            Ixreren.getSession().sync()
        }
    }

    /**
     * Dismisses the sheet only while it is added; a sheet that was created but never shown is left
     * alone.
     */
    private fun hideFilterSheet() {
        filterSheet?.let { fs ->
            if (fs.isAdded) {
                fs.dismiss()
            }
        }
    }

    /**
     * Sets the RecyclerView adapter to match listMode. Leaving list mode drops CreditCard filters
     * and clears the activity's card selection, since card filters are only offered in list mode
     * (see setCardsVisible in showFilterSheet).
     */
    private fun updateListAdapter() {
        transactionsList.apply {
            adapter = if (listMode) {
                filterTotalBar.visibility = View.VISIBLE
                transactionsAdapter
            } else {
                filterTotalBar.visibility = View.GONE
                filterItems.removeAll { it is CreditCard }
                (activity as? MainActivity)?.creditCard = null
                summaryAdapter
            }
        }
    }

    /**
     * Refreshes the filter description bar and the total bar. The description is shown for any
     * active filter or for a single account or card item. The total bar has four cases: list mode
     * with rows shows the flat adapter's totals; list mode without rows hides the bar; summary
     * mode while filtering, or while searching with results, shows the summary adapter's totals;
     * otherwise the bar is hidden.
     */
    private fun updateFilterBar() {
        if (hasActiveFilters() || filterItems.size == 1) {
            filterBar.visibility = View.VISIBLE
            filterDefinition.text =
                presenter.getFilterDescription(
                    requireContext(),
                    filterItems,
                    typeFilters,
                    statusFilters,
                    categoryFilters,
                    tagFilters,
                    essentialFilter,
                )
            filterDefinition.setSelected(true)
        } else {
            filterBar.visibility = View.GONE
        }
        // The totals take the overview panel's place, so the panel is hidden here. The colour
        // follows the sign of the total: -1500 cents gives red, while 0 or above gives green.
        if (listMode && transactionsList.adapter is TransactionAdapter && transactionsAdapter.itemCount > 0) {
            hideOverviewPanel()
            filterTotalBar.visibility = View.VISIBLE
            filterTotal.text = transactionsAdapter.total().formatWithSymbol()
            val color = if (transactionsAdapter.total().cents < 0) {
                ContextCompat.getColor(requireActivity(), R.color.red)
            } else {
                ContextCompat.getColor(requireActivity(), R.color.ixreren_green_600)
            }
            filterTotal.setTextColor(color)
            filterText.setTextColor(color)
            imgOpenTotalBar.drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            totalIncome.text = transactionsAdapter.income().formatWithSymbol()
            totalExpense.text = transactionsAdapter.expense().formatWithSymbol()
            totalValue.text = transactionsAdapter.total().formatWithSymbol()
        } else if (listMode) {
            if (transactionsList.adapter is TransactionAdapter && filterTotalBar.visibility == View.VISIBLE) {
                filterTotalBar.visibility = View.GONE
            }
        } else if (hasActiveFilters() || (searching && summaryAdapter.itemCount > 0)) {
            // Summary mode uses the same layout as above, fed from summaryAdapter, and also hides
            // the overview panel.
            filterTotalBar.visibility = View.VISIBLE
            hideOverviewPanel()
            filterTotal.text = summaryAdapter.total().formatWithSymbol()
            filterTotal.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    if (summaryAdapter.total().cents < 0) R.color.red else R.color.ixreren_green,
                ),
            )
            filterTotal.text = summaryAdapter.total().formatWithSymbol()
            val color = if (summaryAdapter.total().cents < 0) {
                ContextCompat.getColor(requireActivity(), R.color.red)
            } else {
                ContextCompat.getColor(requireActivity(), R.color.ixreren_green_600)
            }
            filterTotal.setTextColor(color)
            filterText.setTextColor(color)
            imgOpenTotalBar.drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            totalIncome.text = summaryAdapter.income().formatWithSymbol()
            totalExpense.text = summaryAdapter.expense().formatWithSymbol()
            totalValue.text = summaryAdapter.total().formatWithSymbol()
        } else if (filterTotalBar.visibility == View.VISIBLE) {
            filterTotalBar.visibility = View.GONE
        }
    }

    /**
     * Adds up every value in the table; elements() yields values, not keys, and an empty table
     * gives 0. It is used when the overview covers all accounts.
     */
    private fun sumUnsynced(unsyncAmounts: Hashtable<Long, Long>): Long {
        var sum: Long = 0
        val keys = unsyncAmounts.elements()
        while (keys.hasMoreElements()) {
            sum += keys.nextElement()
        }
        return sum
    }

    /**
     * Returns the entry for that account id, or 0 when the table has none.
     */
    private fun unsyncedForAccount(unsyncAmounts: Hashtable<Long, Long>, accountId: Long): Long {
        return unsyncAmounts.get(accountId) ?: return 0
    }

    /**
     * Clears overview and hides the panel. It starts animating translationY to 0, then on a later
     * main-loop pass puts back the earlier offset and sets the panel and the predicted rows to
     * GONE.
     */
    private fun hideOverviewPanel() {
        overview = null
        val offset: Float = resumeOverview.translationY
        resumeOverview?.animate()!!
            .translationY(0f)
            .setDuration(250)
            .setListener(null)
            .start()
        resumeOverview?.post {
            resumeOverview?.let { panel ->
                panel.translationY = offset
                panel.visibility = View.GONE
                setPredictedVisibility(View.GONE)
            }
        }
    }

    /**
     * Wires pull-to-refresh, search, the month picker, the filter bar and the total bar, and
     * configures the RecyclerView. It then sets the adapter for the current listMode and runs any
     * pending sync. onViewCreated reads listMode before calling this, so updateListAdapter picks
     * the right adapter.
     */
    private fun setupListeners() {
        swipeLayout.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                // A refresh needs a network. When offline, the snackbar offers a shortcut to the
                // Wi-Fi settings and the spinner is stopped here, because no load is started that
                // would stop it.
                if (NetworkUtils.isConnected(activity)) {
                    loadTransactions(false)
                } else {
                    (activity as BaseActivity).makeSnackBar(
                        swipeLayout,
                        resources.getString(R.string.no_connection),
                        resources.getString(R.string.activate),
                        View.OnClickListener { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) },
                    )
                    swipeLayout.isRefreshing = false
                }
            },
        )
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.gray_background)
        swipeLayout.setColorSchemeResources(R.color.ixreren_green)
        searchView.setOnQueryTextListener(this)
        monthChipSelector.showNextMonth = true
        monthChipSelector.showPopup = true
        // The picker gives a (start, end) pair; changing month reloads without force and keeps all
        // filters.
        monthChipSelector.itemListener = { currentDate ->
            startDate = currentDate.first
            endDate = currentDate.second
            loadTransactions(false)
        }
        filterDefinition.setOnClickListener {
            showFilterSheet()
        }
        // Clearing also resets the filter sheet's selections through clearFilters, then forces a
        // reload.
        btnClearFilters.setOnClickListener {
            clearFilters()
            loadTransactions(true)
        }
        transactionsList.setHasFixedSize(true)
        transactionsList.itemAnimator = DefaultItemAnimator()
        transactionsList.layoutManager = LinearLayoutManager(context)
        filterText.text = TextFormatter.format(getString(R.string.totalbar_text_total))
        // The two total bar views toggle each other, so exactly one is visible after each tap.
        totalBarMinimized.setOnClickListener {
            totalBarMinimized.visibility = View.GONE
            totalBarMaximized.visibility = View.VISIBLE
        }
        totalBarMaximized.setOnClickListener {
            totalBarMinimized.visibility = View.VISIBLE
            totalBarMaximized.visibility = View.GONE
        }
        updateListAdapter()
        checkPendingSync()
    }

    /**
     * A single filterItems entry does not count, because only size > 1 does. For example, one
     * account from ACCOUNT_FILTER gives false, so showOverview still requests balances for that
     * account.
     */
    private fun hasActiveFilters(): Boolean {
        return (
            this.typeFilters.isNotEmpty() ||
                this.statusFilters.isNotEmpty() ||
                this.filterItems.size > 1 ||
                this.categoryFilters.isNotEmpty() ||
                this.tagFilters.isNotEmpty() ||
                this.essentialFilter >= 0
            )
    }

    /**
     * Single entry point for reloads. With an essential filter set, it goes through
     * filterByEssential, which clears the other filters and switches to list mode. Otherwise it
     * passes the user account's remote id, every filter list, the period and listMode to the
     * presenter.
     */
    private fun loadTransactions(force: Boolean) {
        if (essentialFilter >= 0) {
            filterByEssential(essentialFilter)
        } else {
            // force reloads the stored rows at once; otherwise the period is synced first.
            presenter.loadFilteredTransactions(

                Ixreren.getUserAccount().remoteID,
                filterItems,
                startDate,
                endDate,
                typeFilters,
                statusFilters,
                categoryFilters,
                tagFilters,
                listMode,
                force,
            )

        }
    }

    /**
     * Invoice and bill-payment rows open the card invoice: an invoice row uses its own
     * creditCardInvoiceId, and a payment row uses paidCreditCardInvoiceId. A row without a card
     * falls back to showEmptyState, a forced reload. Any other row opens the details dialog.
     */
    private fun handleTransactionClick(transaction: Transaction) {
        if (transaction.type == "CreditCardInvoice" || transaction.type == "CreditCardBillsPayment") {
            val creditCardInvoiceId = if (transaction.type == "CreditCardInvoice") {
                transaction.creditCardInvoiceId
            } else {
                transaction.paidCreditCardInvoiceId
            }
            transaction.creditCard?.let { creditCard ->
                showInvoice(creditCard, creditCardInvoiceId)
            } ?: showEmptyState()
        } else {
            TransactionDetailsDialog(requireContext()).apply {
                setTransaction(transaction)
                show()
            }
        }
    }

    /**
     * Moves the arrow to translation over 250 ms. When the animation starts, it applies visibility
     * to the predicted rows and flips the arrow, with rotationX 180 when shown and 0 when hidden.
     */
    private fun animateArrow(translation: Float, visibility: Int) {
        imgArrow.animate().translationY(translation).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(250L).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setPredictedVisibility(visibility)
                imgArrow.animate()
                    .rotationX(if (visibility == View.VISIBLE) 180f else 0f)
                    .translationY(translation)
                    .setDuration(250)
                    .setListener(null)
                    .start()
            }
        }).start()
    }

    /**
     * Turns on the options menu callbacks below for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Rebuilds the menu from scratch and keeps it in menu for onPrepareOptionsMenu. It re-binds
     * the search listener, blanks the activity title, and sets the title text and font in the
     * toolbar's customTitle view when one is present.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        menu.clear()
        inflater.inflate(R.menu.menu_list_selected_activity, menu)
        this.menu = menu
        searchView.setOnQueryTextListener(this)
        activity?.title = ""
        toolbar?.let { toolbar ->
            val toolbarTitle: TextView? = toolbar.findViewById(R.id.customTitle)
            toolbarTitle?.let {
                it.typeface = FontUtils.getTitleTypeface(it.context)
                it.text = getString(R.string.transactions)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.all_transactions_fragment, container, false)
    }

    /**
     * Undoes the EventBus registration and presenter attach done in onViewCreated, so events and
     * presenter results stop reaching these views.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * When shown or hidden, re-reads the saved list mode and swaps the adapter only if it differs;
     * the menu is invalidated either way so the view icon follows.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        activity?.let {
            if (it is MainActivity) {
                val preferences = it.getAppPreferences()
                val visible = preferences.getBoolean("transactions_list_mode", false)
                if (listMode != visible) {
                    listMode = visible
                    updateListAdapter()
                }
            }
            it.invalidateOptionsMenu()
        }
    }

    /**
     * Always returns true, so every item, including ids not listed here, counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Toggles the sheet: it is shown when never created or not visible, and dismissed
            // otherwise.
            R.id.action_filter -> if (filterSheet == null || filterSheet?.isVisible?.not() == true) {
                showFilterSheet()
            } else {
                hideFilterSheet()
            }

            R.id.action_search -> {
                hideFilterSheet()
                if (searchView.isSearchOpen) {
                    searchView.closeSearch()
                } else {
                    searchView.showSearch()
                }
            }

            R.id.action_view -> {
                hideFilterSheet()
                val bundle = Bundle()
                // The dialog receives the saved mode in its arguments; its listener is this
                // fragment, whose onTransactionsModeChanged saves and applies a new mode.
                bundle.putBoolean("transactions_list_mode", (activity as MainActivity).getAppPreferences().getBoolean("transactions_list_mode", false))
                val listModeDialog = ListModeDialog()
                listModeDialog.listener = this
                listModeDialog.arguments = bundle
                listModeDialog.show(childFragmentManager, "choose_list")
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Uses the menu stored in onCreateOptionsMenu, not the parameter; list mode gets the
        // "other" icon and summary mode the "transference" icon.
        val viewMenu: MenuItem? = this.menu?.findItem(R.id.action_view)
        viewMenu?.setIcon(
            if (listMode) {
                ContextCompat.getDrawable(requireContext(), R.drawable.other)
            } else {
                ContextCompat.getDrawable(requireContext(), R.drawable.transference)
            },
        )
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Filters on every keystroke and returns false, leaving the default handling to the search
     * view.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        filterBySearch(newText!!)
        return false
    }

    /**
     * Returns true to mark the submit as handled here, after hiding the keyboard.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        filterBySearch(query!!)
        searchView.hideKeyboard(searchView)
        return true
    }

    /**
     * Filters the last loaded transactions in memory by description, case-insensitively in the
     * default locale, with no reload. For example, the query "Rent" matches "rent march" and "Car
     * rental". An empty query ends the search and restores the full list, refreshing the overview
     * panel only in summary mode and only while an overview is held.
     */
    private fun filterBySearch(query: String) {
        if (query.isEmpty()) {
            searching = false
            searchQuery = null
            if (listMode) {
                transactionsAdapter.showResults(transactions.toList())
            } else {
                summaryAdapter.showResults(transactions.toList())
                if (overview != null) {
                    updateOverviewValues()
                }
            }
            updateFilterBar()
            // The empty layout and the list are shown one at a time.
            layoutNoTransactions.visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
            transactionsList.visibility = if (layoutNoTransactions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        } else {
            searching = true
            searchQuery = query
            val results = ArrayList<Transaction>().apply {
                for (transaction in transactions) {
                    if (transaction.getDescription().lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                        this.add(transaction)
                    }
                }
            }
            if (listMode) {
                transactionsAdapter.showResults(results)
            } else {
                summaryAdapter.showResults(results)
            }
            updateFilterBar()
            layoutNoTransactions.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
            transactionsList.visibility = if (layoutNoTransactions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Takes freshly loaded rows; in list mode, CreditCardBillsPayment rows are dropped before
     * storing. While a search is active, the stored rows go through filterBySearch and the rest is
     * skipped, so selectedTransaction is kept. Otherwise the active adapter gets the full list and
     * selectedTransaction, and the empty state, title and bars are set.
     */
    override fun showTransactions(transactions: List<Transaction>) {
        var newTransactions: List<Transaction> = transactions
        if (listMode) {
            val builtList = ArrayList<Transaction>().apply {
                for (t in transactions) {
                    if (t.type != "CreditCardBillsPayment") this.add(t)
                }
            }
            newTransactions = builtList.toList()
        }
        this.transactions = newTransactions
        searchQuery?.let { query ->
            filterBySearch(query)
        } ?: run {
            if (listMode) {
                transactionsAdapter.updateItems(this.transactions.toMutableList<Any?>(), filterItems, selectedTransaction)
                // A positive remembered position is scrolled to once and then reset, so later
                // reloads do not jump again.
                if (transactionsAdapter.scrollPosition() > 0) {
                    transactionsList.smoothScrollToPosition(transactionsAdapter.scrollPosition())
                    transactionsAdapter.resetScrollPosition()
                }
            } else {
                summaryAdapter.updateItems(this.transactions.toMutableList<Any>(), selectedAccount, selectedTransaction)
                if (transactionsAdapter.scrollPosition() > 0) {
                    transactionsList.smoothScrollToPosition(transactionsAdapter.scrollPosition())
                    transactionsAdapter.resetScrollPosition()
                }
            }
            // selectedTransaction is consumed by this update.
            selectedTransaction = null
            layoutNoTransactions.visibility = if (this.transactions.isEmpty()) {
                hideOverviewPanel()
                View.VISIBLE
            } else {
                View.GONE
            }
            textTitle.text = if (this.transactions.isEmpty()) {
                // Accounts created today get a welcome text instead of the plain empty one
                if (DateHelper.parse(Ixreren.getUser().createdAt).withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay())) {
                    getString(R.string.empty_transactions_new_users)
                } else {
                    getString(R.string.empty_transactions_title_empty)
                }
            } else {
                getString(R.string.empty_transactions_title_empty)
            }
            updateFilterBar()
        }
    }

    /**
     * Adds the amounts in the table to the overview's current balance before showing it. Account
     * id 0 takes the sum over all entries; any other id takes only its own entry. For example, a
     * balance of 10000 cents with {1: 500, 2: -200} gives 10300 for id 0 and 10500 for id 1. The
     * panel is filled only while the empty layout is hidden.
     */
    override fun showBalances(unsyncAmounts: Hashtable<Long, Long>) {
        overview?.let {
            val currentBalance = if (it.getAccountId() == 0L) {
                it.getCurrentBalance() + sumUnsynced(unsyncAmounts)
            } else {
                it.getCurrentBalance() + unsyncedForAccount(unsyncAmounts, it.getAccountId())
            }
            it.setCurrentBalance(currentBalance)
            if (layoutNoTransactions.visibility == View.GONE) {
                updateOverviewValues()
            }
        }
    }

    /**
     * Stores the overview and requests balances only when no filter and no search is active;
     * otherwise the total bar in updateFilterBar is used instead.
     */
    override fun showOverview(overview: Overview) {
        this.overview = overview
        if (!hasActiveFilters() && searchQuery == null) {
            presenter.loadBalances()
        }
    }

    /**
     * Remembers the transaction, then asks how to delete it, telling the dialog whether the
     * transaction is recurring. onUpdateTypeSelected then deletes selectedTransaction with the
     * chosen UpdateMode.
     */
    override fun onDelete(transaction: Transaction) {
        selectedTransaction = transaction
        DeleteTransactionDialog().apply {
            setRecurring(transaction.isRecurring())
            setListener(this@TransactionsListFragment)
            show(this@TransactionsListFragment.childFragmentManager, "deleteDialog")
        }
    }

    /**
     * Performs a forced reload with the current filters; the event handlers, filter callbacks and
     * click fallback use it for that.
     */
    override fun showEmptyState() {
        loadTransactions(true)
    }

    /**
     * Does nothing when no transaction is remembered.
     */
    override fun onUpdateTypeSelected(updateType: UpdateMode) {
        selectedTransaction?.let { presenter.deleteTransaction(it, updateType) }
    }

    /**
     * Replaces all filters with at most one account, where null means all accounts, closes an open
     * invoice through onRefresh, and reloads through onLogout. updateListAdapter runs before the
     * account is added, so its CreditCard removal cannot touch the new entry.
     */
    fun filterByAccount(account: Account?) {
        clearFilters()
        updateListAdapter()
        account?.let {
            filterItems.add(it)
            selectedAccount = it
        }
        if (invoiceFragment.isAdded) {
            onRefresh()
        }
        onLogout()
    }

    /**
     * Switches to list mode, saves that to preferences, and loads expense transactions for the
     * given essential value over the current period, forced, passing the account's isFree flag.
     * essentialFilter is set after clearFilters, which would otherwise reset it to -1. The dialog
     * appears only when the session asks for it.
     */
    fun filterByEssential(essential: Int) {
        clearFilters()
        if (Ixreren.getSession().shouldShowEssentialDialog()) {
            EssentialFilterDialog().show(childFragmentManager, "")
        }
        listMode = true
        (activity as? MainActivity)?.savePreference(Pair("transactions_list_mode", listMode))
        updateListAdapter()
        essentialFilter = essential
        val expense = mutableListOf(FilterTransactionsSheet.ItemFilterType("expense", getString(R.string.filters_type_expenses)))
        presenter.loadTransactionsByCategory(Ixreren.getUserAccount().remoteID, essential, startDate, endDate, expense, listMode, true, Ixreren.getUserAccount().isFree)
        if (invoiceFragment.isAdded) {
            onRefresh()
        }
    }

    /**
     * Starts the spinner, hides the empty layout and dims the list to half opacity; the null-safe
     * calls allow the views to be gone.
     */
    override fun showLoading() {
        swipeLayout?.isRefreshing = true
        layoutNoTransactions.visibility = View.GONE
        transactionsList?.animate()?.alpha(0.5f)?.start()
    }

    /**
     * Stops the spinner and restores full opacity 500 ms later; if swipeLayout is null, nothing is
     * scheduled.
     */
    override fun hideLoading() {
        swipeLayout?.postDelayed({
            swipeLayout?.isRefreshing = false
            transactionsList?.animate()?.alpha(1f)?.start()
        }, 500)
    }

    /**
     * Shows the list again and hides the empty layout.
     */
    override fun showRetry() {
        transactionsList.visibility = View.VISIBLE
        layoutNoTransactions.visibility = View.GONE
    }

    /**
     * Clears whichever adapter is active, shows the empty layout, hides the overview panel and
     * refreshes the bars, so the totals follow the now-empty adapter.
     */
    override fun showNoTransactions() {
        if (listMode) {
            transactionsAdapter.clear()
        } else {
            summaryAdapter.clear()
        }
        transactionsList.visibility = View.GONE
        layoutNoTransactions.visibility = View.VISIBLE
        hideOverviewPanel()
        updateFilterBar()
    }

    /**
     * Sends the toggled transaction to the presenter together with the current user account's
     * remote id.
     */
    override fun onPayToggle(transaction: Transaction) {
        val account = Ixreren.getUserAccount()
        presenter.updateTransaction(account.remoteID, transaction)
    }

    override fun onTransactionClick(transaction: Transaction) {
        handleTransactionClick(transaction)
    }

    /**
     * Waits 310 ms on the swipe layout, then opens the editor with the transaction as a
     * Serializable extra named "transaction".
     */
    override fun onTransactionEdit(transaction: Transaction) {
        swipeLayout.postDelayed(
            {
                startActivity(
                    Intent(getContext(), EditTransactionActivity::class.java)
                        .putExtra("transaction", transaction as Serializable),
                )
            },
            310,
        )
    }

    override fun onTransactionDelete(transaction: Transaction) {
        // Waits the same 310 ms before starting the delete flow in onDelete.
        swipeLayout.postDelayed({ onDelete(transaction) }, 310)
    }

    /**
     * When the invoice fragment is visible, it is rebound in place; otherwise the card and invoice
     * id go into its arguments. In both cases it is placed in layoutContainerInvoice with the
     * slide animation, unless it is being removed.
     */
    fun showInvoice(card: CreditCard, invoiceId: Long) {
        if (invoiceFragment.isVisible) {
            invoiceFragment.bindInvoice(card, invoiceId)
        } else {
            invoiceFragment.arguments = Bundle().apply {
                this.putSerializable("credit_card", card)
                this.putLong("invoiceId", invoiceId)
            }
        }
        if (invoiceFragment.isRemoving.not()) {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.transition_slide_in_right, R.anim.transition_slide_out_right)
                .replace(R.id.layoutContainerInvoice, invoiceFragment)
                .commit()
        }
    }

    /**
     * Priority 2 runs this before subscribers with the default priority. It remembers the new
     * transaction so the next showTransactions passes it to the adapter, reloads, and cancels
     * further delivery. When offline, it posts a SyncCompletedEvent itself, which
     * onSyncCompletedEvent here also receives.
     */
    @Subscribe(priority = 2)
    fun onAddTransactionEvent(event: AddTransactionEvent) {
        selectedTransaction = event.transaction
        showEmptyState()
        // Lower-priority subscribers do not receive this event
        EventBus.getDefault().cancelEventDelivery(event)
        if (!NetworkUtils.isConnected(activity)) {
            EventBus.getDefault().post(SyncCompletedEvent(0, true))
        }
    }

    /**
     * Ignores the flag and reloads through onLogout.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        onLogout()
    }

    override fun onFiltersApplied(
        types: List<FilterTransactionsSheet.ItemFilterType>,
        statuses: List<FilterTransactionsSheet.ItemFilterType>,
        tags: List<Tag>,
        accounts: List<Any>,
        creditCards: List<Any>,
        categories: List<Category>,
    ) {
        // Replaces every filter with the sheet's choices and drops the essential filter. Accounts
        // and cards share filterItems; the first of each is also set on MainActivity, and the
        // first Account becomes selectedAccount. The sheet is then dismissed and the list
        // force-reloaded.
        essentialFilter = -1
        tagFilters.clear()
        tagFilters.addAll(tags)
        filterItems.clear()
        filterItems.addAll(accounts)
        filterItems.addAll(creditCards)
        (activity as? MainActivity)?.creditCard = creditCards.firstOrNull { it is CreditCard } as? CreditCard
        (activity as? MainActivity)?.account = accounts.firstOrNull { it is Account } as? Account
        selectedAccount = accounts.filterIsInstance<Account>().getOrNull(0)
        categoryFilters.clear()
        categoryFilters.addAll(categories)
        typeFilters.clear()
        typeFilters.addAll(types)
        statusFilters.clear()
        statusFilters.addAll(statuses)
        hideFilterSheet()
        showEmptyState()
    }

    /**
     * Clearing in the sheet drops every filter, like the clear button on the filter bar.
     */
    override fun onFiltersCleared() {
        clearFilters()
        hideFilterSheet()
        loadTransactions(true)
    }


    /**
     * Saves the choice first, then updates the menu icon, swaps the adapter (dropping card filters
     * when leaving list mode) and reloads without force.
     */
    override fun onTransactionsModeChanged(listMode: Boolean) {
        (activity as? MainActivity)?.savePreference(Pair("transactions_list_mode", listMode))
        this.listMode = listMode
        activity?.invalidateOptionsMenu()
        updateListAdapter()
        loadTransactions(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Restored in onViewCreated, so selectedTransaction survives recreation.
        outState.putSerializable("transaction", selectedTransaction)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs on the main thread because the reload touches views; every sync completion forces a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncCompletedEvent(event: SyncCompletedEvent) {
        showEmptyState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransactionUpdateEvent(event: TransactionUpdateEvent) {
        // Reloads, then posts a SyncCompletedEvent; that event also reaches onSyncCompletedEvent
        // above, which reloads again.
        showEmptyState()
        EventBus.getDefault().post(SyncCompletedEvent(1, true))
    }

    /**
     * Resets every filter and the sheet's selections and hides the filter bar and the empty
     * layout. It does not clear the search, listMode or the period, and it does not reload; each
     * caller here follows it with a load.
     */
    private fun clearFilters() {
        filterBar.visibility = View.GONE
        layoutNoTransactions.visibility = View.GONE
        tagFilters.clear()
        filterItems.clear()
        categoryFilters.clear()
        statusFilters.clear()
        typeFilters.clear()
        selectedAccount = null
        essentialFilter = -1
        filterSheet?.resetFilters()
    }

    /**
     * Creates the sheet once and reuses it, showing it only when it is not added or not visible;
     * any exception from show is caught and ignored. It then passes the current account filters
     * and categories to the sheet, and offers card filters only in list mode.
     */
    private fun showFilterSheet() {
        if (filterSheet == null) {
            filterSheet = FilterTransactionsSheet().apply {
                listener = this@TransactionsListFragment
            }
        }
        filterSheet?.let { sheet ->
            if (sheet.isAdded.not() || sheet.isVisible.not()) {
                try {
                    sheet.show(childFragmentManager, "filterBottomSheet")
                } catch (_: Exception) {
                }
            }
        }
        filterSheet?.setAccounts(filterItems.filterIsInstance<Account>())
        filterSheet?.setCategories(categoryFilters)
        filterSheet?.setCardsVisible(listMode)
    }

    /**
     * Applies one visibility to every predicted row and both separators.
     */
    private fun setPredictedVisibility(visibility: Int) {
        layoutPredictedEarning.visibility = visibility
        layoutPredictedExpenses.visibility = visibility
        layoutPredictedBalance.visibility = visibility
        predictedSeparator.visibility = visibility
        predictedSeparator1.visibility = visibility
    }

    /**
     * Order matters here: listMode is read before setupListeners so the first adapter matches, and
     * EventBus and the presenter are hooked up before any load. Arguments may select an account,
     * open an invoice or apply an essential filter.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            if (it is MainActivity) {
                val preferences = it.getAppPreferences()
                listMode = preferences.getBoolean("transactions_list_mode", false)
            }
        }
        // Restores the transaction saved in onSaveInstanceState, if any.
        selectedTransaction = savedInstanceState?.getSerializable("transaction") as? Transaction
        EventBus.getDefault().register(this)
        presenter.attachView(this)
        setupListeners()
        val args = arguments
        args?.getSerializable("ACCOUNT_FILTER")?.let { account ->
            if (account is Account) {
                clearFilters()
                filterItems.add(account)
                selectedAccount = account
            }
            if (invoiceFragment.isAdded) {
                onRefresh()
            }
        }
        args?.getSerializable("credit_card")?.let { creditCard ->
            if (creditCard is CreditCard) {
                val invoiceId = args.getLong("invoiceId")
                showInvoice(creditCard, invoiceId)
            }
        }
        args?.getSerializable("ESSENTIAL_FILTER")?.let { essential ->
            if (essential is Int) {
                clearFilters()
                filterByEssential(essential)
            }
            if (invoiceFragment.isAdded) {
                onRefresh()
            }
            // The essential path has already loaded through filterByEssential, so it returns early
            // and skips arguments.clear() and the default load.
            return
        }

        // Clears the arguments so they are not applied again when the view is recreated, then runs
        // the default unforced load.
        arguments?.clear()
        onLogout()
    }

    /**
     * Opens the options sheet; its delete listener is this fragment, whose onDelete starts the
     * delete flow.
     */
    override fun onTransactionLongClick(transaction: Transaction) {
        TransactionOptionsDialog().apply {
            setTransaction(transaction)
            setDeleteListener(this@TransactionsListFragment)
            show(this@TransactionsListFragment.childFragmentManager, "optionsDialog")
        }
    }

    /**
     * Removes every child fragment that is not already being removed, using the slide animation.
     * This closes the invoice pane, and also removes any dialog shown through
     * childFragmentManager, such as the filter sheet.
     */
    override fun onRefresh() {
        (childFragmentManager.fragments).forEach {
            if (it.isRemoving.not()) {
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.transition_slide_in_right, R.anim.transition_slide_out_right)
                    .remove(it)
                    .commit()
            }
        }
    }

    /**
     * Plain reload without force; filterByAccount, onLoadingChanged and onViewCreated call it for
     * that.
     */
    override fun onLogout() {
        loadTransactions(false)
    }
}
