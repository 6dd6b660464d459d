/*
 * Lists the user's transactions as alerts and moves the ones marked done into a collapsible
 * "resolve" panel. onCreate registers on EventBus, builds both lists with empty adapters, and asks
 * TransactionPresenter to load; the presenter answers through showTransactions, showError and
 * showTransaction. Taps either open a details dialog, resolve the item, or jump to MainActivity
 * for credit-card invoice types. EventBus events feed the same two entry points, addToAdapter and
 * showTransaction. Any change sets hasChanges, and onDestroy then posts a SyncCompletedEvent.
 */
package com.ixreren.android.features.notifications.alerts

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import app.alerts.AlertAdapter
import bottomsheet.TransactionDetailsDialog
import app.ui.NetworkUtils
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.UpdateMode
import events.AddTransactionEvent
import events.SyncCompletedEvent
import events.TransactionPaidEvent
import events.TransactionUpdateEvent
import kotlinx.android.synthetic.main.notifications_activity_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import transactions.TransactionPresenter
import transactions.TransactionView

/**
 * Alerts screen.
 *
 */
class AlertsActivity : MainActivity2(), TransactionView {

    /**
     * Lazy, so it is built on its first use in onCreate; it is detached in onDestroy.
     */
    private val presenter by lazy { TransactionPresenter(this) }

    /**
     * Pending alerts shown in recyclerViewAlerts; both adapters are assigned in
     * setupRecyclerViews, so event handlers and callbacks rely on onCreate having run.
     */
    private lateinit var adapterTransaction: AlertAdapter
    /**
     * Done transactions shown in recyclerResolve.
     */
    private lateinit var adapterResolve: AlertAdapter

    /**
     * Set on any resolve or update and read once in onDestroy.
     */
    private var hasChanges = false

    /**
     * For ordinary types, isToOpen picks between the details dialog and resolving; for the two
     * credit-card types it is ignored, and nothing happens when creditCard is null.
     */
    private fun openTransaction(transaction: Transaction, isToOpen: Boolean) {
        if (transaction.type != "CreditCardInvoice" && transaction.type != "CreditCardBillsPayment") {
            if (isToOpen) {
                TransactionDetailsDialog(this).run {
                    setTransaction(transaction)
                    show()
                }
            } else {
                resolveTransaction(transaction)
            }
        } else {
            if (transaction.creditCard != null) {
                // A "CreditCardInvoice" uses creditCardInvoiceId, while a "CreditCardBillsPayment"
                // uses paidCreditCardInvoiceId.
                var invoiceId: Long = if (transaction.type == "CreditCardInvoice") {
                    transaction.creditCardInvoiceId
                } else {
                    transaction.paidCreditCardInvoiceId
                }

                // NEW_TASK with CLEAR_TASK clears the current task, so MainActivity becomes its
                // root.
                startActivity(Intent(this@AlertsActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("credit_card", transaction.creditCard)
                        .putExtra("invoiceId", invoiceId))
            }
        }
    }

    private fun resolveTransaction(transaction: Transaction) {
        transaction.isDone = true
        // With isDone just set to true, the first branch applies: an unsyncAmount of 0 and an
        // amount value of 50 give 50.
        transaction.unsyncAmount = if (transaction.isDone) (transaction.unsyncAmount + transaction.amount.value()) else (transaction.unsyncAmount - transaction.amount.value())

        // This must run before isSync is cleared below, so only transactions that were already
        // synced get ONLY_THIS.
        if (transaction.isSync) {
            transaction.updateType = UpdateMode.ONLY_THIS
        }

        transaction.isSync = false

        presenter.deleteTransaction(transaction)

        // When offline, the change is applied locally through showTransaction, which moves the
        // item into the resolve list at once.
        if (NetworkUtils.isConnected(this)) {
            presenter.updateTransaction(Ixreren.getUserAccount().remoteID, transaction)
        } else {
            showTransaction(transaction)
        }

        hasChanges = true
    }

    /**
     * The adapters start empty so that addToAdapter and showError work before loading finishes;
     * both the header and the close button toggle the panel.
     */
    private fun setupRecyclerViews() {
        recyclerResolve.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerResolve.itemAnimator= androidx.recyclerview.widget.DefaultItemAnimator()

        adapterResolve = AlertAdapter(this, emptyList()) { transaction, isToOpen -> openTransaction(transaction, isToOpen) }
        recyclerResolve.adapter = adapterResolve

        recyclerViewAlerts.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerViewAlerts.itemAnimator= androidx.recyclerview.widget.DefaultItemAnimator()

        adapterTransaction = AlertAdapter(this, emptyList()) { transaction, isToOpen -> openTransaction(transaction, isToOpen) }
        recyclerViewAlerts.adapter = adapterTransaction

        headeritems.setOnClickListener { toggleResolvePanel() }
        closeButton.setOnClickListener { toggleResolvePanel() }
    }


    /**
     * A done transaction goes to the resolve list; its first item reveals the panel, and the count
     * header is refreshed only while the panel is collapsed, e.g. 3 items give "3 " followed by
     * the count text. Other transactions are updated in the main list.
     */
    private fun addToAdapter(transaction: Transaction) {
        if (transaction.isDone) {
            adapterResolve.addTransaction(transaction)

            if (adapterResolve.itemCount == 1) {
                layoutResolve.visibility = View.VISIBLE
                layoutResolve.bringToFront()
            }

            if (openButton.visibility == View.VISIBLE) {
                headeritems.text = "${adapterResolve.itemCount} ${getString(R.string.alert_itens_resolve_count)}"
            }

            hasChanges = true
        } else {
            adapterTransaction.updateTransaction(transaction)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.notifications_activity_new)

        // Registered before loading starts, so events posted during the load still arrive.
        EventBus.getDefault().register(this)

        // Toolbar
        setupToolbar(true, resources.getString(R.string.notifications_title), 0)

        // Alerts
        setupRecyclerViews()

        presenter.loadTransactions(true, Ixreren.getUserAccount().remoteID)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter is detached so that no further view callbacks reach the destroyed
        // activity.
        presenter.detach()

        if (hasChanges) {
            // Posted only when something changed, so other subscribers are notified just once per
            // visit.
            EventBus.getDefault().post(SyncCompletedEvent(0, true, true))
        }

        EventBus.getDefault().unregister(this)
    }

    /**
     * Does nothing while the resolve list is empty. Collapsing shows the count header and wraps
     * the panel height; expanding shows today's date and the "today" header and fills the parent.
     */
    private fun toggleResolvePanel() {
        if (adapterResolve.itemCount > 0) {
            if (recyclerResolve.visibility == View.VISIBLE) {
                recyclerResolve.visibility = View.GONE
                closeButton.visibility = View.GONE
                dateItens.visibility = View.GONE
                openButton.visibility = View.VISIBLE
                headeritems.visibility = View.VISIBLE
                headeritems.text = "${adapterResolve.itemCount} ${getString(R.string.alert_itens_resolve_count)}"
                (layoutResolve.layoutParams as RelativeLayout.LayoutParams).width = RelativeLayout.LayoutParams.MATCH_PARENT
                (layoutResolve.layoutParams as RelativeLayout.LayoutParams).height = RelativeLayout.LayoutParams.WRAP_CONTENT
                layoutResolve.invalidate()
            } else {
                // For example, 5 March is shown as "05/03".
                dateItens.text = DateTime.now().toString("dd/MM")
                dateItens.visibility = View.VISIBLE
                headeritems.visibility = View.VISIBLE
                headeritems.text = getString(R.string.alert_itens_resolve_today)
                openButton.visibility = View.GONE
                closeButton.visibility = View.VISIBLE
                recyclerResolve.visibility = View.VISIBLE
                (layoutResolve.layoutParams as RelativeLayout.LayoutParams).width = RelativeLayout.LayoutParams.MATCH_PARENT
                (layoutResolve.layoutParams as RelativeLayout.LayoutParams).height = RelativeLayout.LayoutParams.MATCH_PARENT
                layoutResolve.invalidate()
            }

        }
    }

    /**
     * An empty result keeps the initial empty adapter and shows the no-transactions layout
     * instead.
     */
    override fun showTransactions(transactions: List<Transaction>) {
        layoutProgress.visibility = View.GONE

        if (!transactions.isEmpty()) {
            // For a non-empty list, adapterTransaction is replaced here, ordered oldest date
            // first.
            adapterTransaction = AlertAdapter(this, transactions.sortedBy { it.date }) { transaction, isToOpen -> openTransaction(transaction, isToOpen) }

            recyclerViewAlerts.adapter = adapterTransaction
        } else {
            layoutNoTransactions.visibility = View.VISIBLE
        }
    }

    override fun showError(connectionError: Throwable) {
        layoutProgress.visibility = View.GONE

        // The placeholder appears only if nothing is listed, so earlier items stay visible after
        // an error.
        if (adapterTransaction.itemCount == 0) {
            layoutNoTransactions.visibility = View.VISIBLE
        }

        Toast.makeText(this@AlertsActivity, connectionError.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A done transaction is removed from the main list before addToAdapter puts it in the resolve
     * list; one that is not done is updated in place. The placeholder appears when the main list
     * becomes empty.
     */
    override fun showTransaction(transaction: Transaction) {
        if (transaction.isDone) {
            adapterTransaction.removeTransaction(transaction)
        }

        addToAdapter(transaction)

        if (adapterTransaction.itemCount == 0) {
            layoutNoTransactions.visibility = View.VISIBLE
        }

        hasChanges = true
    }

    /**
     * With no threadMode given, EventBus delivers this on the posting thread; priority 3 orders it
     * among subscribers on the same thread.
     */
    @Subscribe(sticky = false, priority = 3)
    fun onAddTransactionEvent(event: AddTransactionEvent) {
        addToAdapter(event.transaction)

        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Delivered on the main thread, then handled like a presenter callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onTransactionUpdateEvent(event: TransactionUpdateEvent) {
        showTransaction(event.transaction)

        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Priority 5 delivers this ahead of lower-priority subscribers. The removal and re-add send a
     * done transaction to the resolve list; otherwise it goes back through updateTransaction.
     */
    @Subscribe(sticky = false, priority = 5)
    fun onUpdateInvoicePaymentEvent(eventInvoice: TransactionPaidEvent) {
        adapterTransaction.removeTransaction(eventInvoice.transaction)
        addToAdapter(eventInvoice.transaction)
    }
}
