/*
 * Extension properties let any Fragment reach the invoices screen's filter bar, totals and
 * overlay, month chip selector, search view, swipe-refresh list and toolbar items. Each read
 * passes the fragment and an id to FragmentViews.find, so the lookup repeats on every access and
 * uses the fragment's current view, not one kept from onCreateView.
 */
package kotlinx.android.synthetic.main.invoices_fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixreren.android.R
import com.ixreren.android.utils.MonthChipSelector
import com.miguelcatalan.materialsearchview.MaterialSearchView
import kotlinx.android.synthetic.main.FragmentViews

// Views of layout invoices_fragment, looked up by id in the fragment's view (null without one).
val Fragment.filterBar get() = FragmentViews.find<View>(this, R.id.filterBar)
/**
 * None of these properties declares a type; each takes the return type of find for its type
 * argument, so changing the argument changes what callers receive.
 */
val Fragment.filterDefinition get() = FragmentViews.find<TextView>(this, R.id.filterDefinition)
val Fragment.filterOverlay get() = FragmentViews.find<View>(this, R.id.filterOverlay)
val Fragment.filterTotal get() = FragmentViews.find<TextView>(this, R.id.filterTotal)
val Fragment.filterTotalBar get() = FragmentViews.find<View>(this, R.id.filterTotalBar)
val Fragment.filterTotalLabel get() = FragmentViews.find<TextView>(this, R.id.filterTotalLabel)
/**
 * The same name exists for Activity in the notifications and synchronize layouts; this one has a
 * Fragment receiver, so the receiver and the import decide which applies.
 */
val Fragment.layoutNoTransactions get() = FragmentViews.find<View>(this, R.id.layoutNoTransactions)
val Fragment.monthSelector get() = FragmentViews.find<MonthChipSelector>(this, R.id.monthSelector)
val Fragment.rootLayout get() = FragmentViews.find<View>(this, R.id.rootLayout)
val Fragment.searchView get() = FragmentViews.find<MaterialSearchView>(this, R.id.searchView)
val Fragment.swipeLayout get() = FragmentViews.find<SwipeRefreshLayout>(this, R.id.swipeLayout)
val Fragment.toolbarBackItem get() = FragmentViews.find<View>(this, R.id.toolbarBackItem)
val Fragment.toolbarCustomTitle get() = FragmentViews.find<TextView>(this, R.id.toolbarCustomTitle)
val Fragment.toolbarFilterItem get() = FragmentViews.find<ImageView>(this, R.id.toolbarFilterItem)
val Fragment.toolbarItemDelete get() = FragmentViews.find<View>(this, R.id.toolbarItemDelete)
val Fragment.toolbarSearchItem get() = FragmentViews.find<ImageView>(this, R.id.toolbarSearchItem)
val Fragment.transactionsList get() = FragmentViews.find<RecyclerView>(this, R.id.transactionsList)
