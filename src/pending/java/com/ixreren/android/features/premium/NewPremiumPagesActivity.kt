/*
 * Runs a premium upsell screen that loads subscription products and lets the user buy one. Remote
 * config is fetched first, then the billing connection starts, then products load, and
 * onProductsLoaded fills the price views and swaps the loading block for the plan content. Tapping
 * a plan opens a warning fragment whose choice goes to startPurchaseFlow. A finished purchase is
 * saved locally, sent to the server, and then either opens MainActivity or leads to onError. The
 * SkuDetails fields and selectedPlan are shared state between these steps, and billingManager
 * exists only once the config fetch has finished.
 */
package com.ixreren.android.features.premium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.SubscriptionDAO
import com.ixreren.android.utils.ViewPagerIndicator
import api.DataStore
import api.SubscriptionRequest
import config.ConfigHelper
import dialogs.SubscriptionSuccessDialog
import fragments.EvidenceFragment
import fragments.WarningFragment
import helpers.CurrencyFormatter
import helpers.FragmentTabAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NewPremiumPagesActivity : AppCompatActivity(), BillingCaller,
    WarningFragment.Listener, SubscriptionSuccessDialog.Listener {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var billingManager: BillingManager
    /**
     * Counts onError calls for the lifetime of the activity.
     */
    private var errorCount = 0
    /**
     * Set by startPurchaseFlow and reused by onRetryPurchase; onWarningDismissed sets it back to
     * null.
     */
    private var selectedPlan: SkuDetails? = null
    /**
     * Both SkuDetails stay null until onProductsLoaded runs, and showWarningFragment checks this
     * before use.
     */
    private var monthlySkuDetails: SkuDetails? = null
    private var yearlySkuDetails: SkuDetails? = null

    /**
     * One instance is created on first use and reused every time the warning is shown or removed.
     */
    private val warningFragment: WarningFragment by lazy { WarningFragment() }

    override fun onBackPressed() {
        // While the warning overlay is showing, Back closes the overlay instead of leaving the
        // screen.
        if (warningFragment.isVisible) {
            warningFragment.hideFragment()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_premium_pages_activity)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.premium_accent)
        }

        // On API 23 and above, both the title description and the body text show the same promo
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.titleDesc).text =
                getString(R.string.free_user_promo_special)
            findViewById<TextView>(R.id.desc).text =
                getString(R.string.free_user_promo_special)
        }

        // The root starts almost transparent and fades to full opacity 400 ms after layout work is
        // queued.
        findViewById<ConstraintLayout>(R.id.rootLayout).alpha = 0.1f

        setupViews()
        fetchRemoteConfig()

        findViewById<ConstraintLayout>(R.id.rootLayout)
            .postDelayed(
                {
                    findViewById<ConstraintLayout>(R.id.rootLayout).apply {
                        animate().alpha(1f).start()
                    }
                },
                400
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // billingManager is assigned only in the config callback, so the activity can be destroyed
        // before it exists; the check avoids touching an uninitialized lateinit property.
        if (::billingManager.isInitialized)
            billingManager.billingEndConnection()
    }

    /**
     * Fetches the remote config that determines which products we want to show.
     */
    private fun fetchRemoteConfig() {
        val configHelper = ConfigHelper()
        // The billing connection can start only after the config has arrived, because the product
        // ids come from it.
        configHelper.fetchConfig {
            startBillingConnection(configHelper)
        }
    }

    private fun startBillingConnection(configHelper: ConfigHelper) {
        // The product ids and the free trial id are read from the remote config keys
        // "iap_products_ids" and "free_trial_subscription".
        val billingProducts = BillingProducts.create(
            configHelper.getConfig().getString("iap_products_ids"),
            configHelper.getConfig().getString("free_trial_subscription")
        )
        billingManager = BillingManager(this, billingProducts, this)
        billingManager.startConnection()
    }

    private fun startPurchaseFlow(plan: SkuDetails) {
        // The plan is remembered so onRetryPurchase can start the same flow again.
        selectedPlan = plan
        val flowParams = plan.sku
        billingManager.startBillingFlow(flowParams)
    }

    override fun onServiceStartError() {
        showErrorState()
    }

    /**
     * Once billing is connected, the products are requested, and their arrival is reported through
     * onProductsLoaded.
     */
    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onProductsLoaded() {
        yearlySkuDetails = billingManager.getYearlySkuDetails()
        monthlySkuDetails = billingManager.getMonthlySkuDetails()

        // Removes digits, dots and commas from the formatted price so only the currency symbol
        // remains, e.g. "$4.99" becomes "$".
        val monthlyPrice = monthlySkuDetails!!.price.replace("[\\d.,]".toRegex(), "").trim()

        // Micros are millionths of the currency unit, so dividing by 10,000 gives hundredths
        // before multiplying by 12; for example 4,990,000 micros gives 499, and 499 × 12 = 5988.
        val monthlyTotal = monthlySkuDetails!!.priceAmountMicros / 10_000L * 12L
        val monthlyTotalPretty =
            CurrencyFormatter(monthlyTotal, monthlySkuDetails!!.priceCurrencyCode).format()

        findViewById<TextView>(R.id.textTotalMonth).apply {
            text = getString(
                R.string.free_users_label_month_total, "$monthlyPrice $monthlyTotalPretty"
            )
        }

        findViewById<TextView>(R.id.textPriceTotalMonth).apply {
            text = getString(
                R.string.migration_yearly_price, "$monthlyPrice $monthlyTotalPretty"
            )
        }

        findViewById<TextView>(R.id.textValueMonth).text = monthlySkuDetails!!.price
        findViewById<TextView>(R.id.textPriceMonth).text = monthlySkuDetails!!.price

        // Both yearly price labels show the yearly plan's full formatted price.
        findViewById<TextView>(R.id.totalPrice).text =
            getString(R.string.free_users_yearly_price, yearlySkuDetails?.price)
        findViewById<TextView>(R.id.oneTextTotalPrice).text =
            getString(R.string.free_users_yearly_price, yearlySkuDetails?.price)

        findViewById<TextView>(R.id.introductoryPrice).text = yearlySkuDetails?.introductoryPrice
        findViewById<TextView>(R.id.oneTextIntroductoryPrice).text = yearlySkuDetails?.introductoryPrice

        val introPrice = yearlySkuDetails?.introductoryPrice
        // The monthly equivalent is based on the introductory yearly price when one exists and on
        // the regular yearly price otherwise.
        val priceMicro = if ((!introPrice.isNullOrEmpty())) {
            yearlySkuDetails!!.introductoryPriceAmountMicros
        } else {
            yearlySkuDetails?.priceAmountMicros
        }
        // Converts micros to hundredths and spreads the amount over 12 months with integer
        // division; for example 29,990,000 micros gives 2999, and 2999 / 12 = 249.
        val price = priceMicro!! / 10_000L / 12L
        val priceFormatted = "$monthlyPrice ${CurrencyFormatter(price).format()}"
        findViewById<TextView>(R.id.totalMonth).text = priceFormatted
        findViewById<TextView>(R.id.oneTextTotalMonth).text = priceFormatted

        val sp = SpannableString(yearlySkuDetails!!.introductoryPrice)
        sp.setSpan(StyleSpan(Typeface.ITALIC), 0, sp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.messageDetails).text = getString(R.string.migration_message, sp)

        // Both buy buttons start the purchase flow for the yearly plan directly, without going
        // through the warning fragment.
        findViewById<TextView>(R.id.oneTextBuyButton).setOnClickListener {
            yearlySkuDetails?.let { startPurchaseFlow(it) }
        }
        findViewById<TextView>(R.id.buttonBuy).setOnClickListener {
            yearlySkuDetails?.let { startPurchaseFlow(it) }
        }

        // Posting the change lets the "oneText" price views become visible after the current
        // layout pass.
        findViewById<TextView>(R.id.oneTextTotalPrice).post {
            findViewById<TextView>(R.id.oneTextTotalPrice).alpha = 1f
            findViewById<TextView>(R.id.oneTextIntroductoryPrice).alpha = 1f
            findViewById<TextView>(R.id.oneTextTotalMonth).alpha = 1f
        }
        // The loading block starts to animate out one second after the prices are filled in.
        findViewById<LinearLayout>(R.id.loadingPricesLayout).postDelayed({ animateOutLoading() }, 1_000)

        // An ADD_TO_CART event is logged every time the products finish loading.
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.ADD_TO_CART,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, "new_subscription")
                putString(FirebaseAnalytics.Param.ITEM_NAME, "New Subscription")
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "subscription")
                putInt(FirebaseAnalytics.Param.QUANTITY, 1)
            }
        )
    }

    override fun closeActivity() {
        finish()
    }

    override fun onRetryPurchase() {
        // Retries the last plan if one is still remembered; otherwise the screen closes.
        selectedPlan?.let {
            startPurchaseFlow(it)
        } ?: run {
            finish()
        }
    }

    override fun onWarningDismissed() {
        selectedPlan = null
        // Removing the fragment with state loss allowed keeps this from throwing if it runs after
        // the activity state has been saved.
        supportFragmentManager.beginTransaction().remove(warningFragment).commitAllowingStateLoss()
    }

    fun showProgress() {
        // Dismissing the warning first removes the overlay and clears selectedPlan before the
        // progress layer appears.
        onWarningDismissed()

        findViewById<View>(R.id.layoutProgress).apply {
            visibility = View.VISIBLE
        }
        // layoutProgress is made visible at once, and its fade to full opacity starts 300 ms
        // later.
        findViewById<ConstraintLayout>(R.id.rootLayout).postDelayed(
            {
                findViewById<View>(R.id.layoutProgress).animate().alpha(1f).start()
            }, 300
        )
    }

    fun hideProgress() {
        // After a 300 ms delay the progress layer fades out and is set to GONE only when the fade
        // ends, so it is still visible while the fade runs.
        findViewById<ConstraintLayout>(R.id.rootLayout).postDelayed(
            {
                findViewById<View>(R.id.layoutProgress).animate().alpha(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animator: Animator) {
                            findViewById<View>(R.id.layoutProgress).visibility = View.GONE
                        }
                    }).start()
            }, 300
        )
    }

    override fun onPlanSelected(skuDetails: SkuDetails) {
        startPurchaseFlow(skuDetails)
    }

    /**
     * The returned Disposable is not kept, which is why the CheckResult lint warning is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        showProgress()

        // The subscription combines the current user's remote id with four values read from the
        // purchase.
        val subscription = Subscription(
            Ixreren.getUserAccount().getRemoteID(),
            purchase.a(),
            purchase.c(),
            purchase.g(),
            purchase.e()
        )
        // The subscription is written locally before the server request starts, so the local
        // record exists even if the request fails.
        SubscriptionDAO().createSingleSubscription(subscription)

        // The request runs on the IO scheduler and its result is held for two seconds.
        // UserAccountSaver stores the returned account before the result moves to the main thread,
        // where success opens MainActivity and failure calls onError.
        DataStore.getClient()
            .create(SubscriptionRequest::class.java)
            .createSubscription(DataStore.getAuthToken(), subscription)
            .subscribeOn(Schedulers.io())
            .delay(2, TimeUnit.SECONDS)
            .doOnSuccess(UserAccountSaver)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    openMainActivity()
                },
                {
                    onError()
                }
            )
    }

    override fun onError() {
        // Results can arrive after the activity is finishing or destroyed; returning here avoids
        // touching views or showing a dialog on a dead activity.
        if (isDestroyed || isFinishing) {
            return
        }
        hideProgress()
        errorCount++
        // The dialog is only offered on the first failure
        if (errorCount <= 1) {
            SubscriptionSuccessDialog().also {
                it.setCancelable(false)
                it.setListener(this)
            }.show(supportFragmentManager, "subscriptionSuccessDialog")
        }
    }

    override fun noSubscriptionsError() {
        // no-op
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {
        // no-op
    }

    private fun setupViews() {
        // Both plan rows open the same warning fragment, which offers both plans.
        findViewById<ConstraintLayout>(R.id.layoutButtonYear).setOnClickListener {
            showWarningFragment()
        }

        findViewById<ConstraintLayout>(R.id.layoutButtonMonth).setOnClickListener {
            showWarningFragment()
        }

        val adapter = FragmentTabAdapter(supportFragmentManager)

        // The first page uses an EvidenceFragment with its default content; the second is given
        // its own image, message, name and profession.
        adapter.addFragment(
            EvidenceFragment(), "1"
        )

        val womanEvidenceFragment = EvidenceFragment().apply {
            setImage(R.drawable.evidence_woman)
            setMessage(this@NewPremiumPagesActivity.getString(R.string.evidence_message_woman))
            setName(this@NewPremiumPagesActivity.getString(R.string.evidence_name_woman))
            setProfession(this@NewPremiumPagesActivity.getString(R.string.evidence_professional_woman))
        }
        adapter.addFragment(womanEvidenceFragment, "2")

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        // The indicator is bound to the same ViewPager so it follows the page changes.
        findViewById<ViewPagerIndicator>(R.id.indicator).setPager(findViewById(R.id.viewPager))

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }
    }

    private fun showWarningFragment() {
        // Nothing happens until the products have loaded. The fragment receives this activity as
        // its listener and the (monthly, yearly) pair of plans.
        if (yearlySkuDetails != null) {
            warningFragment.setListener(this)
            warningFragment.setPlans(Pair(monthlySkuDetails!!, yearlySkuDetails!!))
            supportFragmentManager
                .beginTransaction()
                .add(R.id.rootLayout, warningFragment, "Warning")
                .commit()
        }
    }

    private fun animateOutLoading() {
        // The plan content is hidden first so that fadeInContent can reveal it once the loading
        // block has moved away.
        findViewById<ViewGroup>(R.id.layoutSubscription1).alpha = 0f
        findViewById<ViewGroup>(R.id.layoutButtonMonth).alpha = 0f
        findViewById<TextView>(R.id.textTitlePlus).alpha= 0f

        findViewById<CircleProgressBar>(R.id.loadingPricesProgress).animate().alpha(0f).start()
        findViewById<TextView>(R.id.loadingPricesText).animate().alpha(0f).start()
        // After 300 ms the loading block slides so that its bottom edge meets the bottom of
        // layoutSubscription1; for example, heights of 600 and 120 give y = 480. When the slide
        // ends, the block is set to GONE and the content fades in.
        findViewById<LinearLayout>(R.id.loadingPricesLayout)
            .animate()
            .y(
                findViewById<ViewGroup>(R.id.layoutSubscription1).height.toFloat() -
                        findViewById<LinearLayout>(R.id.loadingPricesLayout).height
            )
            .setStartDelay(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<LinearLayout>(R.id.loadingPricesLayout).visibility = View.GONE
                    fadeInContent()
                }
            }).start()
    }

    private fun fadeInContent() {
        findViewById<ConstraintLayout>(R.id.layoutSubscription1).animate().alpha(1f).start()
        findViewById<ConstraintLayout>(R.id.layoutButtonMonth).animate().alpha(1f).start()
        findViewById<TextView>(R.id.textTitlePlus).animate().alpha(1f).start()
    }

    private fun showErrorState() {
        if (isDestroyed || isFinishing) {
            return
        }

        findViewById<CircleProgressBar>(R.id.loadingPricesProgress).animate().alpha(0f).start()
        // The error layout is revealed only after the loading text has finished fading, and it
        // starts at alpha 0 so its own fade-in is visible.
        findViewById<TextView>(R.id.loadingPricesText).animate().alpha(0f).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                findViewById<View>(R.id.layoutError).apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                }.animate().alpha(1f).start()
            }
        }).start()
    }

    private fun openMainActivity(subscriptionResult: Int = 0) {
        // CLEAR_TASK together with NEW_TASK replaces the whole task, so this screen and everything
        // below it is removed from the back stack. The result code passed as an extra defaults to
        // 0.
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("SubscriptionResult", subscriptionResult)
        )
    }

    /**
     * Being a nested object, the consumer holds no reference to the activity while the delayed
     * request is still running.
     */
    private object UserAccountSaver : Consumer<UserAccount> {
        override fun accept(userAccount: UserAccount) {
            Ixreren.setUserAccount(userAccount)
        }
    }
}
