/*
 * Shows the signed-in user's accounts in two lists, active and archived, each backed by its own
 * adapter, and routes every user action on them through dialogs and a presenter. Reloads go
 * through loadAccounts, which asks the presenter for the user's accounts. Results and errors come
 * back through the AccountsView callbacks (showProgress, hideProgress, showAccounts,
 * setRefreshing) that this activity implements and hands to the presenter at construction. Dialog
 * completions (form save, balance change, delete confirmation) call back into this activity, which
 * reloads. The shared flag shouldTrackOnPause, set by each loadAccounts call, decides whether
 * onPause broadcasts a sync event.
 */
package com.ixreren.android.features.accounts

import accounts2.AccountFormSheet
import accounts2.AccountListPresenter
import accounts2.AccountsAdapter
import accounts2.AccountsView
import accounts2.CompletionListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import balance.AccountDeleteDialog
import app.balance.AccountFormCallback
import app.balance.AccountTypeSheet
import app.balance.AdjustBalanceDialog
import app.balance.InfoBottomSheet
import app.balance.OptionPickerSheet
import app.binding.AccountsListActivityBinding
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.institutions.InstitutionsGridActivity
import com.ixreren.android.models.Account
import com.ixreren.android.utils.AppUtils
import app.dialog.MessageDialog
import events.SyncCompletedEvent
import app.ui.main.MainActivity2
import org.greenrobot.eventbus.EventBus
import app.ui.NetworkUtils

class AccountsListActivity : MainActivity2(), AccountsView, AccountsAdapter.OnAccountClickListener,
    AccountDeleteDialog.DeleteListener, AccountFormCallback, CompletionListener {

    // region Variables

    private val presenter: AccountListPresenter by lazy {
        // Created on first use with this activity as its view; onDestroy detaches it.
        AccountListPresenter(this)
    }

    private lateinit var binding: AccountsListActivityBinding
    /**
     * Both adapters start empty and report clicks to this activity; showAccounts replaces their
     * contents on every load.
     */
    private val activeAccountsAdapter: AccountsAdapter by lazy {
        AccountsAdapter(this, ArrayList(), this)
    }

    private val archivedAccountsAdapter: AccountsAdapter by lazy {
        AccountsAdapter(this, ArrayList(), this)
    }

    /**
     * Set by showDeleteDialog before any dialog opens and read later with !! by confirmDelete, so
     * deletion depends on that order.
     */
    private var selectedAccount: Account? = null

    /**
     * Only the most recent loadAccounts call decides this: onResume and swipe-refresh set it
     * false, form completion and balance changes set it true.
     */
    private var shouldTrackOnPause = false

    // endregion

    private fun checkConnection(): Boolean {
        // When offline, shows a message and returns false so the caller simply drops the action.
        return if (!NetworkUtils.isConnected(this)) {
            val dialog = MessageDialog()
            dialog.setHeader(getString(R.string.accounts_no_connection))
            dialog.show(supportFragmentManager, "messageDialog")
            false
        } else {
            true
        }
    }

    private fun showCreateAccountDialog(account: Account?) {
        if (checkConnection()) {
            val accountFormSheet = AccountFormSheet()
            val args = Bundle()
            args.putSerializable("account", account)
            accountFormSheet.setArguments(args)
            accountFormSheet.setListener(this)
            accountFormSheet.show(supportFragmentManager, "CreateAccountDialog")
        }
    }

    private fun showDeleteDialog(account: Account) {
        selectedAccount = account
        // Deletion is refused while a refresh is running, as well as when offline.
        if (checkConnection() && !binding.swipeLayout.isRefreshing) {
            // Accounts with an invoice payment get an explanatory message instead of the delete
            // confirmation.
            if (account.isHaveInvoicePayment()) {
                val dialog = MessageDialog()
                dialog.setTitle(getString(R.string.accounts_delete_negative_title))
                dialog.setHeader(getString(R.string.accounts_delete_negative))
                dialog.show(supportFragmentManager, "deleteDialog")
            } else {
                val accountDeleteDialog = AccountDeleteDialog()
                accountDeleteDialog.setListener(this)
                accountDeleteDialog.show(supportFragmentManager,  "AccountDeleteBotton")
            }
        }
    }

    private fun enableAccount(account: Account) {
        // The cast reads the active-accounts adapter set in onCreate; for example, a free user
        // with 2 active accounts is sent to the trial screen instead of unarchiving a third.
        if (Ixreren.getUserAccount().isFree() && (binding.listAccounts.adapter as AccountsAdapter).getActiveCount() >= 2) {
            AppUtils.openFreeTrialScreen(this)
        } else if (checkConnection()) {
            presenter.unarchiveAccount(Ixreren.getUserAccount().remoteID, account)
        }
    }

    // region View and listener callbacks
    override fun onComplete() {
        // Reload quietly, without the progress overlay, and post the sync event on the next pause.
        loadAccounts(animateProgress = false, trackInBackground = true)
    }

    override fun onAccountClick(account: Account) {
        showCreateAccountDialog(account)
    }

    override fun confirmDelete() {
        presenter.deleteAccount(selectedAccount!!)
    }

    /**
     * Picker result 3 unarchives, 4 deletes; any other value does nothing.
     */
    override fun onArchivedAccountClick(account: Account) {
        val dialog = OptionPickerSheet()
        dialog.setListener {
            if (it == 3) {
                enableAccount(account)
            } else if (it == 4) {
                showDeleteDialog(account)
            }
        }
        dialog.show(supportFragmentManager, "AccountDeleteOrEnable")
    }

    override fun showProgress() {
        // Shows both the swipe spinner and the overlay, and fades the overlay in.
        binding.swipeLayout.setRefreshing(true)
        binding.layoutProgress.setVisibility(View.VISIBLE)
        // Clearing the listener matters because a view's animator keeps its listener between
        // animations; otherwise the GONE listener left by hideProgress would hide the overlay when
        // this fade-in ends.
        binding.layoutProgress.animate()
            .alpha(1.0f)
            .setListener(null)
            .start()
    }

    override fun hideProgress() {
        binding.swipeLayout.setRefreshing(false)
        // The fade-out starts 300 ms later, and the overlay leaves the layout only when the fade
        // finishes.
        binding.layoutProgress.postDelayed({
            binding.layoutProgress.animate()
                .alpha(0.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.layoutProgress.setVisibility(View.GONE)
                    }
                })
                .start()
        }, 300)
    }

    /**
     * Despite the name, this ends the progress display and shows an error dialog; noConnection
     * picks the offline message over the generic one.
     */
    override fun setRefreshing(noConnection: Boolean) {
        hideProgress()
        val messageDialog = MessageDialog().apply {
            setHeader(this@AccountsListActivity.getString(if (noConnection) R.string.no_connection else R.string.error_message_default))
        }
        messageDialog.show(supportFragmentManager, "messageDialog")
    }

    /**
     * The dialog reports back through onBalanceChanged, which reloads the list.
     */
    override fun onOptionsClick(account: Account) {
        val dialog = AdjustBalanceDialog()
        val args = Bundle()
        args.putSerializable("account", account)
        dialog.setArguments(args)
        dialog.setListener(this)
        dialog.show(supportFragmentManager, "editwallet")
    }

    /**
     * Accounts are split by isArchived. For example, 3 accounts with 1 archived give 2 active rows
     * and a visible archive section with 1 row.
     */
    override fun showAccounts(accounts: List<Account>) {
        binding.layoutTop.visibility = View.VISIBLE

        // Populate active accounts list
        val active = accounts.filter { !it.isArchived() }

        activeAccountsAdapter.replaceItems(active)

        val archived = accounts.filter { it.isArchived() }

        // An empty archive hides its label and list and clears the adapter, so stale archived rows
        // cannot remain.
        if (archived.isEmpty()) {
            binding.textAccountsArchive.visibility = View.GONE
            binding.listAccountsArchive.visibility = View.GONE
            archivedAccountsAdapter.clear()
        } else {
            binding.textAccountsArchive.visibility = View.VISIBLE
            binding.listAccountsArchive.visibility = View.VISIBLE
            archivedAccountsAdapter.replaceItems(archived)
        }
    }
    // endregion

    // region Activity Callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountsListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A colorResId of 0 is passed through as given.
        setupToolbar(
            hasBack = true,
            title = getString(R.string.accounts_list_nav_title),
            colorResId = 0
        )

        binding.swipeLayout.setColorSchemeResources(R.color.ixreren_green)
        binding.swipeLayout.setOnRefreshListener {
            loadAccounts(animateProgress = false, trackInBackground = false)
        }

        // Active accounts list
        binding.listAccounts.setHasFixedSize(true)
        binding.listAccounts.layoutManager = LinearLayoutManager(this)
        (binding.listAccounts.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.listAccounts.adapter = activeAccountsAdapter

        // Archived accounts list
        binding.listAccountsArchive.setHasFixedSize(true)
        binding.listAccountsArchive.layoutManager = LinearLayoutManager(this)
        (binding.listAccountsArchive.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.listAccountsArchive.adapter = archivedAccountsAdapter

        // helper label click
        binding.textLabelHelper.setOnClickListener {
            InfoBottomSheet().show(supportFragmentManager, "AccountInfo")
        }
        val helper = getString(R.string.accounts_manager_helper)
        val helperSpannable = SpannableString(helper)
        // Colors the text after the first period
        helperSpannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.ixreren_green_800)),
            helper.indexOf(".") + 1, helper.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.textLabelHelper.text = helperSpannable
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_accounts_activity, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the new-account item is handled, yet every item is reported as consumed. The
        // free-plan check counts active rows (2 or more blocks), then connectivity, then the
        // chosen type is passed to the institutions screen as the "type" extra.
        if (item.itemId == R.id.newAccountButton) {
            val currentAccount = Ixreren.getUserAccount()
            if (currentAccount.isFree() && activeAccountsAdapter.itemCount >= 2) {
                AppUtils.openFreeTrialScreen(this)
            } else if (checkConnection()) {
                AccountTypeSheet().apply {
                    setListener {
                        this@AccountsListActivity.startActivity(
                            Intent(this@AccountsListActivity, InstitutionsGridActivity::class.java)
                                .putExtra("type", it)
                        )
                    }
                    show(supportFragmentManager, "accountTypeDialog")
                }
            }
        }
        return true
    }

    override fun onBalanceChanged(accountId: Long) {
        loadAccounts(animateProgress = false, trackInBackground = true)
    }

    override fun onPause() {
        super.onPause()
        if (shouldTrackOnPause) {
            // Posted only when the last load asked for tracking. reloadOffline is true while the
            // user's onboarding steps are not concluded.
            EventBus.getDefault().post(
                SyncCompletedEvent(
                    type = 0,
                    status = true,
                    shouldReload = false,
                    reloadOffline = !Ixreren.getUserAccount().getOnboardingSteps().concludedSteps
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads with the overlay and resets tracking to false.
        loadAccounts(animateProgress = true, trackInBackground = false)
    }
    // endregion

    override fun loadAccounts(animateProgress: Boolean, trackInBackground: Boolean) {
        val account = Ixreren.getUserAccount()
        // With no signed-in user there is nothing to show, so the screen closes.
        if (account != null) {
            presenter.loadAccounts(account.remoteID, animateProgress)
            // The flag is recorded after the request is issued and overwrites any earlier value.
            shouldTrackOnPause = trackInBackground
        } else {
            finish()
        }
    }

}
