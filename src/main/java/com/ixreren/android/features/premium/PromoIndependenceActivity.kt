/*
 * Runs a one-plan yearly subscription promo screen with a live countdown to a fixed deadline. Each
 * resume fetches remote config, builds a BillingManager from its product ids and connects; the
 * connection callback loads products, and onProductsLoaded fills in the price and stores
 * yearlySkuDetails, which enables the purchase card. A finished purchase is sent to
 * SubscriptionPresenter, whose success callback restarts MainActivity in a fresh task. Firebase
 * Analytics events are keyed by the SKU plus "_1" when the product loads, "_btn" when the card is
 * tapped, and "_ok" when the purchase finishes.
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
import app.binding.PromoIndependenceActivityBinding
import app.subscription.SubscriptionPresenter
import app.ui.Money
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
import org.joda.time.DateTimeZone
import java.util.Locale

class PromoIndependenceActivity : AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {

    private lateinit var binding: PromoIndependenceActivityBinding
    private lateinit var billingManager: BillingManager
    /**
     * Lazy, so the presenter is built on first use; onDestroy calls detachView on it, which
     * creates it even if no purchase ever happened.
     */
    private val subscriptionManager: SubscriptionPresenter by lazy { SubscriptionPresenter(this) }
    /**
     * Stays null until onProductsLoaded finds a yearly product, and the card click does nothing
     * while it is null. Because products only load after setupBilling, a non-null value also means
     * billingManager is initialized.
     */
    private var yearlySkuDetails: SkuDetails? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var countDownTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PromoIndependenceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Lets the layout draw behind the status and navigation bars while keeping them visible.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupListeners()
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        subscriptionManager.detachView()
    }

    private fun showError() {
        binding.layoutContainerProgress.root.visibility = View.GONE
        binding.layoutContainerError.root.visibility = View.VISIBLE
    }

    /**
     * Called again on every resume through fetchConfig, so each resume replaces billingManager and
     * opens a new connection.
     */
    private fun setupBilling(remoteConfig: RemoteConfigHelper) {
        val billingProducts = BillingProducts.Factory.create(
            remoteConfig.config.getString("iap_products_ids"),
            remoteConfig.config.getString("free_trial_subscription")
        )
        billingManager = BillingManager(this, billingProducts, this)
        billingManager.startConnection()
    }

    private fun startCountdown() {
        val deadLine = "2021-09-13T23:59:59"
        val dateSub = org.joda.time.DateTime.parse(deadLine).toDateTime(DateTimeZone.getDefault())
        val now = org.joda.time.DateTime.now(DateTimeZone.getDefault())

        // The timer length is the gap between the deadline in the device's zone and now, with one
        // tick per second.
        countDownTimer = object : CountDownTimer(dateSub.millis - now.millis, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Treats the remaining time as an instant after the UTC epoch, so the seconds and
                // minutes fields read straight off the remainder.
                val localDate = org.joda.time.DateTime(millisUntilFinished, DateTimeZone.UTC)
                with (binding) {
                    textSeconds.text = localDate.secondOfMinute.toString()
                    textMinutes.text = localDate.minuteOfHour.toString()
                    // Hours are taken from the raw milliseconds instead. For example, 90,061,000
                    // ms gives 25 whole hours, shown as 25 % 24 = 1.
                    textHours.text = (millisUntilFinished / (1000 * 60 * 60) % 24).toString()
                    // Day of year starts at 1, so the same 90,061,000 ms falls on day 2 and shows
                    // 1 day; the count holds while the remainder is under a year.
                    textDay.text = (localDate.dayOfYear - 1).toString()
                }
            }

            override fun onFinish() {
            }

        }.start()
    }

    private fun fetchConfig() {
        RemoteConfigHelper().apply {
            // Inside apply, this is the RemoteConfigHelper, and it is passed to setupBilling once
            // the fetch completes.
            fetchConfig {  setupBilling(this) }
        }

    }


    private fun setupListeners() {
        binding.cardSubscription.setOnClickListener {
            yearlySkuDetails?.let {
                launchBillingFlow(it.sku)
            }
        }

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.layoutContainerError.buttonClose.setOnClickListener { finish() }

        binding.managerSubscription.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/account/subscriptions")
            }

            // Starts the intent only when some app can handle the view intent, because
            // startActivity would otherwise throw ActivityNotFoundException.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    private fun launchBillingFlow(sku: String) {
        billingManager.startBillingFlow(sku)

        // The key interpolates the stored SKU, not the sku argument; both come from the same
        // click.
        val uniqueEventKey = "${yearlySkuDetails?.sku}_btn"
        val bundle = Bundle().apply {
            putString("item_id", yearlySkuDetails?.sku ?: null)
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        }
        firebaseAnalytics.logEvent(uniqueEventKey, bundle)
    }

    override fun onProductsLoaded() {
        // If the manager has no yearly product, the elvis branch shows the error layout and a
        // toast instead.
        billingManager.yearlySkuDetails?.let {
            yearlySkuDetails = it
            binding.layoutProgress.visibility = View.GONE
            // Falls back to the price when the introductory price is not positive. The value is in micros, so 19,990,000
            // becomes 1999 cents.
            val price = if (it.introductoryPriceAmountMicros > 0) it.introductoryPriceAmountMicros else it.priceAmountMicros
            // micros to cents
            val priceFormatted = Money(price / 10_000).formatWithSymbol()
            binding.price.text = priceFormatted
            binding.textOnce.text = it.price
            binding.period.text = getString(R.string.new_premium_sale_plan_year)
                .lowercase(Locale.getDefault())

            val uniqueEventKey = "${it.sku}_1"
            val bundle = Bundle().apply {
                putString("item_id", it.sku)
                putString("location", Ixreren.getUserAccount().settings.countryCode)
            }
            firebaseAnalytics.logEvent(uniqueEventKey, bundle)

        } ?: onError()

    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        binding.layoutContainerProgress.root.visibility = View.VISIBLE

        // Only the first SKU of the purchase is recorded.
        val subscription = Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken
        )

        // The progress overlay stays visible until onUpdateSuccess leaves the screen or
        // onUpdateError swaps it for the error layout.
        subscriptionManager.updateSubscription(subscription)


        val uniqueEventKey = "${yearlySkuDetails?.sku}_ok"
        val bundle = Bundle().apply {
            putString("item_id", yearlySkuDetails?.sku)
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        }
        firebaseAnalytics.logEvent(uniqueEventKey, bundle)
    }

    override fun onResume() {
        super.onResume()
        fetchConfig()
    }

    override fun onError() {
        showError()
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    /**
     * The billing connection is ready here, so products are requested now; the result arrives in
     * onProductsLoaded.
     */
    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onServiceStartError() {
        showError()
    }

    override fun noSubscriptionsError() {
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
    }

    override fun onUpdateSuccess() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes this activity and the back stack, so back does not return
            // to the promo.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("SubscriptionResult", 0)
        }
        startActivity(intent)
    }

    override fun onUpdateError(message: String) {
        showError()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
