/*
 * Shows budgets in two swipeable tabs, one for expenses (first) and one for income, each backed by
 * its own BudgetsFragment. onCreate restores nothing from a previous instance: it removes any
 * restored fragments and then builds both fragments fresh in setupViews, so the lateinit fragment
 * fields must be set before any listener runs. The month selector and both load buttons forward
 * their events to the fragments. An options popup flips a stored "show predicted" flag and passes
 * it to both fragments. Fragment callbacks show or hide the empty-state layout.
 */
package com.ixreren.android.features.budgets

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixreren.android.R
import com.ixreren.android.utils.MonthChipSelector
import com.ixreren.android.utils.TodayLineMarker
import com.ixreren.android.utils.TransactionType
import app.budget.BudgetsFragment
import app.budget.OnCategoryActionListener
import com.ixreren.android.R.id as ViewIds
import app.ui.CategoryPagerAdapter
import app.ui.FontUtils
import app.ui.main.MainActivity2

class BudgetsActivity : MainActivity2(), OnCategoryActionListener {
    /**
     * Preferences private to this activity, from getPreferences in onCreate; they hold only the
     * predicted flag.
     */
    private lateinit var sharedPrefs: SharedPreferences
    private lateinit var incomeFragment: BudgetsFragment
    private lateinit var expenseFragment: BudgetsFragment
    /**
     * Defaults to false when nothing is stored yet.
     */
    private val showPredictedKey = "KEY_SHOW_PREDICTED"

    /**
     * Runs after setupWithViewPager, because the tab views exist only once the pager is attached.
     */
    private fun applyTabTypeface() {
        // The TabLayout's first child is the strip holding one view per tab, and each tab view's
        // TextView children get the app font.
        val tabGroup = findViewById<TabLayout>(ViewIds.tabLayout).getChildAt(0) as ViewGroup
        for (i in 0 until tabGroup.childCount) {
            val category = tabGroup.getChildAt(i) as ViewGroup
            for (j in 0 until category.childCount) {
                val tabView = category.getChildAt(j)
                if (tabView is TextView) tabView.typeface = FontUtils.getTypeface(this)
            }
        }
    }

    /**
     * Each fragment is removed in its own transaction, so that the fresh fragments built in
     * setupViews do not sit beside restored ones that the fields never reference.
     */
    private fun removeRestoredFragments() {
        for (fragment in supportFragmentManager.fragments) {
            supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }
    }

    private fun showPopupMenu(view: View) {
        // Each time the popup opens, it reads the current value.
        val showPredicted = sharedPrefs.getBoolean(showPredictedKey, false)
        val popupMenu = PopupMenu(this, view)
        popupMenu.inflate(R.menu.menu_budgets_popup)
        // Only the option that flips the current state is visible; for example, with false stored,
        // only predicted_yes shows.
        popupMenu.menu.findItem(R.id.predicted_no).isVisible = showPredicted
        popupMenu.menu.findItem(R.id.predicted_yes).isVisible = !showPredicted
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.predicted_yes -> {
                    // apply() writes the value asynchronously, and the fragments are updated right
                    // away without waiting for the write.
                    sharedPrefs.edit().putBoolean(showPredictedKey, true).apply()
                    incomeFragment.setShowValues(true)
                    expenseFragment.setShowValues(true)
                    return@setOnMenuItemClickListener true
                }

                R.id.predicted_no -> {
                    sharedPrefs.edit().putBoolean(showPredictedKey, false).apply()
                    incomeFragment.setShowValues(false)
                    expenseFragment.setShowValues(false)
                    return@setOnMenuItemClickListener true
                }

                else -> return@setOnMenuItemClickListener false
            }
        }
        popupMenu.show()
    }

    private fun setupViews() {
        findViewById<MonthChipSelector>(ViewIds.monthChipSelector).apply {
            showNextMonth = true
            // Only the first part of the selected value is used, and it is passed as a string to
            // both fragments so both tabs show the same month.
            itemListener = { date ->
                expenseFragment.setDate(date.first.toString())
                incomeFragment.setDate(date.first.toString())
            }
        }
        val pagerAdapter = CategoryPagerAdapter(supportFragmentManager)

        expenseFragment = BudgetsFragment()
        expenseFragment.setActivityType(TransactionType.DESPESA)
        expenseFragment.setBudgetsView(this)
        // Only the expense fragment receives the today marker.
        findViewById<TodayLineMarker>(ViewIds.lineMarker).let {
            expenseFragment.setTodayLineMarker(it)
        }

        incomeFragment = BudgetsFragment()
        incomeFragment.setBudgetsView(this)
        incomeFragment.setActivityType(TransactionType.RECEITA)

        // The order in which fragments are added sets the tab order: expenses first, then income.
        pagerAdapter.addFragment(expenseFragment, getString(R.string.despesa_upper))
        pagerAdapter.addFragment(incomeFragment, getString(R.string.receita_upper))

        findViewById<ViewPager>(ViewIds.viewPager).apply {
            adapter = pagerAdapter
            this@BudgetsActivity.findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(this)
        }
        applyTabTypeface()
        // Reloads expenses only for the expense tab.
        findViewById<TextView>(ViewIds.loadExpensesButton).setOnClickListener {
            expenseFragment.loadExpenses()
        }
        // Reloads budgets in both tabs.
        findViewById<TextView>(ViewIds.loadBudgetsButton).setOnClickListener {
            expenseFragment.loadBudgetsByType()
            incomeFragment.loadBudgetsByType()
        }
    }

    /**
     * Hides the empty-state layout when a fragment reports an edit.
     */
    override fun onEditRequested() {
        findViewById<LinearLayout>(ViewIds.emptyStateLayout).visibility = View.GONE
    }

    /**
     * Shows the empty-state layout again after a delete.
     */
    override fun onDeleteRequested() {
        findViewById<LinearLayout>(ViewIds.emptyStateLayout).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.budgets_activity)
        super.setupToolbar(true, getString(R.string.budgets), 0)
        sharedPrefs = getPreferences(Context.MODE_PRIVATE)
        // A non-null bundle means the activity is being recreated.
        if (savedInstanceState != null) removeRestoredFragments()
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_graphs_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item is reported as handled, even one other than options.
        if (item.itemId == R.id.options) showPopupMenu(findViewById<View>(R.id.options))
        return true
    }
}
