/*
 * Runs a screen with two cards: one restores a Google Play subscription and the other opens the
 * store's subscription management page. Restore goes through checkConnectionAndLoad, then a remote
 * config fetch, then startBillingFlow, which builds a BillingManager and connects.
 * onServiceStarted then queries subscriptions, and onActiveSubscriptionFound turns an active
 * purchase into a Subscription for presenter.restoreSubscription. The subscription field is shared
 * state: onActiveSubscriptionFound or openSubscriptionManagement sets it, and
 * showActiveSubscriptionDialog reads it. The presenter is attached in onResume and detached in
 * onDestroy.
 */
package com.ixreren.android.features.settings.subscribes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.dialog.MessageDialog
import com.ixreren.android.R.id as ViewIds
import app.subscription.SubscriptionRestorePresenter as SubscriptionPresenter
import app.subscription.SubscriptionView
import app.ui.NetworkUtils
import app.ui.main.BaseActivity
import com.android.billingclient.api.Purchase
import com.google.android.material.card.MaterialCardView
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Subscription
import config.RemoteConfigHelper

class ManageSubscriptionActivity : BaseActivity(), SubscriptionView, BillingCaller,
        MessageDialog.OnOptionSelectedListener {
    /**
     * Read by showActiveSubscriptionDialog, which throws UninitializedPropertyAccessException if
     * neither setter has assigned it first.
     */
    private lateinit var subscription: Subscription
    /**
     * Assigned only in startBillingFlow, so onServiceStarted depends on that method having created
     * the manager.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Created on first access, which is the attachView call in onResume.
     */
    private val presenter: SubscriptionPresenter by lazy { SubscriptionPresenter() }

    /**
     * Each call builds a new BillingManager from the two config strings and replaces any earlier
     * one before connecting.
     */
    private fun startBillingFlow(configHelper: RemoteConfigHelper) {
        val products = BillingProducts.create(
                configHelper.config.getString("iap_products_ids"),
                configHelper.config.getString("free_trial_subscription")
        )
        billingManager = BillingManager(this, products, this)
        billingManager.startConnection()
    }

    private fun fetchConfigAndConnect() {
        val configHelper = RemoteConfigHelper()
        // startBillingFlow runs inside the fetch callback, so the config values are read only
        // after the fetch has finished.
        configHelper.fetchConfig { startBillingFlow(configHelper) }
    }

    /**
     * Fades out the progress overlay first. No listener is set on this dialog, so closing it does
     * not reach onOptionSelected.
     */
    private fun showErrorDialog(message: String) {
        hideProgress()
        MessageDialog().also {
            it.setHeader(message)
            it.show(supportFragmentManager, "messageDialog")
        }
    }

    /**
     * When offline, progress is never shown and the error dialog appears straight away.
     */
    private fun checkConnectionAndLoad() {
        if (NetworkUtils.isConnected(this)) {
            showProgress()
            fetchConfigAndConnect()
        } else {
            showErrorDialog(getString(R.string.no_connection))
        }
    }

    private fun showProgress() {
        findViewById<FrameLayout>(ViewIds.layoutProgress).apply {
            visibility = View.VISIBLE
            // Clearing the listener matters because the animator keeps its last listener.
            // Otherwise the hide listener from hideProgress would fire when this fade-in ends and
            // set the overlay to GONE.
            animate().alpha(1f).setListener(null).start()
        }
    }

    private fun hideProgress() {
        findViewById<FrameLayout>(ViewIds.layoutProgress).apply {
            // Visibility switches to GONE only once the fade to 0 ends, so the overlay stays
            // visible while it fades.
            animate()
                    .alpha(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            visibility = View.GONE
                        }
                    }).start()
        }
    }

    override fun onServiceStarted() {
        billingManager.getSubscriptions()
    }

    override fun onProductsLoaded() {

    }

    /**
     * Shows progress again while the presenter restores the purchase. Only the first SKU is used,
     * and a purchase with an empty skus list would throw.
     */
    override fun onActiveSubscriptionFound(purchase: Purchase) {
        showProgress()
        subscription = Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken
        )
        presenter.restoreSubscription(subscription)
    }

    override fun onPurchaseFinished(purchase: Purchase) {

    }

    override fun noSubscriptionsError() {
        showNoSubscriptionError()
    }

    override fun onError() {
        showError(resources.getString(R.string.error_message_default))
    }


    /**
     * A failed billing connection shows the same default error toast as any other error.
     */
    override fun onServiceStartError() {
        onError()
    }

    override fun openSubscriptionManagement(subscription: Subscription) {
        // Stored here so that a later showActiveSubscriptionDialog call can read its order ID.
        this.subscription = subscription

        val urlScheme = "https://play.google.com/store/account/subscriptions?sku="
        // The subscription ID becomes the sku parameter and this app's own package name the
        // package parameter, joined as plain strings without URL encoding.
        val subsUri = Uri.parse(urlScheme + subscription.subscriptionId + "&package=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW, subsUri)
        // The intent starts only if some installed app can handle it. Otherwise nothing happens
        // and no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun showActiveSubscriptionDialog() {
        // The message is the order-id label, a colon, the order ID, a blank-line gap, and then the
        // active-account text.
        val message = StringBuilder()
                .append(getString(R.string.order_id))
                .append(": ")
                .append(subscription.orderId)
                .append(" \r\n\r\n ")
                .append(getString(R.string.menu_account_active))

        val dialog = MessageDialog()
        dialog.setHeader(message.toString())
        dialog.setPositiveButton("OK")
        // This activity is the listener, so tapping OK leads to onOptionSelected and a restart of
        // MainActivity.
        dialog.setListener(this)
        dialog.show(supportFragmentManager, "messageDialog")
    }

    override fun showError(message: String?) {
        hideProgress()
        // A null or empty message falls back to the default error text.
        val errorMessage = if (message.isNullOrEmpty()) {
            resources.getString(R.string.error_message_default)
        } else {
            message
        }

        Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun showNoSubscriptionError() {
        showError(getString(R.string.no_subscription))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.manage_subscription_activity)
        setupToolbar(true, getString(R.string.subscription_title), 0)
        // Restore goes through the network check and billing connection. Manage asks the presenter
        // directly with the account's remoteID, with no connectivity check.
        findViewById<MaterialCardView>(ViewIds.cardRestoreSubscription).setOnClickListener { checkConnectionAndLoad() }
        findViewById<MaterialCardView>(ViewIds.cardManageSubscription).setOnClickListener { presenter.loadSubscription(Ixreren.getUserAccount().remoteID) }
    }

    override fun onResume() {
        super.onResume()
        // Attaches on every resume, while detaching happens only in onDestroy.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onOptionSelected(buttonId: Int) {
        // Any button ID leads here. Clearing the task means MainActivity starts fresh with no
        // earlier screens left behind it.
        startActivity(
                Intent(this, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
