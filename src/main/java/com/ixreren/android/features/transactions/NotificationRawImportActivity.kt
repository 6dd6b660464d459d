/*
 * Shows raw notifications from NotificationsPresenter in a selectable list and lets the user
 * either mark the selected ones read or turn each into a draft Transaction for editing. The
 * presenter reports back through showLoading, showNotifications and onNotificationsRead. The
 * adapter reports selection through onSelectionChanged and onSelectionCleared, which show or hide
 * the delete and options toolbar items. Imports are queued in pendingImports and opened one at a
 * time in EditTransactionActivity, first from the dialog and then from each onResume. hasChanges
 * records that something was read or queued, so onDestroy posts a SyncCompletedEvent.
 */
package com.ixreren.android.features.transactions

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.main.MainActivity2
import com.ixreren.android.R
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.TransactionType
import app.ui.DateUtils
import app.ui.Money
import app.binding.NotificationRawImportActivityBinding
import app.dialog.MessageDialog
import events.SyncCompletedEvent
import events.TransactionUpdateEvent
import app.accounts.filter.NotificationAdapter
import app.accounts.filter.SelectionListener
import app.transactions2.NotificationView
import app.transactions2.NotificationsPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class NotificationRawImportActivity : MainActivity2(), NotificationView, SelectionListener {

    /**
     * Set when notifications are marked read or queued for import and never reset, so once set the
     * event in onDestroy is always posted.
     */
    private var hasChanges = false
    /**
     * Created on first use in onCreate and given this activity as its NotificationView.
     */
    private val presenterDelegate by lazy { NotificationsPresenter(this) }
    private val adapterDelegate by lazy { NotificationAdapter(this, ArrayList(), true, this) }
    /**
     * Each pair holds a notification and its draft transaction. The head is always the next one
     * opened, and entries are removed as they are launched.
     */
    private val pendingImports = mutableListOf<Pair<NotificationRaw, Transaction>>()
    private lateinit var binding: NotificationRawImportActivityBinding

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = NotificationRawImportActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapterDelegate
        binding.swipeLayout.setColorSchemeResources(R.color.newm_premium_button_green)
        // Pull-to-refresh reloads the list; the spinner stops when showNotifications calls
        // hideLoadingState.
        binding.swipeLayout.setOnRefreshListener { presenterDelegate.loadNotifications() }
        setupToolbar()

        // Registered here and unregistered in onDestroy, so onTransactionUpdateEvent is delivered
        // only while the activity exists.
        EventBus.getDefault().register(this)

        presenterDelegate.loadNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Posted before unregistering.
        if (hasChanges) {
            EventBus.getDefault().post(SyncCompletedEvent(0, true, true))
        }

        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Coming back from the editor resumes this activity, which opens the next queued import.
        // With three queued, the dialog opens the first and the next two resumes open the rest.
        if (hasPendingImports()) {
            startPendingEdit()
        }
    }

    /**
     * Passes the head transaction, the notification uuid and its institution as extras, then drops
     * that entry. An empty queue does nothing, and Unit gives both branches one type.
     */
    private fun startPendingEdit() = if (hasPendingImports()) {
        startActivity(
            Intent(this, EditTransactionActivity::class.java)
                .putExtra("transaction", pendingImports[0].second)
                .putExtra("uuidNotification", pendingImports[0].first.uuid)
                .putExtra("searchFor", pendingImports[0].first.institution)
        )
        // Index 0 is removed only after its extras were read, so the next call sees the following
        // entry.
        pendingImports.removeAt(0)
    } else {
        Unit
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransactionUpdateEvent(event: TransactionUpdateEvent) {
        presenterDelegate.loadNotifications()
    }

    private fun showEmptyState() {
        binding.swipeLayout.isRefreshing = false
        binding.emptyStateLayout.visibility = View.VISIBLE
    }

    private fun hasPendingImports() = pendingImports.isNotEmpty()

    /**
     * A null date falls back to the current time. value must be non-null and parse as a Long, so
     * "1250" becomes Money(1250). Every draft gets TransactionType.DESPESA.
     */
    private fun buildTransaction(description: String?, value: String?, date: DateTime?) =
        Transaction().apply {
            this.date = date ?: DateTime.now()
            this.description = description
            this.amount = Money(value!!.toLong())
            this.activityType = TransactionType.DESPESA
        }

    private fun setupToolbar() {
        binding.toolbarCustomTitle.text = getString(R.string.notification_transaction_import_title)

        binding.toolbarBack.visibility = View.VISIBLE
        binding.toolbarBack.setOnClickListener { finish() }

        // Hidden until the adapter reports a selection; INVISIBLE keeps the item's layout space.
        binding.toolbarItemDelete.visibility = View.INVISIBLE
        binding.toolbarItemDelete.setOnClickListener {
            if (adapterDelegate.getSelectedNotifications().isNotEmpty()) {
                MessageDialog().apply {
                    setNegativeButton(this@NotificationRawImportActivity.getString(R.string.CANCELAR))
                    setPositiveButton(null)
                    setListener(object : MessageDialog.OnOptionSelectedListener {
                        override fun onOptionSelected(option: Int) {
                            // The selection is read when the option is chosen, not when the dialog
                            // opened, and each selected notification needs a non-null localId.
                            val ids: List<Int> = adapterDelegate.getSelectedNotifications().map { it.localId!! }
                            // The presenter answers with onNotificationsRead, which reloads the
                            // list.
                            presenterDelegate.markAsRead(ids)
                            hasChanges = true
                        }
                    })
                    // The selection count both picks the plural form and fills its format
                    // argument.
                    setHeader(
                        this@NotificationRawImportActivity.resources.getQuantityString(
                            R.plurals.notification_transaction_import_delete,
                            adapterDelegate.getSelectedNotifications().size,
                            adapterDelegate.getSelectedNotifications().size
                        )
                    )
                    show(supportFragmentManager, "dialogConfirm")
                }
            }
        }

        binding.toolbarItemOptions.visibility = View.INVISIBLE
        binding.toolbarItemOptions.setOnClickListener {
            if (adapterDelegate.getSelectedNotifications().isNotEmpty()) {
                MessageDialog().apply {
                    setNegativeButton(this@NotificationRawImportActivity.getString(R.string.CANCELAR))
                    setPositiveButton(null)
                    setListener(object : MessageDialog.OnOptionSelectedListener {
                        // The option value is not checked, so any option reported to the listener
                        // runs the import.
                        override fun onOptionSelected(option: Int) {
                            adapterDelegate.getSelectedNotifications()
                                .forEach {
                                    // A null description becomes "Import". The amount is turned
                                    // into a string so buildTransaction can parse it back to a
                                    // Long.
                                    pendingImports.add(
                                        Pair(it,
                                            buildTransaction(
                                                it.description ?: "Import",
                                                it.amount.toString(),
                                                DateUtils.toDateTime(it.createdAt)
                                            )
                                        )
                                    )
                                }
                            // Only the first queued editor opens here; onResume opens the rest.
                            startPendingEdit()
                            hasChanges = true
                        }
                    })
                    setHeader(
                        this@NotificationRawImportActivity.resources.getQuantityString(
                            R.plurals.notification_transaction_import_create,
                            adapterDelegate.getSelectedNotifications().size,
                            adapterDelegate.getSelectedNotifications().size
                        )
                    )
                    show(supportFragmentManager, "dialogConfirm")
                }
            }
        }

        binding.toolbarItemAll.setOnClickListener {
            if (adapterDelegate.getAllNotifications().isNotEmpty()) {
                adapterDelegate.setSelectedItems(adapterDelegate.getAllNotifications())
            }
        }
    }

    /**
     * Shows both actions on any change without checking the count; onSelectionCleared hides them
     * again.
     */
    override fun onSelectionChanged() {
        binding.toolbarItemDelete.visibility = View.VISIBLE
        binding.toolbarItemOptions.visibility = View.VISIBLE
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    fun hideLoadingState() {
        binding.emptyStateLayout.visibility = View.GONE
        binding.swipeLayout.isRefreshing = false
    }

    override fun onSelectionCleared() {
        binding.toolbarItemDelete.visibility = View.INVISIBLE
        binding.toolbarItemOptions.visibility = View.INVISIBLE
    }

    override fun showNotifications(notifications: MutableList<NotificationRaw>) {
        // Selection is cleared on every load, so nothing selected against the old list stays
        // selected.
        adapterDelegate.clearSelection()
        onSelectionCleared()
        hideLoadingState()

        if (notifications.isNotEmpty()) {
            adapterDelegate.replaceItems(notifications)
        } else {
            // An empty result still replaces the items with an empty list, so old rows disappear
            // behind the empty state.
            showEmptyState()
            adapterDelegate.replaceItems(ArrayList())
        }
    }

    override fun onNotificationsRead() {
        presenterDelegate.loadNotifications()
    }
}
