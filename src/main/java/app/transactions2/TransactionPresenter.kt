/*
 * Drives a transaction editing screen by loading accounts, credit cards, categories, tags,
 * attachment counts and notifications from TransactionRepository, and by saving or updating
 * transactions. Most requests subscribe on the IO scheduler, deliver on the main thread and send
 * failures to view.showError. Every subscription goes into one CompositeDisposable, which detach
 * clears while also dropping the view. handleNotification sets no schedulers, and
 * deleteTransaction calls the repository without subscribing.
 */
package app.transactions2

import app.notifications.TransactionRepository
import com.ixreren.android.models.Category
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.util.Locale

internal class TransactionPresenter(view: TransactionView?) {

    /**
     * This changes only through the constructor and detach; every callback uses safe calls, so a
     * null view simply receives nothing.
     */
    var view: TransactionView? = view
        private set

    private val disposables = CompositeDisposable()
    private val repository = TransactionRepository()

    /**
     * Calling clear rather than dispose keeps the composite usable, so later calls still run but
     * their results reach no view.
     */
    fun detach() {
        view = null
        disposables.clear()
    }

    /**
     * Only revertTransaction reaches this; it shows the account as the payment source and then
     * signals a balance change.
     */
    private fun loadSourceAccount(accountID: Long) {
        disposables.add(repository.retrieveAccount(accountID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ account ->
                view?.showPaymentSource(account)
                view?.onBalanceChanged()
            }) { e -> view?.showError(e) })
    }

    /**
     * Works like loadSourceAccount, but a credit card becomes the payment source.
     */
    private fun loadCreditCard(creditCardID: Long) {
        disposables.add(repository.retrieveCreditCard(creditCardID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ creditCard ->
                view?.showPaymentSource(creditCard)
                view?.onBalanceChanged()

            }, { e -> view?.showError(e) }))
    }

    /**
     * Shows the account through showAccount rather than as the payment source; revertTransaction
     * uses it for the debit side.
     */
    private fun loadAccountDetails(accountID: Long) {
        disposables.add(repository.retrieveAccount(accountID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ account -> view?.showAccount(account) }) { e -> view?.showError(e) })
    }

    /**
     * Loads the user's default category, the tags and the attachment count together, then shows
     * all three at once.
     */
    private fun loadCategoryAndTags(userId: Long, tagsId: Long) {
        val retrieveTags = repository.retrieveTags(tagsId)
        val countTransactions = repository.countAttachments(userId)

        // Each source is moved to the main thread before zipping, so the zipper, which calls view
        // methods, runs there; if any source fails, zip fails and showError is called.
        disposables.add(Single.zip(
            repository.retrieveDefaultCategoryForUser(userId)
                .observeOn(AndroidSchedulers.mainThread()),
            retrieveTags.observeOn(AndroidSchedulers.mainThread()),
            countTransactions.observeOn(AndroidSchedulers.mainThread()),
            Function3 { category: Category, tags: List<Tag>, attachments: Int ->
                showCategoryData(category, tags, attachments)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                BooleanIgnorer,
                { e -> view?.showError(e) }
            )
        )
    }

    /**
     * Works like loadCategoryAndTags without the category; the zipper returns Unit, so
     * CompletionIgnorer receives it.
     */
    private fun loadTagsAndCount(userId: Long, tagsId: Long) {
        val retrieveTags = repository.retrieveTags(tagsId)
        val countTransactions = repository.countAttachments(userId)

        disposables.add(Single.zip(
            retrieveTags.observeOn(AndroidSchedulers.mainThread()),
            countTransactions.observeOn(AndroidSchedulers.mainThread()),
            BiFunction<List<Tag>, Int, Unit> { tags: List<Tag>, attachments: Int ->
                view?.showTransactionCount(attachments)
                view?.showTags(tags)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CompletionIgnorer,
                { e -> view?.showError(e) }
            )
        )
    }

    /**
     * Chooses which data to load from groupId.
     */
    fun loadCategoryData(userId: Long, tagsId: Long, groupId: Long) {
        // A groupId of 0L also loads the default category; any other value, such as 5L, loads only
        // the tags and the attachment count.
        if (groupId == 0L) {
            loadCategoryAndTags(userId, tagsId)
        } else {
            loadTagsAndCount(userId, tagsId)
        }
    }

    /**
     * Loads the default category for a transaction group together with the tags and the attachment
     * count, and shows them through showCategoryData.
     */
    fun loadTransactionGroup(userId: Long, tagsId: Long, groupID: String, kind: Int) {
        var getCategory: Single<Category>
        // This is exact, case-sensitive string equality: only "transference" looks the category up
        // by group, and every other groupID looks it up by kind.
        if (groupID == "transference") {
            getCategory = repository.retrieveDefaultCategoryByGroup(userId, groupID)
        } else {
            getCategory = repository.retrieveDefaultCategoryByKind(userId, kind)
        }

        val retrieveTags =
            repository.retrieveTags(tagsId)
        val countTransactions = repository.countAttachments(userId)

        // This follows the same zip pattern as loadCategoryAndTags, with the main-thread hop on
        // each source before zipping.
        disposables.add(Single.zip(
            getCategory.observeOn(AndroidSchedulers.mainThread()),
            retrieveTags.observeOn(AndroidSchedulers.mainThread()),
            countTransactions.observeOn(AndroidSchedulers.mainThread()),
            Function3 { category: Category, tags: List<Tag>, attachments: Int ->
                showCategoryData(category, tags, attachments)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                TransferFlagIgnorer,
                { e -> view?.showError(e) }
            ))
    }

    /**
     * Shows category, count and tags in that order; returning true only gives the zip a value to
     * emit.
     */
    private fun showCategoryData(category: Category, tags: List<Tag>, attachments: Int): Boolean {
        view?.showCategory(category)
        view?.showTransactionCount(attachments)
        view?.showTags(tags)
        return true
    }

    /**
     * Looks up one account by search flag and shows it through showAccountDetails.
     */
    fun searchAccount(id: Long, flagForSearch: String) {
        disposables.add(repository.retrieveAccountBySearchFlag(id, flagForSearch)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { account -> view?.showAccountDetails(account) },
                { e -> if (e !is NullPointerException) view?.showError(e) } // NullPointerException is not shown
            ))
    }

    /**
     * Shows only the first card that remains after CreditCardInstitutionFilter; an empty list
     * shows nothing.
     */
    fun searchCreditCards(id: Long, flagForSearch: String) {
        disposables.add(repository.retrieveCreditCardsBySearchFlag(id, flagForSearch)
            .map(CreditCardInstitutionFilter(flagForSearch))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list -> if (list.isNotEmpty()) view?.showCreditCard(list[0]) },
                { e -> if (e !is NullPointerException) view?.showError(e) } // NullPointerException is not shown
            ))
    }


    fun searchCategory(
            id: Long,
            description: String, kind: Int) {
        // Lower-casing uses the device's default locale, so the text sent to the search can differ
        // between locales, as with the dotted and dotless i in Turkish.
        val lowerCasedDescription = description.lowercase(Locale.getDefault())
        disposables.add(repository.searchDescriptions(id, lowerCasedDescription, kind)
            .map(AvailableCategoryExtractor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Errors are ignored
            .subscribe(
                { category -> view?.showCategoryDetails(category) },
                CategorySearchErrorIgnorer))
    }

    /**
     * Loads accounts, removes repeats by remoteId, shows them, then signals onAccountsLoaded.
     */
    fun loadAccounts(id: Long, mostUsed: Boolean) {
        disposables.add(repository.retrieveMostUsedAccounts(id, mostUsed)
            .map(UniqueAccountFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { accounts ->
                    view?.showAccounts(accounts)
                    view?.onAccountsLoaded()
                },
                { e -> view?.showError(e) }
            ))
    }

    /**
     * Loads one notification by uuid for the detail view; a failure is only printed and the view
     * is not told.
     */
    fun loadNotification(userId: Long, notificationUuid: String) {
        disposables.add(repository.retrieveNotificationByUuid(userId, notificationUuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { notification -> view?.showNotificationDetail(notification) },
                NotificationUpdateErrorLogger))
    }

    /**
     * Creates a transaction through the repository's post path; on success the view gets the saved
     * copy.
     */
    fun saveTransaction(userId: Long, transaction: Transaction) {
        disposables.add(repository.updateAndPostTransaction(userId, transaction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { savedTransaction -> view?.onTransactionSaved(savedTransaction) },
                { e -> view?.showError(e) }
            ))
    }

    /**
     * Works like saveTransaction but uses the repository's put path and reports through
     * onTransactionUpdated.
     */
    fun updateTransaction(userId: Long, transaction: Transaction) {
        disposables.add(repository.updateAndPutTransaction(userId, transaction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { savedTransaction ->
                    view?.onTransactionUpdated(savedTransaction)
                },
                { e -> view?.showError(e) }
            ))
    }

    /**
     * Sends a notification to the remote side, updating it if it already has a remote id and
     * creating it otherwise.
     */
    fun handleNotification(notificationRaw: NotificationRaw) {
        // A null remoteId falls back to 0L, so it takes the create branch.
        val remoteId = notificationRaw.remoteId?.toLong() ?: 0L
        // For example, a remoteId of 42 takes the update branch, while null or 0 takes the create
        // branch.
        if (remoteId > 0L) {
            disposables.add(repository.putNotification(notificationRaw)
                .doAfterSuccess { repository.saveNotificationRaw(notificationRaw) }
                .subscribe(
                    { view?.onNotificationUpdated() },
                    { view?.onNotificationError() }
                ))
        } else {
            disposables.add(repository.postNotification(notificationRaw)
                .subscribe(
                    { view?.onNotificationUpdated() },
                    { view?.onNotificationError() }
                ))
        }
    }

    /**
     * Reloads the payment source a transaction used: the credit account if its id is positive,
     * otherwise the plain account if its id is positive, otherwise the credit card.
     */
    fun revertTransaction(transaction: Transaction) {
        if (transaction.creditAccountId > 0L) {
            disposables.add(repository.retrieveAccount(transaction.creditAccountId)
                .doOnSuccess { loadAccountDetails(transaction.debitAccountId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ account ->
                    view?.showPaymentSource(account)
                    view?.onBalanceChanged()
                }) { e -> view?.showError(e) })
        } else if (transaction.accountId > 0L) {
            // loadSourceAccount refreshes the balance once the account has loaded.
            loadSourceAccount(transaction.accountId)

        } else {
            // This branch needs no id check, because it is reached only when both account ids are
            // 0 or less.
            loadCreditCard(transaction.creditCardId)
        }
    }

    fun deleteTransaction(transaction: Transaction) {
        // The transaction goes to repository.updateTransaction as is; nothing is added to
        // disposables and the view gets no callback.
        repository.updateTransaction(transaction)
    }

    /**
     * Finds the transactions related to main by its uuid, lets each one update itself from main
     * and persists it.
     */
    fun updateRelatedTransactions(main: Transaction) {
        disposables.add(repository.retrieveRelatedTransaction(main.uuid)
            .map { transaction ->
                transaction.updateRelatedByMainTransaction(main)
                // Persisting happens inside map, so the stream emits updateTransaction's Unit
                // result and RelatedCompletionIgnorer discards it.
                repository.updateTransaction(transaction)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RelatedCompletionIgnorer, RelatedTransactionErrorLogger
            ))
    }
}
