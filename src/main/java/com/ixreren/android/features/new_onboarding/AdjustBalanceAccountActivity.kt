/*
 * Lists the user's accounts in a pull-to-refresh list so one can be picked for a balance
 * adjustment. The activity is the view for WalletPresenter: onResume, pull-to-refresh and a
 * cancelled dialog each ask the presenter for accounts. The presenter answers through showLoading,
 * hideLoading, showAccounts or showNetworkError. Tapping an account opens an edit dialog in
 * adjust-balance mode with this activity as its listener. On destroy the presenter is detached and
 * a sync-completed event is posted on the default EventBus.
 */
package com.ixreren.android.features.new_onboarding

import app.adapters.list.AccountAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.wallet.onboarding.BalanceChangeListener
import app.wallet.onboarding.EditWalletDialogFragment
import app.ui.main.MainActivity2
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import app.dialog.MessageDialog
import events.SyncCompletedEvent
import org.greenrobot.eventbus.EventBus
import app.presenter.WalletPresenter
import app.presenter.WalletView

class AdjustBalanceAccountActivity : MainActivity2(), WalletView, BalanceChangeListener {

    /**
     * Built on first use, which is in onCreate when it is set on the RecyclerView. It starts with
     * an empty list that showAccounts later replaces.
     */
    private val accountsAdapter: AccountAdapter by lazy {
        AccountAdapter(this, arrayListOf()) { account ->

            val fragment = EditWalletDialogFragment()

            // Set before show so the dialog's callbacks, such as onCancel, come back to this
            // activity.
            fragment.listener = this@AdjustBalanceAccountActivity

            // The dialog reads the chosen account and the adjustBalance flag from its arguments,
            // so these keys must match what it looks up.
            fragment.arguments = Bundle().apply {
                putSerializable("account", account)
                putBoolean("adjustBalance", true)
            }

            fragment.show(supportFragmentManager, "editwallet")
        }
    }

    /**
     * Built only when first used, and detached in onDestroy.
     */
    private val presenter: WalletPresenter by lazy {
        WalletPresenter(this)
    }

    private fun setupToolbar() {
        findViewById<TextView>(R.id.toolbarCustomTitle).text = getString(R.string.adjust_balance_title)

        findViewById<ImageView>(R.id.toolbarBack).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { onBackPressed() }

        findViewById<ImageView>(R.id.toolbarItemEdit).visibility = View.GONE
        findViewById<ImageView>(R.id.toolbarItemDelete).visibility = View.GONE
        findViewById<ImageView>(R.id.toolbarItemOptions).visibility = View.GONE
    }

    private fun showErrorDialog(message: String) {
        val dialog = MessageDialog()

        dialog.setHeader(message)

        // Whichever option is picked, the dialog closes and the activity finishes, so any error
        // ends this screen.
        dialog.setListener(object : MessageDialog.OnOptionSelectedListener {
            override fun onOptionSelected(which: Int) {
                dialog.dismiss()

                finish()
            }
        })

        dialog.show(supportFragmentManager, "messageDialog")
    }

    /**
     * Runs when the edit dialog is cancelled. It reloads the accounts with false as the fetch
     * flag, whereas onResume passes true.
     */
    override fun onCancel() {
        presenter.fetchAccounts(Ixreren.getUserAccount().remoteID, false)
    }

    override fun showLoading() {
        this.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
    }

    override fun hideLoading() {
        this.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
    }

    /**
     * The spinner is stopped first so it does not keep running behind the dialog. A true
     * connectionError picks the no-internet text and false picks the default error.
     */
    override fun showNetworkError(connectionError: Boolean) {
        hideLoading()

        val message = when (connectionError) {
            true -> getString(R.string.you_are_not_connected_to_the_internet)
            else -> getString(R.string.error_message_default)
        }

        showErrorDialog(message)
    }

    override fun showAccounts(accounts: List<Account>) {
        // The adapter's updateItems takes a mutable list, so the read-only list is copied first.
        accountsAdapter.updateItems(accounts.toMutableList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseAnalytics.getInstance(this).logEvent("adjust_balance_edit", Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, "adjust_balance_edit")
        })

        setContentView(R.layout.adjust_balance_account_activity)

        findViewById<RecyclerView>(R.id.recyclerViewAccounts).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerViewAccounts).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewAccounts).adapter = accountsAdapter

        this.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.ixreren_green)
        // Pull-to-refresh reloads through loadAccounts with false as the fetchFromApi argument.
        this.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener { loadAccounts(false) }

        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detach()
        // Posted after detaching, so subscribers on the default bus learn that this screen has
        // closed.
        EventBus.getDefault().post(SyncCompletedEvent(0, true))
    }

    override fun onResume() {
        super.onResume()

        // Runs each time the screen returns to the foreground, including after the edit dialog
        // closes. It passes true as the fetch-from-API flag.
        presenter.fetchAccounts(Ixreren.getUserAccount().remoteId, true)
    }

    override fun loadAccounts(fetchFromApi: Boolean, showLoading: Boolean) {
        presenter.fetchAccounts(Ixreren.getUserAccount().remoteId, fetchFromApi)
    }

    /**
     * Empty, so amount updates from the dialog do not change this screen.
     */
    override fun onAmountChanged(amount: Long) {
    }

    /**
     * Like the WalletView callbacks below, this does nothing on this screen.
     */
    override fun showSuccess() {
    }

    override fun showCategories(categories: List<Category>) {
    }

    override fun showCategoryGroups(essentialCategories: Pair<List<Category>, List<Category>>) {
    }

    override fun showTransactionsSaved() {
    }
}
