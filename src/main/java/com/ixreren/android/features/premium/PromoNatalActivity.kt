/*
 * Shows a limited-time yearly subscription offer. A countdown starts when the screen is created,
 * and each resume fetches remote config, builds a BillingManager from the product ids it returns
 * and starts the billing connection. Billing callbacks then load products, fill the price card and
 * store the SKU that the purchase click needs. A finished purchase goes to SubscriptionPresenter:
 * its success callback restarts the task at MainActivity, while its error callback, like the
 * billing errors, swaps the progress overlay for the error layout.
 */
package com.ixreren.android.features.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.isVisible
import app.binding.PromoNatalActivityBinding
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
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Locale

class PromoNatalActivity : AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {

    private lateinit var binding: PromoNatalActivityBinding
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var billingManager: BillingManager
    /**
     * Stays null until onProductsLoaded finds a yearly SKU. The purchase card ignores clicks while
     * it is null, which also ensures billingManager has been assigned before startBillingFlow
     * runs.
     */
    private var skuDetails: SkuDetails? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Kept as a separate Lazy so the presenter is created only when subscriptionHelper is first
     * used.
     */
    private val subscriptionHelperLazy = lazy { SubscriptionPresenter(this) }
    private val subscriptionHelper by subscriptionHelperLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PromoNatalActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setupClickListeners()
        startCountdown()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen refetches config and replaces
        // billingManager with a new connection.
        loadConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        subscriptionHelper.detachView()
    }

    private fun loadConfig() {
        val remoteConfig = RemoteConfigHelper()
        // Billing setup waits for this callback because the product ids come from the fetched
        // config.
        remoteConfig.fetchConfig {
            initBillingWithConfig(remoteConfig)
        }
    }

    private fun initBillingWithConfig(remoteConfig: RemoteConfigHelper) {
        billingManager =
                BillingManager(
                        this,
                        BillingProducts.Factory.create(
                                remoteConfig.config.getString("iap_products_ids"),
                                remoteConfig.config.getString("free_trial_subscription")
                        ),
                        this
                )
        // The result of the connection arrives later through onServiceStarted or
        // onServiceStartError.
        billingManager.startConnection()
    }

    private fun setupClickListeners() {
        binding.cardSubscription.setOnClickListener {
            skuDetails?.let { sku ->
                billingManager.startBillingFlow(sku.sku)
                val params = Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails?.sku)
                    putString("location", Ixreren.getUserAccount().settings.countryCode)
                }
                firebaseAnalytics.logEvent("promo_natal_comprar", params)
            }
        }

        binding.backButton.setOnClickListener {
            finish()
        }

        // The error state offers no retry of its own; this button just closes the screen.
        binding.layoutContainerError.retryButton.setOnClickListener {
            finish()
        }

        binding.managerSubscription.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, "https://play.google.com/store/account/subscriptions".toUri())
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    private fun startCountdown() {
        val targetDate = DateTime.parse("2021-12-23T23:59:59")
            .toDateTime(DateTimeZone.getDefault())
        val dateNow = DateTime.now(DateTimeZone.getDefault())
        // If the target has already passed, this value is zero or negative, and CountDownTimer
        // then finishes without any tick, so the fields keep their layout defaults.
        val timeDiff = targetDate.millis - dateNow.millis // milisegundos
        countDownTimer = object : CountDownTimer(timeDiff, 1000) {
            override fun onTick(msUntilFinished: Long) {
                // Remaining milliseconds are read as a UTC instant counted from the epoch so that
                // Joda can split them into fields. For example, 90,061,000 ms gives 1 second, 1
                // minute and day-of-year 2, which shows as 1 day. Hours come from the raw value
                // instead: 90,061,000 / 3,600,000 = 25, and 25 mod 24 = 1.
                val remaining = DateTime(msUntilFinished, DateTimeZone.UTC)
                binding.textSeconds.text = remaining.secondOfMinute.toString()
                binding.textMinutes.text = remaining.minuteOfHour.toString()
                binding.textHours.text = (msUntilFinished / (1000 * 60 * 60) % 24).toString()
                binding.textDay.text = (remaining.dayOfYear - 1).toString()
            }

            override fun onFinish() {}
        }.start()
    }

    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onProductsLoaded() {
        val sku = billingManager.yearlySkuDetails
        if (sku != null) {
            skuDetails = sku

            binding.layoutProgress.visibility = View.GONE
            // The introductory price is used when it is set. Dividing micros by 10000 gives
            // hundredths, so 12,990,000 micros becomes 1299 before Money formats it.
            val totalPrice = (if (sku.introductoryPriceAmountMicros > 0L) sku.introductoryPriceAmountMicros else sku.priceAmountMicros) / 10000
            val formatedPrice = Money(totalPrice).formatWithSymbol()
            binding.price.text = formatedPrice
            // This line shows the store's own formatted regular price next to the computed one.
            binding.textOnce.text = getString(R.string.budgets_progress_amount, sku.price)
            binding.period.text =
                    getString(R.string.new_premium_sale_plan_year).lowercase(Locale.getDefault())

            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, sku.sku)
                putString("location", Ixreren.getUserAccount().settings.countryCode)
            }
            firebaseAnalytics.logEvent("promo_natal_carregada", params)
        } else {
            // A missing yearly SKU is handled like any other billing error.
            onError()
        }
    }

    override fun onServiceStartError() {
        showErrorState()
    }

    override fun onError() {
        showErrorState()
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // The progress overlay stays up until the presenter reports back through onUpdateSuccess
        // or onUpdateError.
        binding.layoutContainerProgress.root.isVisible = true
        // Only the purchase's first SKU is recorded.
        val current = Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken
        )
        subscriptionHelper.updateSubscription(current)

        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails?.sku)
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        }
        firebaseAnalytics.logEvent("promo_natal_comprada", params)
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
        // Not used in this flow
    }

    override fun noSubscriptionsError() {
        // Not used in this flow
    }

    override fun onUpdateSuccess() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the task removes this screen and everything below it, so MainActivity starts as
        // the only activity.
        intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("SubscriptionResult", 0)
        startActivity(intent)
    }

    override fun onUpdateError(message: String) {
        showErrorState()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun showErrorState() {
        // Shared by billing failures and subscription update failures, so it hides the progress
        // overlay in either case.
        binding.layoutContainerProgress.root.isVisible = false
        binding.layoutContainerError.root.isVisible = true
    }
}
