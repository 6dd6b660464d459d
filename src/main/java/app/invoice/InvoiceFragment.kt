/*
 * Shows one credit-card invoice as a transaction list. It switches between a plain invoice adapter
 * and a filtered adapter, driven by the filter sheet and the search view. The card and invoice id
 * come from arguments or bindInvoice, and the month selector then sets selectedDate, which both
 * fetch methods need. The presenter answers through InvoiceView callbacks, chiefly showInvoice,
 * which stores the invoice and uses the three filter lists and the search state to pick which
 * adapter to cross-fade in. selectedTransaction carries the transaction chosen in a dialog or
 * event to later callbacks, and it is cleared once an invoice is shown.
 */
package app.invoice

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bottomsheet.TransactionDetailsDialog
import app.bottomsheet.TransactionOptionsDialog
import app.categoryfilter.FilterTransactionsSheet
import app.categoryfilter.FilterTransactionsSheet.ItemFilterType
import app.dialog.MessageDialog
import events.AddTransactionEvent
import events.SyncCompletedEvent
import events.TransactionPaidEvent
import app.payment.DeletePaymentDialog
import app.payment.InvoicePayDialog
import app.toolbar.ToolbarFragment
import app.transactions2.TransactionsAdapter
import app.ui.NetworkUtils
import app.ui.dialog.DeleteTransactionDialog
import app.budget4.BudgetActionListener
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import app.ui.main.MainActivity2 as BaseActivity
import com.ixreren.android.features.transactions.EditTransactionActivity
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Invoice
import com.ixreren.android.models.Role
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.UpdateMode
import kotlinx.android.synthetic.main.invoices_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Passes itself as the listener to the dialogs, adapters and filter sheet it opens, so their
 * results come back here.
 */
class InvoiceFragment : ToolbarFragment(), InvoiceView,
  InvoiceAdapter.ItemListener,
  TransactionOptionsDialog.OnDeleteListener, DeletePaymentDialog.DeleteListener,
  DeleteTransactionDialog.DeleteListener, InvoicePayDialog.PaymentListener,
  TransactionsAdapter.TransactionActionListener,
  FilterTransactionsSheet.FilterListener {

  /**
   * Built on first access through PresenterFactory. It is attached in onResume or bindInvoice and
   * detached in onDestroyView, so it can attach again when the view returns.
   */
  private val presenter: InvoicePresenter by lazy(PresenterFactory)
  private var creditCard: CreditCard? = null
  private var invoice: Invoice? = null
  /**
   * A value of zero or less means no explicit invoice, and the card's current invoice id is used
   * instead; selectInvoiceMonth derives the month from any positive id.
   */
  private var invoiceId: Long = 0
  /**
   * The month whose transactions are fetched. It must be non-null before fetchTransactions or
   * fetchAllTransactions runs, because both dereference it with !!.
   */
  private var selectedDate: DateTime? = null
  /**
   * Set by onDelete, onTransactionReady or an AddTransactionEvent. It is read by the presenter
   * update, the paid event, InvoiceAdapter and the success message, and cleared once an invoice is
   * shown.
   */
  private var selectedTransaction: Transaction? = null
  private var callback: BudgetActionListener? = null
  /**
   * Used when no filter list is set and no search text applies.
   */
  private var invoiceAdapter: InvoiceAdapter? = null
  /**
   * Used while filters or a search query are active; it is built from the loaded invoice on first
   * need.
   */
  private var filterAdapter: InvoiceTransactionsAdapter? = null
  /**
   * Filled by onFiltersApplied and cleared by resetFilterState; showInvoice takes the plain path
   * only when all three lists are empty.
   */
  private val categories: MutableList<Category> by lazy(CategoriesFactory)
  private val types: MutableList<ItemFilterType> by lazy(TypesFactory)
  private val tags: MutableList<Tag> by lazy(TagsFactory)
  /**
   * Its listener is this fragment, so onFiltersApplied and onFiltersCleared arrive here.
   */
  private val filterSheet: FilterTransactionsSheet by lazy {
    FilterTransactionsSheet().apply { listener = this@InvoiceFragment }
  }
  /**
   * showInvoice counts the query only while searchClosed is false and the query is non-empty.
   */
  private var searchQuery = ""
  private var searchClosed = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.invoices_fragment, container, false)
  }

  /**
   * Balances the register call in onViewCreated, so a recreated view can register again without
   * EventBus rejecting a duplicate subscriber.
   */
  override fun onDestroyView() {
    EventBus.getDefault().unregister(this)
    presenter.detachView()
    super.onDestroyView()
  }

  /**
   * Reconnects the presenter after onDestroyView detached it; attachPresenter skips the call if it
   * is already attached.
   */
  override fun onResume() {
    super.onResume()
    attachPresenter()
  }

  /**
   * These keys differ from the argument key credit_card; onViewCreated applies these saved values
   * after the arguments.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putSerializable("transaction", selectedTransaction)
    outState.putSerializable("invoice", invoice)
    outState.putSerializable("creditCard", creditCard)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The cast yields null when the card argument is absent or of another type.
    creditCard = arguments?.getSerializable("credit_card") as? CreditCard
    invoiceId = arguments?.getLong("invoiceId", 0L) ?: 0L
    // Without a positive invoiceId argument, the card's current invoice is used, so in that case
    // the card argument must be present or the !! throws.
    if (invoiceId <= 0L) {
      invoiceId = creditCard!!.currentInvoiceId
    }

    // Restored values override the card just read from the arguments.
    savedInstanceState?.let {
      selectedTransaction = it.getSerializable("transaction") as? Transaction
      invoice = it.getSerializable("invoice") as? Invoice
      creditCard = it.getSerializable("creditCard") as? CreditCard
    }

    setupViews()
    // Because registration comes after setupViews, no event handler can run before the views and
    // their listeners exist.
    EventBus.getDefault().register(this)
  }

  private fun setupViews() {

    setupToolbar()

    // Online, a pull forces a reload. Offline, a snackbar offers WiFi settings and the spinner
    // stops at once, because no fetch starts.
    swipeLayout.setOnRefreshListener {
      if (NetworkUtils.isOnline(context)) {
        fetchTransactions(true)
      } else {
        (activity as BaseActivity).makeSnackBar(swipeLayout,
          resources.getString(R.string.no_connection),
          resources.getString(R.string.activate),
          View.OnClickListener {
          startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        })
        swipeLayout.isRefreshing = false
      }
    }

    swipeLayout.setProgressBackgroundColorSchemeResource(R.color.gray_background)
    swipeLayout.setColorSchemeResources(R.color.ixreren_green)

    transactionsList.itemAnimator = DefaultItemAnimator()
    transactionsList.layoutManager = LinearLayoutManager(context)
    // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
    // relayout.
    transactionsList.setHasFixedSize(true)

    // Tapping the overlay clears every filter and redraws the invoice.
    filterOverlay?.setOnClickListener { resetFilterState() }

    filterDefinition.setOnClickListener { showFilterSheet() }

    monthSelector.showNextMonth = true
    // Posted, so it runs after setupViews returns; it sets selectedDate, which later fetches
    // dereference.
    monthSelector.post(::selectInvoiceMonth)
    // Picking a month stores the pair's first value as the date and fetches without forcing a
    // reload.
    monthSelector.itemListener = { currentDate ->
      this.selectedDate = currentDate.first
      fetchTransactions(false)
    }

    searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {

      override fun onQueryTextSubmit(query: String): Boolean {

        // Re-filters only when the submitted text differs from the last query; the total bar
        // appears whenever the filtered adapter has any item.
        searchView.hideKeyboard(transactionsList)
        if (query != searchQuery) {
          this@InvoiceFragment.filterAdapter?.filterByDescription(query)
          searchQuery = query
        }
        updateFilterTotal(this@InvoiceFragment.filterAdapter!!.itemCount > 0)

        return true
      }

      // Filters on each keystroke. With matches, the empty-state layout is hidden through
      // showError; with none, it is shown through navigateBack. The total is shown only for
      // non-empty text.
      override fun onQueryTextChange(newText: String): Boolean {

        this@InvoiceFragment.filterAdapter?.let {
          it.filterByDescription(newText)

          if (it.itemCount > 0) {
            showError()
          } else {
            navigateBack()
          }

          updateFilterTotal(newText.isNotEmpty())
        }

        // Stored even when no filter adapter exists yet, so a later showInvoice can apply it.
        searchQuery = newText

        return true
      }
    })

    searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {

      // Search needs a loaded invoice: the filter adapter is reused or built from it and then
      // faded in. Before the invoice loads, search closes again and a wait message appears.
      override fun onSearchViewShown() {
        if (invoice != null) {
          if (filterAdapter != null) {
            filterAdapter!!.setInvoice(invoice!!)
          } else {
            filterAdapter = InvoiceTransactionsAdapter(requireContext(), invoice!!, this@InvoiceFragment)
          }
          swapAdapterAnimated(filterAdapter)

          searchClosed = false
        } else {
          searchView.closeSearch()
          Toast.makeText(getContext(), R.string.invoice_wait_load, Toast.LENGTH_SHORT).show()
        }
      }

      // Resets the query and the total, then redraws; showInvoice returns to the plain adapter
      // only if no filter list is set.
      override fun onSearchViewClosed() {
        searchClosed = true
        searchQuery = ""
        this@InvoiceFragment.updateFilterTotal(false)
        invoice?.let(::showInvoice)
      }
    })
  }

  /**
   * Fades the list out over 200 ms, and FadeSwapListener then swaps in the adapter and fades it
   * back. If the list view is gone, the callback is asked to refresh instead.
   */
  private fun swapAdapterAnimated(adapter: RecyclerView.Adapter<*>?) {
    val list = transactionsList
    if (list != null) {
      list.animate().alpha(0f).setListener(
        FadeSwapListener(list, adapter)
      ).setDuration(200).start()
    } else {
      callback?.onRefresh()
    }
  }

  private fun selectInvoiceMonth() {
    // Order of precedence: a positive invoiceId decides the month, narrowed to Int for the lookup.
    // Otherwise an already chosen date is kept, then the card's current invoice date, then today.
    // Example: with invoiceId 0 and no prior date, a card that has a current invoice date yields
    // that date.
    selectedDate = when {
      invoiceId > 0 -> AppUtils.getInvoiceMonth(invoiceId.toInt())
      selectedDate != null -> selectedDate
      creditCard?.currentInvoiceDate != null -> creditCard?.currentInvoiceDate
      else -> DateTime.now()
    }

    // The ?. skips the call when the selector no longer exists by the time this posted call runs.
    monthSelector?.setSelectedPositionByDate(selectedDate!!)
  }

  private fun attachPresenter() {
    // Both onResume and bindInvoice call this, so the check prevents a second attach.
    if (!presenter.isAttached) {
      presenter.attachView(this)
    }
  }

  private fun setupToolbar() {
    toolbarCustomTitle.text = getString(R.string.invoice_detail)
    toolbarItemDelete.visibility = View.GONE
    toolbarFilterItem.setImageResource(R.drawable.ic_filter_list_white_24dp)
    // The filter button toggles the sheet open or closed.
    toolbarFilterItem.setOnClickListener {
      if (filterSheet.isVisible) {
        closeFilterSheet()
      } else {
        showFilterSheet()
      }
    }

    toolbarSearchItem.setImageResource(R.drawable.ic_search_white_24dp)
    toolbarSearchItem.setOnClickListener {
      // The filter sheet is dismissed before search toggles, so the two are never open together
      // from this button.
      closeFilterSheet()
      if (searchView.isSearchOpen) {
        searchView.closeSearch()
      } else {
        searchView.showSearch()
      }
    }

    // Back first dismisses an open filter sheet; otherwise it empties the invoice list and hands
    // over to the callback's refresh.
    toolbarBackItem.setOnClickListener {
      if (filterSheet.isVisible) {
        closeFilterSheet()
      } else {
        invoiceAdapter?.clearItems()
        getCallback()?.onRefresh()
      }
    }
  }

  /**
   * This hides the empty-state layout: it starts a fade from 1 to 0.5, then sets visibility to
   * GONE right away.
   */
  override fun showError() {
    layoutNoTransactions.alpha = 1.0f
    layoutNoTransactions.animate().alpha(0.5f).setStartDelay(100).start()
    layoutNoTransactions.visibility = View.GONE
  }

  override fun showLoading() {
    // Posted to the layout's queue; the ?. calls skip the update when the view no longer exists.
    swipeLayout?.post { swipeLayout?.isRefreshing = true }
  }

  override fun hideLoading() {
    swipeLayout?.post { swipeLayout?.isRefreshing = false }
  }

  override fun onTransactionClick(transaction: Transaction) {
    editTransaction(transaction)
  }

  override fun onTransactionDelete(transaction: Transaction) {
    // Deletion waits 300 ms through the swipe layout, then goes through onDelete's confirmation
    // dialog.
    swipeLayout.postDelayed({ onDelete(transaction) }, 300)
  }

  override fun onTransactionEdit(transaction: Transaction) {
    swipeLayout.postDelayed({
      val intent = Intent(context, EditTransactionActivity::class.java)
      intent.putExtra("transaction", transaction)
      startActivity(intent)
    }, 300)
  }

  override fun onPaymentClick(transaction: Transaction) {
    // Removing a payment needs a connection; offline, only a message dialog appears.
    if (NetworkUtils.isOnline(context)) {
      val f = DeletePaymentDialog()
      f.setListener(this)
      f.setTransaction(transaction)
      f.show(childFragmentManager, "deletePaymentDialog")
    } else {
      val msg = getString(R.string.invoice_no_connection)
      showMessageDialog(msg)
    }
  }

  override fun navigateBack() {
    // Shows the empty-state layout fading from 0.5 to full opacity and clears the invoice
    // adapter's items.
    layoutNoTransactions.alpha = 0.5f
    layoutNoTransactions.visibility = View.VISIBLE
    layoutNoTransactions.animate().alpha(1.0f).setStartDelay(100).start()
    invoiceAdapter?.clearItems()
  }

  override fun showPaymentDialog() {
    // Error path: hides the empty layout, stops the spinner and shows the invoice error message.
    showError()
    hideLoading()
    val msg = getString(R.string.invoice_error)
    showMessageDialog(msg)
  }

  override fun markPaymentPaid(payment: Transaction) {
    // Passes the payment straight to the presenter.
    presenter.payTransaction(payment)
  }

  override fun showEmptyMessage() {
    // events.TransactionPaidEvent takes a non-null transaction, so nothing is posted without one.
    selectedTransaction?.let { EventBus.getDefault().post(TransactionPaidEvent(it)) }

    // After the event is posted, the selection is cleared, transactions reload with reload set to
    // true, and the callback is told loading changed to true.
    selectedTransaction = null
    fetchTransactions(true)
    callback?.onLoadingChanged(true)
  }

  override fun onFiltersCleared() {
    resetFilterState()
    closeFilterSheet()
  }

  /**
   * Replaces the type, tag and category lists with the chosen ones; the status, account and card
   * selections are not stored. The redraw then takes the filtered path if any list is non-empty.
   */
  override fun onFiltersApplied(type: List<ItemFilterType>,
                                status: List<ItemFilterType>,
                                tags: List<Tag>,
                                accounts: List<Any>,
                                creditCards: List<Any>,
                                category: List<Category>
  ) {
    this.types.clear()
    this.types.addAll(type)
    this.tags.clear()
    this.tags.addAll(tags)
    this.categories.clear()
    this.categories.addAll(category)
    closeFilterSheet()
    showInvoice(invoice)
  }

  override fun showInvoice(invoice: Invoice?) {

    this.invoice = invoice

    if (invoice != null) {

      // Example: with one tag selected and search closed, this is false, so the filtered adapter
      // runs filterByTypeCategoryTags and the filter bar is shown.
      if (types.isEmpty() && categories.isEmpty() && tags.isEmpty() && (searchClosed || searchQuery.isEmpty())) {

        if (invoiceAdapter != null) {

          showError()

          // Fades only when the list shows the other adapter or none, so refreshing the adapter
          // already shown updates it in place without a fade.
          if (transactionsList.adapter != null &&
            transactionsList.adapter is InvoiceTransactionsAdapter) {
            swapAdapterAnimated(invoiceAdapter)
          } else if (transactionsList.adapter == null){
            swapAdapterAnimated(invoiceAdapter)
          }

          // New data is applied immediately, while an adapter swap waits for the 200 ms fade-out
          // to end.
          invoiceAdapter!!.setInvoiceData(invoice, creditCard, selectedTransaction)
          updateFilterBar(false)

        } else {

          // The first plain display builds the adapter with the current card and selected
          // transaction.
          invoiceAdapter = InvoiceAdapter(requireContext(), invoice, creditCard, selectedTransaction, this)
          swapAdapterAnimated(invoiceAdapter)
          updateFilterBar(false)
        }

      } else {

        if (filterAdapter != null) {
          filterAdapter!!.setInvoice(invoice)
        } else {
          filterAdapter = InvoiceTransactionsAdapter(requireContext(), invoice, this)
        }

        if (transactionsList.adapter != null &&
          transactionsList.adapter is InvoiceAdapter) {
          swapAdapterAnimated(filterAdapter)
        } else if (transactionsList.adapter == null){
          swapAdapterAnimated(filterAdapter)
        }

        // A search query takes over from the filter lists: with text, only the description filter
        // runs and the filter bar is left as it is.
        if (searchQuery.isEmpty()) {
          filterAdapter?.filterByTypeCategoryTags(types, categories, tags)
          updateFilterBar(true)
        } else {
          filterAdapter?.filterByDescription(searchQuery)
        }

        // The total is shown, then hidden again along with showing the empty layout when nothing
        // matches; otherwise the empty layout is hidden.
        updateFilterTotal(true)

        if (filterAdapter?.itemCount == 0) {
          updateFilterTotal(false)
          navigateBack()
        } else {
          showError()
        }

        // Cleared here, so on the filtered path the success message below is not shown.
        selectedTransaction = null
      }

      // When the plain adapter has payments, the list scrolls to index paymentCount (2 payments
      // scroll to position 2) and the highlight resets. Otherwise, a pending selected transaction
      // is reported as a success through the activity.
      if (invoiceAdapter != null && invoiceAdapter!!.paymentCount > 0) {
        transactionsList?.scrollToPosition(invoiceAdapter!!.paymentCount)
        invoiceAdapter?.resetHighlightPosition()
      } else {
        if (selectedTransaction != null) {
          (activity as? BaseActivity)?.showTransactionSuccess(selectedTransaction!!)
        }
      }

      selectedTransaction = null

    } else {
      // With no invoice, the callback is asked to refresh.
      callback?.onRefresh()
    }
  }

  private fun closeFilterSheet() {
    // dismiss runs only when the sheet is added, so closing a sheet that isn't shown does nothing.
    if (filterSheet.isAdded) {
      filterSheet.dismiss()
    }
  }

  /**
   * Without a card, the card id sent is 0; selectedDate must already be set.
   */
  private fun fetchTransactions(reload: Boolean) {
    presenter.loadTransactions(
        Ixreren.getUserAccount().remoteID,
        if (creditCard != null) creditCard!!.remoteId else 0L,
        AppUtils.getMonthIndex(selectedDate!!),
        reload)
  }

  /**
   * Takes the same inputs as fetchTransactions but asks the presenter for all transactions, with
   * no reload flag.
   */
  private fun fetchAllTransactions() {
    presenter.loadAllTransactions(
        Ixreren.getUserAccount().remoteID,
        if (creditCard != null) creditCard!!.remoteId else 0L,
        AppUtils.getMonthIndex(selectedDate!!))
  }

  /**
   * When shown, the bar text is rebuilt from the current filter lists.
   */
  private fun updateFilterBar(show: Boolean) {
    when (show) {
      true -> {
        filterBar.visibility = View.VISIBLE
        filterDefinition.text = buildFilterDefinition()
      }
      false -> filterBar.visibility = View.GONE
    }
  }

  /**
   * When show is true, filterAdapter must exist; a negative amount colours the total and its label
   * red, and any other amount green.
   */
  private fun updateFilterTotal(show: Boolean) {
    if (show) {

      filterTotalBar.visibility = View.VISIBLE

      filterTotal.text = filterAdapter?.getCurrencyAmount()!!.formatWithSymbol()

      val color = if (filterAdapter?.getCurrencyAmount()!!.isNegative)
        ContextCompat.getColor(requireContext(), R.color.red)
      else
        ContextCompat.getColor(requireContext(), R.color.ixreren_green_600)

      filterTotal.setTextColor(color)
      filterTotalLabel.setTextColor(color)

    } else {

      filterTotalBar.visibility = View.GONE
    }
  }

  /**
   * Resets the sheet's own selections only if it is added, then clears the lists so that
   * refreshInvoice takes the plain path unless search text is active.
   */
  private fun resetFilterState() {
    if (filterSheet.isAdded) {
      filterSheet.resetFilters()
    }
    tags.clear()
    categories.clear()
    types.clear()
    refreshInvoice()
  }

  /**
   * Clears the filter adapter and both bars before redrawing; does nothing until an invoice has
   * loaded.
   */
  fun refreshInvoice() {
    if (invoice != null) {
      if (filterAdapter != null) {
        filterAdapter!!.clear()
      }
      updateFilterBar(false)
      updateFilterTotal(false)
      showInvoice(invoice)
    }
  }

  /**
   * A single kind of filter gives detailed text: the first type's value, a category count or name,
   * or a tag count or name. Two or more kinds give the joined headers instead. Example: two
   * categories alone give the plural category text with 2, while categories plus a tag give the
   * category and tag headers joined by a comma.
   */
  private fun buildFilterDefinition(): String {

    val sb = StringBuilder()
    val sbHeader = StringBuilder()

    var count = 0

    if (types.isNotEmpty()) {
      // Only the first type is named, however many are selected.
      sb.append(types[0].getValue())
      sbHeader.append(getString(R.string.filter_definition_type))
      ++count
    }

    if (categories.isNotEmpty()) {
      // A second kind of filter replaces the detail text with the joined headers.
      if (count > 0) {
        sbHeader.append(", ").append(resources.getString(R.string.filter_definition_category))
        sb.delete(0, sb.length)
        sb.append(sbHeader.toString())
      } else {
        if (categories.size > 1) {
          sb.append(String.format(getString(R.string.filter_definition_category_plural), categories.size))
        } else {
          sb.append(String.format(getString(R.string.filter_definition_category_long), categories[0].getName(context)))
        }
        sbHeader.append(getString(R.string.filter_definition_category))
      }
      ++count
    }

    // count isn't raised after tags, because tags are the last kind checked.
    if (tags.isNotEmpty()) {
      when {
        count > 0 -> {
          sbHeader.append(", ").append(getString(R.string.filter_definition_tag))
          sb.delete(0, sb.length)
          sb.append(sbHeader.toString())
        }
        tags.size > 1 -> sb.append(String.format(getString(R.string.filter_definition_tag_plural), tags.size))
        else -> sb.append(String.format(getString(R.string.filter_definition_tag_long), tags[0].name))
      }
    }

    // The filter_definition prefix and a space go in front of whichever text was built.
    sb.insert(0, "${getString(R.string.filter_definition)} ")

    return sb.toString()
  }

  /**
   * The sheet is shown only once. Any exception from show is swallowed, and the setup below still
   * runs: the status and accounts sections are hidden and the current categories are passed in.
   */
  private fun showFilterSheet() {
    if (!filterSheet.isAdded) {

      try {
        filterSheet.show(childFragmentManager, "filterBottomSheet")
      } catch (ignored: Exception) {
      }

    }

    filterSheet.setStatusVisible(false)
    filterSheet.setAccountsVisible(false)
    filterSheet.setCategories(categories)
  }

  private fun editTransaction(transaction: Transaction) {
    // Details open only when the account's role allows changing transactions; otherwise a snackbar
    // appears.
    if (Role.canChangeTransaction(Ixreren.getUserAccount())) {
      val d = TransactionDetailsDialog(requireContext())
      d.setTransaction(transaction)
      d.show()
    } else {
      (activity as? BaseActivity)?.makeSnackBar(rootLayout, resources.getString(R.string.no_permission))
    }
  }

  override fun onUpdateTypeSelected(updateType: UpdateMode) {

    // Acts on selectedTransaction, which was set earlier by onDelete or onTransactionReady.
    presenter.updateTransaction(selectedTransaction, updateType)
  }

  override fun onTransactionReady(payment: Transaction) {
    // Kept so that onUpdateTypeSelected and showEmptyMessage act on this payment.
    selectedTransaction = payment
    // The account's remoteID is asserted non-null for the payment-options request.
    presenter.fetchPaymentOptions(Ixreren.getUserAccount().remoteID!!, payment)
  }

  override fun onTransactionLongClick(transaction: Transaction) {
    // This fragment is the dialog's delete listener.
    val dialog = TransactionOptionsDialog()
    dialog.setTransaction(transaction)
    dialog.setDeleteListener(this)
    dialog.show(childFragmentManager, "optionsDialog")
  }

  override fun onPayToggle(transaction: Transaction) {
  }

  /**
   * Needs a loaded invoice, asserted with !!, and a connection; the pay dialog reports back to
   * this fragment.
   */
  override fun onPayButtonClick() {
    if (NetworkUtils.isOnline(context)) {
      val payDialog = InvoicePayDialog()
      payDialog.setInvoice(invoice!!)
      payDialog.setListener(this)
      payDialog.show(childFragmentManager, "payment")
    } else {
      val msg = getString(R.string.invoice_no_connection)
      showMessageDialog(msg)
    }
  }

  private fun showMessageDialog(text: String) {
    val d = MessageDialog()
    d.setHeader(text)
    // With a null negative button, the message shows only its other action.
    d.setNegativeButton(null)
    d.show(childFragmentManager, "messageDialog")
  }

  override fun onDelete(transaction: Transaction) {
    // Kept for onUpdateTypeSelected once the dialog confirms.
    selectedTransaction = transaction
    val d = DeleteTransactionDialog()
    // Tells the dialog whether the transaction recurs.
    d.setRecurring(transaction.isRecurring)
    d.setListener(this)
    d.show(childFragmentManager, "deleteDialog")
  }

  /**
   * Rebinds to another card without recreating the view; only an id of exactly 0 falls back to the
   * card's current invoice. Month selection must come before the fetch, because it sets the
   * selectedDate that the fetch dereferences.
   */
  fun bindInvoice(creditCard: CreditCard, invoiceId: Long) {
    this.creditCard = creditCard
    this.invoiceId = invoiceId
    if (this.invoiceId == 0L) {
      this.invoiceId = creditCard.currentInvoiceId
    }
    attachPresenter()
    selectInvoiceMonth()
    fetchTransactions(false)
  }

  fun getCallback(): BudgetActionListener? {
    return callback
  }

  fun setCallback(callback: BudgetActionListener?) {
    this.callback = callback
  }

  /**
   * Delivered on the main thread; refetches the selected month without forcing a reload.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onSyncCompletedEvent(syncCompletedEvent: SyncCompletedEvent) {
    fetchTransactions(false)
  }

  /**
   * Priority 3 puts it ahead of lower-priority subscribers. In the default POSTING mode it runs on
   * the posting thread, which EventBus requires for cancelEventDelivery.
   */
  @Subscribe(priority = 3)
  fun onAddTransactionEvent(addTransactionEvent: AddTransactionEvent) {
    // Consume the event so lower-priority subscribers don't receive it
    EventBus.getDefault().cancelEventDelivery(addTransactionEvent)
    // Stored so that the next showInvoice can report it as a success; all transactions are then
    // loaded.
    this.selectedTransaction = addTransactionEvent.transaction
    fetchAllTransactions()
  }
}
