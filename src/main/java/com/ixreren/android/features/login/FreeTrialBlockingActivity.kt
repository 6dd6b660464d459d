/*
 * Shows a paywall offering a yearly plan and a free trial, and leaves it for MainActivity once a
 * subscription is registered. onCreate sets up the plan taps and fetches remote config. When the
 * fetch completes, a BillingManager is built from the configured product ids and connected.
 * onServiceStarted then requests the products, and onProductsLoaded caches both SkuDetails, fills
 * in the prices and fades out the loading overlay. A plan tap starts a billing flow, and
 * onPurchaseFinished sends a Subscription to the presenter, whose onSuccess opens MainActivity in
 * a new task.
 */
package com.ixreren.android.features.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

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

import accounts3.SubscriptionPresenter
import accounts3.SubscriptionView
import app.ui.Money
import app.ui.main.MainActivity2
import config.RemoteConfigHelper
import com.ixreren.android.R.id as ViewIds

class FreeTrialBlockingActivity : MainActivity2(), BillingCaller, SubscriptionView {

    private lateinit var billingManager: BillingManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Both stay null until onProductsLoaded, so plan taps made before products load do nothing.
     */
    private var yearlySkuDetails: SkuDetails? = null
    private var freeTrialSkuDetails: SkuDetails? = null

    private val presenter: SubscriptionPresenter by lazy { SubscriptionPresenter() }
    /**
     * Clearing the task removes this screen from the back stack, so the user cannot navigate back
     * to the paywall from MainActivity.
     */
    private val mainIntent: Intent by lazy {
        Intent(this, MainActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.free_trial_blocking_activity)
        // Lets the layout draw behind the system bars.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupPlanClickListeners()
        setupBilling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with setView in onResume; the view stays attached while paused and is released
        // only here.
        presenter.detach()
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // Fades in the progress overlay while the presenter registers the subscription; it is
        // hidden only by leaving the activity.
        showLoading()
        trackPurchase(purchase)
        // Binds the purchase to the user's remote id, using the purchase's first product id and
        // its token.
        val subscription =
            Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken
            )
        presenter.subscribe(subscription)
    }

    override fun onProductsLoaded() {
        yearlySkuDetails = billingManager.yearlySkuDetails
        freeTrialSkuDetails = billingManager.freeTrialSkuDetails
        findViewById<TextView>(ViewIds.greeting).text = getString(
            R.string.free_trial_greeting,
            Ixreren.getCurrentUser().name
        )
        yearlySkuDetails?.let {
            findViewById<TextView>(ViewIds.yearlyPrice).text = it.introductoryPrice
            // An empty introductoryPrice means no intro offer, so the full price is used. Micros
            // divided by 10000 give hundredths of a unit, and integer division then splits this
            // over 12 months. For example, 59,990,000 micros becomes 5999, and 5999 / 12 is 499.
            val monthPrice = (if (it.introductoryPrice == "") it.priceAmountMicros else it.introductoryPriceAmountMicros) / 10000 / 12
            // Strips digits and separators from the price, leaving the currency symbol
            val yearPrice =
                it.price?.replace("[\\d.,]".toRegex(), "")?.trim() ?: ""

            // The text joins the currency symbol left in yearPrice with the formatted monthly
            // amount.
            findViewById<TextView>(ViewIds.yearlyPriceDescription).text = getString(
                R.string.free_trial_year_description,
                "$yearPrice ${Money(monthPrice, it.priceCurrencyCode).formatAmount()}"
            )
        }

        freeTrialSkuDetails?.let {
            findViewById<TextView>(ViewIds.monthlyPriceDescription).text = getString(
                R.string.free_trial_month_description,
                it.price
            )
        }

        // Waits 500 ms so the prices are set before the overlay starts fading. hideLoadingPrices
        // then adds its own 300 ms start delay.
        findViewById<FrameLayout>(ViewIds.loadingPricesLayout).postDelayed( {
            hideLoadingPrices()
        }, 500)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "sign_up_blocking_screen")
        bundle.putString(
            FirebaseAnalytics.Param.LOCATION, Ixreren.getUserAccount().settings.countryCode
        )
        firebaseAnalytics.logEvent("sign_up_blocking_screen", bundle)
    }

    private fun onPlanSelected(skuDetails: SkuDetails) {
        // Any product other than the yearly one is logged as the trial selection.
        if (skuDetails.sku == yearlySkuDetails?.sku) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "blocking_yearly_selected")
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION, Ixreren.getUserAccount().settings.countryCode
            )
            firebaseAnalytics.logEvent("blocking_yearly_selected", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "blocking_trial_selected")
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION, Ixreren.getUserAccount().settings.countryCode
            )
            firebaseAnalytics.logEvent("blocking_trial_selected", bundle)
        }
        billingManager.startBillingFlow(skuDetails.sku)
    }

    private fun initBilling(billingProductsConfigHelper: RemoteConfigHelper) {
        // Product ids come from two remote config keys. The activity passes itself as both the
        // context and the BillingCaller that receives the service and purchase callbacks.
        billingManager = BillingManager(
            this,
            BillingProducts.Factory.create(
                billingProductsConfigHelper.config.getString("iap_products_ids"),
                billingProductsConfigHelper.config.getString("free_trial_subscription")
            ),
            this
        )

        billingManager.startConnection()
    }

    private fun trackPurchase(purchase: Purchase) {
        // Here too, any purchase that is not the yearly product is counted as a trial activation.
        if (purchase.skus[0] == yearlySkuDetails?.sku) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, yearlySkuDetails?.sku)
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION,
                Ixreren.getUserAccount().settings.countryCode
            )
            firebaseAnalytics.logEvent("blocking_screen_purchase", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, freeTrialSkuDetails?.sku)
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION,
                Ixreren.getUserAccount().settings.countryCode
            )
            firebaseAnalytics.logEvent("blocking_trial_activation", bundle)
        }
    }

    private fun setupBilling() {
        val billingProductsConfigHelper = RemoteConfigHelper()
        // Billing is created only after the config fetch, so the lateinit billingManager is not
        // set before that callback. No billing callbacks can arrive until then.
        billingProductsConfigHelper.fetchConfig {
            initBilling(billingProductsConfigHelper)
        }
    }

    private fun setupPlanClickListeners() {
        findViewById<ConstraintLayout>(ViewIds.yearlyPlanLayout).setOnClickListener {
            yearlySkuDetails?.let { onPlanSelected(it) }
        }
        findViewById<ConstraintLayout>(ViewIds.freeTrialPlanLayout).setOnClickListener {
            freeTrialSkuDetails?.let { onPlanSelected(it) }
        }
    }

    private fun hideLoadingPrices() {
        // Fades the overlay to transparent, then sets it to GONE so it no longer takes up layout
        // or receives touches.
        findViewById<FrameLayout>(ViewIds.loadingPricesLayout).animate().alpha(0f).setStartDelay(300L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<FrameLayout>(ViewIds.loadingPricesLayout).visibility = View.GONE
                }
            }).start()
    }

    fun showLoading() {
        // Starts transparent so the animation fades the overlay in from zero.
        findViewById<View>(ViewIds.layoutProgress).alpha = 0f
        findViewById<View>(ViewIds.layoutProgress).visibility = View.VISIBLE
        findViewById<View>(ViewIds.layoutProgress).animate().alpha(1f).start()
    }

    override fun onResume() {
        super.onResume()
        // The presenter reports to this view only between the first onResume and onDestroy.
        presenter.setView(this)
    }

    override fun onSuccess() {
        startActivity(mainIntent)
        finish()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onError() {
        // Any presenter error shows the default message as a short toast, and the user stays on
        // the paywall.
        onError(getString(R.string.error_message_default))
    }

    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onServiceStartError() {
        // If billing cannot connect, the user gets an error toast and is sent to MainActivity
        // without a purchase.
        onError()
        startActivity(mainIntent)
        finish()
    }

    override fun onError(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun noSubscriptionsError() {
        // no-op
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
        // no-op
    }
}
