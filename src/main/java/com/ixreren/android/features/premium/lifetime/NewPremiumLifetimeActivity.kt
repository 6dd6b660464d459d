/*
 * Sells a one-time lifetime premium product through Play Billing and records the purchase with the
 * app's backend. Each time the screen resumes it fetches remote config, then builds a
 * BillingManager from the product ids in that config and opens the connection. The manager reports
 * back through the BillingCaller callbacks, which load the product and fill in its price. A
 * finished purchase is handed to SubscriptionPresenter, whose update callbacks either restart
 * MainActivity or show an error dialog. The billing manager and the loaded product details are the
 * state these steps share.
 */
package com.ixreren.android.features.premium.lifetime

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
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
import com.ixreren.android.utils.AppUtils
import config.RemoteConfigHelper
import app.dialog.MessageDialog
import com.ixreren.android.R.id as ViewIds
import app.subscription.SubscriptionPresenter

class NewPremiumLifetimeActivity : AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {

    /**
     * Lazy, so the presenter is only built when a finished purchase first needs to be sent.
     */
    private val presenter: SubscriptionPresenter by lazy {
        SubscriptionPresenter(this)
    }
    /**
     * Assigned only inside the remote config callback, so it stays uninitialized until that fetch
     * completes.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Null until onProductsLoaded finds a lifetime product; while null, the buy button does
     * nothing.
     */
    private var lifetimeSkuDetails: SkuDetails? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private fun hideProgressAndError() {
        findViewById<View>(ViewIds.layoutPremiumProgress).visibility = View.GONE
        findViewById<View>(ViewIds.layoutPremiumError).visibility = View.GONE
    }

    private fun loadConfig() {
        val configHelper = RemoteConfigHelper()
        configHelper.fetchConfig {
            startBillingConnection(configHelper)
        }
    }

    /**
     * Passes the activity twice, once as the Android context and once as the BillingCaller that
     * receives the connection and product callbacks.
     */
    private fun startBillingConnection(configHelper: RemoteConfigHelper) {
        val billingProducts = BillingProducts.create(
            configHelper.config.getString("iap_products_ids"),
            configHelper.config.getString("free_trial_subscription")
        )
        billingManager = BillingManager(this@NewPremiumLifetimeActivity, billingProducts, this@NewPremiumLifetimeActivity)
        billingManager.startConnection()
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(ViewIds.buttonManageSubscriptions).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
            // Checking resolveActivity first avoids an ActivityNotFoundException when no installed
            // app can open the URL.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }

        findViewById<CardView>(ViewIds.buttonBuyLifetime).setOnClickListener {
            lifetimeSkuDetails?.let { startBillingFlow(it.sku) }
        }

        findViewById<FrameLayout>(ViewIds.buttonClose).setOnClickListener {
            finish()
        }
    }

    private fun startBillingFlow(sku: String) {
        billingManager.startBillingFlow(sku)

        // The analytics event is named after the product, so a sku of "lifetime_pro" logs
        // "lifetime_pro_btn" with the user's country code attached.
        val eventName = "${sku}_btn"
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sku)
        bundle.putString("location", Ixreren.getUserAccount().settings.countryCode)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
    }

    override fun noSubscriptionsError() {
    }

    override fun onUpdateSuccess() {
        // The flag is committed before the task is cleared, so it is stored before MainActivity
        // starts.
        Ixreren.getSessionPrefs().setFlag("lifetimeFinished")
        Ixreren.getSessionPrefs().commit()
        startActivity(Intent(this@NewPremiumLifetimeActivity, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("SubscriptionResult", 0))
        finish()
    }

    override fun onUpdateError(message: String) {
        hideProgressAndError()
        // A fragment dialog cannot be shown once the activity is finishing or destroyed. In that
        // case the error is dropped, and only the progress and error layouts are hidden.
        if (!isFinishing && !isDestroyed) {
            val messageDialog = MessageDialog()
            messageDialog.setHeader(message)
            messageDialog.setPositiveButton(null)
            // Any choice in the dialog closes this screen.
            messageDialog.setListener(object : MessageDialog.OnOptionSelectedListener {
                override fun onOptionSelected(optionId: Int) {
                    finish()
                }
            })
            messageDialog.show(supportFragmentManager, "messageDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On tablets, dark status bar icons are also requested. Both branches let the layout draw
        // behind the status bar.
        if (AppUtils.isTablet) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setContentView(R.layout.new_premium_lifetime_activity)
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(::billingManager.isInitialized){
            billingManager.billingEndConnection()
        }
    }

    /**
     * Clears both overlays before showing the error layout, so the progress view is never left
     * above it.
     */
    override fun onError() {
        hideProgressAndError()
        findViewById<View>(ViewIds.layoutPremiumError).visibility = View.VISIBLE
    }

    override fun onProductsLoaded() {
        // If the billing manager has no lifetime details, the error layout is shown. The
        // add-to-cart analytics event below is logged in either case.
        billingManager.lifetimeSkuDetails?.let { sku ->
            lifetimeSkuDetails = sku
            findViewById<LinearLayout>(ViewIds.layoutProgressButton).visibility = View.GONE
            findViewById<TextView>(ViewIds.price).text = lifetimeSkuDetails!!.price
        } ?: onError()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "New Lifetime")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Product loading")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "subscription")
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)

    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // The progress overlay stays up until onUpdateError hides it, or until onUpdateSuccess
        // leaves the screen.
        findViewById<View>(ViewIds.layoutPremiumProgress).visibility = View.VISIBLE
        // Relies on lifetimeSkuDetails being set, since the buy flow starts only once it is.
        // Mended: the purchase's fields were passed shuffled (sku as order id, json as sku, signature as token).
        val subscription = Subscription(
            Ixreren.getUserAccount().remoteID,
            purchase.orderId,
            purchase.packageName,
            purchase.skus[0],
            purchase.purchaseToken,
            lifetimeSkuDetails!!.priceAmountMicros,
            lifetimeSkuDetails!!.priceCurrencyCode
        )
        presenter.updateSubscription(subscription)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the config fetch and the billing connection are redone each
        // time the screen comes back to the foreground.
        loadConfig()
    }

    override fun onServiceStartError() {
        onError()
    }

    override fun onServiceStarted() {
        billingManager.getPurchasesProducts()
    }
}
