/*
 * Shows one credit card's invoice for a chosen month and lets the user step between months,
 * search, filter and act on transactions and payments. The activity is the view for
 * InvoicesPresenter. loadInvoice and fetchInvoiceData request the invoice by user account, card
 * remote id and an invoice id derived from the current month, and the presenter answers through
 * showInvoice, showEmptyState, onInvoiceError and the refresh methods. showInvoice lists
 * transactions with InvoiceAdapter while no filter or search is active and with FilterAdapter
 * otherwise, fading between the two. A transaction chosen before a reload is held in
 * selectedTransaction until showInvoice uses and clears it.
 */
package com.ixreren.android.features.invoices

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.activities.transactions.dialogs.DeleteTransactionDialog
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.dialogs.MessageDialog
import com.ixreren.android.events.AddTransactionEvent
import com.ixreren.android.events.DeleteTransactionEvent
import com.ixreren.android.events.SettingsEvent
import com.ixreren.android.features.invoices.dialogs.DeletePaymentDialog
import com.ixreren.android.features.invoices.dialogs.PaymentDialog
import com.ixreren.android.features.transactions.EditTransactionActivity
import com.ixreren.android.features.transactions.TransactionActions
import com.ixreren.android.features.transactions.dialogs.OptionsDialog
import com.ixreren.android.features.transactions.dialogs.TransactionDialog
import com.ixreren.android.features.transactions.fragments.FilterFragment
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Invoice
import com.ixreren.android.models.Role
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.DateNavigator
import com.ixreren.android.utils.DefaultTextView
import com.ixreren.android.utils.DisplayUtils
import com.ixreren.android.utils.NetworkUtils
import com.ixreren.android.utils.UpdateType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Implements the listener interfaces of the adapters, dialogs, transaction actions and filter
 * fragment, so each of them calls back into this activity.
 */
class InvoicesActivity : BaseActivity(), InvoicesView, InvoiceAdapter.Listener,
    OptionsDialog.Listener,
    DeletePaymentDialog.Listener, DeleteTransactionDialog.Listener, PaymentDialog.Listener, TransactionActions.Listener, FilterFragment.FilterListener {

    /**
     * Created on first use; attachPresenter connects it in onCreate and onDestroy detaches it.
     */
    private val presenter: InvoicesPresenter by lazy {
        InvoicesPresenter()
    }

    /**
     * One fragment instance is reused for every show and hide, and it reports to onFiltersApplied
     * and onFilterCleared here.
     */
    private val filterTransactionsFragment: FilterFragment by lazy {
        FilterFragment().apply {
            setFilterListener(this@InvoicesActivity)
        }
    }

    /**
     * Set when a payment is selected, an add event arrives or a delete dialog opens. showInvoice
     * opens it or discards it and then clears it, and onDeleteConfirmed posts it and then clears
     * it.
     */
    private var selectedTransaction: Transaction? = null
    /**
     * Null until the first showInvoice; search, payment and refresh actions depend on it being
     * loaded, and it survives recreation through the saved state.
     */
    private var invoice: Invoice? = null
    /**
     * Its remoteId, or 0 when it is null, is part of the key of every presenter request.
     */
    private var creditCard: CreditCard? = null
    /**
     * Created on the first unfiltered showInvoice and later refreshed through update instead of
     * being rebuilt.
     */
    private var invoiceAdapter: InvoiceAdapter? = null
    /**
     * Created when search opens or a filter is first applied, then reused.
     */
    private var filterAdapter: FilterAdapter? = null
    /**
     * Assigned in setupViews, so month navigation and both fetch methods work only after
     * setupViews has run.
     */
    private lateinit var dateNavigator: DateNavigator
    /**
     * These three menu items are assigned in onCreateOptionsMenu, and setMenuItemsVisible reads
     * them, so the menu must exist before it runs.
     */
    private lateinit var menuItem: MenuItem
    private lateinit var menuApplyFilter: MenuItem
    private lateinit var menuFilter: MenuItem
    /**
     * Holds the latest text typed into the search view and is cleared when the view closes.
     */
    private var searchQuery: String = ""
    /**
     * True whenever the search view is not open; showInvoice treats search as active only when
     * this is false and searchQuery is not empty.
     */
    private var searchClosed: Boolean = true
    /**
     * The three filter lists are replaced as a whole in onFiltersApplied and emptied in
     * resetFilters. If any of them holds items, showInvoice uses the filtered path.
     */
    private val filterCategory: MutableList<Category> by lazy {
        mutableListOf<Category>()
    }
    private val filterType: MutableList<FilterFragment.FilterOption> by lazy {
        mutableListOf<FilterFragment.FilterOption>()
    }
    private val filterTag: MutableList<Tag> by lazy {
        mutableListOf<Tag>()
    }

    companion object {
        /**
         * Intent extra key from which onCreate reads the card; it can be read from outside the
         * class, but only the class can change it.
         */
        var creditCardKey: String = "credit_card"
            private set
    }

    /**
     * Builds the filter bar label. With a single active group it shows detail: the type's label,
     * one category's name, or a count such as 3 categories. With several groups it lists only the
     * group names, for example type and category joined by a comma. The filter_definition prefix
     * and a space are always placed in front.
     */
    private fun buildFilterDefinition(): String {
        val definition = StringBuilder()
        val filterLabels = StringBuilder()
        // Counts the type and category groups already added. Once it is above zero, the next group
        // switches the summary from detail to a list of group names.
        var isThereRequest = 0

        if (filterType.isNotEmpty()) {
            definition.append(filterType[0].label())
            filterLabels.append(getString(R.string.filter_definition_type))
            isThereRequest++
        }

        if (filterCategory.isNotEmpty()) {
            if (isThereRequest > 0) {
                filterLabels.append(", ${resources.getString(R.string.filter_definition_category)}")
                // Drops the detail text written so far and replaces it with the joined names; type
                // plus category gives "type label, category label".
                definition.delete(0, definition.length)
                definition.append(filterLabels.toString())
            } else {
                if (filterCategory.size > 1) {
                    definition.append(
                        String.format(
                            getString(R.string.filter_definition_category_plural),
                            filterCategory.size
                        )
                    )
                } else {
                    definition.append(
                        String.format(
                            getString(R.string.filter_definition_category_long),
                            filterCategory[0].getName(this)
                        )
                    )
                }
                // Records the category group name even in the detail case, so that a later tag
                // group can produce "category label, tag label".
                filterLabels.append(getString(R.string.filter_definition_category))
            }
            isThereRequest++
        }

        if (filterTag.isNotEmpty()) {
            if (isThereRequest > 0) {
                filterLabels.append(", ").append(getString(R.string.filter_definition_tag))
                definition.delete(0, definition.length)
                definition.append(filterLabels.toString())
            } else {
                if (filterTag.size > 1) {
                    definition.append(
                        String.format(
                            getString(R.string.filter_definition_tag_plural),
                            filterTag.size
                        )
                    )
                } else {
                    definition.append(
                        String.format(
                            getString(R.string.filter_definition_tag_long),
                            filterTag[0].name
                        )
                    )
                }
            }
        }

        // When no filter is set the result is only the prefix and a space.
        return definition.insert(0, getString(R.string.filter_definition) + " ").toString()
    }


    /**
     * Same request key as fetchInvoiceData but without a forceRefresh flag; it is used after a
     * transaction is added.
     */
    private fun loadInvoice() {
        presenter.loadInvoice(
            Ixreren.getUserAccount().remoteID,
            creditCard?.remoteId ?: 0L,
            DisplayUtils.dateToInvoiceId(dateNavigator.currentDate)
        )
    }

    /**
     * The cast requires the dateText view in this layout to be a DefaultTextView.
     */
    private fun updateDateText() {
        (findViewById<View>(R.id.dateText) as DefaultTextView).text = dateNavigator.formattedDate()
    }

    /**
     * Clears the fragment's own selections only when its X() check passes. It then empties the
     * local lists, and refreshInvoice redraws, switching back to the unfiltered list and hiding
     * both filter bars.
     */
    private fun resetFilters() {
        if (filterTransactionsFragment.X()) {
            filterTransactionsFragment.clearFilters()
        }
        filterTag.clear()
        filterCategory.clear()
        filterType.clear()
        refreshInvoice()
    }

    private fun attachPresenter() {
        presenter.attachView(this)
    }

    /**
     * Must run after creditCard is assigned, because the default month comes from the card and
     * dateNavigator is created here.
     */
    private fun setupViews() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            setOnRefreshListener {
                // When online, pull to refresh forces a fetch. When offline it shows a snackbar
                // whose action opens Wi-Fi settings and stops the spinner at once, because no
                // request will be made to stop it.
                if (NetworkUtils.isConnected(this@InvoicesActivity)) {
                    fetchInvoiceData(true)
                } else {
                    showActionSnackbar(
                        findViewById(R.id.swipeLayout),
                        resources.getString(R.string.no_connection),
                        resources.getString(R.string.activate),
                        View.OnClickListener { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                    )
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
                        isRefreshing = false
                    }
                }
            }
            setProgressBackgroundColorSchemeResource(R.color.gray_background)
            setColorSchemeResources(R.color.ixreren_green)
        }

        findViewById<RecyclerView>(R.id.transactionsList).apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@InvoicesActivity)
            setHasFixedSize(true)
        }

        // The safe call skips this listener when the layout has no removeFilter view.
        findViewById<View>(R.id.removeFilter)?.setOnClickListener {
            resetFilters()
        }
        findViewById<TextView>(R.id.filterDefinition).setOnClickListener {
            toggleFilterFragment(true)
        }

        // Picks the starting month in this order: a positive invoiceId extra converted back to a
        // date, then a DateTime date extra, then the card's current invoice date, or the present
        // time when there is no card.
        val lastInvoiceId = intent.getLongExtra("invoiceId", 0L)
        val startDate = intent.getSerializableExtra("date") as? DateTime

        val date = when {
            lastInvoiceId > 0L -> {
                DisplayUtils.invoiceIdToDate(lastInvoiceId.toInt())
            }
            startDate != null -> {
                startDate
            }
            else -> {
                if (creditCard != null) creditCard?.currentInvoiceDate else DateTime()
            }
        }

        dateNavigator = DateNavigator(date)

        updateDateText()

        findViewById<MaterialSearchView>(R.id.searchView).setOnQueryTextListener(object :
            MaterialSearchView.OnQueryTextListener {
            // Runs a new search only when the submitted text differs from the last query. It shows
            // the total bar only when the search has matches, which requires filterAdapter to
            // exist.
            override fun onQueryTextSubmit(query: String): Boolean {
                findViewById<MaterialSearchView>(R.id.searchView).a(contentRoot)
                if (query != searchQuery) {
                    filterAdapter?.search(query)
                    searchQuery = query
                }
                toggleFilterTotalBar(filterAdapter!!.itemCount > 0)
                return true
            }

            // Filters on every keystroke and switches the empty state by match count. The total
            // bar stays visible while any text is typed, and searchQuery is updated even when
            // there is no filter adapter.
            override fun onQueryTextChange(newText: String): Boolean {
                filterAdapter?.let {
                    it.search(newText)
                    if (it.itemCount > 0) {
                        hideEmptyState()
                    } else {
                        showEmptyState()
                    }
                    toggleFilterTotalBar(newText.isNotEmpty())
                }
                searchQuery = newText
                return true
            }
        })
        findViewById<MaterialSearchView>(R.id.searchView).setOnSearchViewListener(object :
            MaterialSearchView.SearchViewListener {
            // Search needs a loaded invoice. If one is loaded, it refreshes or creates the filter
            // adapter, fades it into the list and marks search as open. Otherwise it calls a() on
            // the search view and shows a wait message.
            override fun onSearchViewShown() {
                invoice?.let {
                    filterAdapter?.let { adapter ->
                        adapter.update(invoice!!)
                    } ?: run {
                        filterAdapter = FilterAdapter(this@InvoicesActivity, invoice!!, this@InvoicesActivity)
                    }
                    animateAdapterChange(filterAdapter)
                    searchClosed = false
                } ?: run {
                    findViewById<MaterialSearchView>(R.id.searchView).a()
                    Toast.makeText(
                        this@InvoicesActivity,
                        R.string.invoice_wait_load,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Resets search state before redrawing, so showInvoice takes the unfiltered path
            // unless filters are still set.
            override fun onSearchViewClosed() {
                searchClosed = true
                searchQuery = ""
                toggleFilterTotalBar(false)
                invoice?.let {
                    showInvoice(it)
                }
            }
        })
    }

    /**
     * Dims the floating menu to half opacity and shows or hides the total bar. When shown, the bar
     * gets the filter adapter's total, coloured red if negative and green otherwise, so
     * filterAdapter must exist when active is true. After 300 ms the menu fades back in and moves
     * up by the bar's height, or back to 0, reading the height after the visibility change.
     */
    private fun toggleFilterTotalBar(active: Boolean) {
        floatingMenu.alpha = 0.5f
        if (active) {
            findViewById<ConstraintLayout>(R.id.filterTotalBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.filterTotal).text = filterAdapter?.total()!!.formatted()
            val filterColor = if (filterAdapter?.total()!!.isNegative()) {
                ContextCompat.getColor(this, R.color.red)
            } else ContextCompat.getColor(this, R.color.ixreren_green_600)
            findViewById<TextView>(R.id.filterTotal).setTextColor(filterColor)
            findViewById<TextView>(R.id.filterText).setTextColor(filterColor)
        } else {
            findViewById<ConstraintLayout>(R.id.filterTotalBar).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.filterTotalBar).postDelayed({
            floatingMenu.animate().alpha(1f).translationY(
                if (active) -findViewById<ConstraintLayout>(R.id.filterTotalBar)!!.height.toFloat() else 0f
            ).start()
        }, 300L)
    }

    /**
     * The label is rebuilt only when the bar is being shown, so it reflects the current filter
     * lists.
     */
    private fun setFilterBarVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.filterBar).visibility = if (visible) {
            findViewById<TextView>(R.id.filterDefinition).text = buildFilterDefinition()
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Shows or hides the filter fragment with slide animations. The first branch runs when X() is
     * false and adds the fragment under the "FilterFragment" tag. It then preselects
     * accountForFilter when set, turns off the fragment's account and credit card filters and
     * calls b(true) on the floating menu. While the fragment is up, setMenuItemsVisible(false)
     * hides search and filter and shows the apply item. Hiding reverses the menu items and calls
     * d(true) on the floating menu.
     */
    private fun toggleFilterFragment(visible: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.fragment_slide_in_top,
            R.anim.fragment_slide_out_top
        )
        if (!filterTransactionsFragment.X() && visible) {
            transaction.a(
                R.id.containerFilterFragment,
                filterTransactionsFragment,
                "FilterFragment"
            )
            transaction.a()
            accountForFilter?.let {
                this.filterTransactionsFragment.setSelectedAccount(it)
            }
            this@InvoicesActivity.filterTransactionsFragment.setAccountFilterEnabled(false)
            this@InvoicesActivity.filterTransactionsFragment.setCreditCardFilterEnabled(false)
            setMenuItemsVisible(false)
            floatingMenu.b(true)
        } else if (this.filterTransactionsFragment.Y() && visible) {
            transaction.e(this.filterTransactionsFragment)
            transaction.a()
            floatingMenu.b(true)
            setMenuItemsVisible(false)
        } else if (!visible) {
            transaction.c(this.filterTransactionsFragment)
            transaction.a()
            setMenuItemsVisible(true)
            floatingMenu.d(true)
        }
    }

    /**
     * forceRefresh is true for pull to refresh and after a delete, and false for month steps, the
     * first load and the sync event.
     */
    private fun fetchInvoiceData(forceRefresh: Boolean) {
        presenter.fetchInvoice(
            Ixreren.getUserAccount().remoteID,
            creditCard?.remoteId ?: 0L,
            DisplayUtils.dateToInvoiceId(dateNavigator.currentDate),
            forceRefresh
        )
    }

    /**
     * Opens the edit dialog only if Role allows the current account to change transactions;
     * otherwise it shows a permission snackbar.
     */
    private fun showTransactionDialog(selectedTransaction: Transaction) {
        if (Role.canChangeTransaction(Ixreren.getUserAccount())) {
            val editDialog = TransactionDialog(this)
            editDialog.setTransaction(selectedTransaction)
            editDialog.show()
        } else {
            showSnackbar(findViewById(R.id.rootLayout), resources.getString(R.string.no_permission))
        }
    }

    /**
     * Needs a connection and a loaded invoice, since the invoice is passed with !!.
     */
    override fun openPaymentDialog() {
        if (NetworkUtils.isConnected(this)) {
            val dialog = PaymentDialog()
            dialog.setInvoice(invoice!!)
            dialog.setListener(this)
            dialog.a(this.supportFragmentManager, "payment")
        } else {
            showErrorMessage(getString(R.string.invoice_no_connection))
        }
    }

    /**
     * Clears the local filters, which also redraws the list, and then hides the fragment.
     */
    override fun onFilterCleared() {
        resetFilters()
        toggleFilterFragment(false)
    }

    override fun removePayment(payment: Transaction) {
        presenter.deletePayment(payment)
    }

    /**
     * Stores the payment so that the showInvoice following the presenter's reply can open it.
     */
    override fun selectPayment(payment: Transaction) {
        selectedTransaction = payment
        presenter.loadPayment(Ixreren.getUserAccount().remoteID, payment)
    }

    /**
     * Deleting a payment needs a connection; the dialog reports back through removePayment.
     */
    override fun askDeletePayment(transaction: Transaction) {
        if (NetworkUtils.isConnected(this)) {
            val dialog = DeletePaymentDialog()
            dialog.setListener(this)
            dialog.setTransaction(transaction)
            dialog.a(this.supportFragmentManager, "deletePaymentDialog")
        } else {
            showErrorMessage(getString(R.string.invoice_no_connection))
        }
    }

    /**
     * Priority 3 delivers the event here before lower-priority subscribers, and cancelling it
     * stops them from receiving it. The new transaction is stored so the reloaded invoice can open
     * it.
     */
    @Subscribe(priority = 3)
    fun onAddTransactionEvent(event: AddTransactionEvent) {
        EventBus.getDefault().cancelEventDelivery(event)
        selectedTransaction = event.transaction
        loadInvoice()
    }

    /**
     * Back closes an open search first. It then hides the filter fragment when f0() is true, and
     * only otherwise leaves the screen.
     */
    override fun onBackPressed() {
        when {
            !searchClosed -> {
                findViewById<MaterialSearchView>(R.id.searchView)!!.a()
            }
            filterTransactionsFragment.f0() -> {
                toggleFilterFragment(false)
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * Each arrow moves one step, updates the month label and fetches that month's invoice without
     * forcing a refresh.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.previousDateButton -> {
                dateNavigator.previous()
                updateDateText()
                fetchInvoiceData(false)
            }
            R.id.nextDateButton -> {
                dateNavigator.next()
                updateDateText()
                fetchInvoiceData(false)
            }
        }
    }

    /**
     * Order matters here. The card must be read, and possibly replaced from saved state, before
     * setupViews uses it for the default month. The EventBus registration is paired with the one
     * removed in onDestroy. Without a card the activity finishes instead of fetching.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invoices_activity)
        // The toolbar's navigation button hides the filter fragment when f0() is true and closes
        // the screen otherwise, matching the back key.
        super.setupToolbar(true, resources.getString(R.string.invoice_detail), View.OnClickListener {
            if (filterTransactionsFragment.f0()) {
                toggleFilterFragment(false)
            } else {
                finish()
            }
        }, 0)
        super.setupFloatingMenu()
        this.creditCard = intent.getSerializableExtra(creditCardKey) as CreditCard

        setCreditCard(creditCard)

        savedInstanceState?.let {
            selectedTransaction = it.getSerializable("transaction") as? Transaction
            invoice = it.getSerializable("invoice") as? Invoice
            creditCard = it.getSerializable("creditCard") as? CreditCard
        }

        setupViews()
        attachPresenter()
        EventBus.getDefault().register(this)

        if (creditCard != null) {
            fetchInvoiceData(false)
        } else {
            finish()
        }
    }

    /**
     * Binds the search item to the search view and keeps the three items that setMenuItemsVisible
     * toggles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_activity, menu)
        menuItem = menu.findItem(R.id.action_search)
        menuFilter = menu.findItem(R.id.action_filter)
        menuApplyFilter = menu.findItem(R.id.apply_filter)
        findViewById<MaterialSearchView>(R.id.searchView).setMenuItem(menuItem)
        return true
    }

    /**
     * Unregisters from the bus and stops the spinner before detaching the presenter.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        hideRefreshing()
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Returns true for every item, including items not matched here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                toggleFilterFragment(true)
            }
            R.id.apply_filter -> {
                this.filterTransactionsFragment.applyFilters()
            }
        }
        return true
    }

    /**
     * These three keys are the ones onCreate restores, so the values must stay Serializable.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("transaction", selectedTransaction)
        outState.putSerializable("invoice", invoice)
        outState.putSerializable("creditCard", creditCard)
    }

    /**
     * A settings or sync event on the main thread refetches the current month without forcing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncCompletedEvent(@Suppress("UNUSED_PARAMETER") event: SettingsEvent) {
        fetchInvoiceData(false)
    }

    override fun onInvoiceError() {
        hideEmptyState()
        hideRefreshing()
        showErrorMessage(getString(R.string.invoice_error))
    }

    /**
     * Does nothing until an invoice is loaded. With the filter lists already emptied, as
     * resetFilters ensures, showInvoice switches back to InvoiceAdapter.
     */
    fun refreshInvoice() {
        invoice?.let {
            filterAdapter?.resetFilters()
            setFilterBarVisible(false)
            toggleFilterTotalBar(false)
            showInvoice(it)
        }
    }

    /**
     * The apply item is always set to the opposite state of the search and filter items.
     */
    private fun setMenuItemsVisible(visible: Boolean) {
        menuItem.setVisible(visible)
        menuFilter.setVisible(visible)
        menuApplyFilter.setVisible(!visible)
    }

    /**
     * Fades the empty layout from half to full opacity after 100 ms and empties the invoice list.
     */
    override fun showEmptyState() {
        findViewById<LinearLayout>(R.id.layoutNoTransactions).apply {
            alpha = 0.5f
            visibility = View.VISIBLE
            animate().alpha(1f).setStartDelay(100L).start()
        }
        invoiceAdapter?.clearItems()
    }

    /**
     * Posting to the view runs the change on the main thread whatever thread the presenter calls
     * from.
     */
    override fun hideRefreshing() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).post { findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply { isRefreshing = false } }
    }

    /**
     * Shows the delete dialog 300 ms later instead of right away.
     */
    override fun deleteTransactionDelayed(transaction: Transaction) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).postDelayed({
            showDeleteDialog(transaction)
        }, 300L)
    }

    override fun hideEmptyState() {
        findViewById<LinearLayout>(R.id.layoutNoTransactions).apply {
            alpha = 1f
            animate().alpha(0.5f).setStartDelay(100L).start()
            visibility = View.GONE
        }
    }

    override fun showOptionsDialog(transaction: Transaction) {
        val dialog = OptionsDialog()
        dialog.setTransaction(transaction)
        dialog.setListener(this)
        dialog.a(this.supportFragmentManager, "optionsDialog")
    }

    /**
     * Stores the transaction so that onDeleteConfirmed can post it; the recurring flag selects the
     * dialog's variant.
     */
    override fun showDeleteDialog(transaction: Transaction) {
        selectedTransaction = transaction
        val dialog = DeleteTransactionDialog()
        dialog.setRecurring(transaction.isRecurring)
        dialog.setListener(this)
        dialog.a(this.supportFragmentManager, "deleteDialog")
    }


    /**
     * Copies only the type, tag and category selections into the local lists, then hides the
     * fragment and redraws the loaded invoice with them.
     */
    override fun onFiltersApplied(
        type: MutableList<FilterFragment.FilterOption>,
        status: MutableList<FilterFragment.FilterOption>,
        tags: MutableList<Tag>,
        accounts: MutableList<Any>,
        creditCards: MutableList<Any>,
        category: MutableList<Category>
    ) {
        filterType.clear()
        filterType.addAll(type)

        filterTag.clear()
        filterTag.addAll(tags)

        filterCategory.clear()
        filterCategory.addAll(category)

        toggleFilterFragment(false)
        invoice?.let {
            showInvoice(it)
        }
    }

    /**
     * Posts the stored transaction for deletion, clears it and forces a fresh fetch so the list
     * reflects the change.
     */
    override fun onDeleteConfirmed() {
        EventBus.getDefault().post(
            DeleteTransactionEvent(
                selectedTransaction
            )
        )
        selectedTransaction = null
        fetchInvoiceData(true)
    }

    override fun showRefreshing() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).post { findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply { isRefreshing = true } }
    }

    /**
     * Requires a non-null invoice, which is dereferenced with !!. Without filters or active
     * search, the invoice adapter is updated with the stored selection and swapped in if the
     * filter adapter was showing. Otherwise the filter adapter applies the filter lists, or the
     * search text when there is some, and shows the total bar, or the empty state when there are
     * no matches. In the filtered path the stored selection is dropped. For example, a type filter
     * with search closed takes the filtered path.
     */
    override fun showInvoice(invoice: Invoice?) {
        this.invoice = invoice
        if (!invoice!!.isAutomatic) {
            floatingMenu.d(true)
        }
        // Search open with empty text and no filters still counts as unfiltered, because an empty
        // query matches the closed case.
        if ((filterType.isEmpty() && filterCategory.isEmpty() && filterTag.isEmpty() && (searchClosed || searchQuery.isEmpty()))
        ) {
            invoiceAdapter?.let {
                hideEmptyState()

                if (findViewById<RecyclerView>(R.id.transactionsList)!!.adapter is FilterAdapter) {
                    animateAdapterChange(it)
                }
                it.update(invoice, creditCard, selectedTransaction)
                setFilterBarVisible(false)
            } ?: run {
                invoiceAdapter = InvoiceAdapter(
                    this@InvoicesActivity, invoice, creditCard, selectedTransaction,
                    this@InvoicesActivity
                )
                animateAdapterChange(invoiceAdapter)
                setFilterBarVisible(false)
            }
        } else {
            filterAdapter?.let {
                it.update(invoice)
            } ?: run {
                filterAdapter =
                    FilterAdapter(this@InvoicesActivity, invoice, this@InvoicesActivity)
            }
            if (findViewById<RecyclerView>(R.id.transactionsList)!!.adapter is InvoiceAdapter) {
                animateAdapterChange(filterAdapter)
            }
            if (searchQuery.isEmpty()) {
                this.filterAdapter?.filter(filterType, filterCategory, filterTag)
                setFilterBarVisible(true)
            } else {
                filterAdapter!!.search(searchQuery)
            }
            toggleFilterTotalBar(true)
            if (filterAdapter?.itemCount == 0) {
                toggleFilterTotalBar(false)
                showEmptyState()
            } else {
                hideEmptyState()
            }
            selectedTransaction = null
        }

        // A selected position above 0 calls j on the list with that position, clears the selection
        // and returns without opening the stored transaction; position 0 falls through.
        invoiceAdapter?.let { adapter ->
            if (adapter.selectedPosition() > 0) {
                findViewById<RecyclerView>(R.id.transactionsList)?.j(adapter.selectedPosition())
                adapter.clearSelection()
                selectedTransaction = null
                return
            }
        }

        // Otherwise the stored transaction is opened and then always cleared, so it is used at
        // most once.
        selectedTransaction?.let {
            openTransaction(it)
        }
        selectedTransaction = null
    }

    override fun onEditTransaction(transaction: Transaction) {
        showTransactionDialog(transaction)
    }

    /**
     * Acts on the transaction stored when the options or delete flow began.
     */
    override fun updateTransaction(updateType: UpdateType) {
        presenter.updateTransaction(
            selectedTransaction,
            updateType
        )
    }

    /**
     * Fades the list out over 200 ms, sets the new adapter when the fade ends, then fades back in.
     * The listener is cleared before the fade-in because the animator keeps its listener, and
     * leaving it would swap the adapter again at the end of every fade-in.
     */
    private fun animateAdapterChange(adapter: RecyclerView.Adapter<*>?) {
        findViewById<RecyclerView>(R.id.transactionsList).animate().alpha(0f).setDuration(200L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<RecyclerView>(R.id.transactionsList).adapter = adapter
                    findViewById<RecyclerView>(R.id.transactionsList).animate().alpha(1f)
                        .setListener(null).setDuration(
                            200L
                        ).start()
                }

                // Left empty because the listener interface requires all four callbacks.
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            }).start()
    }

    /**
     * Shows the message in a dialog with no title.
     */
    private fun showErrorMessage(message: String) {
        val dialog = MessageDialog()
        dialog.setMessage(message)
        dialog.setTitle(null)
        dialog.a(this.supportFragmentManager, "messageDialog")
    }

    /**
     * Intentionally empty; taps are handled through the other listener callbacks.
     */
    override fun onTransactionClick(transaction: Transaction) {}

    /**
     * Starts the edit screen 300 ms later, passing the transaction under the "transaction" extra.
     */
    override fun openEditTransaction(transaction: Transaction) {
        val activity = this
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).postDelayed({
            activity.startActivity(
                Intent(activity, EditTransactionActivity::class.java)
                    .putExtra("transaction", transaction)
            )
        }, 300L)
    }

}
