/*
 * Runs a subscription sales screen: a carousel, a yearly and a monthly plan selector, and a
 * subscribe button that starts a store purchase. Setup is chained. onCreate builds the views and
 * calls queryProducts, whose remote config fetch callback creates a BillingManager. Its callbacks
 * onServiceStarted and onProductsLoaded fill the plan prices, or onError shows a retry panel. A
 * finished purchase is wrapped in a Subscription and sent to the lazily created BillingHandler,
 * whose results arrive back through openMainScreen or showErrorDialog.
 */
package com.ixreren.android.features.premium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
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
import com.ixreren.android.utils.DeviceHelper
import com.ixreren.android.utils.ViewPagerIndicator2
import config.ConfigHelper
import dialogs.MessageDialogFragment
import com.ixreren.android.R.id as ViewIds
import premium.BillingHandler
import premium.PremiumPagerAdapter

class NewPremiumSaleActivity : AppCompatActivity(), BillingCaller, BillingHandler.Listener {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Only assigned inside the config fetch callback in startBilling, so it stays uninitialized
     * until the remote config arrives.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Both stay null until onProductsLoaded; the subscribe button shows a price error dialog while
     * the selected plan's value is null.
     */
    private var yearlySkuDetails: SkuDetails? = null
    private var monthlySkuDetails: SkuDetails? = null

    /**
     * Created on first use in onPurchaseFinished, with this activity as its listener.
     */
    private val billingHandler by lazy { BillingHandler(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.new_premium_sale_activity)

        // Statusbar Icon Color
        if (DeviceHelper.supportsLightStatusBar()) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar; LIGHT_STATUS_BAR asks for
            // dark icons, so it is only added where DeviceHelper reports support.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The loading text is cleared again by showProgress, such as when Retry is tapped.
        findViewById<TextView>(ViewIds.textMessage).text = getString(R.string.premium_loading_prices)

        setupViews()
        queryProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The activity can be destroyed before the config fetch has created the manager, and
        // touching an uninitialized lateinit property would throw.
        if (::billingManager.isInitialized) {
            billingManager.billingEndConnection()
        }
    }

    override fun onServiceStarted() {
        // Reached once the billing connection from startBilling is up; the product query answers
        // through onProductsLoaded or onError.
        billingManager.getSubscriptionProducts()
    }

    override fun onServiceStartError() {
        handleServiceError()
    }

    override fun onProductsLoaded() {
        yearlySkuDetails = billingManager.getYearlySkuDetails()
        monthlySkuDetails = billingManager.getMonthlySkuDetails()

        hideProgress()

        findViewById<TextView>(ViewIds.textMonthValue).text = monthlySkuDetails?.e()
        findViewById<TextView>(ViewIds.textYearValue).text = yearlySkuDetails!!.e()

        // Logged on every successful product load, so each Retry that succeeds logs another
        // add_to_cart event.
        val params = Bundle()
        params.putString("item_id", "new_subscription")
        params.putString("item_name", "New Subscription")
        params.putString("item_category", "subscription")
        params.putInt("quantity", 1)
        firebaseAnalytics.logEvent("add_to_cart", params)
    }

    override fun onError() {
        hideProgress()

        // Fades the error panel in from fully transparent over 400 ms; showProgress hides it
        // again.
        findViewById<View>(ViewIds.layoutError).apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(400)
                .start()
        }
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        showProgress()
        logPurchaseAnalytics(purchase)

        // Pairs the current account's remoteID with four values read from the purchase; validation
        // then finishes in openMainScreen or showErrorDialog.
        val subscription = Subscription(
            Ixreren.getUserAccount().remoteID,
            purchase.a(),
            purchase.c(),
            purchase.g(),
            purchase.e()
        )
        billingHandler.validateSubscription(subscription)
    }

    override fun showErrorDialog(message: String) {
        hideProgress()

        // Skips the dialog when the activity is already going away, since a fragment transaction
        // on it would not be shown.
        if (!isFinishing && !isDestroyed) {
            MessageDialogFragment()
                .apply {
                    setMessage(message)
                    setTitle(null)
                    // Any button in the dialog closes this screen, so every reported error ends
                    // the sales flow.
                    setListener(object : MessageDialogFragment.Listener {
                        override fun onButtonClick(which: Int) {
                            finish()
                        }
                    })
                }
                .apply {
                    show(supportFragmentManager, "messageDialog")
                }
        }
    }

    override fun openMainScreen() {
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, leaving
        // MainActivity as its only screen.
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("SubscriptionResult", 0),
        )
        finish()
    }

    private fun startBilling(configHelper: ConfigHelper) {
        val productsIds = configHelper.getConfig().getString("iap_products_ids")
        val freeTrialSubscription = configHelper.getConfig().getString("free_trial_subscription")
        // Both config strings go straight into BillingProducts.create; which products get queried
        // depends on their content.
        val billingProducts = BillingProducts.create(productsIds, freeTrialSubscription)

        // Passes this activity twice: once as the context and once as the BillingCaller that
        // receives connection and product callbacks.
        billingManager = BillingManager(this, billingProducts, this)
        billingManager.startConnection()
    }

    /**
     * Starts the billing flow for the chosen plan and logs the button tap.
     *
     * @param skuDetails the selected plan
     */
    private fun startPurchaseFlow(skuDetails: SkuDetails) {
        val productId = skuDetails.sku

        billingManager.startBillingFlow(productId)

        // The event name is built from the product id, such as "<sku>_btn", so each plan logs
        // under its own event name.
        val name = "${skuDetails.sku}_btn"
        val params = Bundle()
        params.putString("item_id", skuDetails.sku)
        params.putString("location", Ixreren.getUserAccount().settings.countryCode)

        firebaseAnalytics.logEvent(name, params)
    }

    private fun setupViews() {
        // Carousel
        val pagerAdapter = PremiumPagerAdapter(this)
        findViewById<ViewPager2>(ViewIds.viewPager).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagerAdapter
        }
        findViewById<ViewPagerIndicator2>(ViewIds.pagerIndicator).setPager(findViewById<ViewPager2>(ViewIds.viewPager))

        // Close button
        findViewById<ImageView>(ViewIds.buttonClose).setOnClickListener {
            finish()
        }

        // Yearly starts selected, so the subscribe button offers the yearly plan before any tap.
        findViewById<ViewGroup>(ViewIds.planYear).isActivated = true

        /**
         * Yearly Layout
         */
        findViewById<ConstraintLayout>(ViewIds.planYear).setOnClickListener {
            // Selecting one plan first clears the other, keeping at most one active. Example: with
            // yearly active, a tap on monthly clears yearly and sets monthly.
            findViewById<ViewGroup>(ViewIds.planMonth).isActivated = false
            it.isActivated = !it.isActivated

            findViewById<TextView>(ViewIds.textYearValue).setTextColor(
                w.a_2.d(
                    this,
                    if (it.isActivated) R.color.ixreren_green_600 else R.color.budgets_text_hint,
                ),
            )

            findViewById<TextView>(ViewIds.textMonthValue).setTextColor(
                w.a_2.d(
                    this,
                    if (findViewById<ViewGroup>(ViewIds.planMonth).isActivated) {
                        R.color.ixreren_green_600
                    } else {
                        R.color.budgets_text_hint
                    },
                ),
            )

            // Tapping the plan that is already active toggles it off, leaving both off. The
            // repeated click turns it back on, so one plan always stays selected. Example: yearly
            // active, tap yearly, both off, performClick, yearly active again.
            if (!it.isActivated && !findViewById<ViewGroup>(ViewIds.planMonth).isActivated) {
                it.performClick()
            }
        }

        /**
         * Monthly Layout
         */
        findViewById<ConstraintLayout>(ViewIds.planMonth).setOnClickListener {
            // Mirrors the yearly handler with the roles swapped.
            findViewById<ViewGroup>(ViewIds.planYear).isActivated = false
            it.isActivated = !it.isActivated

            findViewById<TextView>(ViewIds.textMonthValue).setTextColor(
                w.a_2.d(
                    this,
                    if (it.isActivated) R.color.ixreren_green_600 else R.color.budgets_text_hint,
                ),
            )

            findViewById<TextView>(ViewIds.textYearValue).setTextColor(
                w.a_2.d(
                    this,
                    if (findViewById<ViewGroup>(ViewIds.planYear).isActivated) {
                        R.color.ixreren_green_600
                    } else {
                        R.color.budgets_text_hint
                    },
                ),
            )

            // Re-clicks so that tapping the active monthly plan leaves it selected instead of
            // clearing both.
            if (!it.isActivated && !findViewById<ViewGroup>(ViewIds.planYear).isActivated) {
                it.performClick()
            }
        }

        findViewById<TextView>(ViewIds.buttonSubscribe).setOnClickListener {
            when {
                // Yearly is checked first. Because the click handlers keep only one plan active,
                // the order only matters for which null check runs.
                findViewById<ViewGroup>(ViewIds.planYear).isActivated -> {
                    yearlySkuDetails?.let { startPurchaseFlow(it) } ?: run {
                        showErrorDialog(getString(R.string.premium_price_error))
                    }
                }
                findViewById<ViewGroup>(ViewIds.planMonth).isActivated -> {
                    monthlySkuDetails?.let { startPurchaseFlow(it) } ?: run {
                        showErrorDialog(getString(R.string.premium_price_error))
                    }
                }
                else -> {
                    onError()
                }
            }
        }

        findViewById<ImageView>(ViewIds.buttonCloseError).setOnClickListener {
            finish()
        }

        // Retry reruns the whole config fetch and billing setup, and a new BillingManager is
        // assigned once it completes.
        findViewById<FrameLayout>(ViewIds.buttonRetry).setOnClickListener {
            showProgress()
            queryProducts()
        }
    }

    private fun logPurchaseAnalytics(purchase: Purchase) {
        // The event name is purchase.g() followed by "_ok", and the same value is sent as item_id.
        val name = "${purchase.g()}_ok"
        val params = Bundle()
        params.putString("item_id", purchase.g())
        params.putString("location", Ixreren.getUserAccount().settings.countryCode)

        firebaseAnalytics.logEvent(name, params)
    }

    private fun handleServiceError() {
        // Show error to the client
        onError()
    }

    private fun queryProducts() {
        val config = ConfigHelper()
        config.fetch {
            startBilling(config)
        }
    }

    fun showProgress() {
        // Showing progress also hides the error panel and clears the status message, so Retry
        // starts from a clean state.
        findViewById<View>(ViewIds.layoutError).visibility = View.GONE
        findViewById<TextView>(ViewIds.textMessage).text = ""
        findViewById<View>(ViewIds.layoutProgressWindow).apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setListener(null)
                .start()
        }
    }

    /**
     * The window only becomes GONE after the fade-out ends. A showProgress call before then sets
     * it visible again and clears the listener.
     */
    fun hideProgress() {
        findViewById<View>(ViewIds.layoutProgressWindow)
            .animate()
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<View>(ViewIds.layoutProgressWindow).visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Required by an implemented interface; this screen takes no action for these two callbacks.
     */
    override fun noSubscriptionsError() {}

    override fun onActiveSubscriptionFound(purchase: Purchase) {}
}
