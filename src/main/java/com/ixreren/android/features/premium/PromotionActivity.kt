/*
 * Shows a promotion screen driven by remote config that sells one billing product and counts down
 * to the promotion's end. On each resume, applyPromotionConfig reads the promotion JSON, styles
 * the screen, sets planRange and starts the countdown, and then startBillingConnection builds a
 * new BillingManager. Billing callbacks carry the flow: onServiceStarted loads purchase or
 * subscription products depending on planRange, onProductsLoaded picks selectedSku and shows its
 * price, and a tap on the card launches the purchase. onPurchaseFinished hands the purchase to
 * SubscriptionPresenter, and its success callback restarts MainActivity in a cleared task.
 */
package com.ixreren.android.features.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.binding.PromotionBinding as PromotionActivityBinding

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.PlanRangeName
import com.ixreren.android.models.Subscription
import com.squareup.picasso.Picasso

import app.subscription.PromotionRemote
import app.subscription.SubscriptionPresenter

import app.ui.DateUtils
import app.ui.Money

import config.RemoteConfigHelper

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import java.util.Locale

class PromotionActivity : AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {
    private lateinit var billingManager: BillingManager
    /**
     * Stays null until onProductsLoaded finds a product for planRange. Card taps do nothing while
     * it is null, and onPurchaseFinished dereferences it with !!.
     */
    private var selectedSku: SkuDetails? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var binding: PromotionActivityBinding
    /**
     * Created on first use through the subscriptionStore delegate. Because onDestroy calls
     * detachView, the presenter is also created there if no purchase ever used it.
     */
    private val subscriptionStoreLazy = lazy { SubscriptionPresenter(this) }
    private val remoteConfigHelperLazy = lazy { RemoteConfigHelper() }
    /**
     * Defaults to the annual plan and is replaced by a non-empty promotionPlan. It is compared as
     * a string against PlanRangeName values and the literal "PROMO".
     */
    private var planRange = PlanRangeName.ANUAL.toString()
    /**
     * Kept so a restarted countdown or onDestroy can cancel the running timer.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PromotionActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // Lay the content out behind the status bar
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = ContextCompat.getColor(this, R.color.promo_valentine_days_statusbar)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from writing to the binding after the activity is gone.
        countDownTimer?.cancel()
        subscriptionStore.detachView()
    }

    override fun onResume() {
        super.onResume()
        applyPromotionConfig()
        // The config is applied first, so planRange already holds the promotion's plan before
        // startConnection can trigger the billing callbacks that read it.
        startBillingConnection()
    }

    private fun startBillingConnection() {
        val billingProducts = BillingProducts.Factory.create(
            remoteConfigHelper.config.getString("iap_products_ids"),
            remoteConfigHelper.config.getString("free_trial_subscription")
        )
        billingManager = BillingManager(this, billingProducts, this)
        billingManager.startConnection()
    }

    private fun startCountdown(date: String) {
        // The end time is the parsed date with its hour set to 23, keeping its minutes and
        // seconds, so 10:30 becomes 23:30 on the same day. An empty date means today at hour 23.
        val parsedDate = date.takeIf { it.isNotEmpty() }
            ?.let { DateUtils.parseDate(it).hourOfDay().withMaximumValue() }
            ?: DateTime.now().hourOfDay().withMaximumValue()

        val dateTime = parsedDate.toDateTime(DateTimeZone.getDefault())
        val now = DateTime.now(DateTimeZone.getDefault()).millis

        countDownTimer?.cancel()
        // The duration is the end time minus now, and it ticks once per second. An end time
        // already past gives a duration of zero or less.
        countDownTimer = object : CountDownTimer(dateTime.millis - now, 1000) {
            override fun onTick(millis: Long) {
                // The remaining time is treated as an instant after the epoch in UTC.
                // For example, 90_061_000 ms (1d 1h 1m 1s) shows day 1, hour 1, minute 1 and
                // second 1.
                val count = DateTime(millis, DateTimeZone.UTC)
                binding.textSeconds.text = count.secondOfMinute.toString()
                binding.textMinutes.text = count.minuteOfHour.toString()
                // Hours come straight from millis. For 90_061_000 ms this is 90_061_000 /
                // 3_600_000 = 25, and 25 % 24 = 1.
                binding.textHours.text = ((millis / 3600000) % 24).toString()
                // dayOfYear starts at 1 on the epoch date, so subtracting 1 gives the number of
                // whole days left.
                binding.textDay.text = count.dayOfYear.minus(1).toString()
            }

            override fun onFinish() {
            }
        }.start()
    }

    private fun applyPromotionConfig() {
        val promotion = PromotionRemote.fromJson(
            remoteConfigHelper.config.getString("promotion_screen_ids")
        )

        // 0 marks a colour as missing. A hex that parses to fully transparent black also yields 0
        // and is treated the same way. Color.parseColor throws IllegalArgumentException on a
        // malformed string.
        val startColor =
            if (!promotion.promotionColorGradStartHex.isNullOrEmpty()) Color.parseColor(promotion.promotionColorGradStartHex) else 0
        val endColor =
            if (!promotion.promotionColorGradEndHex.isNullOrEmpty()) Color.parseColor(promotion.promotionColorGradEndHex) else 0

        // Both colours give a top-to-bottom gradient and only a start colour gives a solid fill.
        // An end colour without a start colour is ignored, and the layout background is left as it
        // was.
        if (startColor != 0 && endColor != 0) {
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColor, endColor)
            )
            drawable.cornerRadius = 0f
            binding.root.background = drawable
        } else if (startColor != 0) {
            binding.root.setBackgroundColor(startColor)
        }

        // The image loads only for a non-empty URL. If the load fails, promotion_default is shown
        // instead.
        promotion.promotionImageTop
            ?.takeIf { it.isNotEmpty() }
            ?.let { imageUrl ->
                Picasso.get()
                    .load(imageUrl)
                    .error(R.drawable.promotion_default)
                    .into(binding.imgPromo)
            }

        // Each text field replaces the layout's default text only when the config value is
        // non-empty.
        promotion.promotionTitulo
            ?.takeIf { it.isNotEmpty() }
            ?.let { binding.titleMsg.text = it }

        promotion.promotionTextInformation
            ?.takeIf { it.isNotEmpty() }
            ?.let { binding.textInformation.text = it }

        promotion.promotionTextDetails
            ?.takeIf { it.isNotEmpty() }
            ?.let { binding.messageDetails.text = it }

        promotion.promotionPlan
            ?.takeIf { it.isNotEmpty() }
            ?.let { planRange = it }

        binding.root.invalidate()
        startCountdown(promotion.promotionDataFinal ?: "")
        // Listeners are set again on every resume, and each call replaces the previous listener.
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.cardSubscription.setOnClickListener {
            selectedSku?.let { product ->
                launchPurchaseFlow(product.sku)
            }
        }
        binding.managerSubscription.setOnClickListener {
            val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
            // The subscriptions page opens only if some activity can handle the intent. Otherwise
            // the tap does nothing.
            Intent(Intent.ACTION_VIEW, uri).also { intent ->
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        }

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.layoutContainerError.buttonClose.setOnClickListener {
            finish()
        }
    }

    override fun onServiceStarted() {
        // PLATINUM maps to lifetimeSkuDetails in onProductsLoaded, so it loads purchase products.
        // Every other plan loads subscription products.
        if (planRange == PlanRangeName.PLATINUM.toString()) {
            billingManager.getPurchasesProducts()
        } else {
            billingManager.getSubscriptionProducts()
        }
    }

    override fun onServiceStartError() {
        showErrorLayout()
    }

    override fun onProductsLoaded() {
        // An unrecognised planRange falls back to the yearly product.
        selectedSku = when (planRange) {
            PlanRangeName.ANUAL.toString() -> billingManager.yearlySkuDetails
            PlanRangeName.MENSAL.toString() -> billingManager.monthlySkuDetails
            PlanRangeName.PLATINUM.toString() -> billingManager.lifetimeSkuDetails
            "PROMO" -> billingManager.yearlyPromoSkuDetails
            else -> billingManager.yearlySkuDetails
        }

        // When no product matches, the chain ends in onError, which shows the error layout and a
        // toast.
        selectedSku?.let { item ->
            val priceAmount = if (item.introductoryPriceAmountMicros > 0)
                item.introductoryPriceAmountMicros
            else
                item.priceAmountMicros
            // Micros divided by 10_000 gives hundredths of the currency unit, so 9_990_000 micros
            // (9.99) becomes 999 before it is passed to Money.
            val price = priceAmount / 10_000
            // The store's formatted regular price is always shown here, even when binding.price
            // shows an introductory price.
            binding.textOnce.text = item.price
            binding.price.text = Money(price).formatWithSymbol()
            binding.period.text = when (planRange) {
                PlanRangeName.MENSAL.toString() -> getString(R.string.new_premium_sale_plan_month)
                PlanRangeName.PLATINUM.toString() -> getString(R.string.promo_valentine_days_plan)
                else -> getString(R.string.new_premium_sale_plan_year)
            }.lowercase(Locale.getDefault())

            // The event name is derived from the SKU, so each product logs its own event, for
            // example "<sku>_loaded".
            firebaseAnalytics.logEvent(
                "${item.sku}_loaded",
                Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, item.sku)
                    putString(
                        FirebaseAnalytics.Param.LOCATION,
                        Ixreren.getUserAccount().settings.countryCode
                    )
                }
            )
            // The progress views are hidden only on this success path. Error paths hide them
            // through showErrorLayout.
            binding.layoutProgress.visibility = View.GONE
            binding.layoutContainerProgress.root.visibility = View.GONE
        } ?: onError()
    }

    override fun onError() {
        showErrorLayout()
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    private fun launchPurchaseFlow(sku: String) {
        // The event below reads selectedSku, which matches sku because the card listener passes
        // selectedSku's own SKU.
        billingManager.startBillingFlow(sku)
        firebaseAnalytics.logEvent(
            "${selectedSku?.sku}_btn",
            Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, selectedSku?.sku)
                putString(
                    FirebaseAnalytics.Param.LOCATION,
                    Ixreren.getUserAccount().settings.countryCode
                )
            }
        )
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // Progress stays visible while the presenter updates. It is hidden again only by
        // onUpdateError, because onUpdateSuccess leaves the screen.
        binding.layoutContainerProgress.root.visibility = View.VISIBLE

        // Only the first SKU of the purchase is recorded. The stored price is the regular
        // priceAmountMicros, even if an introductory price was displayed.
        subscriptionStore.updateSubscription(
            Subscription(
                Ixreren.getUserAccount().remoteID,
                purchase.orderId,
                purchase.packageName,
                purchase.skus[0],
                purchase.purchaseToken,
                selectedSku!!.priceAmountMicros,
                selectedSku!!.priceCurrencyCode
            )
        )

        firebaseAnalytics.logEvent(
            "${selectedSku?.sku}_ok",
            Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, selectedSku?.sku)
                putString(
                    FirebaseAnalytics.Param.LOCATION,
                    Ixreren.getUserAccount().settings.countryCode
                )
            }
        )
    }

    private fun showErrorLayout() {
        binding.layoutContainerProgress.root.visibility = View.GONE
        binding.layoutProgress.visibility = View.GONE
        binding.layoutContainerError.errorLayout.visibility = View.VISIBLE
    }

    override fun onUpdateSuccess() {
        // Clearing the task means Back cannot return to this screen or the screens before it.
        // MainActivity receives SubscriptionResult 0.
        Intent(this, MainActivity::class.java).let { intent ->
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("SubscriptionResult", 0)
            startActivity(intent)
        }
    }

    override fun noSubscriptionsError() {
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
    }

    /**
     * The update failure shows the error layout along with the presenter's message.
     */
    override fun onUpdateError(message: String) {
        showErrorLayout()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Both values are lazily created on first access, and remoteConfigHelper is first accessed in
     * applyPromotionConfig.
     */
    private val subscriptionStore: SubscriptionPresenter by subscriptionStoreLazy
    private val remoteConfigHelper: RemoteConfigHelper by remoteConfigHelperLazy
}
