/*
 * Drives the card list through CreditCardListPresenter. Every resume and every pull-to-refresh
 * calls loadCards, which asks the presenter for the account's cards. The presenter answers through
 * the CreditCardsView callbacks: showCards for the rows, the two progress calls around each load,
 * and setRefreshing on failure. Row taps come back from CreditCardAdapter as action codes that
 * open screens, or that confirm and then send archive, unarchive or delete through the same
 * presenter. Any of those changes sets changed, and the next onPause turns it into one
 * SyncCompletedEvent.
 */
package com.ixreren.android.features.creditcards

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.creditcard.CreditCardAdapter
import app.creditcard.CreditCardListPresenter
import app.creditcard.CreditCardsView
import app.dialog.DeleteConfirmDialog
import app.dialog.MessageDialog
import app.ui.NetworkUtils
import app.ui.main.MainActivity2
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.institutions.InstitutionsGridActivity
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.CreditCard
import com.ixreren.android.utils.AppUtils
import events.SyncCompletedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Lists the user's credit cards, active and archived. Tapping a row opens its actions: details
 * (the card's invoice on the main screen), edit, archive; archived cards offer enable and delete.
 * The menu adds a card through the institution grid. Free users keep at most one active card.
 *
 * CreditCardListPresenter calls hideProgress when a load starts and showProgress when it ends,
 * so here hideProgress shows the loading state and showProgress clears it.
 */
class CardsListActivity : MainActivity2(), CreditCardsView {

    /**
     * Created on first use, normally by the loadCards call in onResume, and detached in onDestroy.
     */
    private val presenter by lazy { CreditCardListPresenter(this) }
    /**
     * Starts empty; showCards swaps the rows in. The lambda sends every row action to
     * onCardAction.
     */
    private val cardsAdapter by lazy { CreditCardAdapter(this, ArrayList()) { card, action -> onCardAction(card, action) } }

    /**
     * Set when a card was changed here, so onPause tells the other screens to reload.
     */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cards_list_activity)
        setupToolbar(true, getString(R.string.credit_cards_list_title), 0)

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            setColorSchemeResources(R.color.ixreren_green)
            // Pull-to-refresh always goes to the server, because clearCache is true.
            setOnRefreshListener { loadCards(true) }
        }
        findViewById<RecyclerView>(R.id.listCards).apply {
            layoutManager = LinearLayoutManager(this@CardsListActivity)
            adapter = cardsAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading from the server on every resume brings in cards that were edited or added on
        // the screens opened from here.
        loadCards(true, true)
    }

    override fun onPause() {
        super.onPause()
        // The flag is cleared before posting, so each batch of changes is announced once, however
        // many times the screen is paused.
        if (changed) {
            changed = false
            EventBus.getDefault().post(SyncCompletedEvent(0, true, false, true))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_cards_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.newCardButton) {
            // The free-plan check runs before the connection check, so a free user with one active
            // card sees the trial screen even when offline.
            if (Ixreren.getUserAccount().isFree && cardsAdapter.activeCount >= 1) {
                AppUtils.openFreeTrialScreen(this)
            } else if (checkConnection()) {
                startActivity(Intent(this, InstitutionsGridActivity::class.java).putExtra("type", AccountType.CREDIT_CARD))
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Action codes of CreditCardAdapter: 0 details, 1 edit, 2 archive, 3 enable, 4 delete.
     */
    private fun onCardAction(card: CreditCard, action: Int) {
        when (action) {
            0 -> {
                // CLEAR_TOP brings back a MainActivity already in the stack instead of stacking a
                // new one. This list then finishes, so back does not return to it.
                startActivity(Intent(this, MainActivity::class.java)
                    .putExtra("credit_card", card)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }
            1 -> startActivity(Intent(this, CardsEditActivity::class.java).putExtra("credit_card", card))
            // Archiving needs a connection and a confirmation. changed is set before the request
            // is sent, so the next pause announces it.
            2 -> if (checkConnection()) {
                MessageDialog().apply {
                    setHeader(this@CardsListActivity.getString(R.string.credit_cards_archive_question))
                    setNegativeButton(this@CardsListActivity.getString(R.string.CANCELAR))
                    setPositiveButton(null)
                    setListener(object : MessageDialog.OnOptionSelectedListener {
                        override fun onOptionSelected(index: Int) {
                            changed = true
                            presenter.archiveCard(Ixreren.getUserAccount().remoteID, card)
                        }
                    })
                }.show(supportFragmentManager, "archiveDialog")
            }
            // Enabling an archived card counts against the same one-active-card limit as adding a
            // card.
            3 -> if (Ixreren.getUserAccount().isFree && cardsAdapter.activeCount >= 1) {
                AppUtils.openFreeTrialScreen(this)
            } else if (checkConnection()) {
                changed = true
                presenter.unarchiveCard(Ixreren.getUserAccount().remoteID, card)
            }
            // Deleting only sends after the confirm dialog's onConfirm.
            4 -> if (checkConnection()) {
                DeleteConfirmDialog().apply {
                    header = this@CardsListActivity.getString(R.string.credit_cards_delete_question)
                    listener = object : DeleteConfirmDialog.DeleteConfirmListener {
                        override fun onConfirm() {
                            changed = true
                            presenter.deleteCard(card)
                        }
                    }
                }.show(supportFragmentManager, "deleteDialog")
            }
        }
    }

    /**
     * When offline, shows the no-connection dialog and returns false, so callers just skip their
     * action.
     */
    private fun checkConnection(): Boolean {
        if (!NetworkUtils.isConnected(this)) {
            MessageDialog().apply { setHeader(this@CardsListActivity.getString(R.string.no_connection)) }
                .show(supportFragmentManager, "messageDialog")
            return false
        }
        return true
    }

    // region CreditCardsView

    /**
     * clearCache fetches from the server; otherwise the stored cards are shown.
     */
    override fun loadCards(clearCache: Boolean, showProgress: Boolean) {
        val account = Ixreren.getUserAccount()
        // Without a signed-in account there is nothing to list, so the screen closes instead of
        // loading.
        if (account == null) {
            finish()
            return
        }
        if (showProgress) showLoadingOverlay()
        // The presenter takes the inverse flag: true means read the stored cards.
        presenter.loadCards(account.remoteID, !clearCache)
    }

    override fun showCards(cards: List<CreditCard>) {
        cardsAdapter.replaceItems(cards)
        // An empty list shows the no-cards layout in place of the rows.
        findViewById<View>(R.id.layoutNoCards).visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    /** A load started. */
    override fun hideProgress() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
    }

    /** A load ended, with or without success. */
    override fun showProgress() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        val overlay = findViewById<View>(R.id.layoutProgress)
        // Fades the overlay out and hides it only when the fade ends, so it does not keep covering
        // the list while invisible.
        overlay.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                overlay.visibility = View.GONE
            }
        }).start()
    }

    /**
     * A failed load: true means there is no connection, false any other error.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        // Each failed load opens its own message dialog.
        MessageDialog().apply {
            setHeader(this@CardsListActivity.getString(if (isRefreshing) R.string.no_connection else R.string.error_message_default))
        }.show(supportFragmentManager, "messageDialog")
    }

    // endregion

    private fun showLoadingOverlay() {
        val overlay = findViewById<View>(R.id.layoutProgress)
        overlay.visibility = View.VISIBLE
        // Clearing the listener stops the end of an earlier fade-out from hiding the overlay just
        // after it was shown again.
        overlay.animate().alpha(1f).setListener(null).start()
    }
}
