/*
 * Shows one category's budget for a chosen month: the available amount, a progress bar, the change
 * against the previous month, and a searchable list of that month's transactions. onViewCreated
 * reads the category id, wires the views, attaches itself to BudgetPresenter and starts with a
 * createBudget call, and the presenter answers through the BudgetView callbacks. showBudgets picks
 * the budget matching the category and the first day of currentDate and binds it. Only when that
 * budget's id is positive does it ask for transactions, which arrive in showTransactions. The
 * month selector, swipe refresh and the edit dialog re-enter this same path, sharing budget,
 * categoryId, currentDate and transactionList.
 */
package com.ixreren.android.features.new_budgets

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.ui.main.MainActivity2 as BaseActivity
import bottomsheet.TransactionDetailsDialog
import app.budget4.BudgetActionListener
import app.budget4.BudgetDialog
import app.budget4.BudgetInfoDialog
import app.budget4.BudgetPresenter
import app.budget4.BudgetView
import app.budget4.CategoryPickerSheet
import app.budget4.TransactionsAdapter
import app.dialog.MessageDialog
import app.toolbar.ToolbarFragment
import app.ui.LocaleHelper
import app.ui.Money
import app.ui.NetworkUtils

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.NewBudget
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.MonthChipSelector
import com.ixreren.android.utils.VerticalProgressBar

import java.text.DecimalFormat

import org.joda.time.DateTime

class NewBudgetsDetailsFragment : ToolbarFragment(), BudgetView, CategoryPickerSheet.BudgetSavedListener {

    /**
     * Created on first use; it is attached to this fragment in onViewCreated and detached in
     * onDestroyView, so requests are made between those two calls.
     */
    private val presenter by lazy { BudgetPresenter() }

    /**
     * Budget currently shown. It is null after showEmptyState, which makes the delete
     * confirmation, the edit dialog and bindBudgetValues do nothing.
     */
    private var budget: NewBudget? = null

    /**
     * Set from outside and told onLoadingChanged and onRefresh, including from the toolbar back
     * button; every call is null-safe, so an unset listener just skips them.
     */
    var listener: BudgetActionListener? = null

    /**
     * Category whose budget is shown, read from the "categoryId" argument in onViewCreated; it
     * stays 0 when the argument is missing.
     */
    private var categoryId: Long = 0

    /**
     * Built once and reused, so the guard in showCategoriesDialog keeps this single instance from
     * being shown while already added. This fragment is registered as its listener, so saves come
     * back through onBudgetSaved.
     */
    private val budgetDialog by lazy {
        BudgetDialog().apply {
            setListener(this@NewBudgetsDetailsFragment)
        }
    }

    /**
     * Starts empty; tapping a row opens the transaction details dialog.
     */
    private val transactionsAdapter: TransactionsAdapter by lazy {
        TransactionsAdapter(ArrayList(), context) { transaction ->
            showTransactionDetails(transaction)
        }
    }

    /**
     * Full, unfiltered list for the month, kept apart from the adapter so a search can narrow the
     * rows and later restore them all.
     */
    private val transactionList = mutableListOf<Any?>()

    /**
     * Month being viewed, replaced by the month selector. showBudgets and createBudgetForCategory
     * reduce it to the first day of its month, while loadBudgets is sent the full date.
     */
    private var currentDate = DateTime.now()

    /**
     * Empties both the backing list and the adapter, so rows from the previous month neither stay
     * visible nor come back when a search is cleared.
     */
    private fun clearTransactions() {
        transactionList.clear()
        transactionsAdapter.clear()
    }

    /**
     * Hides edit and delete because there is no budget to act on, and nulls budget so later taps
     * on the dependent actions do nothing.
     */
    private fun showEmptyState() {
        requireView().findViewById<ImageView>(R.id.toolbarItemEdit).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.toolbarItemDelete).visibility = View.GONE
        budget = null
        requireView().findViewById<LinearLayout>(R.id.layoutBudgetEmpty).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutContent).visibility = View.GONE
    }

    /**
     * Case-insensitive substring match on description, so "mark" matches "Supermarket". Only
     * Transaction items survive filtering, and an empty query puts the whole backing list back. It
     * runs on every keystroke and when the search box is cleared.
     */
    private fun filterTransactions(search: String) {
        if (search.isNotEmpty()) {
            val filteredList = transactionList.filterIsInstance<Transaction>().filter {
                it.description.contains(search, true)
            }.toMutableList<Any?>()
            transactionsAdapter.replaceItems(filteredList)
        } else {
            transactionsAdapter.replaceItems(transactionList)
        }
    }

    /**
     * Sends the first day of currentDate's month, so day 17 becomes day 01 in yyyy-MM-dd form, the
     * same key showBudgets later matches against.
     */
    private fun createBudgetForCategory() {
        presenter.createBudget(
            accountId = Ixreren.getUserAccount().remoteID,
            date = currentDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"),
            categoryId = categoryId
        )
    }

    /**
     * Passes the full currentDate; it is reached only once a budget with a positive id is showing.
     */
    private fun loadTransactionsForMonth() {
        presenter.loadTransactions(Ixreren.getUserAccount().remoteID, currentDate, categoryId)
    }

    /**
     * Does nothing when no budget is shown. The positive button is given null text and the
     * negative one the CANCELAR string; on a selected option the captured budget goes to
     * presenter.storeBudget.
     */
    private fun confirmDeleteBudget() {
        budget?.let {
            val dialog = MessageDialog()
            dialog.setHeader(getString(R.string.new_budgets_question))
            dialog.setPositiveButton(null)
            dialog.setNegativeButton(getString(R.string.CANCELAR))
            dialog.setListener(object : MessageDialog.OnOptionSelectedListener {
                override fun onOptionSelected(which: Int) {
                    presenter.storeBudget(it)
                }
            })
            dialog.show(childFragmentManager, "messageDialog")
        }
    }

    /**
     * Values and header are bound before any transaction request, so the screen is filled first.
     * Elvis binds tighter than the comparison, so a null budget counts as 0. Without a positive id
     * no transaction load starts, so the spinner is stopped here instead.
     */
    private fun showBudgetDetails() {
        bindBudgetValues()
        bindBudgetHeader()
        if (budget?.id ?: 0 > 0) {
            loadTransactionsForMonth()
        } else {
            hideLoading()
        }
    }

    /**
     * Shows this month's used amount as a percentage change from the previous month's. With
     * previous 200 and used 250, the result is 25000 / 200 - 100 = 25, shown red as "+ 25.00%"
     * with the triangle upright. With used 150 the result is -25, shown green as "- 25.00%" with
     * the triangle flipped. When previous usage is 0 or less, the bottom header is hidden and no
     * division happens.
     */
    private fun bindBudgetHeader() {
        val previousUsedAmount = budget?.previous_used_amount ?: 0
        val actualUsedAmount = budget?.usedAmount ?: 0
        if (previousUsedAmount > 0) {
            val usedPercent = (actualUsedAmount * 100).toFloat() / previousUsedAmount - 100

            requireView().findViewById<LinearLayout>(R.id.tagPercent).backgroundTintList =
                if (usedPercent > 0) {
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.budgets_red_light))
                } else {
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.budgets_background_green_percent
                        )
                    )
                }

            // The branches also set the text prefix and the icon rotation, and their value is the
            // icon tint; a change of exactly 0 takes the green branch.
            requireView().findViewById<ImageView>(R.id.tagPrecentIcon).imageTintList = if (usedPercent > 0) {
                requireView().findViewById<TextView>(R.id.tagPrecentText).text = "+ "
                requireView().findViewById<ImageView>(R.id.tagPrecentIcon).rotationX = 0f
                requireView().findViewById<ImageView>(R.id.tagPrecentIcon)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.triangle))
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.budgets_red_dark))
            } else {
                requireView().findViewById<TextView>(R.id.tagPrecentText).text = ""
                requireView().findViewById<ImageView>(R.id.tagPrecentIcon)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.triangle))
                requireView().findViewById<ImageView>(R.id.tagPrecentIcon).rotationX = 180f
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.ixreren_green_700))
            }

            // Always two decimals; DecimalFormat uses the default locale's separators and
            // grouping.
            val format = DecimalFormat().apply {
                minimumFractionDigits = 2
                maximumFractionDigits = 2
            }
            // Appends to the "+ " or empty prefix written above, so it depends on that step
            // running first. It then spaces out the minus sign, so negatives read "- 25.00%".
            requireView().findViewById<TextView>(R.id.tagPrecentText).text = StringBuilder()
                .append(requireView().findViewById<TextView>(R.id.tagPrecentText).text)
                .append(format.format(usedPercent))
                .append('%')
                .toString()
                .replace("-", "- ")

            requireView().findViewById<TextView>(R.id.tagPrecentText)
                .setTextColor(
                    if (usedPercent > 0) {
                        ContextCompat.getColor(requireContext(), R.color.budgets_red_dark)
                    } else {
                        ContextCompat.getColor(requireContext(), R.color.ixreren_green_700)
                    }
                )
            requireView().findViewById<ConstraintLayout>(R.id.layoutHeaderBottom).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.layoutHeaderBottom).visibility =
                View.GONE
        }
    }

    /**
     * Available amount is the budget amount minus the used amount. With amount 500 and used 620 it
     * is -120, shown in red under the exceeded label; otherwise it uses the title colour under the
     * limit label. Amounts are formatted with the account's currency code. Showing edit and delete
     * here is the counterpart of showEmptyState.
     */
    private fun bindBudgetValues() {
        budget?.let { budget ->
            val cat = budget.category
            requireView().findViewById<TextView>(R.id.toolbarCustomTitle).text =
                cat?.getName(context)
            val freeAmount = budget.amount - budget.usedAmount
            requireView().findViewById<TextView>(R.id.amountAvailable).text =
                Money(freeAmount, Ixreren.getUserAccount().settings.currencyObj.code).formatWithSymbol()
            requireView().findViewById<TextView>(R.id.amountAvailable)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(), if (freeAmount < 0) {
                            R.color.budgets_red_dark
                        } else R.color.text_title
                    )
                )
            requireView().findViewById<TextView>(R.id.budgetAmount).text =
                getString(
                    R.string.budgets_progress_amount,
                    Money(budget.amount, Ixreren.getUserAccount().settings.currencyObj.code).formatWithSymbol()
                )
            requireView().findViewById<TextView>(R.id.labelAvailable).text =
                if (freeAmount < 0) {
                    getString(R.string.new_budgets_exceeded)
                } else {
                    getString(R.string.dashboard_credit_cards_limit)
                }

            // Total, predicted and used values are all set before updateLevels applies them.
            requireView().findViewById<VerticalProgressBar>(R.id.budgetProgressBar).apply {
                totalValue = budget.amount
                predictedValue = budget.predictedAmount
                progressValue = budget.usedAmount
                updateLevels()
            }

            // Names the month before currentDate, in the app locale.
            requireView().findViewById<TextView>(R.id.comparativeText).text =
                getString(
                    R.string.new_budgets_compare_text,
                    currentDate.minusMonths(1).monthOfYear().getAsText(LocaleHelper.locale())
                )

            requireView().findViewById<ImageView>(R.id.toolbarItemEdit).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.toolbarItemDelete).visibility = View.VISIBLE
        }
    }

    /**
     * Called from onViewCreated, since every lookup here goes through requireView.
     */
    private fun setupViews() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTransactions).apply {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            // With vertical scrolling disabled the list never scrolls by itself, so any vertical
            // scrolling has to come from an enclosing view.
            layoutManager = object : LinearLayoutManager(this@NewBudgetsDetailsFragment.context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = transactionsAdapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            setColorSchemeResources(R.color.ixreren_green)
            // Online, it reloads both the budgets and the transactions for currentDate. Offline,
            // it shows a snackbar whose action opens the Wi-Fi settings, and it clears the spinner
            // itself because no load was started to clear it.
            setOnRefreshListener {
                if (NetworkUtils.isConnected(this@NewBudgetsDetailsFragment.context)) {
                    presenter.loadBudgets(
                        Ixreren.getUserAccount().remoteID,
                        currentDate.toString("yyyy-MM-dd")
                    )
                    presenter.loadTransactionsWithFallback(
                        Ixreren.getUserAccount().remoteID,
                        currentDate,
                        categoryId
                    )
                } else {
                    (this@NewBudgetsDetailsFragment.context as BaseActivity).makeSnackBar(
                        requireView().findViewById(R.id.swipeLayout),
                        requireContext().getString(R.string.no_connection),
                        requireContext().getString(R.string.activate),
                        View.OnClickListener {
                            startActivity(Intent("android.settings.WIFI_SETTINGS"))
                        })
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =
                        false
                }
            }
        }

        requireView().findViewById<EditText>(R.id.editTextSearch).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Filters on each change, including the empty text set when search is closed,
                // which restores the full list.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    filterTransactions(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        // Opening search swaps the list title for the input field, focuses it, shows the keyboard
        // and hides the budget header.
        requireView().findViewById<ImageView>(R.id.actionSearch).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.actionSearch).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.removeSearch).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.listText).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iconSearch).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.editTextSearch).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.editTextSearch).requestFocus()
            AppUtils.showKeyboard(requireView().findViewById(R.id.editTextSearch))
            requireView().findViewById<ConstraintLayout>(R.id.layoutHeader).visibility =
                View.GONE
        }

        // Reverses the open step. Clearing the text first fires the watcher, which restores the
        // full list before the field is hidden.
        requireView().findViewById<ImageView>(R.id.removeSearch).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.removeSearch).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.editTextSearch).setText("")
            requireView().findViewById<EditText>(R.id.editTextSearch).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.listText).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iconSearch).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.actionSearch).visibility = View.VISIBLE
            AppUtils.hideKeyboard(requireView().findViewById(R.id.editTextSearch))
            requireView().findViewById<ConstraintLayout>(R.id.layoutHeader).visibility =
                View.VISIBLE
        }

        // Picking a month replaces currentDate with the pair's second value, reloads the budgets
        // and empties the list. Transactions for the new month load later through showBudgets,
        // when a matching budget has a positive id.
        requireView().findViewById<MonthChipSelector>(R.id.monthChipSelector).itemListener = { loadedDate ->
            currentDate = loadedDate.second
            presenter.loadBudgets(
                Ixreren.getUserAccount().remoteID,
                currentDate.toString("yyyy-MM-dd")
            )
            clearTransactions()
        }

        // Passes budget, which is null after showEmptyState.
        requireView().findViewById<ConstraintLayout>(R.id.layoutBudgetInfo).setOnClickListener {
            BudgetInfoDialog(requireContext(), budget).show()
        }

        requireView().findViewById<ImageView>(R.id.toolbarItemEdit).setOnClickListener {
            showCategoriesDialog()
        }

        requireView().findViewById<ImageView>(R.id.toolbarItemDelete).setOnClickListener {
            confirmDeleteBudget()
        }

        requireView().findViewById<ImageView>(R.id.toolbarItemOptions).visibility = View.GONE
        // The back button only notifies the listener with onRefresh; this fragment does not remove
        // itself.
        requireView().findViewById<ImageView>(R.id.toolbarItemBack).setOnClickListener {
            listener?.onRefresh()
        }
    }

    /**
     * Skips when the single dialog instance is already added or visible, and when no budget is
     * present.
     */
    private fun showCategoriesDialog() {
        if (!budgetDialog.isVisible && !budgetDialog.isAdded) {
            budget?.let {
                budgetDialog.setBudget(it)
                budgetDialog.show(childFragmentManager, "budgetCategoriesDialog")
            }
        }
    }

    private fun showTransactionDetails(transaction: Transaction) {
        TransactionDetailsDialog(requireContext()).apply {
            setTransaction(transaction)
            show()
        }
    }

    /**
     * A non-empty result replaces the backing list and switches to the list layout, and the
     * adapter is updated 300 ms later through a post on the swipe layout. That update shows the
     * full list whatever the search text is. An empty result only switches to the empty layout and
     * leaves the backing list and adapter unchanged.
     */
    override fun showTransactions(transactions: List<Transaction>) {
        if (transactions.isNotEmpty()) {
            transactionList.clear()
            transactionList.addAll(transactions.toMutableList())

            requireView().findViewById<LinearLayout>(R.id.layoutEmptyTransactions).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutTransactions).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).postDelayed({
                transactionsAdapter.replaceItems(transactionList)
            }, 300)
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutEmptyTransactions).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutTransactions).visibility = View.GONE
        }
    }

    /**
     * The budget argument is not bound here; instead the listener is told to show loading and to
     * refresh.
     */
    override fun showBudget(budget: NewBudget) {
        listener?.onLoadingChanged(true)
        listener?.onRefresh()
    }

    override fun showCategories(categories: List<Category>) {
    }

    /**
     * Uses view? so a call arriving after the view is gone does nothing. The content is dimmed to
     * 0.3 alpha, and hideLoading restores it to 1.
     */
    override fun showLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = true
        view?.findViewById<NestedScrollView>(R.id.scrollContent)?.alpha = 0.3f
    }

    override fun hideLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
        view?.findViewById<NestedScrollView>(R.id.scrollContent)?.alpha = 1f
    }

    /**
     * Looks for a budget with this categoryId whose date equals day 01 of currentDate's month in
     * yyyy-MM-dd form, and the first match wins. An empty list or no match leads to the empty
     * state.
     */
    override fun showBudgets(budgets: List<NewBudget>) {
        if (budgets.isNotEmpty()) {
            val date = currentDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
            val budgetForCategory = budgets.find { it.categoryId == categoryId && it.date == date }
            if (budgetForCategory != null) {
                budget = budgetForCategory
                requireView().findViewById<LinearLayout>(R.id.layoutBudgetEmpty).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutContent).visibility = View.VISIBLE
                showBudgetDetails()
            } else {
                showEmptyState()
            }
        } else {
            showEmptyState()
        }
    }

    /**
     * Shows a message dialog. True gives the no-connection header; false gives the default error
     * header, and picking its option asks the listener to refresh.
     */
    override fun setRefreshing(show: Boolean) {
        val dialog = MessageDialog()
        if (show) {
            dialog.setHeader(getString(R.string.no_connection))
        } else {
            dialog.setHeader(getString(R.string.error_message_default))
            dialog.setListener(object : MessageDialog.OnOptionSelectedListener {
                override fun onOptionSelected(which: Int) {
                    listener?.onRefresh()
                }
            })
        }
        dialog.show(childFragmentManager, "ErroBudgetDetails")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_budgets_details_fragment, container, false)
    }

    /**
     * Detaches the presenter before super tears the view down.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * The order is needed: categoryId is set before createBudgetForCategory reads it, views are
     * wired once the view exists, and the presenter is attached before the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryId = arguments?.getLong("categoryId", 0) ?: 0

        setupViews()
        presenter.attachView(this)
        createBudgetForCategory()
    }

    /**
     * Called when the budget dialog saves. It signals loading, shows the saved budget directly
     * and, when its id is positive, loads its transactions.
     */
    override fun onBudgetSaved(budget: NewBudget) {
        listener?.onLoadingChanged(true)
        budget?.let {
            this.budget = it
            showBudgetDetails()
        }
    }
}
