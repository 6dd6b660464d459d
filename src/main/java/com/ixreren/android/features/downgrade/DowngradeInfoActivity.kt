/*
 * Runs the downgrade explanation screen as two steps, with step two's title and details partly
 * coloured. On resume it asks the presenter for the user's accounts and credit cards;
 * showAccountsAndCards stores them for the continue button. If the user has few enough items,
 * continue sends them to the presenter straight away. Otherwise it slides step one away and shows
 * step two. A successful update restarts MainActivity, and the presenter is detached in onDestroy.
 */
package com.ixreren.android.features.downgrade

import accounts.AccountsPresenter
import accounts.AccountsView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.ixreren.android.utils.AppUtils
import app.dialog.MessageDialog

class DowngradeInfoActivity : AppCompatActivity(), AccountsView {
    /**
     * Created on first use, normally in onResume, so the presenter is not built during onCreate.
     */
    private val presenterLazy = lazy { AccountsPresenter(this) }
    /**
     * Empty until showAccountsAndCards runs, so a continue tap before loading ends takes the
     * finish branch.
     */
    private var accounts = emptyList<Account>()
    private var creditCards = emptyList<CreditCard>()

    private val presenter: AccountsPresenter get() = presenterLazy.value

    private fun setupStepTexts() {
        // Text after the line break is highlighted; the line break itself is removed
        val stepTwoTitle = getString(R.string.downgrade_step_two_title)
        // indexOf gives -1 when there is no line break, and coercing to 0 then colours the whole
        // string. For "Keep\nthese" the index is 4, the text becomes "Keepthese", and the span
        // covers 4..9, which is "these".
        val jumpIndex = stepTwoTitle.indexOf("\n").coerceAtLeast(0)
        val spannableTitle = SpannableString(stepTwoTitle.replace("\n", ""))
        spannableTitle.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.window_downgrade_title)), jumpIndex, spannableTitle.length, 17)
        findViewById<TextView>(R.id.textTitleStepTwo).text = spannableTitle

        val stepTwoDetails = getString(R.string.downgrade_step_two_details)
        val detailsJumpIndex = stepTwoDetails.indexOf("\n").coerceAtLeast(0)
        val spannableDetails = SpannableString(stepTwoDetails.replace("\n", ""))
        spannableDetails.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.window_downgrade_text_green)), detailsJumpIndex, spannableDetails.length, 17)
        findViewById<TextView>(R.id.textDetailsStepTwo).text = spannableDetails

        findViewById<TextView>(R.id.buttonContinue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Up to two accounts and one credit card can stay enabled without a selection step
                if (accounts.size <= 2 && creditCards.size <= 1) {
                    // With no accounts the activity just closes and nothing is sent, even when
                    // there is one card.
                    if (!accounts.isEmpty()) {
                        val accountIds = mutableListOf(accounts.get(0).remoteId)
                        if (accounts.size == 2) {
                            accountIds.add(accounts.get(1).remoteId)
                        }
                        // The card list always has one entry, and 0L stands in when the user has
                        // no card. For example, 2 accounts and 0 cards send both account ids and
                        // [0L].
                        val itemsEnableInDowngradeUser = ItemsEnableInDowngradeUser(accountIds, listOf(if (creditCards.isEmpty()) 0L else creditCards.get(0).remoteId))
                        presenter.updateItemsEnable(itemsEnableInDowngradeUser)
                    } else {
                        finish()
                    }
                } else {
                    // Slides step one out and step two in
                    val animationWidth = findViewById<ConstraintLayout>(R.id.layoutStepOne).width.toFloat()
                    findViewById<ConstraintLayout>(R.id.layoutStepOne).animate().translationX(animationWidth).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<ConstraintLayout>(R.id.layoutStepOne).visibility = 8
                            // Resetting the translation after the slide puts step one back in
                            // place for any later display.
                            findViewById<ConstraintLayout>(R.id.layoutStepOne).translationX = 0f
                            findViewById<View>(R.id.layoutStepTwo).translationX = animationWidth
                            findViewById<View>(R.id.layoutStepTwo).visibility = 0
                            // Clearing the listener stops step one's end callback from running
                            // again on step two's animation.
                            findViewById<View>(R.id.layoutStepTwo).animate().translationX(0f).setListener(null).start()
                        }
                    }).setDuration(400).start()
                }
            }
        })
        findViewById<TextView>(R.id.buttonDowngrade).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This activity stays open underneath, and onResume reloads the data when the user
                // comes back.
                startActivity(Intent(this@DowngradeInfoActivity, DowngradeActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.buttonCloseStepOne).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppUtils.onDowngradeInfoClosed(this@DowngradeInfoActivity)
                finish()
            }
        })
        findViewById<TextView>(R.id.buttonCloseStepTwo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppUtils.onDowngradeInfoClosed(this@DowngradeInfoActivity)
                finish()
            }
        })
    }

    override fun showAccounts(accounts: List<Account>) {
    }

    /**
     * Only this callback fills the data used by the continue button and hides the progress layout.
     */
    override fun showAccountsAndCards(parResult: Pair<List<Account>, List<CreditCard>>) {
        accounts = parResult.first
        creditCards = parResult.second
        hideLoading()
    }

    override fun showCreditCards(creditCard: List<CreditCard>) {
    }

    /**
     * Closes this screen before launching MainActivity with fixed flags.
     */
    override fun showDowngradeSuccess() {
        finish()
        val intent = Intent(this, MainActivity::class.java)
        intent.setFlags(268468224)
        startActivity(intent)
    }

    override fun showLoading() {
        findViewById<LinearLayout>(R.id.layoutProgress).setVisibility(0)
    }

    /**
     * The header depends on the flag: the no-connection text if true, the generic error text if
     * false.
     */
    override fun showNetworkError(isNetworkError: Boolean) {
        hideLoading()
        val dialogMessage = MessageDialog()
        dialogMessage.setHeader(
            when (isNetworkError) {
                true -> getString(R.string.no_connection)
                false -> getString(R.string.error_message_default)
            }
        )
        dialogMessage.show(getSupportFragmentManager(), "DialogMessage")
    }

    override fun hideLoading() {
        findViewById<LinearLayout>(R.id.layoutProgress).setVisibility(8)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout behind the status bar; 9472 also requests dark status bar icons
        if (AppUtils.supportsLightStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(9472)
        } else {
            getWindow().getDecorView().setSystemUiVisibility(1280)
        }
        setContentView(R.layout.downgrade_info_activity)
        setupStepTexts()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including returns from DowngradeActivity, so the continue
        // decision uses current counts.
        presenter.loadAccountsAndCards(Ixreren.getUserAccount().remoteID)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {}
}
