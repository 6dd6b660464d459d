/*
 * Runs the transactions screen. It keeps the current filter selections (accounts and credit cards,
 * categories, types, statuses, tags and month) and passes them to whichever list fragment is
 * active through TransactionsListContract. That fragment is chosen from a stored preference and
 * kept in the container under one tag, so it can be found again after recreation. Filter edits
 * come back through applyFilter, which copies them into the activity's lists and reloads. While
 * the FilterFragment panel is open, the toolbar swaps its browsing items for an apply item and the
 * content layout is locked; prefs must be assigned before a list fragment is loaded or restored.
 */
package com.ixreren.android.features.transactions

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.R
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.features.transactions.dialogs.ChooseListDialog
import com.ixreren.android.features.transactions.fragments.FilterFragment
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Tag
import org.joda.time.DateTime

/**
 * Implements the search, filter and list-choice callbacks so that fragments and dialogs all report
 * back to this activity, which owns the filter state.
 */
class TransactionsActivity : BaseActivity(), MaterialSearchView.OnQueryTextListener, FilterActionListener,
  ChooseListDialog.ChooseListListener, FilterFragment.FilterListener {
  /**
   * Reassigned whenever a list fragment is created or found after recreation, so every reload and
   * search goes to the fragment currently in the container.
   */
  private lateinit var listener: TransactionsListContract
  private var listMode = false
  private lateinit var prefs: SharedPreferences

  private lateinit var menuItem: MenuItem
  private lateinit var menuActionView: MenuItem
  private lateinit var menuApplyFilter: MenuItem
  private lateinit var menuFilter: MenuItem

  /**
   * Holds both Account and CreditCard objects, hence the Any element type; buildFilterDescription
   * separates them again by type.
   */
  private val listSelectedAccounts: MutableList<Any> by lazy { arrayListOf<Any>() }
  private val filterCategory: MutableList<Category> by lazy { arrayListOf<Category>() }
  private val filterType: MutableList<FilterFragment.FilterOption> by lazy { arrayListOf<FilterFragment.FilterOption>() }
  private val filterStatus: MutableList<FilterFragment.FilterOption> by lazy { arrayListOf<FilterFragment.FilterOption>() }
  private val filterTag: MutableList<Tag> by lazy { arrayListOf<Tag>() }
  /**
   * Month passed to every load; it starts at the current time and changes only through setDate.
   */
  private var date = DateTime()

  /**
   * Created once on first use and reused for every show and hide, so its selections persist
   * between openings until clearSelections runs.
   */
  private val filterTransactionsFragment by lazy { FilterFragment().apply { setFilterListener(this@TransactionsActivity) } }

  /**
   * After recreation this removes every restored fragment except the two list types, so a restored
   * FilterFragment does not stay alongside the new instance that filterTransactionsFragment
   * creates; each removal is committed separately.
   */
  private fun clearNonFilterFragments() {
    supportFragmentManager.fragments.filterNot { it is TransactionsGridFragment || it is TransactionsListFragment }.forEach { fragment ->
      supportFragmentManager.beginTransaction().run {
        remove(fragment)
        commit()
      }
    }
  }

  private fun loadListFragment() {
    // When the preference is true the grid fragment is used, otherwise the list fragment; either
    // one becomes the listener.
    listMode = prefs.getBoolean(TRANSACTIONS_LIST_MODE, false)
    val fragment: Fragment
    if (listMode) {
      fragment = TransactionsGridFragment().also {
        listener = it
      }
    } else {
      fragment = TransactionsListFragment().also {
        listener = it
      }
    }

    // Replacing when a fragment already holds the tag keeps exactly one list fragment in the
    // container, for example when setListMode switches views.
    if (supportFragmentManager.findFragmentByTag(LIST_TRANSACTION) != null) {
      supportFragmentManager.beginTransaction().apply {
        replace(R.id.containerFragment, fragment, LIST_TRANSACTION)
        commit()
      }
    } else {
      supportFragmentManager.beginTransaction().apply {
        add(R.id.containerFragment, fragment, LIST_TRANSACTION)
        commit()
      }
    }
  }

  /**
   * Same query as applyFilters but with fromFilter false; used after the activity itself applies
   * or clears filters.
   */
  private fun reloadList() {
    listener.loadTransactions(
      month = date,
      accounts = listSelectedAccounts,
      type = filterType,
      status = filterStatus,
      category = filterCategory,
      tags = filterTag,
      fromFilter = false
    )
  }

  /**
   * Reuses the restored fragment instead of creating one; the cast assumes whatever holds the tag
   * implements TransactionsListContract.
   */
  private fun restoreListFragment() {
    if (supportFragmentManager.findFragmentByTag(LIST_TRANSACTION) != null) {
      listMode = prefs.getBoolean(TRANSACTIONS_LIST_MODE, false)
      listener = supportFragmentManager.findFragmentByTag(LIST_TRANSACTION) as TransactionsListContract
    } else {
      loadListFragment()
    }
  }

  /**
   * The apply item is always the opposite of the other three. Calling this before
   * onCreateOptionsMenu throws, because the lateinit menu fields are still unset.
   */
  private fun setFilterMenuVisible(show: Boolean) {
    menuItem.isVisible = show
    menuActionView.isVisible = show
    menuFilter.isVisible = show
    menuApplyFilter.isVisible = !show
  }

  override fun applyFilters() {
    listener.loadTransactions(
      month = date,
      accounts = listSelectedAccounts,
      type = filterType,
      status = filterStatus,
      category = filterCategory,
      tags = filterTag,
      fromFilter = true
    )
  }

  /**
   * Forwards the query text to the listener and returns false.
   */
  override fun b(query: String): Boolean {
    listener.searchTransactions(query)
    return false
  }

  /**
   * The value is stored first because loadListFragment reads it back from preferences to pick the
   * fragment.
   */
  override fun setListMode(listMode: Boolean) {
    prefs.edit().putBoolean(TRANSACTIONS_LIST_MODE, listMode).apply()
    loadListFragment()
  }

  /**
   * Hides the panel first so the menu returns to its browsing items; resetFilters then reloads the
   * list.
   */
  override fun clearFilters() {
    toggleFilterFragment(false)
    resetFilters()
  }

  /**
   * There are three cases. On the first opening the fragment is added and given the account from
   * getAccountForFilter; a hidden fragment is shown again; with enable false it is hidden. If
   * enable is true and the fragment is already visible, nothing is committed.
   */
  fun toggleFilterFragment(enable: Boolean) {
    val fragTransaction = supportFragmentManager.beginTransaction().apply {
      setCustomAnimations(R.anim.fragment_slide_in_top, R.anim.fragment_slide_out_top)
    }
    if (!filterTransactionsFragment.isAdded && enable) {
      fragTransaction.add(R.id.containerFilterFragment, filterTransactionsFragment, "FilterFragment")
      fragTransaction.commit()
      val account = getAccountForFilter()
      if (account != null) {
        filterTransactionsFragment.setAccount(account)
      }
      filterTransactionsFragment.setListMode(listMode)
      setFilterMenuVisible(false)
      getContentLayout().setLocked(true)
    } else if (filterTransactionsFragment.isHidden && enable) {
      fragTransaction.show(filterTransactionsFragment)
      fragTransaction.commit()
      filterTransactionsFragment.setListMode(listMode)
      setFilterMenuVisible(false)
      getContentLayout().setLocked(true)
    } else if (!enable) {
      fragTransaction.hide(filterTransactionsFragment)
      fragTransaction.commit()
      getContentLayout().setUnlocked(true)
      setFilterMenuVisible(true)
    }
  }

  /**
   * Back first closes an open filter panel, then checks the search view, and leaves the activity
   * only when neither applies.
   */
  override fun onBackPressed() {
    when {
      filterTransactionsFragment.isFilterShown -> toggleFilterFragment(false)
      findViewById<MaterialSearchView>(R.id.searchView).c() -> findViewById<MaterialSearchView>(
        R.id.searchView
      ).a()
      else -> super.onBackPressed()
    }
  }

  override fun onClick(view: View) {
    listener.onClick(view)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.transactions_activity)
    setupToolbar(
      true,
      resources.getString(R.string.transactions),
      View.OnClickListener {
        // Toolbar navigation closes the filter panel when it is shown instead of finishing.
        if (filterTransactionsFragment.isFilterShown) {
          toggleFilterFragment(false)
        } else {
          finish()
        }
      },
      0
    )
    setupBackNavigation()

    // An Account extra is added to the selections before any list fragment is created; the cast
    // assumes the extra is an Account.
    intent?.run {
      takeIf { hasExtra(EXTRA_ACCOUNT_FILTER) }?.run {
        (getSerializableExtra(EXTRA_ACCOUNT_FILTER) as Account).run {
          listSelectedAccounts.add(this)
          setAccountFilter(this)
        }
      }
    }

    // Both branches below read the list-mode preference, so prefs must be set first.
    prefs = getPreferences(Context.MODE_PRIVATE)
    // A non-null state means the system restored fragments, so stray ones are cleared and the
    // existing list fragment is reused.
    if (savedInstanceState != null) {
      clearNonFilterFragments()
      restoreListFragment()
    } else {
      loadListFragment()
    }
  }

  /**
   * Stores the four items that setFilterMenuVisible toggles and links the search view to the
   * search item, with this activity as its query listener.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_list_selected_activity, menu)
    menuItem = menu.findItem(R.id.action_search)
    menuActionView = menu.findItem(R.id.action_view)
    menuApplyFilter = menu.findItem(R.id.apply_filter)
    menuFilter = menu.findItem(R.id.action_filter)

    findViewById<MaterialSearchView>(R.id.searchView).setMenuItem(menuItem)
    findViewById<MaterialSearchView>(R.id.searchView).setOnQueryTextListener(this)

    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The dialog receives the current mode under the same key that is used for the preference.
      R.id.action_view -> {
        toggleFilterFragment(false)
        val args = Bundle().apply {
          putBoolean(TRANSACTIONS_LIST_MODE, listMode)
        }
        ChooseListDialog().also { it.arguments = args }.show(supportFragmentManager, CHOOSE_LIST)
      }
      R.id.action_filter -> {
        toggleFilterFragment(!filterTransactionsFragment.isFilterShown)
      }
      R.id.apply_filter -> {
        // The activity's lists change only when applyFilter is later called back.
        filterTransactionsFragment.submitFilters()
      }
    }
    return true
  }

  /** A single active filter is described in detail; several are listed by kind. */
  fun buildFilterDescription(): String {
    // While only one kind of filter is active, definition holds a detailed text; matchBuilder
    // collects the short kind labels. Once a second kind appears, definition is replaced by that
    // comma-separated list.
    val matchBuilder = StringBuilder()
    val definition = StringBuilder()
    val selectedCards = listSelectedAccounts.filterIsInstance<CreditCard>()
    val selectedAccounts = listSelectedAccounts.filterIsInstance<Account>()
    // Counts kinds of filter, not items, and decides whether the next kind is described in full or
    // added to the list.
    var filtersActive = 0

    if (filterType.isNotEmpty()) {
      definition.append(filterType[0].label)
      matchBuilder.append(getString(R.string.filter_definition_type))
      filtersActive++
    }

    if (selectedCards.isNotEmpty()) {
      // One card and no type gives the long text with the card's name. Two cards, or one card
      // after a type, gives the list, e.g. the type label, ", " and the card label.
      if (filtersActive <= 0 && selectedCards.size <= 1) {
        val creditCardDesc = getString(R.string.filter_definition_credit_card_long)
        definition.append(String.format(creditCardDesc, selectedCards[0].name))
        matchBuilder.append(getString(R.string.filter_definition_credit_card))
      } else {
        if (filtersActive > 0) matchBuilder.append(", ")
        matchBuilder.append(getString(R.string.filter_definition_credit_card))
        definition.delete(0, definition.length)
        definition.append(matchBuilder.toString())
      }
      filtersActive++
    }

    if (selectedAccounts.isNotEmpty()) {
      if (filtersActive <= 0 && selectedAccounts.size <= 1) {
        val accountDesc = getString(R.string.filter_definition_account_long)
        definition.append(String.format(accountDesc, selectedAccounts[0].name))
        matchBuilder.append(getString(R.string.filter_definition_account))
      } else {
        if (filtersActive > 0) matchBuilder.append(", ")
        matchBuilder.append(getString(R.string.filter_definition_account))
        definition.delete(0, definition.length)
        definition.append(matchBuilder.toString())
      }
      filtersActive++
    }

    if (filterCategory.isNotEmpty()) {
      if (filtersActive > 0) {
        matchBuilder.append(", ")
          .append(resources.getString(R.string.filter_definition_category))
        definition.delete(0, definition.length)
        definition.append(matchBuilder.toString())
      } else {
        // Example: three categories with nothing before them give the plural text formatted with
        // 3.
        if (filterCategory.size > 1) {
          val categoryPlural = getString(R.string.filter_definition_category_plural)
          definition.append(String.format(categoryPlural, filterCategory.size))
        } else {
          val categoryDesc = getString(R.string.filter_definition_category_long)
          definition.append(
            String.format(
              categoryDesc,
              filterCategory[0].getName(this)
            )
          )
        }
        matchBuilder.append(getString(R.string.filter_definition_category))
      }
      filtersActive++
    }

    if (filterTag.isNotEmpty()) {
      if (filtersActive > 0) {
        matchBuilder.append(", ")
          .append(getString(R.string.filter_definition_tag))
        definition.delete(0, definition.length)
        definition.append(matchBuilder.toString())
      } else {
        if (filterTag.size > 1) {
          val tagPlural = getString(R.string.filter_definition_tag_plural)
          definition.append(String.format(tagPlural, filterTag.size))
        } else {
          val tagDesc = getString(R.string.filter_definition_tag_long)
          definition.append(String.format(tagDesc, filterTag[0].name))
        }
        matchBuilder.append(getString(R.string.filter_definition_tag))
      }
      filtersActive++
    }

    // Status is checked last, so filtersActive is not incremented; on its own it contributes only
    // its label.
    if (filterStatus.isNotEmpty()) {
      if (filtersActive > 0) {
        matchBuilder.append(", ")
          .append(resources.getString(R.string.filter_definition_status))
        definition.delete(0, definition.length)
        definition.append(matchBuilder.toString())
      } else {
        definition.append(resources.getString(R.string.filter_definition_status))
      }
    }

    // The prefix is always added; with no filter active the result is just the prefix and a space.
    definition.insert(0, "${getString(R.string.filter_definition)} ")

    return definition.toString()
  }

  /**
   * The fragment's selections are cleared only if it has been added. The date is kept, and the
   * reload uses fromFilter false.
   */
  fun resetFilters() {
    if (filterTransactionsFragment.isAdded) {
      filterTransactionsFragment.clearSelections()
    }
    filterTag.clear()
    listSelectedAccounts.clear()
    filterCategory.clear()
    filterStatus.clear()
    filterType.clear()
    reloadList()
  }

  /**
   * Only stores the month; the next reload uses it.
   */
  override fun setDate(date: DateTime) {
    this.date = date
  }

  /**
   * Replaces each list instead of merging, so items left out of this call drop out. Accounts go
   * into listSelectedAccounts before credit cards. The first of each type is passed to
   * setCreditCardFilter and setAccountFilter, or null if there is none.
   */
  override fun applyFilter(
    type: List<FilterFragment.FilterOption>, status: List<FilterFragment.FilterOption>, tags: List<Tag>,
    accounts: List<Any>, creditCards: List<Any>, category: List<Category>
  ) {
    filterTag.clear()
    filterTag.addAll(tags)
    listSelectedAccounts.clear()
    listSelectedAccounts.addAll(accounts)
    listSelectedAccounts.addAll(creditCards)
    setCreditCardFilter(creditCards.filterIsInstance<CreditCard>().firstOrNull())
    setAccountFilter(accounts.filterIsInstance<Account>().firstOrNull())
    filterCategory.clear()
    filterCategory.addAll(category)
    filterType.clear()
    filterType.addAll(type)
    filterStatus.clear()
    filterStatus.addAll(status)
    toggleFilterFragment(false)
    reloadList()
  }

  /**
   * Forwards the submitted query, then calls a on the search view with the view itself, and
   * returns true.
   */
  override fun c(query: String): Boolean {
    listener.searchTransactions(query)
    findViewById<MaterialSearchView>(R.id.searchView)
      .a(findViewById<MaterialSearchView>(R.id.searchView))
    return true
  }

  /**
   * translationY sets an absolute offset, so 0 returns the content to its resting place; the
   * animation lasts 300 ms.
   */
  fun setContentTranslationY(y: Float) {
    getContentLayout().animate()
      .translationY(y)
      .setDuration(300)
      .start()
  }

  companion object {
    /**
     * Used both as the preference key and as the dialog argument key.
     */
    private const val TRANSACTIONS_LIST_MODE = "transactions_list_mode"
    private const val LIST_TRANSACTION = "listTransaction"
    private const val EXTRA_ACCOUNT_FILTER = "ACCOUNT_FILTER"
    private const val CHOOSE_LIST = "choose_list"
  }
}
