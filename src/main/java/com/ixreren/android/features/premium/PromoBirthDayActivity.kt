/*
 * Shows a promotional offer screen with a live countdown and the yearly plan's price, and lets the
 * user subscribe. onCreate binds the layout and starts the countdown. Each onResume fetches remote
 * config, whose callback builds a BillingManager and connects it; onServiceStarted then requests
 * products, and onProductsLoaded fills in the prices and caches the yearly SkuDetails. Tapping the
 * card starts the billing flow for that cached sku, and onPurchaseFinished passes the purchase to
 * SubscriptionPresenter, whose success callback restarts MainActivity. Analytics event names are
 * the sku plus "_1", "_btn" or "_ok", and every failure path ends in showError.
 */
package com.ixreren.android.features.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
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
import app.binding.PromoBirthdayActivityBinding as PromoBithdayActivityBinding
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import app.subscription.SubscriptionPresenter
import utils.TypefaceUtils

class PromoBirthDayActivity : AppCompatActivity(),
	BillingCaller, SubscriptionPresenter.View {

	private lateinit var binding: PromoBithdayActivityBinding
	private lateinit var billingManager: BillingManager
	private lateinit var firebaseAnalytics: FirebaseAnalytics
	/**
	 * Assigned only in onProductsLoaded, so until products load a tap on the subscription card
	 * does nothing.
	 */
	private var yearlySkuDetails: SkuDetails? = null
	private var countDownTimer: CountDownTimer? = null
	private val subscriptionHelper: SubscriptionPresenter by lazy {
		SubscriptionPresenter(this)
	}

	/**
	 * Lazy so getString runs once the activity has resources; setupViews adds a span to this same
	 * instance.
	 */
	private val formattedMessage by lazy {
		SpannableString(getString(R.string.promo_carnaval_message))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = PromoBithdayActivityBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Lets the layout draw under the status bar while keeping a stable inset layout.
		window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

		firebaseAnalytics = FirebaseAnalytics.getInstance(this)
		setupViews()
		startCountdown()
	}

	override fun onServiceStarted() {
		billingManager.getSubscriptionProducts()
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, and each completed fetch calls setupBilling, which replaces
		// billingManager and opens a new connection.
		fetchConfig()
	}

	override fun onServiceStartError() {
		showError()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Cancelling stops onTick from writing to the views after the activity is gone.
		countDownTimer?.cancel()
		subscriptionHelper.detachView()
	}

	private fun showError() {
		binding.progressContainer.container.visibility = View.GONE
		binding.progressLayout.visibility = View.GONE
		binding.errorContainer.errorLayout.visibility = View.VISIBLE
	}

	override fun onActiveSubscriptionFound(purchase: Purchase) {

	}

	@SuppressLint("CheckResult")
	override fun onPurchaseFinished(purchase: Purchase) {
		binding.progressContainer.container.visibility = View.VISIBLE
		val account = Ixreren.getUserAccount()
		// Only the first sku of the purchase is sent to the presenter.
		val subscription = Subscription(
			account.remoteID,
			purchase.orderId,
			purchase.packageName,
			purchase.skus[0],
			purchase.purchaseToken
		)

		subscriptionHelper.updateSubscription(subscription)

		val event = yearlySkuDetails?.sku + "_ok"
		val bundle = Bundle()
		bundle.putString("item_id", yearlySkuDetails?.sku)
		bundle.putString("location", Ixreren.getUserAccount().settings.countryCode)
		firebaseAnalytics.logEvent(event, bundle)
	}

	override fun onProductsLoaded() {
		billingManager.yearlySkuDetails?.also {
			yearlySkuDetails = it
			binding.progressLayout.visibility = View.GONE

			val event = it.sku + "_1"

			binding.price.text = it.price

			// The crossed-out price label shows the regular price, while the main price below may
			// show the introductory price.
			val oldPrice =
				billingManager.yearlySkuDetails?.price ?: "R$ 96,00"

			showOldPrice(oldPrice)

			// A positive amount in micros means the sku has an introductory offer, which is then
			// shown instead of the regular price; at 0 the regular price stays.
			val currentPrice =
				if (it.introductoryPriceAmountMicros > 0) {
					it.introductoryPrice
				} else {
					it.price
				}

			binding.price.text = currentPrice

			val bundle = Bundle()
			bundle.putString("item_id", it.sku)
			bundle.putString("location", Ixreren.getUserAccount().settings.countryCode)
			firebaseAnalytics.logEvent(event, bundle)

			binding.progressContainer.container.visibility = View.GONE
		} ?: kotlin.run {
			onError()
		}
	}

	override fun onError() {
		showError()
		Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
	}

	override fun noSubscriptionsError() {

	}

	private fun setupBilling(config: RemoteConfigHelper) {
		val iapProductsIds = config.config.getString("iap_products_ids")
		val freeTrial = config.config.getString("free_trial_subscription")
		// Product ids and the free-trial setting both come from remote config strings.
		val billingProducts = BillingProducts.Factory.create(iapProductsIds, freeTrial)
		billingManager = BillingManager(this, billingProducts, this)

		billingManager.startConnection()
	}

	private fun setupViews() {
		// Bolds the text from the start through the first "!": for "Hi! More" the span covers
		// indices 0 to 3, "Hi!". With no "!", indexOf gives -1 and the span is empty.
		formattedMessage.setSpan(
			StyleSpan(TypefaceUtils.getTypefaceCircularBold(this).style),
			0,
			formattedMessage.toString().indexOf("!") + 1,
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE
		)
		binding.messageDetails.text = formattedMessage


		binding.cardSubscription.setOnClickListener {
			yearlySkuDetails?.sku?.let { sku ->
				startPurchase(sku)
			}
		}

		binding.back.setOnClickListener {
			finish()
		}

		binding.errorContainer.buttonClose.setOnClickListener {
			finish()
		}

		binding.textPolicy.setOnClickListener {
			val intent = Intent(
				Intent.ACTION_VIEW,
				Uri.parse(getString(R.string.url_policies))
			)

			// Without a handler for the link, startActivity would throw, so the tap is ignored
			// instead.
			if (intent.resolveActivity(packageManager) != null) {
				startActivity(intent)
			}
		}

		binding.textTerms.setOnClickListener {
			val intent = Intent(
				Intent.ACTION_VIEW,
				Uri.parse(getString(R.string.url_terms_of_use))
			)

			if (intent.resolveActivity(packageManager) != null) {
				startActivity(intent)
			}
		}
	}

	private fun fetchConfig() {
		val config = RemoteConfigHelper()
		config.fetchConfig {
			setupBilling(config)
		}
	}

	private fun startCountdown() {
		// The deadline text has no zone, so it is read as device-local time; time is the
		// milliseconds left, one tick per second.
		val target = DateTime.parse("2021-05-31T23:59:59").toDateTime(DateTimeZone.getDefault())
		val now = DateTime.now(DateTimeZone.getDefault())

		// calculate the countdown timer
		val time = target.millis - now.millis

		countDownTimer = object : CountDownTimer(time, 1000) {
			override fun onTick(millisUntilFinished: Long) {
				// The remaining millis are read as a UTC instant so field getters split them. For
				// 90061000 ms: 1 second, 1 minute, 90061000 / 3600000 = 25, then 25 % 24 = 1 hour,
				// and dayOfYear 2 minus 1 gives 1 day.
				val date = DateTime(millisUntilFinished, DateTimeZone.UTC)
				binding.textSeconds.text = date.secondOfMinute.toString()
				binding.textMinutes.text = date.minuteOfHour.toString()
				binding.textHours.text = (millisUntilFinished / DateUtils.HOUR_IN_MILLIS % 24).toString()
				binding.textDay.text = ((date.dayOfYear - 1)).toString()
			}

			override fun onFinish() {
			}

		}.start()
	}

	private fun showOldPrice(currentPrice: String) {
		// The string resource formats the given price into the old-price label.
		binding.textValueOld.text = getString(R.string.promo_carnaval_of, currentPrice)
	}

	private fun startPurchase(sku: String) {
		// The button analytics event is logged right after the billing flow is launched.
		billingManager.startBillingFlow(sku)

		val event = yearlySkuDetails?.sku + "_btn"
		val bundle = Bundle()
		bundle.putString("item_id", yearlySkuDetails?.sku)
		bundle.putString("location", Ixreren.getUserAccount().settings.countryCode)
		firebaseAnalytics.logEvent(event, bundle)
	}

	override fun onUpdateSuccess() {
		val intent = Intent(this, MainActivity::class.java)
		// Clearing the task removes this screen from the back stack; the extra tells MainActivity
		// the result code 0.
		intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
		intent.putExtra("SubscriptionResult", 0)
		startActivity(intent)
	}

	override fun onUpdateError(message: String) {
		// Presenter failures reuse the error layout and show the presenter's message.
		showError()
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
	}

}
