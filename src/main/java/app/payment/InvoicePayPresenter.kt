/*
 * Loads the default account and category for the invoice payment dialog from DaoRepository.
 * Queries run on the io scheduler, and results go to a SelectionListener on the main thread.
 * Subscriptions are kept in one CompositeDisposable, and detach clears it and drops the listener,
 * so late results are ignored.
 */
package app.payment

import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class InvoicePayPresenter(private var listener: SelectionListener?) {

    private val disposables = CompositeDisposable()

    private var repository = DaoRepository()

    fun loadDefaultAccount(userAccountId: Long, creditCardId: Long, isFree: Boolean) {

        // Primary source: the account that pays the invoice's card.
        val result = repository.getCreditCard(creditCardId).map { creditCard ->
            repository.getAccount(creditCard.paymentAccountId)
        }

        // blockingGet runs this query at once on the calling thread, before the async chain
        // starts. An empty list yields a blank Account().
        val default = repository.getMostUsedAccounts(userAccountId, isFree).blockingGet().let {
            it.ifEmpty {
                null
            }?.firstOrNull()
        } ?: Account()

        // Any error in the card or account lookup, for example an unknown card id, is replaced by
        // the fallback account.
        val disposable = result
            .onErrorReturnItem(default)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ account ->
                listener?.onAccountSelected(account)
            }, Throwable::printStackTrace)

        disposables.add(disposable)
    }

    fun loadDefaultCategory(userAccountId: Long) {
        val disposable = repository
            .getDefaultCategory(userAccountId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ category ->
                // Show the category
                listener?.onCategorySelected(category)
            }, Throwable::printStackTrace)

        disposables.add(disposable)
    }

    fun loadGroupCategory(userAccountId: Long, groupId: String) {
        val disposable = repository
            .getCategoriesByGroup(userAccountId, groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                // Show the category
                listener?.onCategorySelected(if (categories.isEmpty()) Category() else categories[0])
            }, Throwable::printStackTrace)

        disposables.add(disposable)
    }

    /**
     * Stops pending loads and drops the listener; call when the screen is destroyed.
     */
    fun detach() {
        // clear disposes the current subscriptions but leaves the container usable for later
        // loads.
        disposables.clear()
        listener = null
    }

}
