/*
 * Runs a time-limited promotional subscription screen. On each resume it fetches remote config,
 * builds a BillingManager from the configured product ids and connects, and that manager calls
 * back here when connected, when products load and when a purchase finishes. The promo SkuDetails
 * kept from the product load is what the buy button needs, and a finished purchase goes to
 * SubscriptionPresenter, whose success or error callback ends the flow. A countdown timer and
 * analytics events named from the promo sku plus a suffix run alongside.
 */
package com.ixreren.android.features.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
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
import kotlinx.android.synthetic.main.premium_promo_carnaval_activity.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import app.subscription.SubscriptionPresenter

class PremiumPromoCarnavalActivity : AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {
    private lateinit var billingManager: BillingManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var countDownTimer: CountDownTimer? = null
    /**
     * Lazy, so the presenter is created on first use; onDestroy calls detachView, which creates it
     * even when no purchase ever happened.
     */
    private val subscriptionManager: SubscriptionPresenter by lazy { SubscriptionPresenter(this) }
    private val messageText: SpannableString by lazy {
        SpannableString(getString(R.string.promo_carnaval_message))
    }

    /**
     * Stays null until onProductsLoaded finds a promo product, and while it is null the buy button
     * does nothing.
     */
    private var promoSkuDetails : SkuDetails? = null

    override fun onUpdateSuccess() {
        // Clears the task and restarts the main screen, with a result extra of 0, once the
        // subscription is stored.
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("SubscriptionResult", 0)
        startActivity(intent)
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
        // no-op
    }

    override fun noSubscriptionsError() {
        // no-op
    }

    /**
     * Unlike onError, this shows the presenter's own message and blanks the subtitle.
     */
    override fun onUpdateError(message: String) {
        showContent()
        layoutWarning.visibility = View.VISIBLE
        textTitleError.text = message
        textSubTextError.text = ""
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.premium_promo_carnaval_activity)
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupClickListeners()
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        subscriptionManager.detachView()
    }

    override fun onError() {
        showContent()
        layoutWarning.visibility = View.VISIBLE
        textTitleError.text = getString(R.string.premium_price_error)
        textSubTextError.text = getString(R.string.premium_price_error_sub)
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    override fun onProductsLoaded() {
        // When the yearly product is missing, a fixed price text is shown instead of a store
        // price.
        val yearlyPrice = billingManager.yearlySkuDetails?.price ?: "R$ 79,90"
        val priceDetails = getString(R.string.promo_carnaval_of, yearlyPrice)
        period.text = priceDetails
        val promoDetails = billingManager.yearlyPromoSkuDetails
        if (promoDetails != null) {
            promoSkuDetails = promoDetails
            // Uses the introductory price when the store gives a non-empty one, else the regular
            // price, so a product with no introductory offer still shows a price.
            price.text =
                if (promoDetails.introductoryPrice?.isNotEmpty() == true) promoDetails.introductoryPrice else promoDetails.price
            layoutProgress.visibility = View.GONE
            // Suffix "_1" marks the promo product being shown, "_btn" a tap on buy and "_ok" a
            // finished purchase.
            firebaseAnalytics.logEvent(
                promoDetails.sku + "_1",
                Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, promoDetails.sku)
                    putString("location", Ixreren.getUserAccount().settings.countryCode)
                }
            )
        } else {
            onError()
        }
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        showContent()
        layoutPremiumProgress.visibility = View.VISIBLE
        // Only the first sku of the purchase is stored.
        val subscription = Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken
        )
        subscriptionManager.updateSubscription(subscription)

        // Copied to a local so the null check and the use see the same value.
        val promoDetails = promoSkuDetails
        if (promoDetails != null) {
            firebaseAnalytics.logEvent(
                promoDetails.sku + "_ok",
                Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, promoDetails.sku)
                    putString("location", Ixreren.getUserAccount().settings.countryCode)
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen builds and connects a new
        // BillingManager.
        loadConfig()
    }

    override fun onServiceStartError() {
        onError()
    }

    override fun onServiceStarted() {
        // Products can only be requested after the connection callback, which leads to
        // onProductsLoaded or onError.
        billingManager.getSubscriptionProducts()
    }

    /**
     * Hides every progress and warning layout, so callers that want a warning or spinner must set
     * it visible after this call.
     */
    private fun showContent() {
        layoutPremiumProgress.visibility = View.GONE
        layoutProgress.visibility = View.GONE
        layoutWarning.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
    }

    private fun startBilling(configHelper: RemoteConfigHelper) {
        val iapProductsFromConfig = configHelper.config.getString("iap_products_ids")
        val freeTrialProductsFromConfig =
            configHelper.config.getString("free_trial_subscription")

        // Both config strings go unchanged to the factory, which decides the products the manager
        // will query.
        val billingProducts = BillingProducts.Factory.create(iapProductsFromConfig, freeTrialProductsFromConfig)

        billingManager = BillingManager(this, billingProducts, this)
        billingManager.startConnection()
    }

    private fun startCountdown() {
        val now = DateTime.now(DateTimeZone.getDefault())
        // The deadline is read as local time in the device's default zone.
        val then = DateTime.parse("2021-02-22T23:59:59").toDateTime(DateTimeZone.getDefault())
        val diff = then.millis - now.millis
        countDownTimer = object : CountDownTimer(diff, 1000) {
            override fun onTick(tick: Long) {
                // The remaining millis are read as a UTC instant after the epoch, so day-of-year
                // minus one gives whole days left, while the remaining time stays under a year.
                // For tick = 90,061,000 this gives 1 day, 25 % 24 = 1 hour, 1 minute and 1 second.
                val timeLeft = DateTime(tick, DateTimeZone.UTC)
                textDay.text = (timeLeft.dayOfYear - 1).toString()
                // Hours come straight from the millis, because hour-of-day would be just as right
                // but this avoids the date fields.
                textHours.text = ((tick / (1000 * 60 * 60)) % 24).toString()
                textMinutes.text = timeLeft.minuteOfHour.toString()
                textSeconds.text = timeLeft.secondOfMinute.toString()
            }

            override fun onFinish() {
            }
        }.start()
    }

    private fun loadConfig() {
        RemoteConfigHelper().apply {
            // Billing starts only after the config fetch completes, because the product ids come
            // from it.
            fetchConfig {
                startBilling(this)
            }
        }
    }

    private fun setupClickListeners() {
        // Italicises the message up to and including the first "!". With no "!" the end index is
        // -1 + 1 = 0, leaving a zero-length span.
        messageText.setSpan(
            StyleSpan(Typeface.ITALIC),
            0,
            messageText.toString().indexOf("!") + 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        messageDetails.text = messageText

        privacyPolicy.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_policies)))
            // Opens the link only when some app can handle it, which avoids an
            // ActivityNotFoundException.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }

        termsOfUse.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_terms_of_use)))
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }

        promoKey.setOnClickListener { promoSkuDetails?.let { launchPurchase(it.sku) } }

        closePage.setOnClickListener { finish() }

        closePageError.setOnClickListener { finish() }

        close.setOnClickListener { finish() }
    }

    private fun launchPurchase(skuId: String) {
        // Starts the store flow and logs the tap, and the result comes back through
        // onPurchaseFinished.
        billingManager.startBillingFlow(skuId)
        firebaseAnalytics.logEvent(
            skuId + "_btn",
            Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, skuId)
                putString("location", Ixreren.getUserAccount().settings.countryCode)
            }
        )
    }
}
