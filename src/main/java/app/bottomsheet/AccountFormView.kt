package app.bottomsheet

import android.content.Context
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.CreditCardDAO
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the lists of the picker sheets (AccountsBottomSheet, CategoriesBottomSheet) from the local
 * database, off the main thread, and hands them to the sheet on the main thread.
 */
class AccountFormView(private var view: AppUtilsHelper?) {

    interface AppUtilsHelper {
        fun setAccounts(accounts: List<Any>)
        fun setCategories(categories: List<Category>)
    }

    private val disposables = CompositeDisposable()

    /**
     * Accounts of the user account, then (unless onlyAccounts) a header and the credit cards.
     * allAccounts puts an "all accounts" entry (remote id 0) first. Free users get at most two
     * accounts and one card, as in AccountSelectDialog.
     */
    fun loadAccounts(context: Context, userAccountId: Long, isFree: Boolean, onlyAccounts: Boolean, allAccounts: Boolean) {
        val allLabel = context.getString(R.string.filters_account_select)
        val accountHeader = context.getString(R.string.account_header)
        val cardHeader = context.getString(R.string.credit_card_header)
        disposables.add(Single.fromCallable {
            val items = ArrayList<Any>()
            val accounts: MutableList<Account> = ArrayList(AccountDAO().retrieveByUserAccount(userAccountId) ?: emptyList())
            if (allAccounts) {
                val all = Account()
                all.setRemoteId(0)
                all.setName(allLabel)
                accounts.add(0, all)
            }
            if (isFree && accounts.isNotEmpty()) {
                items.addAll(accounts.subList(0, minOf(accounts.size, if (allAccounts) 3 else 2)))
            } else {
                items.addAll(accounts)
            }
            if (!onlyAccounts) {
                items.add(0, accountHeader)
                val cards = CreditCardDAO().retrieveByUserAccount(userAccountId) ?: emptyList()
                if (cards.isNotEmpty()) {
                    items.add(cardHeader)
                    if (isFree) items.add(cards[0]) else items.addAll(cards)
                }
            }
            items as List<Any>
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.setAccounts(it) }, { it.printStackTrace() }))
    }

    /**
     * Available categories of the given kind, each parent followed by its subcategories.
     */
    fun loadCategories(userAccountId: Long, kind: Int) {
        val fixed = Ixreren.getUserAccount().isFixedCategories
        disposables.add(Single.fromCallable { CategoryDAO().retrieveGroupedList(userAccountId, kind, true, fixed) as List<Category> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.setCategories(it) }, { it.printStackTrace() }))
    }

    /**
     * Pending loads are dropped and no longer reach the sheet.
     */
    fun destroy() {
        view = null
        disposables.clear()
    }
}
