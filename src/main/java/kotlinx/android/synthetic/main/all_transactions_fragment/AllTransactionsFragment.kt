/*
 * Gives a fragment typed access to the views of all_transactions_fragment. Each property is a
 * getter that runs FragmentViews.find on every read, so nothing is cached and the result is null
 * whenever the fragment has no view. The type argument is the class the caller gets; if the layout
 * holds a different class at that id, reading the property throws ClassCastException.
 */
package kotlinx.android.synthetic.main.all_transactions_fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixreren.android.R
import com.ixreren.android.utils.MonthChipSelector
import com.miguelcatalan.materialsearchview.MaterialSearchView
import kotlinx.android.synthetic.main.FragmentViews

// Views of layout all_transactions_fragment, looked up by id in the fragment's view (null without one).
val Fragment.btnClearFilters get() = FragmentViews.find<View>(this, R.id.btnClearFilters)
val Fragment.currentBalance get() = FragmentViews.find<TextView>(this, R.id.currentBalance)
val Fragment.earnings get() = FragmentViews.find<TextView>(this, R.id.earnings)
val Fragment.expenses get() = FragmentViews.find<TextView>(this, R.id.expenses)
/**
 * Typed as plain View, so any element class in the layout works, but callers get only the View
 * API.
 */
val Fragment.filterBar get() = FragmentViews.find<View>(this, R.id.filterBar)
val Fragment.filterDefinition get() = FragmentViews.find<TextView>(this, R.id.filterDefinition)
val Fragment.filterText get() = FragmentViews.find<TextView>(this, R.id.filterText)
val Fragment.filterTotal get() = FragmentViews.find<TextView>(this, R.id.filterTotal)
val Fragment.filterTotalBar get() = FragmentViews.find<View>(this, R.id.filterTotalBar)
val Fragment.imgArrow get() = FragmentViews.find<ImageView>(this, R.id.imgArrow)
val Fragment.imgOpenTotalBar get() = FragmentViews.find<ImageView>(this, R.id.imgOpenTotalBar)
val Fragment.layoutNoTransactions get() = FragmentViews.find<View>(this, R.id.layoutNoTransactions)
val Fragment.layoutPredictedBalance get() = FragmentViews.find<View>(this, R.id.layoutPredictedBalance)
val Fragment.layoutPredictedEarning get() = FragmentViews.find<View>(this, R.id.layoutPredictedEarning)
val Fragment.layoutPredictedExpenses get() = FragmentViews.find<View>(this, R.id.layoutPredictedExpenses)
/**
 * MonthChipSelector is the app's own view class, so the layout must declare that class at this id.
 */
val Fragment.monthChipSelector get() = FragmentViews.find<MonthChipSelector>(this, R.id.monthChipSelector)
val Fragment.predictedBalance get() = FragmentViews.find<TextView>(this, R.id.predictedBalance)
val Fragment.predictedEarnings get() = FragmentViews.find<TextView>(this, R.id.predictedEarnings)
val Fragment.predictedExpenses get() = FragmentViews.find<TextView>(this, R.id.predictedExpenses)
val Fragment.predictedSeparator get() = FragmentViews.find<View>(this, R.id.predictedSeparator)
/**
 * Reads its own id, predictedSeparator1, which is separate from predictedSeparator.
 */
val Fragment.predictedSeparator1 get() = FragmentViews.find<View>(this, R.id.predictedSeparator1)
val Fragment.resumeOverview get() = FragmentViews.find<View>(this, R.id.resumeOverview)
val Fragment.searchView get() = FragmentViews.find<MaterialSearchView>(this, R.id.searchView)
val Fragment.swipeLayout get() = FragmentViews.find<SwipeRefreshLayout>(this, R.id.swipeLayout)
val Fragment.textTitle get() = FragmentViews.find<TextView>(this, R.id.textTitle)
/**
 * The property name differs from its id: it reads R.id.tool_bar.
 */
val Fragment.toolbar get() = FragmentViews.find<Toolbar>(this, R.id.tool_bar)
val Fragment.totalBarMaximized get() = FragmentViews.find<View>(this, R.id.totalBarMaximized)
val Fragment.totalBarMinimized get() = FragmentViews.find<View>(this, R.id.totalBarMinimized)
val Fragment.totalExpense get() = FragmentViews.find<TextView>(this, R.id.totalExpense)
val Fragment.totalIncome get() = FragmentViews.find<TextView>(this, R.id.totalIncome)
val Fragment.totalValue get() = FragmentViews.find<TextView>(this, R.id.totalValue)
/**
 * Each read walks the view tree again, so code that touches a view many times in one pass can keep
 * it in a local instead.
 */
val Fragment.transactionsList get() = FragmentViews.find<RecyclerView>(this, R.id.transactionsList)
