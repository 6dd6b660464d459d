/*
 * Offers a free-trial subscription after sign-in, and sends the user to the main screen whether
 * they buy, skip or hit an error. onCreate fetches remote config, and its callback builds the
 * BillingManager from two config strings and connects. Once the connection reports it has started,
 * products are requested. When they load, the trial SkuDetails are kept and shown as a price
 * message. Starting the trial hands the SKU to the billing flow, and a finished purchase is logged
 * and passed to the subscription presenter. That presenter is bound to this screen in onResume and
 * detached in onDestroy.
 */
package com.ixreren.android.features.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.dialog.MessageDialog
import com.ixreren.android.R.id as ViewIds
import app.ui.Money
import app.ui.main.MainActivity2
import accounts3.SubscriptionPresenter
import accounts3.SubscriptionView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Subscription
import config.RemoteConfigHelper

class IntroFreeTrialActivity : MainActivity2(), BillingCaller, SubscriptionView {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * NEW_TASK together with CLEAR_TASK empties the back stack, so the user cannot navigate back
     * into onboarding from the main screen.
     */
    private val mainIntent by lazy {
        Intent(this, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    /**
     * Stays null until onProductsLoaded, so the start-trial button does nothing before products
     * arrive.
     */
    private var freeTrialSkuDetails: SkuDetails? = null

    private lateinit var billingManager: BillingManager

    private val subscriptionService by lazy { SubscriptionPresenter() }

    /**
     * Back is swallowed, so the only ways out are skipping, buying or the error dialog.
     */
    override fun onBackPressed() {
        /* Back navigation is disabled */
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intro_free_trial_activity)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupClickListeners()
        loadConfig()
    }

    private fun loadConfig() {
        RemoteConfigHelper().let { configHelper ->
            configHelper.fetchConfig { initBillingWithConfig(configHelper) }
        }
    }

    private fun initBillingWithConfig(configHelper: RemoteConfigHelper) {
        billingManager = BillingManager(
                this,
                BillingProducts.Factory.create(
                        configHelper.remoteConfig.getString("iap_products_ids"),
                        configHelper.remoteConfig.getString("free_trial_subscription")
                ),
                this
        )
        // billingManager is lateinit and first assigned here, inside the config callback.
        // startBillingFlow can only run after freeTrialSkuDetails is set, and that only happens
        // after this connection starts.
        billingManager.startConnection()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptionService.detach()
    }

    override fun onResume() {
        super.onResume()
        subscriptionService.setView(this)
    }

    private fun setupClickListeners() {
        findViewById<TextView>(ViewIds.buttonSkipTrial).setOnClickListener {
            onSuccess()
        }

        findViewById<TextView>(ViewIds.buttonStartTrial).setOnClickListener {
            freeTrialSkuDetails?.let(::startBillingFlow)
        }
    }

    private fun startBillingFlow(details: SkuDetails) {
        billingManager.startBillingFlow(details.sku)
    }

    fun showProgress() {
        findViewById<View>(ViewIds.layoutProgress).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<View>(ViewIds.layoutProgress).visibility = View.GONE
    }

    override fun onSuccess() {
        startActivity(mainIntent)
        finish()
    }

    override fun onError() {
        onError(getString(R.string.error_message_default))
    }

    override fun noSubscriptionsError() {}

    override fun onError(message: String) {
        // The dialog is shown only while the activity is still alive. Its listener sends the user
        // to the main screen whatever the error was.
        if (!isFinishing && !isDestroyed) {
            MessageDialog().let { dialog ->
                dialog.setHeader(message)
                dialog.setPositiveButton(null)
                dialog.setListener { startActivity(mainIntent); finish() }
                dialog.show(supportFragmentManager, "messageDialog")
            }
        }
    }

    override fun onServiceStartError() {
        onError()
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // The progress overlay stays up while the subscription is registered. The Subscription
        // expects a current account, uses its remote ID, and takes only the first SKU of the
        // purchase.
        showProgress()
        logFreeTrialActivation(purchase)
        subscriptionService.subscribe(
                Subscription(
                        Ixreren.getCurrentAccount()!!.remoteID,
                        purchase.orderId,
                        purchase.packageName,
                        purchase.skus[0],
                        purchase.purchaseToken
                )
        )
    }

    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
        /* No op */
    }

    override fun onProductsLoaded() {
        freeTrialSkuDetails = billingManager.freeTrialSkuDetails
        didLoadProducts()
    }

    private fun logFreeTrialActivation(purchase: Purchase) {
        firebaseAnalytics.logEvent(
                "free_trial_activation",
                Bundle().apply {
                    putString("item_id", freeTrialSkuDetails?.sku)
                    putString("location", Ixreren.getCurrentAccount().settings.countryCode)
                }
        )
    }

    private fun didLoadProducts() {
        freeTrialSkuDetails?.let { details ->
            val removeRegex = "[\\d.,]".toRegex()
            // Stripping digits, dots and commas leaves only the currency symbol: "$4.99" gives
            // "$". A null price gives an empty symbol.
            val symbol = details.price?.replace(removeRegex, "")?.trim() ?: ""
            // Dividing micros by 10000 gives cents, so an introductory price of 990000 micros
            // becomes 99. An empty introductoryPrice falls back to the regular price.
            val amountCents = if (details.introductoryPrice == "") details.priceAmountMicros / 10000 else details.introductoryPriceAmountMicros / 10000
            // Only "P1M" picks the month label; any other period, including null, shows the year
            // label.
            val periodString = if (freeTrialSkuDetails?.subscriptionPeriod == "P1M")
                getString(R.string.free_trial_period_month) else getString(R.string.free_trial_period_year)

            findViewById<TextView>(ViewIds.messagePlan).apply {
                // The text is set while the view is transparent, then faded in below.
                alpha = 0f
                text = getString(
                        R.string.free_trial_intro_message,
                        "$symbol ${Money(amountCents, details.priceCurrencyCode).formatAmount()} $periodString"
                )
            }
            findViewById<TextView>(ViewIds.messagePlan).animate().alpha(1f).start()
        }

        hideProgress()

        // This event is logged even when no trial SKU loaded, in which case the item fields are
        // null.
        firebaseAnalytics.logEvent(
                "free_trial_intro", Bundle().apply {
            putString("item_id", freeTrialSkuDetails?.sku)
            putString("item_name", freeTrialSkuDetails?.sku)
            putString("item_category", "free_trial")
            putInt("quantity", 1)
        })
    }
}
