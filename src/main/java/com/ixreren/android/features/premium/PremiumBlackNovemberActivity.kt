/*
 * A promotional subscription screen: it counts down to a fixed end time, loads the yearly
 * subscription's price from the billing service and lets the user buy it. Control runs from
 * onResume, which fetches remote config, to startBillingConnection, then onServiceStarted, which
 * requests products, then onProductsLoaded, which shows the price and hides the loading view. A
 * tap on the card starts the billing flow, and onPurchaseFinished hands a Subscription to the
 * presenter, whose onUpdateSuccess or onUpdateError callbacks decide the outcome.
 * yearlySkuDetails, set only in onProductsLoaded, gates the purchase tap and feeds the saved
 * subscription.
 */
package com.ixreren.android.features.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import app.binding.PremiumBlackActivityBinding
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
import com.ixreren.android.utils.AppUtils
import config.RemoteConfigHelper
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class PremiumBlackNovemberActivity : androidx.appcompat.app.AppCompatActivity(), BillingCaller, SubscriptionPresenter.View {
   /**
    * Created on first use, so the detachView call in onDestroy creates it even if nothing else has
    * used it.
    */
   private val presenter: SubscriptionPresenter by lazy {
      SubscriptionPresenter(this)
   }

   private lateinit var binding: PremiumBlackActivityBinding

   private var countDownTimer: CountDownTimer? = null

   /**
    * Assigned only in startBillingConnection, after the config fetch completes.
    */
   private lateinit var billingManager: BillingManager
   /**
    * Stays null until onProductsLoaded finds a yearly product, so purchase taps and
    * saveSubscription depend on that callback having run.
    */
   private var yearlySkuDetails: SkuDetails? = null

   private lateinit var firebaseAnalytics: FirebaseAnalytics

   /**
    * Non-null after the first save, which stops a repeated purchase callback from sending a second
    * update.
    */
   private var subscription: Subscription? = null

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      binding = PremiumBlackActivityBinding.inflate(layoutInflater).also { setContentView(it.root) }
      // Stable and fullscreen flags let the layout draw behind the status bar, and the light flag
      // is added only where dark status icons are supported.
      window.decorView.systemUiVisibility = if (AppUtils.supportsLightStatusBar()) {
         View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
      } else {
         View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      }
      firebaseAnalytics = FirebaseAnalytics.getInstance(this)
      setupListeners()
      startCountdown()
   }

   private fun startCountdown() {
      val dateEnd = DateTime.parse("2021-11-30T23:59:59").toDateTime(DateTimeZone.getDefault())
      val dateNow = DateTime.now(DateTimeZone.getDefault())
      // Remaining time is the end instant minus now, both in the device's default zone.
      val millisUntilFinished: Long = dateEnd.millis - dateNow.millis
      countDownTimer = object : CountDownTimer(millisUntilFinished, 1000) {
         override fun onTick(millisUntilFinished: Long) {
            // Reading the remaining millis as a UTC instant from the epoch turns its fields into
            // duration parts: 90,061,000 ms gives second 1, minute 1 and day-of-year 2.
            val dateTime = DateTime(millisUntilFinished, DateTimeZone.UTC)
            binding.textSeconds.text = dateTime.secondOfMinute.toString()
            binding.textMinutes.text = dateTime.minuteOfHour.toString()
            // Hours come from division rather than the date: 90,061,000 / 3,600,000 = 25, and 25 %
            // 24 = 1.
            binding.textHours.text = (millisUntilFinished / (1000*60*60) % 24).toString()
            // Day-of-year starts at 1, so one is subtracted to give whole days left.
            binding.textDay.text = (dateTime.dayOfYear - 1).toString()
         }

         override fun onFinish() {

         }
      }.start()
   }

   override fun onDestroy() {
      super.onDestroy()
      // Cancelling stops further ticks from writing to the views after the screen is gone.
      countDownTimer?.cancel()
      presenter.detachView()
   }

   public override fun onServiceStarted() {
      billingManager.getSubscriptionProducts()
   }

   override fun onProductsLoaded() {
      val skuDetails = billingManager.yearlySkuDetails
      if (skuDetails != null) {
         yearlySkuDetails = skuDetails
         // A positive introductory price is preferred. Zero or less falls back to the price.
         val price = if (skuDetails.introductoryPriceAmountMicros > 0) skuDetails.introductoryPriceAmountMicros else skuDetails.priceAmountMicros
         // The micros value is divided by 10,000, so 9,990,000 micros becomes 999 before Money
         // formats it.
         val priceFormatted = Money(price/10000).formatWithSymbol()
         binding.price.text = priceFormatted
         binding.Oldprice.text = getString(R.string.budgets_progress_amount, skuDetails.price)
         binding.layoutProgress.visibility = View.GONE
         var params = Bundle()
         params.putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails.sku)
         params.putString(FirebaseAnalytics.Param.LOCATION, Ixreren.getUserAccount().settings.countryCode)
         firebaseAnalytics.logEvent("black_friday_promo_1", params)
      } else {
         // A missing yearly product shows the error layout and a toast.
         onError()
      }
   }

   @SuppressLint("CheckResult")
   override fun onPurchaseFinished(purchase: Purchase) {
      // The progress overlay stays up until the presenter reports success or failure.
      showProgress()
      saveSubscription(purchase)
      var params = Bundle()
      params.putString(FirebaseAnalytics.Param.ITEM_ID, yearlySkuDetails?.sku)
      params.putString(FirebaseAnalytics.Param.LOCATION, Ixreren.getUserAccount().settings.countryCode)
      firebaseAnalytics.logEvent("black_friday_promo_ok", params)
   }

   /**
    * Needs yearlySkuDetails to be set; the record takes the purchase's first SKU and the product's
    * original price in micros.
    */
   private fun saveSubscription(purchase: Purchase) {
      if (subscription == null) {
         subscription = Subscription(
            Ixreren.getUserAccount().remoteID,
            purchase.orderId,
            purchase.packageName,
            purchase.skus[0],
            purchase.purchaseToken,
            yearlySkuDetails!!.originalPriceAmountMicros,
            yearlySkuDetails!!.priceCurrencyCode
         )
         presenter.updateSubscription(subscription!!)
      }
   }

   private fun startBillingConnection(configHelper: RemoteConfigHelper) {
      val productIds = configHelper.config.getString("iap_products_ids")
      val freeTrial = configHelper.config.getString("free_trial_subscription")
      // The product IDs and free-trial value come from remote config strings and go into the
      // factory that builds the product set.
      val billingProducts = BillingProducts.Factory.create(productIds, freeTrial)

      // This activity is both the context and the BillingCaller that receives connection and
      // product callbacks.
      billingManager = BillingManager(this, billingProducts, this)
      billingManager.startConnection()
   }

   private fun fetchConfig() {
      val configHelper = RemoteConfigHelper()
      // The billing connection starts only once the fetch callback runs, so prices cannot load
      // before config arrives.
      configHelper.fetchConfig({
         startBillingConnection(configHelper)
      })
   }

   private fun setupListeners() {
      binding.managerSubscription.setOnClickListener {
         val intent = Intent(Intent.ACTION_VIEW)
         intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
         // Starting the activity only when something can handle the view intent avoids an
         // ActivityNotFoundException.
         if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
         }
      }

      binding.cardSubscription.setOnClickListener {
         // Taps do nothing until products have loaded.
         yearlySkuDetails?.let {
            purchaseProduct(it.sku)
         }
      }

      binding.imageClose.setOnClickListener{
         finish()
      }

      binding.layoutError.buttonClose.setOnClickListener {
         finish()
      }

      binding.layoutError.buttonRetry.setOnClickListener {
         finish()
      }
   }

   private fun purchaseProduct(productId: String) {
      // The event is logged right after the flow starts, whatever the purchase outcome.
      billingManager.startBillingFlow(productId)
      val params = Bundle()
      params.putString(FirebaseAnalytics.Param.ITEM_ID, productId)
      params.putString(FirebaseAnalytics.Param.LOCATION, Ixreren.getUserAccount().settings.countryCode)
      firebaseAnalytics.logEvent("black_friday_promo_btn", params)
   }

   private fun showErrorState() {
      // Both progress views are hidden so only the error layout is visible.
      binding.layoutPremiumProgress.root.visibility = View.GONE
      binding.layoutProgress.visibility = View.GONE
      binding.layoutError.root.visibility = View.VISIBLE
   }

   fun showProgress() {
      binding.layoutError.root.visibility = View.GONE
      binding.layoutPremiumProgress.textMessage.text = ""
      // Fades the overlay in from transparent; clearing the listener drops any one left from an
      // earlier animation on this view.
      binding.layoutPremiumProgress.root.alpha = 0F
      binding.layoutPremiumProgress.root.visibility = View.VISIBLE
      binding.layoutPremiumProgress.root.animate().alpha(1F).setListener(null).start()
   }

   public override fun onServiceStartError() {
      showErrorState()
   }

   public override fun onError() {
      showErrorState()
      Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
   }

   public override fun onUpdateError(message: String) {
      showErrorState()
   }

   override fun onUpdateSuccess() {
      // Clearing the task makes the main activity the new root, with a SubscriptionResult extra of
      // 0.
      startActivity(
         Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("SubscriptionResult", 0)
      )
      finish()
   }

   override fun onActiveSubscriptionFound(purchase: Purchase) {
      /* Do nothing */
   }

   override fun noSubscriptionsError() {
      /* Do nothing */
   }

   override fun onResume() {
      super.onResume()
      // Each resume fetches config again, which creates and connects a new BillingManager.
      fetchConfig()
   }
}
