package com.ixreren.android.features.dashboard.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.MainActivity2
import com.ixreren.android.R
import dashboard.DashboardAdapter
import dashboard.DashboardItem
import dashboard.DashboardPrefs
import dashboard.ItemTouchCallback

/**
 * Orders the dashboard cards and switches them on or off (DashboardPrefs). A card is dragged
 * vertically from the moment it is pressed; dragging it sideways past half its width toggles it.
 * Every change is stored at once, so leaving the screen needs no save step.
 */
class DashboardOrderActivity : MainActivity2(), DashboardAdapter.DashboardCallbacks {

    private val prefs by lazy { DashboardPrefs(this) }
    private val items: MutableList<DashboardItem> by lazy { prefs.loadItems().toMutableList() }
    private val adapter by lazy { DashboardAdapter(this, items, this) }
    private val touchHelper by lazy { ItemTouchHelper(ItemTouchCallback(adapter)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_order_activity)
        setupToolbar(true, getString(R.string.dashboard_order_title), 0)

        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        touchHelper.attachToRecyclerView(list)
    }

    /**
     * Shows the hint "release to switch" while the dragged card is past the toggle point.
     */
    override fun onDragEnabled(enable: Boolean) {
        findViewById<TextView>(R.id.textHint).setText(
            if (enable) R.string.dashboard_order_release_toggle else R.string.dashboard_order_hint
        )
    }

    override fun saveOrder(items: List<DashboardItem>) {
        prefs.saveItems(items)
    }

    override fun persistOrder() {
        prefs.saveItems(items)
    }

    override fun onDragStarted(holder: RecyclerView.ViewHolder, enable: Boolean) {
        touchHelper.startDrag(holder)
    }
}
