/*
 * Runs a promotional one-time purchase screen with a countdown to a fixed end time, showing the
 * price of the product it loads. onCreate binds the views, wires the listeners and starts the
 * countdown. onResume fetches remote config, which builds and connects the billing manager. Once
 * connected, products are requested, and onProductsLoaded stores the lifetime SKU details and
 * shows the price. A tap starts the billing flow, and a finished purchase goes to the presenter,
 * whose success restarts MainActivity. Each step logs an analytics event named after the SKU.
 */
package com.ixreren.android.features.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.binding.PromoValentineDaysActivityBinding
import app.subscription.SubscriptionPresenter
import util.ColorUtils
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
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class PromoValentineDaysActivity : AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {
    
    private val presenter by lazy { SubscriptionPresenter(this) }
    private lateinit var binding: PromoValentineDaysActivityBinding
    /**
     * Set only in onProductsLoaded; until then the subscription card ignores taps, and
     * onPurchaseFinished requires it to be present.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * Assigned only after the remote config fetch completes, so nothing may use it before
     * setupBilling has run.
     */
    private lateinit var billingManager: BillingManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var countDownTimer: CountDownTimer? = null

    /**
     * Both progress indicators are hidden first so they never sit on top of the error layout.
     */
    private fun showError() {
        binding.layoutContainerProgress.container.visibility = View.GONE
        binding.layoutProgress.visibility = View.GONE
        binding.layoutContainerError.errorLayout.visibility = View.VISIBLE
    }

    /**
     * Product ids and the free-trial product both come from remote config strings, so the sellable
     * SKUs can change without a new build.
     */
    private fun setupBilling(configHelper: RemoteConfigHelper) {
        billingManager = BillingManager(this, BillingProducts.create(
                configHelper.config.getString("iap_products_ids"),
                configHelper.config.getString("free_trial_subscription")
        ), this)
        billingManager.startConnection()
    }

    private fun startCountdown() {
        // The end time is parsed without an offset and read in the device's default zone, so the
        // countdown ends at local midnight wherever the device is.
        val dateEnd = DateTime.parse("2021-06-14T23:59:59").toDateTime(DateTimeZone.getDefault())
        val dateNow = DateTime.now(DateTimeZone.getDefault())
        countDownTimer = object : CountDownTimer(dateEnd.millis - dateNow.millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining time is treated as an instant after the epoch in UTC so its fields
                // read as parts of a duration, e.g. 90,061,000 ms gives dayOfYear 2 (shown as 1
                // day), 1 minute, 1 second.
                val time = DateTime(millisUntilFinished, DateTimeZone.UTC)
                binding.textSeconds.text = time.secondOfMinute.toString()
                binding.textMinutes.text = time.minuteOfHour.toString()
                // Hours are computed arithmetically: 90,061,000 / 3,600,000 = 25, and 25 % 24 = 1,
                // matching the UTC hour field.
                binding.textHours.text = (millisUntilFinished / (1000 * 60 * 60) % 24).toString()
                binding.textDay.text = (time.dayOfYear - 1).toString()
            }

            override fun onFinish() {}
        }.start()
    }

    private fun loadConfig() {
        RemoteConfigHelper().apply {
            // Billing is set up only inside the fetch callback, so the product ids come from the
            // fetched config.
            fetchConfig {
                setupBilling(this)
            }
        }
    }

    private fun setupListeners() {
        binding.cardSubscription.setOnClickListener {
            skuDetails?.let {
                startPurchase(it.sku)
            }
        }

        binding.managerSubscription.setOnClickListener {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")).apply {
                // The store page opens only if some activity can handle the intent, which avoids
                // an ActivityNotFoundException on devices without a handler.
                if (resolveActivity(packageManager) != null)
                    startActivity(this)
            }
        }

        binding.back.setOnClickListener {
            finish()
        }

        binding.layoutContainerError.buttonClose.setOnClickListener {
            finish()
        }
    }

    private fun startPurchase(sku: String) {
        billingManager.startBillingFlow(sku)
        val json = skuDetails?.sku + "_btn"
        val bundle = Bundle().apply {
            putString("item_id", skuDetails?.sku)
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        }
        firebaseAnalytics.logEvent(json, bundle)
    }
    
    override fun onUpdateSuccess() {
        Intent(this@PromoValentineDaysActivity, MainActivity::class.java).apply {
            // Clearing the task makes MainActivity the only activity left, so Back cannot return
            // to this promo screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("SubscriptionResult", 0)
            startActivity(this)
        }
    }

    override fun onUpdateError(message: String) {
        showError()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun noSubscriptionsError() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PromoValentineDaysActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The layout draws behind the status bar, whose colour is set on the next line.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        this.window.statusBarColor = ColorUtils.getColor(this, R.color.promo_valentine_days_statusbar)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupListeners()
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to views after the activity is gone.
        countDownTimer?.cancel()
        presenter.detachView()
    }

    override fun onError() {
        showError()
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {}

    override fun onProductsLoaded() {
        // Only the lifetime product is offered here; if it is missing, the screen falls back to
        // onError.
        billingManager.lifetimeSkuDetails?.let {
            skuDetails = it
            binding.layoutProgress.visibility = View.GONE
            binding.price.text = it.price
            val json = it.sku + "_loaded"
            val bundle = Bundle().apply {
                putString("item_id", it.sku)
                putString("location", Ixreren.getUserAccount().settings.countryCode)
            }
            firebaseAnalytics.logEvent(json, bundle)
            binding.layoutContainerProgress.container.visibility = View.GONE
        } ?: onError()
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // The progress overlay stays up while the presenter updates; showError hides it on failure
        // and onUpdateSuccess leaves the screen.
        binding.layoutContainerProgress.container.visibility = View.VISIBLE
        // The first SKU of the purchase is recorded, with the price in micros and the currency
        // taken from the loaded details.
        val sub = Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken,
                skuDetails!!.priceAmountMicros,
                skuDetails!!.priceCurrencyCode
        )
        presenter.updateSubscription(sub)
        val json = skuDetails?.sku + "_ok"
        val bundle = Bundle().apply {
            putString("item_id", skuDetails?.sku)
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        }
        firebaseAnalytics.logEvent(json, bundle)
    }

    override fun onResume() {
        super.onResume()
        // The config is fetched on every resume, so billing setup runs again each time the screen
        // returns to the foreground.
        loadConfig()
    }

    override fun onServiceStartError() {
        showError()
    }

    override fun onServiceStarted() {
        // Products can be queried only after the billing service reports it has started.
        billingManager.getPurchasesProducts()
    }


}
