/*
 * Shows free users a discounted yearly subscription offer and handles buying it. onCreate sets up
 * the screen, then fetches remote config, and the fetch callback builds the BillingManager. The
 * manager reports back through the BillingCaller callbacks: onServiceStarted requests products,
 * onProductsLoaded fills the price views and arms the checkout button, and onPurchaseFinished
 * stores the purchase, sends it to the API and opens MainActivity. promoVariant and billingManager
 * are shared by these steps, so the SKU logged after a purchase is the same one that was shown.
 */
package com.ixreren.android.features.premium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.dialog.MessageDialog
import app.dialog.SubscriptionDialogFragment
import app.ui.Money
import app.ui.main.MainActivity2
import api.ServiceFactory
import api.SubscriptionApi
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
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.SubscriptionDAO
import config.RemoteConfigHelper
import com.ixreren.android.R.id as ViewIds
import io.reactivex.functions.Consumer

class FreeUsersPromoActivity : MainActivity2(), BillingCaller, SubscriptionDialogFragment.SubscriptionCallback {

    /**
     * Read once when the activity is constructed; 30, 40 and 50 pick the matching promo SKU, and
     * any other value, such as 0 or 45, falls back to the 60 variant.
     */
    private val promoVariant = Ixreren.getSessionPrefs().promoDiscount

    /**
     * Assigned only in initBilling after the config fetch, so it must not be touched before the
     * fetch callback has run.
     */
    private lateinit var billingManager: BillingManager

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * This activity is passed as the BillingCaller, so the connection result comes back through
     * onServiceStarted or onServiceStartError.
     */
    private fun initBilling(remoteConfigHelper: RemoteConfigHelper) {
        val products = BillingProducts.Factory.create(
            remoteConfigHelper.config.getString("iap_products_ids"),
            remoteConfigHelper.config.getString("free_trial_subscription")
        )
        billingManager = BillingManager(this, products, this)
        billingManager.startConnection()
    }

    private fun logPurchaseEvent(purchase: Purchase) {
        // Uses the same promoVariant mapping as onProductsLoaded, so the value logged matches the
        // price that was displayed.
        val skuDetails: SkuDetails? = when (promoVariant) {
            30 -> billingManager.yearlyPromo30SkuDetails
            40 -> billingManager.yearlyPromo40SkuDetails
            50 -> billingManager.yearlyPromo50SkuDetails
            else -> billingManager.yearlyPromo60SkuDetails
        }
        val money = Money((skuDetails!!.introductoryPriceAmountMicros / 10000), skuDetails.priceCurrencyCode)

        val params = Bundle()
        params.putDouble(FirebaseAnalytics.Param.VALUE, money.toFloat().toDouble())
        params.putString(FirebaseAnalytics.Param.CURRENCY, skuDetails.priceCurrencyCode)
        // The SKU id is sent as the transaction id, so every purchase of one variant logs the same
        // value.
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, skuDetails.sku)
        params.putString(FirebaseAnalytics.Param.LOCATION, Ixreren.getCurrentAccount().settings.countryCode)

        firebaseAnalytics.logEvent("free_users_promo_purchase", params)
    }

    private fun showSubscriptionSuccess() {
        // A DialogFragment shown after the activity's state is saved can throw, so the dialog is
        // skipped in these states.
        if (isDestroyed || isFinishing || isPaused) return

        SubscriptionDialogFragment().apply {
            setSuccess(false)
            setPremiumError(true)
            // The dialog reports its buttons to onPrimaryClick and onSecondaryClick, and both of
            // them finish this activity.
            setListener(this@FreeUsersPromoActivity)
            this.show(supportFragmentManager, "subscriptionSuccessDialog")
        }
    }

    override fun onSecondaryClick() {
        finish()
    }

    private fun openMainActivity() {
        // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes its
        // only activity and this screen goes away without a finish call.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onPrimaryClick() {
        finish()
    }

    private fun loadConfig() {
        val remoteConfigHelper = RemoteConfigHelper()
        // Billing isn't set up until fetchConfig invokes this callback, so every billing callback
        // comes after the fetch.
        remoteConfigHelper.fetchConfig {
            initBilling(remoteConfigHelper)
        }
    }

    private fun showErrorMessage(message: String) {
        if (isFinishing || isPaused) return

        val dialogFragment = MessageDialog().apply {
            setHeader(message)
            setPositiveButton(null)
            // Any option the user picks closes this screen, so an error always ends the promo
            // flow.
            setListener(object : MessageDialog.OnOptionSelectedListener {
                override fun onOptionSelected(which: Int) {
                    finish()
                }
            })
        }
        dialogFragment.show(supportFragmentManager, "messageDialog")
    }

    fun showProgress() {
        findViewById<FrameLayout>(ViewIds.layoutProgress).apply {
            // The view is made visible before the fade-in starts, so the alpha change can actually
            // be seen.
            visibility = View.VISIBLE
            animate().alpha(1f).start()
        }
    }

    fun hideProgress() {
        // The fade-out starts after a 300 ms delay, and the view is set to GONE only when the
        // animation ends, so it stops drawing and taking touches once it is invisible.
        findViewById<FrameLayout>(ViewIds.layoutProgress).postDelayed({
            findViewById<FrameLayout>(ViewIds.layoutProgress).animate()
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<FrameLayout>(ViewIds.layoutProgress).visibility = View.GONE
                    }
                })
                .start()
        }, 300)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before any findViewById call here or in the callbacks.
        setContentView(R.layout.free_users_promo_activity)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Colors
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, R.color.premium_color)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val desc = findViewById<TextView>(ViewIds.desc)
            desc.text = getString(R.string.free_user_promo_special)
        }

        // Loading starts last, after the views and analytics it depends on are ready.
        loadConfig()
    }

    override fun onError() {
        // Also reached from the API error path in onPurchaseFinished.
        val message = resources.getString(R.string.error_message_default)
        showErrorMessage(message)
    }

    override fun onProductsLoaded() {
        val skuDetails: SkuDetails? = when (promoVariant) {
            30 -> billingManager.yearlyPromo30SkuDetails
            40 -> billingManager.yearlyPromo40SkuDetails
            50 -> billingManager.yearlyPromo50SkuDetails
            else -> billingManager.yearlyPromo60SkuDetails
        }

        val totalPrice = findViewById<TextView>(ViewIds.totalPrice)
        totalPrice.text = getString(R.string.free_users_yearly_price, skuDetails!!.price)

        val discount = findViewById<TextView>(ViewIds.introductoryPrice)
        discount.text = skuDetails.introductoryPrice

        // An empty introductory price selects the price, otherwise the introductory one is used. For 1,200,000, dividing by 10000 gives
        // 120, and dividing by 12 gives 10 per month.
        val totalMonthValue = when (skuDetails.introductoryPrice) {
            "" -> skuDetails.priceAmountMicros
            else -> skuDetails.introductoryPriceAmountMicros
        }
        val totalMonth = findViewById<TextView>(ViewIds.totalMonth)
        // Strips digits, dots and commas from the formatted price, e.g. "$119.99" becomes "$" and
        // "1.234,56 €" becomes "€".
        val currencySymbol = skuDetails.price.replace(Regex("[\\d.,]"), "").trim()
        // The micros value is a Long, so both divisions truncate: 1,190,000 / 10000 is 119, and
        // 119 / 12 is 9.
        val formatedPrice = Money(totalMonthValue / 10000 / 12, skuDetails.priceCurrencyCode).formatAmount()
        totalMonth.text = "$currencySymbol $formatedPrice"

        val italicDiscount = SpannableString(skuDetails.introductoryPrice)
        // The italic span covers the whole string and has zero length when the introductory price is empty.
        italicDiscount.setSpan(StyleSpan(Typeface.ITALIC), 0, italicDiscount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val messageDetails = findViewById<TextView>(ViewIds.messageDetails)
        messageDetails.text = getString(R.string.migration_message, italicDiscount)

        // Checkout button
        val checkoutButton = findViewById<TextView>(ViewIds.checkoutButton)
        // The listener captures skuDetails, so each tap starts a flow for this SKU, and the result
        // returns through onPurchaseFinished.
        checkoutButton.setOnClickListener {
            billingManager.startBillingFlow(skuDetails.sku)
        }

        // Hide progress
        hideProgress()

        // Log present_offer
        val offerParams = Bundle()
        offerParams.putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails.sku)
        offerParams.putString(FirebaseAnalytics.Param.ITEM_NAME, skuDetails.sku)
        offerParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "free_users_promo")
        offerParams.putInt(FirebaseAnalytics.Param.QUANTITY, 1)

        // Logged each time products load, after the views have been filled.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PRESENT_OFFER, offerParams)
    }

    /**
     * The Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // Stays visible until MainActivity opens or the error dialog appears.
        showProgress()

        // Log
        logPurchaseEvent(purchase)

        // Send to API
        val subscription = Subscription(
            Ixreren.getCurrentAccount().remoteID,
            purchase.orderId,
            purchase.packageName,
            purchase.skus[0],
            purchase.purchaseToken
        )
        val subscriptionDAO = SubscriptionDAO()
        // Saved locally before the network call, whatever the API later returns.
        subscriptionDAO.createSingleSubscription(subscription)
        // The request runs on the io scheduler, and doOnSuccess switches the account there before
        // observeOn moves delivery to the main thread. This means the new account is already
        // active when MainActivity opens.
        ServiceFactory.getRetrofit()
            .create(SubscriptionApi::class.java)
            .updateSubscription(ServiceFactory.buildHeaders(), subscription)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSuccess(AccountSaver)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(Consumer<UserAccount> {
                openMainActivity()
            }, Consumer<Throwable> {
                onError()
            })
    }

    /**
     * A stateless singleton, so one instance serves every purchase.
     */
    private object AccountSaver : Consumer<UserAccount> {
        override fun accept(userAccount: UserAccount) {
            Ixreren.switchAccount(userAccount)
        }
    }

    override fun onServiceStartError() {
        // When the billing connection fails, this dialog is shown, and its buttons finish the
        // activity.
        showSubscriptionSuccess()
    }

    override fun onServiceStarted() {
        // The loaded products arrive in onProductsLoaded.
        billingManager.getSubscriptionProducts()
    }

    /**
     * An existing subscription is ignored here, and the promo screen stays as it is.
     */
    override fun onActiveSubscriptionFound(purchase: Purchase) {
    }

    override fun noSubscriptionsError() {}
}
