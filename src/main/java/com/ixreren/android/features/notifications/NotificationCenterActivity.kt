/*
 * Lists notification messages and supports a multi-select mode in which a second toolbar offers
 * delete and mark-as-read. The presenter is attached, and messages are reloaded, on every
 * onResume; it is detached in onDestroy. The adapter reports back through the NotificationListener
 * callbacks: onMessageClick, onSelectionStarted, onSelectionCountChanged, onSelectionCleared and
 * onListEmpty. Two flags carry state between calls. selectionMode switches the toolbars and the
 * back-button behaviour. clearRequested is set by the clear-all button and consumed by the next
 * setLoading call.
 */
package com.ixreren.android.features.notifications

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alerts.NotificationsAdapter
import app.ui.main.MainActivity2
import com.ixreren.android.R
import com.ixreren.android.models.NotificationMessage
import compat.ColorUtils
import app.notifications2.NotificationsPresenter
import app.notifications2.NotificationsView
import com.ixreren.android.R.id as ViewIds

class NotificationCenterActivity : MainActivity2(),
                                   NotificationsView,
                                   NotificationsAdapter.NotificationListener {

    /**
     * Set in onSelectionStarted and cleared in onSelectionCleared; exposed through isSelectionMode
     * and checked by onBackPressed.
     */
    private var selectionMode = false
    /**
     * Marks that the pending deletion covers every message, so setLoading empties the whole list
     * instead of only the selected items.
     */
    private var clearRequested = false

    private val presenter by lazy {
        NotificationsPresenter(this)
    }

    private val adapter by lazy {
        NotificationsAdapter(this, ArrayList(), this)
    }

    /**
     * With clearRequested set, it shows the empty state, resets the flag and clears every item.
     * Otherwise the loading value goes to adapter.removeSelectedItems.
     */
    override fun setLoading(loading: Boolean) {
        if (clearRequested) {
            onListEmpty()
            clearRequested = false
            adapter.clearItems()
        } else {
            adapter.removeSelectedItems(loading)
        }
    }

    override fun showMessages(messages: MutableList<NotificationMessage>?) {
        // A null list from the presenter becomes an empty list.
        adapter.setMessages(messages.orEmpty())
    }

    /**
     * Shows the contents scroll view and hides the empty layout, the reverse of showEmptyState.
     */
    override fun clearMessages() {
        findViewById<ScrollView>(ViewIds.layoutContents).let {
            it.visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(ViewIds.layoutEmpty).let {
            it.visibility = View.GONE
        }
    }

    override fun showEmptyState() {
        findViewById<ScrollView>(ViewIds.layoutContents).let {
            it.visibility = View.GONE
        }
        findViewById<LinearLayout>(ViewIds.layoutEmpty).let {
            it.visibility = View.VISIBLE
        }
    }

    override fun onListEmpty() {
        showEmptyState()
    }

    override fun onMessageClick(message: NotificationMessage) {
        presenter.openMessage(this, message)
    }

    /**
     * The count is written into the customTitle view inside the selection toolbar.
     */
    override fun onSelectionCountChanged(selectionCount: Int) {
        val toolbar = findViewById<Toolbar>(ViewIds.tool_bar_selected)
        val count = toolbar.findViewById<TextView>(ViewIds.customTitle)
        count.text = selectionCount.toString()
    }

    override fun isSelectionMode() = selectionMode

    /**
     * Both menus are cleared first so that inflateMenu in showSelectionToolbar does not add a
     * second copy of the items when selection starts again. The counter is blanked until the first
     * count arrives.
     */
    override fun onSelectionStarted() {
        toolbar?.menu?.clear()
        val toolbar = findViewById<Toolbar>(ViewIds.tool_bar_selected)
        toolbar.menu.clear()
        val counterLayout = findViewById<View>(ViewIds.tool_bar_selected)
        val counter = counterLayout.findViewById<TextView>(ViewIds.customTitle)
        counter.text = null
        selectionMode = true

        showSelectionToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Hides the normal toolbar and fades the selection toolbar in from alpha 0 to 1.
     */
    private fun showSelectionToolbar() {
        toolbar?.visibility = View.GONE

        val toolbar = findViewById<Toolbar>(ViewIds.tool_bar_selected)
        toolbar.inflateMenu(R.menu.menu_notifications)
        toolbar.visibility = View.VISIBLE
        toolbar.alpha = 0f
        toolbar.animate().alpha(1f).start()

        // The status bar is tinted only when night mode is not forced on.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            window.statusBarColor = ColorUtils.getColor(this, R.color.notification_statusbar_selected)
        }

        toolbar.setNavigationOnClickListener { _ -> onBackPressed() }

        // Index 0 is taken as delete and index 1 as mark-as-read, so these indexes depend on the
        // item order in menu_notifications. Both actions send a copy of the selected ids.
        val deleteOption = toolbar.menu.getItem(0)
        deleteOption.setOnMenuItemClickListener {
            presenter.deleteMessages(adapter.getSelectedIds().toMutableList())
            true
        }

        val readOption = toolbar.menu.getItem(1)
        readOption.setOnMenuItemClickListener {
            presenter.markMessagesAsRead(adapter.getSelectedIds().toMutableList())
            true
        }
    }

    /**
     * Reverses onSelectionStarted: it resets the flag, hides the selection toolbar, fades the
     * normal toolbar back in, rebuilds its title and restores the green status bar outside forced
     * night mode.
     */
    override fun onSelectionCleared() {
        selectionMode = false
        toolbar?.menu?.clear()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<Toolbar>(ViewIds.tool_bar_selected).visibility = View.GONE

        toolbar?.visibility = View.VISIBLE
        toolbar?.alpha = 0f
        toolbar?.animate()!!.alpha(1f).start()

        setupToolbar(true, resources.getString(R.string.notifications_title), View.OnClickListener { onBackPressed() }, 0)
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            window.statusBarColor = ColorUtils.getColor(this, R.color.ixreren_green_600)
        }
    }

    /**
     * In selection mode, back goes to adapter.removeSelectedItems(false) instead of closing the
     * screen.
     */
    override fun onBackPressed() {
        if (isSelectionMode()) {
            adapter.removeSelectedItems(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_center_activity)
        setupToolbar(true, resources.getString(R.string.notifications_title), View.OnClickListener { onBackPressed() }, 0)
        setupRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Attaching and loading here means that returning from another screen, such as a message
     * detail, reloads the list.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.loadMessages()
    }

    private fun setupRecyclerView() {
        val recycler = findViewById<RecyclerView>(ViewIds.messagesList)
        // Fixed size lets the list skip remeasuring itself when items change.
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        // The flag is set before the delete request so the presenter's next setLoading call takes
        // the clear-everything branch. The request carries every message id in the adapter.
        findViewById<TextView>(ViewIds.clearAllButton).setOnClickListener {
            clearRequested = true
            presenter.deleteMessages(adapter.getMessageIds().toMutableList())
        }
    }
}
