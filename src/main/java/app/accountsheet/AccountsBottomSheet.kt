package app.accountsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import accounts.AccountsPresenter
import accounts.AccountsView
import accounts4.AccountsAdapter

class AccountsBottomSheet : BottomSheetDialogFragment(), AccountsView, AccountsAdapter.OnItemClickListener {

    private var rootView: View? = null
    private val presenter by lazy { AccountsPresenter(this) }
    private val adapter by lazy { AccountsAdapter(context!!, ArrayList<Any>(), false, this) }
    private var listener: AccountSelectionListener? = null
    private var showAccounts: Boolean = false

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showAccounts(accounts: List<Account>) {
        adapter.setItems(accounts)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        if (dialog != null && dialog is BottomSheetDialog) {
            val window = dialog.window
            window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
        }
    }

    override fun showDowngradeSuccess() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.accounts_bottom_dialog, container, false)
        rootView = view.findViewById(R.id.bottomRootView)
        val behaviorViewHeight = rootView!!.height

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadAccounts() {
        arguments?.let {
            showAccounts = it.getBoolean("showAccounts")
        }

        if (showAccounts) {
            val currentAccount = Ixreren.getUserAccount()
            presenter.loadAccounts(currentAccount.remoteID, false)
        } else {
            val account = Ixreren.getUserAccount()
            presenter.loadCreditCards(account.remoteID)
        }
    }

    override fun onResume() {
        super.onResume()
        loadAccounts()
        setupBottomSheet()
    }

    private fun setupBottomSheet() {
        val layoutParams = rootView!!.parent as View
        val behavior = BottomSheetBehavior.from(layoutParams)
        behavior.isHideable = true
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun showCreditCards(creditCard: List<CreditCard>) {
        adapter.setItems(creditCard)
    }

    override fun showNetworkError(networkError: Boolean) {}

    override fun onItemClick(accountCard: Any) {
        listener?.onCardSelected(accountCard)
        dismiss()
    }

    fun setListener(listener: AccountSelectionListener?) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showAccountsAndCards(parResult: Pair<List<Account>, List<CreditCard>>) {}

    interface AccountSelectionListener {
        fun onCardSelected(accountOrCard: Any)
    }
}
