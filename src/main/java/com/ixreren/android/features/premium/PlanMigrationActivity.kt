/*
 * Shows a screen offering to move an owned subscription to the yearly plan, then records the new
 * purchase. Startup runs as a chain: onCreate fetches remote config, whose callback builds the
 * BillingManager and connects it. Once connected, the activity asks for owned subscriptions and
 * products, and BillingManager answers through the BillingCaller callbacks.
 * onActiveSubscriptionFound keeps the owned purchase, and the buy button set up in
 * onProductsLoaded passes it to startBillingFlow. onPurchaseFinished saves the result locally and
 * on the server, switches to the returned account and opens MainActivity, or shows an error dialog
 * that closes the screen.
 */
package com.ixreren.android.features.premium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.dialog.MessageDialog
import app.ui.Money
import api.ServiceFactory
import api.SubscriptionApi
import com.android.billingclient.api.Purchase
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.dao.SubscriptionDAO
import config.RemoteConfigHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Currency

class PlanMigrationActivity : AppCompatActivity(), BillingCaller {

  /**
   * Owned subscription from onActiveSubscriptionFound; stays null if none is reported and is
   * passed as is to startBillingFlow.
   */
  private var purchase: Purchase? = null
  /**
   * Set only inside the remote config callback, so every billing callback and the buy button rely
   * on config having been fetched first.
   */
  private lateinit var billingManager: BillingManager

  /**
   * Forwards to the instance's private members; the click listener and Rx consumers call these
   * with the activity passed in.
   */
  companion object {

    private fun initBilling(activity: PlanMigrationActivity, remoteConfigHelper: RemoteConfigHelper) {
      activity.initBillingManager(remoteConfigHelper)
    }

    private fun getBillingManager(activity: PlanMigrationActivity) = activity.billingManager
    private fun getPurchase(activity: PlanMigrationActivity) = activity.purchase
    private fun onMigrationSaved(activity: PlanMigrationActivity) = activity.openMainActivity()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.plan_migration_activity)

    // The status bar color can only be set from API 21 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.statusBarColor = ContextCompat.getColor(this, R.color.premium_color)
    }

    fetchRemoteConfig()
  }

  override fun onActiveSubscriptionFound(purchase: Purchase) {
    this.purchase = purchase
  }

  override fun onServiceStarted() {
    // Mended: the owned subscription is looked up once connected (it was asked before the connection was up).
    billingManager.getSubscriptions()
    billingManager.getSubscriptionProducts()
  }

  override fun onServiceStartError() {
    showPricesLayout()
  }

  override fun onError() {
    val message = resources.getString(R.string.error_message_default)
    showErrorDialog(message)
  }

  override fun noSubscriptionsError() {
  }

  override fun onProductsLoaded() {
    findViewById<LinearLayout>(R.id.loadingPricesLayout).animate()
        .alpha(0f)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            findViewById<LinearLayout>(R.id.loadingPricesLayout).visibility = View.GONE
          }
        })

    val monthly = billingManager.monthlySkuDetails
    // Both SKU details must be loaded by now; !! throws if either is null.
    val yearly = billingManager.yearlySkuDetails!!

    val priceTrialPeriod = yearly.introductoryPrice

    // When the yearly SKU has an introductory price, that amount is used for every yearly figure
    // below.
    val price = if (priceTrialPeriod.isNotEmpty()) yearly.introductoryPriceAmountMicros
    else yearly.priceAmountMicros

    // Billing amounts are in micros, so dividing by 10000 gives hundredths: a yearly 59.99 is
    // 59990000 micros, 5999 here, and 499 per month after integer division.
    val yearlyPrice = price / 10000
    val yearlyMonthlyPrice = yearlyPrice / 12
    // A monthly 9.99 over twelve months gives 9990000 * 12 / 10000 = 11988, so against a yearly
    // 5999 the saving shown is 5989.
    val monthlyPrice = monthly!!.priceAmountMicros * 12 / 10000

    val currency = Currency.getInstance(yearly.priceCurrencyCode)
    val economy = Money.formatCentsOptions(monthlyPrice - yearlyPrice, false)
    val savings = "${currency.symbol} $economy"
    val formattedYearly = "${currency.symbol} ${Money.formatCentsOptions(yearlyMonthlyPrice, false)}"

    findViewById<TextView>(R.id.text1).text = getString(R.string.migration_title, savings)
    findViewById<TextView>(R.id.text2).text = getString(R.string.migration_message, yearly.introductoryPrice)
    findViewById<TextView>(R.id.yearlyPrice).text = getString(R.string.migration_yearly_price, yearly.introductoryPrice)
    findViewById<TextView>(R.id.monthlyPrice).text = formattedYearly

    findViewById<TextView>(R.id.buyYearlyButton).setOnClickListener {
      getBillingManager(this).startBillingFlow(yearly.sku, getPurchase(this))
    }
    hideProgress()
  }

  @SuppressLint("CheckResult")
  override fun onPurchaseFinished(purchase: Purchase) {
    // Covers the screen while the purchase is saved locally and on the server.
    showProgress()
    refreshSkuDetails(purchase)
    val account = Ixreren.getUserAccount()
    // Only the first SKU of the purchase is recorded.
    val subscription = Subscription(
      account.remoteID,
      purchase.orderId,
      purchase.packageName,
      purchase.skus[0],
      purchase.purchaseToken
    )
    // Stored locally before the server call is made.
    SubscriptionDAO().createSingleSubscription(subscription)

    ServiceFactory.retrofit
      .create(SubscriptionApi::class.java)
      .updateSubscription(ServiceFactory.buildHeaders(), subscription)
      .subscribeOn(Schedulers.io())
      .doOnSuccess(SaveUserAccount)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        Consumer { onMigrationSaved(this) },
        Consumer { onError() }
      )
  }

  private fun refreshSkuDetails(purchase: Purchase) {
    val sku = purchase.skus[0]
    if (sku == billingManager.monthlySkuDetails?.sku) billingManager.monthlySkuDetails
      else billingManager.yearlySkuDetails
  }

  private fun showPricesLayout() {
    // A billing start error can arrive while the screen is closing; the animations are then
    // skipped.
    if (!isDestroyed && !isFinishing) {
      findViewById<CircleProgressBar>(R.id.loadingProgressBar)
          .animate()
          .alpha(0f)
          .start()

      findViewById<TextView>(R.id.loadingText)
          .animate()
          .alpha(0f)
          .setListener(object : AnimatorListenerAdapter() {
            // The billing-unavailable message fades in only after the loading text has faded out.
            override fun onAnimationEnd(animation: Animator) {
              findViewById<LinearLayout>(R.id.billingUnavailableLayout).apply {
                alpha = 0f
                visibility = View.VISIBLE
                animate()
                    .alpha(1f)
                    .start()
              }
            }
          })
          .start()
    }
  }

  private fun openMainActivity() {
    startActivity(
      Intent(this, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
  }

  private fun initBillingManager(remoteConfigHelper: RemoteConfigHelper) {
    // Both config strings go unchanged to BillingProducts.Factory.create.
    val remoteProducts = remoteConfigHelper.config.getString("iap_products_ids")
    val remoteSubscription = remoteConfigHelper.config.getString("free_trial_subscription")
    val products = BillingProducts.Factory.create(
      remoteProducts,
      remoteSubscription
    )
    // The activity is both the context and the BillingCaller; startConnection leads to
    // onServiceStarted or onServiceStartError.
    billingManager = BillingManager(this, products, this)
    billingManager.startConnection()
  }

  private fun fetchRemoteConfig() {
    // A new RemoteConfigHelper is made on each call, and billing starts only inside its fetch
    // callback.
    RemoteConfigHelper()
      .apply {
        fetchConfig {
          initBilling(this@PlanMigrationActivity, this)
        }
      }
  }

  private fun showErrorDialog(errorMessage: String) {
    if (!isFinishing) {
      val dialog = MessageDialog().apply {
        setHeader(errorMessage)
        setPositiveButton(null)
        // Whatever option is picked, the activity finishes.
        setListener(object : MessageDialog.OnOptionSelectedListener {
          override fun onOptionSelected(selection: Int) {
            finish()
          }
        })
      }
      dialog.show(supportFragmentManager, "messageDialog")
    }
  }

  fun showProgress() {
    // Made visible before fading in, because hideProgress leaves it GONE.
    findViewById<View>(R.id.layoutProgress).visibility = View.VISIBLE
    findViewById<View>(R.id.layoutProgress)
      .animate()
      .alpha(1f)
      .start()
  }

  fun hideProgress() {
    // Waits 300 ms, then fades out and sets GONE when the fade ends, so the overlay no longer
    // covers the screen.
    findViewById<View>(R.id.layoutProgress).postDelayed(
      {
        findViewById<View>(R.id.layoutProgress)
          .animate()
          .alpha(0f)
          .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              findViewById<View>(R.id.layoutProgress).visibility = View.GONE
            }
          })
          .start()
      },
      300
    )
  }
}
