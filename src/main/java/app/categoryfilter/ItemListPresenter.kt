/*
 * Loads a user's accounts, grouped categories, credit cards and tags from TransactionRepository
 * and hands each list to the View2 on the main thread. Each load builds an Rx chain that fetches
 * and trims the list, runs its subscription on an io thread, switches to the main thread, and adds
 * the subscription to one CompositeDisposable, so dispose cancels every pending load at once.
 * Private mapper functions trim the lists for limited users, except categories, whose limit is
 * passed to the repository instead. Errors from any load are dropped, so a failed load leaves the
 * view as it was.
 */
package app.categoryfilter

import com.ixreren.android.Ixreren
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Tag
import com.ixreren.android.models.UserAccount
import app.notifications.TransactionRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ItemListPresenter(private var view: View2) {

    /**
     * Created on first use, so constructing the presenter does not build the repository.
     */
    private val model by lazy { TransactionRepository() }
    private val disposables = CompositeDisposable()

    interface View2 {
        fun showCategories(categoryList: List<Category>)
        fun showAccounts(accountList: List<Account>)
        fun showCreditCards(creditCards: List<CreditCard>)
        fun showTags(tags: List<Tag>)
        fun getItemLimit(): Int
    }

    /**
     * Call when the view goes away; once disposed, the composite disposes anything added later, so
     * load calls made afterwards never reach the view.
     */
    fun dispose() {
        disposables.dispose()
    }

    fun loadAccounts(userID: Long, isLimited: Boolean) {
        disposables.add(model.retrieveAccountsByUser(userID)
            .map(AccountLimitMapper(isLimited))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showAccounts(it) }, NoOpErrorConsumer))
    }

    fun loadCategories(userID: Long, isLimited: Boolean) {
        // getItemLimit is read on the calling thread when the chain is built, not when the data
        // arrives.
        disposables.add(model.retrieveGroupedCategories(userID, view.getItemLimit(), true, isLimited)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showCategories(it) }, NoOpErrorConsumer)
        )
    }

    fun loadCreditCards(userID: Long, isLimited: Boolean) {
        disposables.add(model.retrieveCreditCardsByUser(userID)
            .map(CreditCardLimitMapper(isLimited))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showCreditCards(it) }, NoOpErrorConsumer)
        )
    }

    fun loadTags(userID: Long) {
        disposables.add(model.retrieveTags(userID)
            .map(TagLimitMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showTags(it) }, NoOpErrorConsumer))
    }

    /**
     * With isLimited, keeps only the first two accounts in repository order, so five accounts
     * become two, while lists of two or fewer pass through unchanged.
     */
    private class AccountLimitMapper(private val isLimited: Boolean)
        : Function<List<Account>, List<Account>> {

        override fun apply(accounts: List<Account>): List<Account> {
            return if (isLimited && accounts.size > 2) {
                accounts.subList(0, 2)
            } else {
                accounts
            }
        }
    }

    /**
     * Same rule as AccountLimitMapper but capped at one card, so three cards become just the
     * first.
     */
    private class CreditCardLimitMapper(private val isLimited: Boolean)
        : Function<List<CreditCard>, List<CreditCard>> {

        override fun apply(creditCards: List<CreditCard>): List<CreditCard> {
            return if (isLimited && creditCards.size > 1) {
                creditCards.subList(0, 1)
            } else {
                creditCards
            }
        }
    }

    // Free accounts only see the three oldest tags.
    private object TagLimitMapper : Function<List<Tag>, List<Tag>> {

        override fun apply(tags: List<Tag>): List<Tag> {
            // The account type is read on every emission rather than fixed at construction like
            // the isLimited flag of the other mappers.
            val account: UserAccount = Ixreren.getUserAccount()

            if (!account.isFree || tags.isEmpty()) {
                return tags
            }

            val sorted = tags.sortedWith(CreatedAtComparator)

            // Seven tags yield the three earliest by createdAt; two tags yield both.
            val tagsToShow = if (tags.size > 3) 3 else tags.size
            return sorted.subList(0, tagsToShow)
        }

        private object CreatedAtComparator : Comparator<Tag> {
            /**
             * compareValues orders a null createdAt before any non-null one.
             */
            override fun compare(leftTag: Tag, rightTag: Tag): Int = compareValues(leftTag.createdAt, rightTag.createdAt)
        }

    }

    /**
     * Swallows every error so a failed load neither crashes nor updates the view.
     */
    private object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }

}
