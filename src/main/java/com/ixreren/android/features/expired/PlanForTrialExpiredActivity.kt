/*
 * Runs the paywall shown when a user's plan has expired, taking them from plan choice through
 * store purchase to recording the subscription. In onCreate the presenter is attached and started,
 * and initScreen wires the views and fetches remote config. The config callback builds and
 * connects a BillingManager, whose callbacks load the products and fill in the prices. A plan tap
 * stores its SkuDetails in selectedSkuDetails, which the buy button, saveSubscription and
 * onSubscriptionSuccess all read later. A finished purchase is logged and handed to the presenter,
 * whose success callback opens MainActivity on a cleared task.
 */
package com.ixreren.android.features.expired

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import app.binding.ExpiredPlanBottomDialogBinding

import app.dialog.MessageDialog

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
import com.ixreren.android.features.zendesk.ZenDeskActivity
import com.ixreren.android.models.Subscription
import com.ixreren.android.utils.AppUtils

import config.RemoteConfigHelper

import presenter.ExpiredWarningPresenter

import java.util.Currency

/**
 * Serves as both the billing callback target and the presenter's view, so errors from either side
 * end in the same progress and error layouts.
 */
class PlanForTrialExpiredActivity  : AppCompatActivity(),
    BillingCaller,
    ExpiredWarningPresenter.ExpiredWarningView {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var billingManager: BillingManager
    /**
     * Filled once by onProductsLoaded from the billing manager; each stays null if that product
     * did not load.
     */
    private var yearlySkuDetails: SkuDetails? = null
    private var monthlySkuDetails: SkuDetails? = null
    private var semiannualSkuDetails: SkuDetails? = null
    /**
     * Set by the plan taps and by purchasePlan; it stays null until a plan is tapped, which makes
     * the buy button flash the plan cards instead of buying.
     */
    private var selectedSkuDetails: SkuDetails? = null
    /**
     * Once set, saveSubscription ignores later purchases, so only the first one is sent to the
     * presenter.
     */
    private var subscription: Subscription? = null

    private lateinit var binding: ExpiredPlanBottomDialogBinding

    /**
     * Comes from the launch intent, switches the title texts, and is passed back in the result
     * when the toolbar back button is used.
     */
    private var expiredMessage = false

    /**
     * PresenterFactory is itself a function object, so it serves as the lazy initializer and the
     * presenter is built on first access.
     */
    private val presenter: ExpiredWarningPresenter by lazy(PresenterFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Light status bar icons only in forced day mode on supporting devices
        window.decorView.systemUiVisibility = when (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO && AppUtils.supportsLightStatusBar()) {
            true -> View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            false -> View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        binding = ExpiredPlanBottomDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null intent or a missing extra both give false.
        expiredMessage = intent?.takeIf { it.hasExtra("expiredMessage") }?.getBooleanExtra("expiredMessage", false) ?: false

        presenter.let {
            // The view is attached before start, so presenter callbacks such as initScreen have a
            // view to reach.
            it.attachView(this)
            it.start()
        }
    }

    /**
     * Builds the Subscription from the first SKU of the purchase and the selected plan's original
     * price in micros; with no plan selected it falls back to 0 and "BRL". A null purchase shows
     * the error layout.
     */
    private fun saveSubscription(purchase: Purchase?) {
        val stored = subscription

        if (stored == null) {
            if (purchase != null) {
                val account = Ixreren.getUserAccount()
                val newSubscription = Subscription(
                    account.remoteID,
                    purchase.orderId,
                    purchase.packageName,
                    purchase.skus[0],
                    purchase.purchaseToken,
                    selectedSkuDetails?.originalPriceAmountMicros ?: 0L,
                    selectedSkuDetails?.priceCurrencyCode ?: "BRL"
                )

                subscription = newSubscription

                presenter.recordSubscription(newSubscription)
            } else {
                onError()
            }
        }
    }

    private fun setupViews() {
        val account = Ixreren.getUserAccount()
        // Finishes when the plan is not expired, or when it is expired but isReadyTest is set;
        // finish() does not return, so the listeners below are still wired.
        if (account.isExpiredPlan) {
            if (account.isReadyTest) {
                finish()
            }
        } else {
            finish()
        }

        binding.textOldPlanYearly.paintFlags = binding.textOldPlanYearly.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.textOldPlanSemiannual.paintFlags = binding.textOldPlanYearly.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        if (expiredMessage) {
            binding.textTitle.text = getString(R.string.new_prices_premium_expired_title)
            binding.textDetails.text = getString(R.string.new_prices_premium_expired_text)
        }

        // Replaces all paint flags with underline only, unlike the strike-through lines above,
        // which keep the existing flags.
        binding.textTerms.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.textPolicy.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        binding.toolbarBack.setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("expiredMessage", this.expiredMessage))
            finish()
        }

        // With no plan selected, the three plan cards animate their backgrounds as a cue to pick
        // one.
        binding.buttonPlan.setOnClickListener {
            val stored = selectedSkuDetails

            if (stored != null) {
                purchasePlan(stored)
            } else {
                resetPlanBackgrounds()
            }
        }

        // The three plan listeners keep exactly one card selected; the SkuDetails assigned can be
        // null if products have not loaded yet.
        binding.planYear.setOnClickListener {
            it.isSelected = true
            binding.planSemiannual.isSelected = false
            binding.planMonth.isSelected = false
            selectedSkuDetails = yearlySkuDetails
        }
        binding.planMonth.setOnClickListener {
            it.isSelected = true
            binding.planSemiannual.isSelected = false
            binding.planYear.isSelected = false
            selectedSkuDetails = monthlySkuDetails
        }
        binding.planSemiannual.setOnClickListener {
            it.isSelected = true
            binding.planMonth.isSelected = false
            binding.planYear.isSelected = false
            selectedSkuDetails = semiannualSkuDetails
        }

        binding.textPolicy.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_policies)))
            // The link opens only if some activity can handle the view intent; otherwise the tap
            // does nothing.
            if (browserIntent.resolveActivity(packageManager) != null) {
                startActivity(browserIntent)
            }
        }

        binding.textTerms.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_terms_of_use)))
            if (browserIntent.resolveActivity(packageManager) != null) {
                startActivity(browserIntent)
            }
        }
        binding.layoutCenterHelper.setOnClickListener {
            startActivity(Intent(this, ZenDeskActivity::class.java))
        }
        binding.layoutTicketHelper.setOnClickListener {
            startActivity(Intent(this, ZenDeskActivity::class.java).putExtra("List", ""))
        }
        binding.layoutError.run {
            buttonClose.setOnClickListener {
                finish()
            }
            // Retry covers the state itself and repeats the whole chain, so a new BillingManager
            // is built and connected.
            buttonRetry.setOnClickListener {
                showProgress()
                loadConfig()
            }
        }

        binding.layoutQuestionOne.setOnClickListener {
            toggleFaqAnswer(binding.textQuestion1, binding.imgQuestion1Hide, binding.imgQuestion1Expande, it)
        }
        binding.layoutQuestionTwo.setOnClickListener {
            toggleFaqAnswer(binding.textQuestion2, binding.imgQuestion2Hide, binding.imgQuestion2Expande, it)
        }
        binding.layoutQuestionThree.setOnClickListener {
            toggleFaqAnswer(binding.textQuestion3, binding.imgQuestion3Hide, binding.imgQuestion3Expande, it)
        }
        binding.layoutQuestionFour.setOnClickListener {
            toggleFaqAnswer(binding.textQuestion4, binding.imgQuestion4Hide, binding.imgQuestion4Expande, it)
        }
    }

    private fun logPurchaseEvent(purchase: Purchase) {
        // The event name embeds the first SKU, so each product produces its own event name.
        firebaseAnalytics.logEvent("expired_plan_${purchase.skus[0]}_ok", Bundle().apply {
            putString("item_id", purchase.skus[0])
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        })
    }

    private fun handleServiceError() {
        onError()
    }

    private fun loadConfig() {
        RemoteConfigHelper().apply {
            // Inside apply, this is the RemoteConfigHelper, so the billing manager is built only
            // after the fetch callback runs.
            fetchConfig {
                initBillingManager(this)
            }
        }
    }

    private fun initBillingManager(remoteConfig: RemoteConfigHelper) {
        // The product IDs come from the remote config keys "iap_products_ids" and
        // "free_trial_subscription"; startConnection then leads to onServiceStarted or
        // onServiceStartError.
        billingManager = BillingManager(this, BillingProducts.Factory.create(remoteConfig.config.getString("iap_products_ids"), remoteConfig.config.getString("free_trial_subscription")), this).apply {
            startConnection()
        }
    }

    private fun purchasePlan(skuDetails: SkuDetails) {
        // The selection is stored before the flow starts, because saveSubscription and
        // onSubscriptionSuccess read it once the purchase returns.
        selectedSkuDetails = skuDetails
        billingManager.startBillingFlow(skuDetails.sku)

        firebaseAnalytics.logEvent("expired_plan_${skuDetails.sku}_btn", Bundle().apply {
            putString("item_id", skuDetails.sku)
            putString("location", Ixreren.getUserAccount().settings.countryCode)
        })
    }

    /**
     * The answer's current visibility picks the direction; on hiding, the fade starts but the text
     * is set to GONE at once, so it vanishes without a visible fade.
     */
    private fun toggleFaqAnswer(text: TextView, arrowOpen: ImageView, arrowClosed: ImageView, container: View) {
        if (text.visibility == View.GONE) {
            text.run {
                alpha = 0.0f
                visibility = View.VISIBLE
                animate().alpha(1.0f).start()
            }
            arrowOpen.visibility = View.VISIBLE
            arrowClosed.visibility = View.GONE
            container.isSelected = true
        } else {
            text.run {
                animate().alpha(0.0f).start()
                visibility = View.GONE
            }
            arrowOpen.visibility = View.INVISIBLE
            arrowClosed.visibility = View.VISIBLE
            container.isSelected = false
        }
    }

    private fun resetPlanBackgrounds() {
        animateBackground(binding.planYear)
        animateBackground(binding.planSemiannual)
        animateBackground(binding.planMonth)
    }

    private fun animateBackground(view: View) {
        // Fades the background from a translucent dark tint to a light tone over 400 ms and leaves
        // the light tone in place.
        ObjectAnimator.ofObject(view, "backgroundColor", ArgbEvaluator(),
            Color.parseColor("#16000000"),
            Color.parseColor("#eef9f3")).apply {

            duration = 400
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onServiceStartError() {
        handleServiceError()
    }

    override fun onProductsLoaded() {
        // The yearly null check makes the price setup run only on the first product load; the
        // currency comes from the yearly product, so a missing yearly product throws at the !!
        // below.
        if (yearlySkuDetails == null) {
            yearlySkuDetails = billingManager.yearlySkuDetails
            monthlySkuDetails = billingManager.monthlySkuDetails
            semiannualSkuDetails = billingManager.semiannualSkuDetails
            val currency = Currency.getInstance(yearlySkuDetails!!.priceCurrencyCode)
            val currencySymbol = currency.symbol

            monthlySkuDetails?.let {
                // Price in micros reduced to cents
                val priceTotal = (if (it.introductoryPriceAmountMicros > 0.toLong()) it.introductoryPriceAmountMicros else it.priceAmountMicros) / 10000

                val amountMonth = Money(priceTotal).formatAmount()
                binding.textCurrencyMonth.text = "$currencySymbol "
                binding.textAmountMonth.text = amountMonth.toString()

                // The struck-through old prices are the monthly hundredths times 12 and times 6,
                // for example 1999 × 12 = 23988.
                binding.textOldPlanYearly.text = "$currencySymbol ${Money(priceTotal * 12).formatAmount()}"
                binding.textOldPlanSemiannual.text = "$currencySymbol ${Money(priceTotal * 6).formatAmount()}"
            }

            yearlySkuDetails?.let {
                val priceTotal = (if (it.introductoryPriceAmountMicros > 0.toLong()) it.introductoryPriceAmountMicros else it.priceAmountMicros) / 10000
                binding.textCurrency.text = "$currencySymbol "
                binding.textAmountYear.text = "${Money(priceTotal).formatAmount()}"

                // Integer division truncates, for example 11990 / 12 = 999, dropping the
                // remainder.
                val perAmountYear = (priceTotal / 12)

                binding.textValuePlanYearly.text = getString(R.string.new_prices_premium_expired_text_for, "$currencySymbol ${Money(priceTotal).formatAmount()}")
                binding.textValueForMonths.text = getString(R.string.new_prices_premium_expired_text_label_for, "$currencySymbol ${Money(perAmountYear).formatAmount()}")
            }

            semiannualSkuDetails?.let {
                val priceTotalSemiannual = (if (it.introductoryPriceAmountMicros > 0.toLong()) it.introductoryPriceAmountMicros else it.priceAmountMicros) / 10000
                binding.textCurrencySemmi.text = "$currencySymbol "
                binding.textAmountSemiannual.text = "${Money(priceTotalSemiannual).formatAmount()}"

                // The same truncation applies here, for example 5995 / 6 = 999.
                val perAmountSemiannual = priceTotalSemiannual / 6

                binding.textValuePlanSemiannual.text = getString(R.string.new_prices_premium_expired_text_for, "${Money(priceTotalSemiannual).formatAmount()}")
                binding.textValueSemmiForMonth.text = getString(R.string.new_prices_premium_expired_text_label_for, "$currencySymbol ${Money(perAmountSemiannual).formatAmount()}")
            }
            hideProgress()
        }
    }

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        showProgress()

        logPurchaseEvent(purchase)
        saveSubscription(purchase)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()

        // Config fetch may never have completed, which would leave billingManager uninitialized,
        // so the connection is ended only if it was created.
        if (::billingManager.isInitialized) {
            billingManager.billingEndConnection()
        }
    }

    override fun initScreen() {
        // Views are wired before loading starts, so the billing callbacks find listeners and texts
        // ready.
        setupViews()
        loadConfig()
    }

    override fun onSubscriptionSuccess() {
        if (selectedSkuDetails != null) {
            firebaseAnalytics.logEvent("expired_plan_${selectedSkuDetails!!.sku}_completed", Bundle().apply {
                putString("item_id", selectedSkuDetails!!.sku)
            })
        }

        // Clearing the task means back navigation cannot return to this screen; SubscriptionResult
        // 0 is passed to MainActivity.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("SubscriptionResult", 0))
        finish()
    }

    override fun noSubscriptionsError() {
    }
    override fun onActiveSubscriptionFound(purchase: Purchase) {}

    override fun onError() {
        // Progress is hidden and the error layout fades in over 400 ms; its Close button finishes
        // and its Retry button reloads the config.
        hideProgress()

        binding.layoutError.run {
            root.run {
                alpha = 0.0f
                visibility = View.VISIBLE
            }
            root.animate().alpha(1.0f).setDuration(400).start()
        }
    }

    override fun showProgress() {
        // Hides any shown error and blanks the message before the overlay fades in.
        binding.layoutError.root.visibility = View.GONE
        binding.layoutProgressWindow.textMessage.text = ""
        binding.layoutProgressWindow.root.run {
            alpha = 0.0f
            visibility = View.VISIBLE
        }

        // The listener is cleared because hideProgress leaves one on the same animator that sets
        // GONE; without clearing it, this fade-in would end with the overlay hidden.
        binding.layoutProgressWindow.root.animate().alpha(1.0f).setListener(null).start()
    }

    override fun hideProgress() {
        // Visibility becomes GONE only when the fade-out ends, so the overlay keeps blocking
        // touches while it fades.
        binding.layoutProgressWindow.root.animate().alpha(0.0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.layoutProgressWindow.root.visibility = View.GONE
            }
        }).start()
    }

    override fun showErrorDialog(message: String) {
        hideProgress()

        MessageDialog().apply {
            setHeader(message)
            setPositiveButton(null)
            // Any option in the dialog closes the activity.
            setListener(object : MessageDialog.OnOptionSelectedListener {
                override fun onOptionSelected(which: Int) {
                    finish()
                }
            })
            show(supportFragmentManager, "messageDialog")
        }
    }
}
