/*
 * Shows the current user account's open transactions of type "Transaction" in a pull-to-refresh
 * list with date headers, and lets the user open a details sheet for one. Every reload goes
 * through loadTransactions, which reads the local DAO; it runs on resume, on swipe when a
 * connection exists, on add and update events from EventBus, and from the view callbacks
 * showEmptyState and onLogout. The syncing flag follows the adapter's selection mode and decides
 * what the back button does. Views must be set up before EventBus registration, and the presenter
 * is attached on resume and detached on destroy.
 */
package com.ixreren.android.features.transactions.syncronize

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import app.adapters.transactions.TransactionAdapter
import bottomsheet.TransactionDetailsDialog
import app.bottomsheet.TransactionOptionsDialog
import app.transactions2.OverviewView
import app.transactions2.TransactionsPresenter
import app.ui.NetworkUtils
import app.ui.main.MainActivity2
import com.ixreren.android.models.Overview
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.TransactionDAO
import events.AddTransactionEvent
import events.SyncCompletedEvent
import events.TransactionUpdateEvent
import kotlinx.android.synthetic.main.transactions_list_syncronize_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Hashtable

class TransactionsSyncronizeActivity : MainActivity2(), OverviewView, TransactionAdapter.SelectionListener, TransactionOptionsDialog.OnDeleteListener {

    /**
     * Despite its name, this flag mirrors the adapter's selection mode; the selection callbacks
     * set and clear it, and the okButton menu item clears it.
     */
    private var syncing = false
    private val presenter by lazy { TransactionsPresenter(this) }

    private lateinit var transactionsAdapter: TransactionAdapter

    /**
     * Must run before anything touches the lateinit transactionsAdapter; onCreate calls it before
     * registering with EventBus, so no event can reach an unset adapter.
     */
    private fun setupViews() {
        swipeLayout.setOnRefreshListener {
            // Refresh reloads synchronously from the local DAO, so the spinner is stopped right
            // after instead of waiting for a callback.
            if (NetworkUtils.isConnected(this)) {
                loadTransactions()
                swipeLayout.isRefreshing = false
            } else {
                // Offline, nothing is reloaded; the snackbar action opens the system Wi-Fi
                // settings.
                showSnackBar(swipeLayout, resources.getString(R.string.no_connection), resources.getString(R.string.activate), View.OnClickListener { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) })
                swipeLayout.isRefreshing = false
            }
        }

        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.gray_background)
        swipeLayout.setColorSchemeResources(R.color.ixreren_green)

        transactionsListAll.setHasFixedSize(true)
        transactionsListAll.itemAnimator = DefaultItemAnimator()
        transactionsListAll.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled only through showTransactions.
        transactionsAdapter = TransactionAdapter(this, mutableListOf(), this)
        transactionsListAll.adapter = transactionsAdapter
    }

    override fun onListEmpty() {
        showNoTransactions()
    }

    override fun showNoTransactions() {
        layoutNoTransactions.isVisible = true
        transactionsAdapter.clearItems()
    }

    override fun onSelectionChanged(position: Int) {}

    override fun onSelectionModeStarted() {
        syncing = true
    }

    override fun onSelectionCleared() {
        syncing = false
    }

    override fun isSelectionMode() = syncing

    override fun onTransactionClicked(transaction: Transaction) {
        showTransactionDetails(transaction)
    }

    override fun showTransactions(transactions: List<Transaction>) {
        // The list is widened to MutableList<Any> because the adapter interleaves date header rows
        // with the transactions.
        transactionsAdapter.insertDateHeaders(transactions.toMutableList<Any>())

        // A stored adapter position above 0 is scrolled to once and then reset, so later reloads
        // do not jump back to it.
        if (transactionsAdapter.getPosition() > 0) {
            transactionsListAll.scrollToPosition(transactionsAdapter.getPosition())
            transactionsAdapter.resetPosition()
        }

        // The empty-state layout is shown or hidden from the final item count, so a non-empty
        // reload hides it again.
        layoutNoTransactions.isVisible = (transactionsAdapter.itemCount == 0)
    }

    override fun showRetry() {
    }

    override fun showOverview(overview: Overview) {
    }

    override fun showBalances(unsyncAmounts: Hashtable<Long, Long>) {
    }

    override fun showLoading() {
        // Posting defers the spinner change until the SwipeRefreshLayout has been laid out; set
        // directly, it might not appear.
        swipeLayout.post {
            swipeLayout.isRefreshing = true
        }
        transactionsListAll.animate().alpha(0.5f).start()
    }

    override fun hideLoading() {
        // After a 300 ms delay, full opacity is restored and the spinner is stopped, undoing
        // showLoading.
        swipeLayout.postDelayed({
            transactionsListAll.animate().alpha(1.0f)
            swipeLayout.isRefreshing = false
        }, 300)
    }

    override fun onClick(view: View) {
    }

    /**
     * Reads open transactions by the account's remoteID on the calling thread and keeps only those
     * whose type equals "Transaction".
     */
    private fun loadTransactions() {
        // only entries whose type is "Transaction" are listed
        val transactions = TransactionDAO().retrieveOpenTransactions(Ixreren.getUserAccount().remoteID)
            .filter { it.type == "Transaction" }
        showTransactions(transactions.toMutableList())
    }

    private fun showTransactionDetails(transaction: Transaction) {
        val sheetDialog = TransactionDetailsDialog(this)
        sheetDialog.setTransaction(transaction)
        sheetDialog.show()
    }

    /**
     * No thread mode is given, so EventBus uses its default and delivers on the posting thread;
     * priority 5 puts this handler ahead of lower-priority subscribers.
     */
    @Subscribe(priority = 5)
    fun onAddTransactionEvent(event: AddTransactionEvent) {
        loadTransactions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransactionUpdateEvent(event: TransactionUpdateEvent) {
        loadTransactions()
        // Once the list is rebuilt, a SyncCompletedEvent is posted for other subscribers.
        EventBus.getDefault().post(SyncCompletedEvent(1, true))
    }

    override fun showEmptyState() {
        loadTransactions()
    }

    override fun onLogout() {
        loadTransactions()
    }

    override fun onDelete(transaction: Transaction?) {
    }

    override fun onBackPressed() {
        // In selection mode, back removes the selected items through the adapter instead of
        // leaving the activity.
        if (isSelectionMode()) {
            transactionsAdapter.removeSelectedItems(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.transactions_list_syncronize_activity)
        setupToolbar(true, getString(R.string.dashboard_alerts_sync_transactions), 0)
        setupViews()
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The presenter is created lazily on this first attach, and the list is rebuilt each time
        // the activity returns to the foreground.
        presenter.attachView(this)
        loadTransactions()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the flag is cleared; the adapter's own selection state is not touched, and
            // every menu item is reported as handled.
            R.id.okButton -> syncing = false
        }
        return true
    }
}
