/*
 * Coordinates the transactions screen between a nullable OverviewView and TransactionRepository.
 * Load methods run repository Rx chains on the io scheduler and deliver results on the main
 * thread, where they switch the view between loading, empty and list states. Every subscription
 * goes into one CompositeDisposable; detachView clears it after nulling the view, so later view?.
 * calls do nothing. Edits and deletes first change the local record (isDone or isDeleted,
 * unsyncAmount, isSync false), then push the change and post a SyncCompletedEvent.
 * getFilterDescription builds the summary text for the active filters from string resources.
 */
package app.transactions2

import android.content.Context
import app.categoryfilter.FilterTransactionsSheet.ItemFilterType
import app.notifications.TransactionRepository
import events.SyncCompletedEvent
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Overview
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.UpdateMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * The view may start null, and every callback reaches it through view?., so results that arrive
 * while detached are dropped rather than crashing.
 */
class TransactionsPresenter(private var view: OverviewView?) {

    /**
     * Holds each Rx subscription made here. clear() disposes them but still lets new ones be
     * added, so the presenter can be attached again after detachView.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on first use, so a presenter that never loads or edits anything never builds a
     * repository.
     */
    private val repository by lazy { TransactionRepository() }

    fun attachView(viewAttache: OverviewView) {
        view = viewAttache
    }

    /**
     * The view is nulled before the subscriptions are cleared. A callback that is already running
     * on the main thread still finds a null view and does nothing.
     */
    fun detachView() {
        view = null
        disposables.clear()
    }

    /**
     * Private and only called from deleteTransaction for a CreditCardBillsPayment. A successful
     * payCreditCardInvoice calls the view's onLogout; a failure hides the loading indicator and
     * prints the stack trace.
     */
    private fun updateBillsPayment(transaction: Transaction) {
        view?.showLoading()
        disposables.add(
            repository.payCreditCardInvoice(transaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onLogout() }, { view?.hideLoading(); it.printStackTrace() }))
    }

    /**
     * Sync-then-query path used by loadFilteredTransactions when filterChecked is true and more
     * than one user account is selected. Each flatMap ignores the previous result: the steps are
     * only ordered, so the local filter query runs after syncTransactions and
     * fetchTransactionListDigest finish, and an error in either earlier step skips the query.
     */
    private fun loadTransactionsWithCheck(
        userAccountId: Long,
        accountsList: List<Any>,
        startDate: DateTime,
        endDate: DateTime,
        type: List<ItemFilterType>,
        status: List<ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>,
        includeAll: Boolean
    ) {
        // showRetry and showLoading are called in this order before any request starts, as in
        // every list-loading method here.
        view?.showRetry()
        view?.showLoading()

        disposables.add(
            repository.syncTransactions(userAccountId)
                .flatMap {
                    // Dates go to the repository as yyyy-MM-dd text. For example, a DateTime on 3
                    // March becomes the string for that day with a zero-padded month and day.
                    repository.fetchTransactionListDigest(
                        userAccountId,
                        startDate.toString("yyyy-MM-dd"),
                        endDate.toString("yyyy-MM-dd"),
                    )
                }
                .flatMap {
                    repository.retrieveTransactionsWithFilter(
                        userAccountId,
                        accountsList,
                        startDate,
                        endDate,
                        type,
                        status,
                        categories,
                        tags,
                        includeAll
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ transactions ->
                    view?.hideLoading()
                    // An empty result calls showNoTransactions rather than showTransactions with an empty
                    // list.
                    if (transactions.isEmpty()) {
                        view?.showNoTransactions()
                    } else {
                        view?.showTransactions(transactions.toMutableList())
                    }
                }, { it.printStackTrace() }))

    }

    /**
     * Local-only path for filterChecked with a single user account. It skips the sync and digest
     * steps of loadTransactionsWithCheck and goes straight to retrieveTransactionsWithFilter with
     * the same arguments, including includeAll.
     */
    private fun loadTransactionsFiltered(
        userAccountId: Long,
        accountsList: List<Any>,
        startDate: DateTime,
        endDate: DateTime,
        type: List<ItemFilterType>,
        status: List<ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>,
        includeAll: Boolean
    ) {
        view?.showRetry()
        view?.showLoading()

        disposables.add(
            repository.retrieveTransactionsWithFilter(
                userAccountId,
                accountsList,
                startDate,
                endDate,
                type,
                status,
                categories,
                tags,
                includeAll
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { transactions ->
                        view?.hideLoading()
                        // The empty check works the same way as in loadTransactionsWithCheck: no
                        // rows show the empty state, otherwise the list is copied into a mutable
                        // list.
                        if (transactions.isEmpty()) {
                            view?.showNoTransactions()
                        } else {
                            view?.showTransactions(transactions.toMutableList())
                        }
                    },
                    { view?.hideLoading(); it.printStackTrace() }
                )
        )

    }

    /**
     * Combines a local overview from fetchOverview with a period overview from
     * fetchOverviewForPeriod. If the period call fails, onErrorResumeNext puts a second local
     * fetch in its place, so zip still gets two values. The combiner prefers the second value
     * unless its userAccountId is 0L. For example, if the period result has userAccountId 0L, the
     * local overview is shown.
     */
    private fun fetchOverview(
        userAccountId: Long,
        accountId: Long,
        startDate: DateTime,
        endDate: DateTime
    ) {
        disposables.add(
            repository.fetchOverview(userAccountId, accountId, startDate).zipWith(
                repository.fetchOverviewForPeriod(
                    userAccountId,
                    accountId,
                    startDate.toString("yyyy-MM-dd"),
                    endDate.toString("yyyy-MM-dd")
                ).onErrorResumeNext(repository.fetchOverview(userAccountId, accountId, startDate)),
                BiFunction<Overview, Overview, Overview> { database, network ->
                    if (network.userAccountId != 0L) network else database
                }
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ overview -> view?.showOverview(overview) }, { it.printStackTrace() }))
    }

    /**
     * Toggles the done state of a transaction, saves it locally and then sends it with
     * putTransaction. For a transference whose uuid differs from relatedTransactionUUID, the given
     * record is saved as passed in and the toggle is applied to the related record instead. If
     * that record is not found, the given one is toggled.
     */
    fun updateTransaction(userAccountId: Long, transaction: Transaction) {
        view?.showLoading()
        var transactionToUpdate: Transaction = transaction
        if (transaction.type == "Transference" && transaction.uuid != transaction.relatedTransactionUUID) {
            repository.updateTransaction(transaction)
            val update = repository.getTransaction(transaction.relatedTransactionUUID)
            // The related record is updated from the edited transaction before its own isDone and
            // unsyncAmount are changed below.
            update?.updateMainByRelatedTransaction(transaction)
            if (update != null) {
                transactionToUpdate = update
            }
        }
        // The amount is computed from isDone before it is flipped below, so the flip must stay
        // after it. For example, with isDone true, unsyncAmount 0 and amount.cents 50, unsyncAmount
        // becomes 50 and isDone becomes false.
        transactionToUpdate.unsyncAmount =
            if (transactionToUpdate.isDone) {
                transactionToUpdate.unsyncAmount + transactionToUpdate.amount.cents
            } else {
                // With isDone false, unsyncAmount 50 and amount.cents 50, unsyncAmount goes back
                // to 0 and isDone becomes true, undoing the example above.
                transactionToUpdate.unsyncAmount - transactionToUpdate.amount.cents
            }
        transactionToUpdate.isDone = !transactionToUpdate.isDone
        transactionToUpdate.updateType = UpdateMode.ONLY_THIS
        transactionToUpdate.isSync = false

        // The local copy is written before the network call, so the list keeps the toggled state,
        // marked isSync false, even if putTransaction fails.
        repository.updateTransaction(transactionToUpdate)

        disposables.add(
            repository.putTransaction(userAccountId, transactionToUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ transactionResponse ->
                    if (transactionResponse.type == "Transference") {
                        // The branch depends on the type returned by the server, not on the local
                        // record: a Transference response calls onLogout, and any other type shows
                        // the empty state.
                        view?.onLogout()
                    } else {
                        view?.showEmptyState()
                    }
                    // The event is posted on success only, with type 1 and status true, after the
                    // view has been updated.
                    EventBus.getDefault().post(SyncCompletedEvent(type = 1, status = true))
                }, {
                    view?.hideLoading()
                    it.printStackTrace()
                })
        )
    }

    /**
     * A transaction with no createdAt is removed locally only and never reaches deleteRecurrence
     * or the server path. Otherwise it is marked deleted and unsynced, saved, and then handed to
     * deleteRecurrence.
     */
    fun deleteTransaction(transaction: Transaction, updateType: UpdateMode) {
        if (transaction.createdAt == null) {
            repository.deleteTransaction(transaction)
        } else {
            var transactionToDelete: Transaction = transaction
            // For one leg of a transference, that leg is marked deleted and saved at once. The
            // related leg, when found, is the one that gets the unsyncAmount, updateType and
            // deletion steps below.
            if (transaction.type == "Transference" && transaction.uuid != transaction.relatedTransactionUUID) {
                transaction.isDeleted = true
                repository.updateTransaction(transaction)
                val delete = repository.getTransaction(transaction.relatedTransactionUUID)
                if (delete != null) {
                    transactionToDelete = delete
                }
            } else if (transaction.type == "CreditCardBillsPayment") {
                // A credit card bill payment also starts payCreditCardInvoice, in parallel with
                // the deleteRecurrence call further down.
                updateBillsPayment(transaction)
            }
            // This equals unsyncAmount minus amount.cents. For example, unsyncAmount 20 and
            // amount.cents 50 give -30.
            transactionToDelete.unsyncAmount =
                -(transactionToDelete.amount.cents - transactionToDelete.unsyncAmount)
            // The caller's UpdateMode is stored on the record. updateTransaction, by contrast,
            // always uses ONLY_THIS.
            transactionToDelete.updateType = updateType
            transactionToDelete.isDeleted = true
            transactionToDelete.isSync = false

            // The local write happens before deleteRecurrence is subscribed. Only the success
            // callback shows the empty state and posts the SyncCompletedEvent.
            repository.updateTransaction(transactionToDelete)
            disposables.add(
                repository.deleteRecurrence(transactionToDelete)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        view?.showEmptyState()
                        EventBus.getDefault().post(SyncCompletedEvent(type = 1, status = true))
                    }
            )
        }
    }

    /**
     * Loads the categories for categoryId from retrieveEssentialCategories and runs
     * loadFilteredTransactions with them as the only category filter. Accounts, status and tags
     * are empty lists, includeAll is false, and accountId is passed where loadFilteredTransactions
     * expects userAccountId.
     */
    fun loadTransactionsByCategory(
        accountId: Long, categoryId: Int, startDate: DateTime, endDate: DateTime,
        type: List<ItemFilterType>, filterChecked: Boolean,
        onlyOneUserAccountSelected: Boolean, showHiddenCategories: Boolean
    ) {
        view?.showLoading()
        // This chain has no subscribeOn or observeOn, so map runs on whatever thread the
        // categories source emits on. The load it starts sets its own schedulers. The map result
        // is Unit, and the empty success callback ignores it.
        disposables.add(
            repository.retrieveEssentialCategories(accountId, categoryId, showHiddenCategories)
                        .map { categories ->
                            loadFilteredTransactions(
                                accountId, mutableListOf(), startDate, endDate,
                                type, mutableListOf(), categories,
                                mutableListOf(), filterChecked, onlyOneUserAccountSelected, false
                            )
                        }
                        .subscribe({}, { it.printStackTrace() })
        )
    }

    /**
     * The unsynchronized amounts go straight to showBalances. No loading indicator is shown for
     * this call.
     */
    fun loadBalances() {
        disposables.add(
            repository.getUnsynchronizedAmounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { balance -> view?.showBalances(balance) },
                    { it.printStackTrace() }
                )
        )
    }

    /**
     * Unchecked path for a single user account. It queries retrieveAllWithFilter with includeAll
     * fixed at false and, on success, also loads the overview for the same date range.
     */
    fun loadAccountTransactions(
        userAccountId: Long,
        accountsList: List<Any>,
        startDate: DateTime,
        endDate: DateTime,
        type: List<ItemFilterType>,
        status: List<ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>
    ) {
        view?.showRetry()
        view?.showLoading()
        disposables.add(
            repository.retrieveAllWithFilter(
                userAccountId, accountsList, startDate, endDate,
                type, status, categories, tags, false
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ transactions ->
                    view?.hideLoading()
                    // Only a list holding exactly one Account gives a remoteId; otherwise the id
                    // is 0L. For example, [Account with remoteId 7] gives 7, while a single
                    // CreditCard, an empty list or two accounts each give 0L.
                    val accountId = (accountsList.singleOrNull() as? Account)?.remoteId ?: 0L
                    // The overview request starts from inside the success callback, so it is only
                    // made after the transaction list has loaded. Its subscription joins the same
                    // disposables.
                    fetchOverview(userAccountId, accountId, startDate, endDate)
                    if (transactions.isEmpty()) {
                        view?.showNoTransactions()
                    } else {
                        view?.showTransactions(transactions.toMutableList())
                    }
                }, {
                    view?.hideLoading()
                    it.printStackTrace()
                })
        )
    }

    /**
     * Same as loadAccountTransactions, but first runs syncTransactions and then
     * fetchTransactionDigest. fetchTransactionListDigest is used only on the filterChecked path.
     * The local query runs only after both finish.
     */
    fun loadAccountTransactionsChecked(
        userAccountId: Long,
        accountsList: List<Any>,
        startDate: DateTime,
        endDate: DateTime,
        type: List<ItemFilterType>,
        status: List<ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>
    ) {
        view?.showRetry()
        view?.showLoading()
        disposables.add(
            repository.syncTransactions(userAccountId)
                .flatMap {
                    repository.fetchTransactionDigest(
                        userAccountId,
                        startDate.toString("yyyy-MM-dd"),
                        endDate.toString("yyyy-MM-dd")
                    )
                }
                .flatMap {
                    repository.retrieveAllWithFilter(
                        userAccountId,
                        accountsList,
                        startDate,
                        endDate,
                        type,
                        status,
                        categories,
                        tags,
                        false
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ transactions ->
                    view?.hideLoading()
                    val accountId = (accountsList.singleOrNull() as? Account)?.remoteId ?: 0L
                    fetchOverview(userAccountId, accountId, startDate, endDate)
                    if (transactions.isEmpty()) {
                        view?.showNoTransactions()
                    } else {
                        view?.showTransactions(transactions.toMutableList())
                    }
                }, {
                    view?.hideLoading()
                    it.printStackTrace()
                })
        )
    }

    /**
     * Chooses one of four loaders from two flags. filterChecked with one account runs
     * loadTransactionsFiltered, filterChecked with several runs loadTransactionsWithCheck,
     * unchecked with one runs loadAccountTransactions, and unchecked with several runs
     * loadAccountTransactionsChecked. includeAll reaches only the two filterChecked paths.
     */
    fun loadFilteredTransactions(
        userAccountId: Long, accountsList: List<Any>,
        startDate: DateTime, endDate: DateTime,
        type: List<ItemFilterType>,
        status: List<ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>,
        filterChecked: Boolean,
        onlyOneUserAccountSelected: Boolean,
        includeAll: Boolean = true
    ) {
        if (filterChecked) {
            if (onlyOneUserAccountSelected) {
                loadTransactionsFiltered(
                    userAccountId,
                    accountsList,
                    startDate,
                    endDate,
                    type,
                    status,
                    categories,
                    tags,
                    includeAll
                )
            } else {
                loadTransactionsWithCheck(
                    userAccountId,
                    accountsList,
                    startDate,
                    endDate,
                    type,
                    status,
                    categories,
                    tags,
                    includeAll
                )
            }
        } else {
            if (onlyOneUserAccountSelected) {
                loadAccountTransactions(
                    userAccountId,
                    accountsList,
                    startDate,
                    endDate,
                    type,
                    status,
                    categories,
                    tags
                )
            } else {
                loadAccountTransactionsChecked(
                    userAccountId,
                    accountsList,
                    startDate,
                    endDate,
                    type,
                    status,
                    categories,
                    tags
                )
            }
        }
    }

    /**
     * Builds two texts side by side. accounts collects a short label for each active criterion,
     * joined by ", ". description holds a longer text while only one criterion is active. From the
     * second criterion on, description is replaced with the accounts text. The result is prefixed
     * with filter_definition and a space.
     */
    fun getFilterDescription(
        context: Context,
        listSelectedAccounts: MutableList<Any>,
        filterType: List<ItemFilterType>,
        filterStatus: List<ItemFilterType>,
        filterCategory: MutableList<Category>,
        filterTag: MutableList<Tag>,
        filterEssential: Int
    ): String {
        val description = StringBuilder()
        val accounts = StringBuilder()

        val creditCards = listSelectedAccounts.filterIsInstance<CreditCard>()
        val userAccounts = listSelectedAccounts.filterIsInstance<Account>()

        // Adiciona o tipo do filtro.
        var total = 0
        if (filterType.isNotEmpty()) {
            // Only the first selected type is described, even when filterType holds several.
            description.append(filterType[0].getValue())
            accounts.append(context.getString(R.string.filter_definition_type))
            total++
        }

        // Adiciona os cartões e as contas do usuário ao filtro.
        if (creditCards.isNotEmpty()) {
            // The short label replaces the long text when another criterion came first or several
            // cards are selected. For example, with no type and two cards, description becomes
            // just filter_definition_credit_card. One card alone gives the long form with its
            // name.
            if (total > 0 || creditCards.size > 1) {
                if (total > 0) accounts.append(", ")
                accounts.append(context.getString(R.string.filter_definition_credit_card))
                description.delete(0, description.length)
                description.append(accounts.toString())
            } else {
                description.append(
                    String.format(
                        context.getString(R.string.filter_definition_credit_card_long),
                        creditCards[0].name
                    )
                )
                accounts.append(context.getString(R.string.filter_definition_credit_card))
            }
            total++
        }
        if (userAccounts.isNotEmpty()) {
            // Applies the same rule to user accounts. A type or a card selected before counts as
            // total > 0, so the account is then added only as a short label.
            if (total > 0 || userAccounts.size > 1) {
                if (total > 0) accounts.append(", ")
                accounts.append(context.getString(R.string.filter_definition_account))
                description.delete(0, description.length)
                description.append(accounts.toString())
            } else {
                description.append(
                    String.format(
                        context.getString(R.string.filter_definition_account_long),
                        userAccounts[0].name
                    )
                )
                accounts.append(context.getString(R.string.filter_definition_account))
            }
            total++
        }

        // Adiciona as categorias ao filtro.
        if (filterCategory.isNotEmpty()) {
            if (total > 0) {
                accounts.append(", ")
                accounts.append(context.getString(R.string.filter_definition_category))
                description.delete(0, description.length)
                description.append(accounts.toString())
            } else {
                // As the first criterion, several categories are shown as a count in the plural
                // string, and a single one by the name from getName(context).
                if (filterCategory.size > 1) {
                    description.append(
                        String.format(
                            context.getString(R.string.filter_definition_category_plural),
                            filterCategory.size
                        )
                    )
                } else {
                    description.append(
                        String.format(
                            context.getString(R.string.filter_definition_category_long),
                            filterCategory[0].getName(context)
                        )
                    )
                }
                accounts.append(context.getString(R.string.filter_definition_category))
            }
            total++
        }

        // Adiciona as tags ao filtro.
        if (filterTag.isNotEmpty()) {
            if (total > 0) {
                accounts.append(", ")
                accounts.append(context.getString(R.string.filter_definition_tag))
                description.delete(0, description.length)
                description.append(accounts.toString())
            } else {
                // Tags follow the category rule: as the first criterion, several tags give a count
                // and one tag gives its name.
                if (filterTag.size > 1) {
                    description.append(
                        String.format(
                            context.getString(R.string.filter_definition_tag_plural),
                            filterTag.size
                        )
                    )
                } else {
                    description.append(
                        String.format(
                            context.getString(R.string.filter_definition_tag_long),
                            filterTag[0].name
                        )
                    )
                }
                accounts.append(context.getString(R.string.filter_definition_tag))
            }
            total++
        }

        // Adiciona o status ao filtro.
        if (filterStatus.isNotEmpty()) {
            if (total > 0) {
                accounts.append(", ")
                accounts.append(context.getString(R.string.filter_definition_status))
                description.delete(0, description.length)
                description.append(accounts.toString())
            } else {
                // Status has no long form: as the first criterion, description and accounts both
                // get the same short status label.
                description.append(context.getString(R.string.filter_definition_status))
                accounts.append(context.getString(R.string.filter_definition_status))
            }
            total++
        }

        // Adiciona a essencialidade ao filtro.
        if (filterEssential >= 0) {
            // A negative filterEssential leaves essentiality out. 1 picks the essential label, and
            // any other value of 0 or more picks the not-essential one. total is not increased
            // here because essentiality is the last criterion.
            val essential = context.getString(
                if (filterEssential == 1) {
                    R.string.filter_definition_essential
                } else {
                    R.string.filter_definition_not_essential
                }
            )
            if (total > 0) {
                description.delete(0, description.length)
                // accounts itself is changed by this append, and the joined text then replaces
                // description. For example, type plus essential gives the type label, ", " and the
                // essential label.
                description.append(accounts.append(", ").append(essential).toString())
            } else {
                description.append(essential)
            }
        }
        // The prefix is inserted last so that the earlier delete(0, length) calls never remove it.
        description.insert(0, "${context.getString(R.string.filter_definition)} ")
        return description.toString()
    }

}
