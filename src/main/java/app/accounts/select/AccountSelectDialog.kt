/*
 * Shows a dialog listing the user's accounts and, unless only accounts are requested, their credit
 * cards, each group under a string header, in one RecyclerView. The items go to an AccountsAdapter
 * that reports clicks back to this fragment, which forwards the chosen item and the destiny flag
 * to the registered callback and then closes. Free users see a shortened list. The arguments
 * bundle must be set before the dialog is created, and the callback must be registered before a
 * click for the choice to be delivered.
 */
package app.accounts.select

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import accounts4.AccountsAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CreditCardDAO
import com.ixreren.android.R.id as ViewIds
import java.util.LinkedList

class AccountSelectDialog : DialogFragment(), AccountsAdapter.OnItemClickListener {
    interface SelectionCallback {
        fun onAccountSelected(accountCard: Any, isTransferDestiny: Boolean)
    }

    private var accountTransfer = false
    private var accountDestiny = false
    private var accountAdapter: AccountsAdapter? = null
    private var selectionListener: AccountsAdapter.OnItemClickListener? = null
    private var allAccounts = false

    private var callback: SelectionCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each flag is read with getBoolean, so a missing key counts as false, while a missing
        // arguments bundle throws.
        accountTransfer = arguments!!.getBoolean("onlyAccounts")
        accountDestiny = arguments!!.getBoolean("accountDestiny")
        allAccounts = arguments!!.getBoolean("allAccounts")

        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(resources.getString(R.string.account_select_dialog))

        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.accounts_dialog, null)

        builder.setView(view)

        val accountList: MutableList<Any> = LinkedList()
        val accountDAO = AccountDAO()
        val currentAccount = Ixreren.getUserAccount()

        // The list must be mutable because the "all accounts" placeholder may be inserted at its
        // front.
        val accounts: MutableList<Account> = accountDAO.retrieveByUserAccount(currentAccount.getRemoteID())

        // Add Placeholder for All accounts //
        if (allAccounts) {
            // The placeholder is a bare Account with remote id 0, put first so it is always the
            // first entry shown.
            val account = Account()
            account.setRemoteId(0)
            account.setName(getString(R.string.filters_account_select))
            accounts.add(0, account)
        }

        selectionListener = this

        if (!accounts.isEmpty()) {
            val free: Boolean = Ixreren.getUserAccount().isFree()
            // With allAccounts, a free user gets the placeholder plus at most two real accounts,
            // so 6 entries become 3. Without it, the first two accounts are taken, or just one
            // when only one exists. The list is known to be non-empty here.
            if (free) {
                if (allAccounts) {
                    accountList.add(accounts[0])
                    if (accounts.size >= 2) accountList.add(accounts[1])
                    if (accounts.size > 2) accountList.add(accounts[2])
                } else accountList.addAll(accounts.subList(0, if (accounts.size >= 2) 2 else 1))
            } else {
                accountList.addAll(accounts)
            }
        } else {
            accountList.addAll(accounts)
        }

        if (!accountTransfer) {
            val accountHeader: String = resources.getString(R.string.account_header)
            // The account header goes to index 0, ahead of every account entry, so the list mixes
            // String headers with Account and CreditCard items.
            accountList.add(0, accountHeader)
            val creditCardDAO = CreditCardDAO()
            val userAccount = Ixreren.getUserAccount()
            val creditCards: MutableList<CreditCard>? = creditCardDAO.retrieveByUserAccount(userAccount.getRemoteID())
            if (creditCards != null) {
                // An empty card list is treated like null, so no card header appears without
                // cards; free users then see only the first card.
                val cards = if (creditCards.isEmpty()) null else creditCards
                if (cards != null) {
                    val cardHeader: String = resources.getString(R.string.credit_card_header)
                    accountList.add(cardHeader)
                    val account: UserAccount = Ixreren.getUserAccount()
                    if (account.isFree()) {
                        accountList.add(cards[0])
                    } else {
                        accountList.addAll(cards)
                    }
                }
            }
        }

        accountAdapter = AccountsAdapter(activity!!, accountList, false, selectionListener)

        view.findViewById<RecyclerView>(ViewIds.listAccounts).adapter = accountAdapter
        view.findViewById<RecyclerView>(ViewIds.listAccounts).setHasFixedSize(true)
        view.findViewById<RecyclerView>(ViewIds.listAccounts).itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(ViewIds.listAccounts).layoutManager = LinearLayoutManager(activity)

        // Cancel only dismisses; the callback is not called.
        builder.setNegativeButton(R.string.CANCELAR, DialogInterface.OnClickListener { dialog, id -> dismiss() })

        return builder.create()
    }

    override fun onItemClick(accountCard: Any) {
        // With no callback set, a click still closes the dialog but the choice is dropped.
        callback?.onAccountSelected(accountCard, accountDestiny)
        dismiss()

    }

    fun setCallback(callback: SelectionCallback?) {
        this.callback = callback
    }
}
