/*
 * Shows a premium sales screen with monthly, yearly and lifetime plans, loads their prices through
 * BillingManager and saves a finished purchase through BillingHandler. On every onResume, and when
 * retry is tapped, it fetches remote config, builds a new BillingManager from the configured
 * product ids and starts its connection. onServiceStarted then requests subscription products, and
 * the first onProductsLoaded fills the monthly and yearly prices. A later onProductsLoaded,
 * arriving once yearlySku is set, fills the lifetime price. Tapping a plan starts the billing
 * flow, and onPurchaseFinished turns the purchase into a Subscription that BillingHandler saves.
 */
package com.ixreren.android.features.premium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Subscription
import com.ixreren.android.utils.DeviceHelper

import subscriptions.BillingHandler
import config.ConfigHelper
import dialogs.MessageDialogFragment
import formatters.CurrencyFormatter
import com.ixreren.android.R.id as ViewIds

import java.util.Currency

class NewPremiumSaleWithLifetimeActivity : AppCompatActivity(), BillingCaller, BillingHandler.Listener {

  private lateinit var firebaseAnalytics: FirebaseAnalytics
  private lateinit var billingManager: BillingManager

  /**
   * Whether this is null tells onProductsLoaded if it is handling the first product load or the
   * later lifetime load.
   */
  private var yearlySku: SkuDetails? = null
  private var monthlySku: SkuDetails? = null
  private var lifetimeSku: SkuDetails? = null
  /**
   * Set by startPurchase before the billing flow opens, then read by onPurchaseFinished and
   * onSubscriptionSuccess; if no plan was tapped, the saved price falls back to 0.
   */
  private var selectedSku: SkuDetails? = null

  /**
   * Non-null once a purchase has been handed to BillingHandler, so each activity instance saves
   * only one subscription.
   */
  private var subscription: Subscription? = null

  private val billingHandler: BillingHandler by lazy {
    BillingHandler(this)
  }

  override fun onSubscriptionSuccess() {
    selectedSku?.let {

      // The event name is built from the product id; a product "abc" logs "abc_completed".
      firebaseAnalytics.logEvent("${it.sku}_completed", Bundle().apply {
        putString(FirebaseAnalytics.Param.ITEM_ID, it.sku)
      })
    }
    // CLEAR_TASK together with NEW_TASK drops the current back stack, so MainActivity starts as
    // the only screen of a new task.
    startActivity(Intent(this, MainActivity::class.java).addFlags(
      Intent.FLAG_ACTIVITY_CLEAR_TASK or
        Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("SubscriptionResult", 0))
    finish()
  }

  override fun onSubscriptionError(message: String) {
    hideProgress()

    // The dialog is shown only while the activity is still alive; dismissing it closes this
    // screen.
    if (!isFinishing && !isDestroyed) {
      val dialog = MessageDialogFragment()
      dialog.message = message
      dialog.title = null
      dialog.setListener(object : MessageDialogFragment.Listener {
        override fun onDismissed(i: Int) {
          finish()
        }
      })
      dialog.show(supportFragmentManager, "messageDialog")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.new_premium_sale_with_lifetime_activity)
    // Change the icons color to dark in tablet.
    if (DeviceHelper.isTablet()) {
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
          View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    // Must be assigned before setupViews, because the click listeners set up there log through it.
    firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    setupViews()
  }

  override fun onDestroy() {
    super.onDestroy()
    // billingManager is assigned only inside the asynchronous config callback, so it may not exist
    // yet if the screen is destroyed before the fetch finishes.
    if (::billingManager.isInitialized) {
      billingManager.billingEndConnection()
    }
  }

  override fun onError() {
    hideProgress()
    // Fades the error layout in from fully transparent over 400 ms, after the progress overlay has
    // started fading out.
    findViewById<View>(ViewIds.layoutError).apply {
      alpha = 0f
      visibility = View.VISIBLE
      animate().apply {
        alpha(1f).setDuration(400L)
      }.start()
    }
  }

  override fun onProductsLoaded() {
    // Subscription plans arrive first; the following call brings the lifetime product.
    if (yearlySku == null) {
      yearlySku = billingManager.getYearlySkuDetails()
      monthlySku = billingManager.getMonthlySkuDetails()
      // The yearly product's currency symbol is reused for both the yearly and monthly labels.
      val currency = Currency.getInstance(yearlySku!!.priceCurrencyCode).symbol
      findViewById<TextView>(ViewIds.textCurrency)
        .text = currency
      findViewById<TextView>(ViewIds.textCurrencyMonth)
        .text = currency
      monthlySku?.let {
        // Uses b() when it is positive, otherwise f(), then divides by 10000; for example, 199000
        // gives 19 before formatting.
        val price = if (it.b() > 0L) {
          it.b()
        } else {
          it.f()
        } / 10000
        findViewById<TextView>(ViewIds.textValuePlanMonth).text = CurrencyFormatter(price).format()
      }
      yearlySku?.let {
        val price = if (it.b() > 0L) {
          it.b()
        } else {
          it.f()
        } / 10000
        findViewById<TextView>(ViewIds.textValuePlanYearly).text = CurrencyFormatter(price).format()
      }
      // The loading overlay stays visible until the lifetime branch below hides it.
      billingManager.getPurchasesProducts()
    } else {
      // If the lifetime details are still null, nothing changes and the progress overlay stays on
      // screen.
      if (billingManager.getLifetimeSkuDetails() != null) {
        lifetimeSku = billingManager.getLifetimeSkuDetails()
        val currency = Currency.getInstance(lifetimeSku!!.priceCurrencyCode).symbol
        findViewById<TextView>(ViewIds.textCurrencyLifetime)
          .text = currency
        findViewById<TextView>(ViewIds.textValuePlanLifetime)
          .text = CurrencyFormatter(lifetimeSku!!.f() / 10000).format()
        hideProgress()
      }
    }
  }

  @SuppressLint("CheckResult")
  override fun onPurchaseFinished(purchase: Purchase) {
    showProgress()
    val userAccount = Ixreren.getUserAccount()
    firebaseAnalytics.logEvent("${purchase.g()}_ok", Bundle().apply {
      putString(FirebaseAnalytics.Param.ITEM_ID, purchase.g())
      putString("location", userAccount.settings.countryCode)
    })
    // Any further purchase callback in the same instance is only logged and is not saved again.
    if (subscription == null) {
      subscription = Subscription(
        userAccount.remoteID,
        purchase.a(),
        purchase.c(),
        purchase.g(),
        purchase.e(),
        selectedSku?.d() ?: 0,
        selectedSku?.priceCurrencyCode ?: "BRL"
      )
      billingHandler.saveSubscription(subscription!!)
    }
  }

  override fun onResume() {
    super.onResume()
    showProgress()
    val configHelper = ConfigHelper()
    configHelper.fetch {
      // A new BillingManager is created on every resume, replacing any earlier one held in the
      // field.
      billingManager = BillingManager(
        this,
        BillingProducts.create(
          configHelper.config.getString("iap_products_ids"),
          configHelper.config.getString("free_trial_subscription")
        ),
        this
      )
      billingManager.startConnection()
    }
  }

  /**
   * This is the first step of the product loading chain that ends in onProductsLoaded.
   */
  override fun onServiceStarted() {
    billingManager.getSubscriptionProducts()
  }

  override fun onServiceStartError() {
    onError()
  }

  override fun onActiveSubscriptionFound(purchase: Purchase) {
  }

  override fun noSubscriptionsError() {
  }

  /**
   * setListener(null) removes the end listener that hideProgress may have attached, so a fade-out
   * still in progress cannot set the overlay to GONE after it has been shown again.
   */
  fun showProgress() {
    findViewById<View>(ViewIds.layoutError).visibility = View.GONE
    findViewById<TextView>(ViewIds.textMessage).text = ""
    findViewById<View>(ViewIds.layoutProgressWindow).apply {
      alpha = 0f
      visibility = View.VISIBLE
      animate().alpha(1f).setListener(null).start()
    }
  }

  /**
   * Visibility is set to GONE only after the fade finishes, so the overlay stays visible while its
   * alpha animates.
   */
  fun hideProgress() {
    findViewById<View>(ViewIds.layoutProgressWindow).animate()
      .alpha(0f).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          findViewById<View>(ViewIds.layoutProgressWindow).visibility = View.GONE
        }
      }).start()
  }

  private fun setupViews() {
    findViewById<TextView>(ViewIds.textTerms).apply {
      // Assigning the flags replaces every existing paint flag with the underline flag alone.
      paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }
    findViewById<TextView>(ViewIds.textPolicy) .apply {
        paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }
    findViewById<TextView>(ViewIds.textComparative) .apply {
      text = getString(R.string.new_window_sale_lifetime_comparative).let { text ->
        SpannableString(text).apply {
          // Colors the text from just after the first "x " to the end; if "x " is missing, indexOf
          // returns -1 and the span starts at index 1.
          setSpan(
            ForegroundColorSpan(
              ContextCompat.getColor(
                this@NewPremiumSaleWithLifetimeActivity,
                R.color.new_window_sale_with_lifetime_text
              )
            ),
            text.indexOf("x ") + 2,
            text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }
    }
    findViewById<TextView>(ViewIds.textOpinion) .apply {
      text = getString(R.string.new_window_sale_lifetime_title_review).let { text ->
        SpannableString(text).apply {
          // Colors everything after the first line break; with no line break the start becomes 0
          // and the whole text is colored.
          setSpan(
              ForegroundColorSpan(
                  ContextCompat.getColor(
                      this@NewPremiumSaleWithLifetimeActivity,
                      R.color.new_window_sale_with_lifetime_text
                  )
              ),
              text.indexOf("\n") + 1,
              text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }
    }
    findViewById<TextView>(ViewIds.textBackToTop) .setOnClickListener {
      findViewById<ScrollView>(ViewIds.scrollView).fullScroll(ScrollView.FOCUS_UP)
    }
    // Taps on any plan do nothing until onProductsLoaded has set the matching product.
    findViewById<TextView>(ViewIds.textBuyYearly) .setOnClickListener {
      yearlySku?.let {
        startPurchase(it)
      }
    }
    findViewById<MaterialCardView>(ViewIds.cardPlanMonth) .setOnClickListener {
      monthlySku?.let {
        startPurchase(it)
      }
    }
    findViewById<MaterialCardView>(ViewIds.cardPlanLifetime) .setOnClickListener {
      lifetimeSku?.let {
        startPurchase(it)
      }
    }
    findViewById<TextView>(ViewIds.textPolicy) .setOnClickListener {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_policies)))
      // The link opens only when some installed app can handle it; otherwise the tap is ignored.
      if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }
    findViewById<TextView>(ViewIds.textTerms) .setOnClickListener {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_terms_of_use)))
      if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }
    findViewById<ImageView>(ViewIds.imageClose) .setOnClickListener {
      finish()
    }
    // Repeats the onResume connection steps so a failed load can be tried again without leaving
    // the screen.
    findViewById<FrameLayout>(ViewIds.buttonRetry) .setOnClickListener {
      showProgress()
      val configHelper = ConfigHelper()
      configHelper.fetch {
        billingManager = BillingManager(
          this,
          BillingProducts.create(
            configHelper.config.getString("iap_products_ids"),
            configHelper.config.getString("free_trial_subscription")
          ),
          this
        )
        billingManager.startConnection()
      }
    }
  }

  private fun startPurchase(sku: SkuDetails) {
    // This must be set before the flow starts so the purchase callbacks can read the chosen plan.
    selectedSku = sku
    billingManager.startBillingFlow(sku.sku)
    // Logs the tap as "<product id>_btn", tagged with the user's country code.
    firebaseAnalytics.logEvent("${sku.sku}_btn", Bundle().apply {
      putString(FirebaseAnalytics.Param.ITEM_ID, sku.sku)
      putString("location", Ixreren.getUserAccount().settings.countryCode)
    })
  }
}
