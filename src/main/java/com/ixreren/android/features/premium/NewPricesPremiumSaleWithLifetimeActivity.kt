/*
 * Runs a premium sale screen that loads three subscription plans from the billing service, shows
 * their prices, lets the user pick one and buy it, and then records the purchase through a
 * presenter. Each onResume fetches remote config, whose callback builds a BillingManager and
 * connects. The connection callback then requests products, and onProductsLoaded fills the price
 * texts. A purchase goes from buttonPlan to startPurchase and comes back through
 * onPurchaseFinished, which builds a Subscription for the presenter. Its result arrives in
 * onUpdateSuccess or onUpdateError. Alongside this, an Rx timer scrolls a feature carousel back
 * and forth, and four FAQ cards expand and collapse.
 */
package com.ixreren.android.features.premium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardOneWindowSaleBinding
import app.binding.ActivityPricesPremiumSaleBinding as NewPricesPremiumSaleWithLifetimeBinding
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
import app.dialog.MessageDialog
import java.util.Currency
import java.util.concurrent.TimeUnit
import app.subscription.SubscriptionPresenter
import app.ui.Money

/**
 * Discount sales window.
 */
class NewPricesPremiumSaleWithLifetimeActivity : AppCompatActivity(), BillingCaller,
    SubscriptionPresenter.View {
    /**
     * Assigned in onCreate before any billing callback can fire, so every event-logging method
     * below can use it.
     */
    private lateinit var analytics: FirebaseAnalytics
    /**
     * Created only inside the remote-config callback, so it can still be uninitialized when the
     * activity is destroyed; onDestroy checks for that.
     */
    private lateinit var billingManager: BillingManager
    private lateinit var binding: NewPricesPremiumSaleWithLifetimeBinding
    /**
     * Built on first use, which is the first updateSubscription call after a purchase.
     */
    private val presenter by lazy { SubscriptionPresenter(this) }

    /**
     * Handle of the auto-scroll timer. It is null before the first start and disposed after a
     * drag; startAutoScroll creates a new timer only in those two states.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null
    /**
     * Copied once from billingManager on the first onProductsLoaded; the plan click listeners read
     * these cached values.
     */
    private var yearlySkuDetails: SkuDetails? = null
    private var monthlySkuDetails: SkuDetails? = null
    private var semiannualSkuDetails: SkuDetails? = null
    /**
     * Stays null until a plan card is tapped. While it is null, buttonPlan flashes the plan
     * backgrounds instead of buying, and the stored Subscription falls back to price 0 and
     * currency "BRL".
     */
    private var selectedSkuDetails: SkuDetails? = null
    /**
     * Set on the first handled purchase. Once it is non-null, handleSubscriptionPurchase ignores
     * any further purchase in this activity instance.
     */
    private var subscription: Subscription? = null

    override fun onActiveSubscriptionFound(purchase: Purchase) {
    }

    override fun noSubscriptionsError() {
    }

    /**
     * Logs "<sku>_completed" for the chosen plan, for example "abc_completed" for sku "abc", and
     * then opens MainActivity.
     */
    override fun onUpdateSuccess() {
        selectedSkuDetails?.let { skuDetails ->
            val itemName = skuDetails.sku + "_completed"
            val displayMetrics = Bundle()
            displayMetrics.putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails.sku)
            analytics.logEvent(itemName, displayMetrics)
        }
        // CLEAR_TASK combined with NEW_TASK removes this screen and everything under it from the
        // back stack, so Back cannot return to the sale window.
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("SubscriptionResult", 0),
        )
        finish()
    }

    /**
     * Called by BillingManager once connected; the product query result comes back through
     * onProductsLoaded.
     */
    override fun onServiceStarted() {
        billingManager.getSubscriptionProducts()
    }

    override fun onServiceStartError() {
        handleServiceStartError()
    }

    /**
     * The progress overlay shown here stays up until the presenter reports back through
     * onUpdateSuccess or onUpdateError.
     */
    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        showProgress()
        logPurchaseSuccess(purchase)
        handleSubscriptionPurchase(purchase)
    }

    /**
     * Shared failure path for billing start errors and null purchases. It replaces the progress
     * overlay with the error layout, which fades in over 400 ms and offers Retry and Close.
     */
    override fun onError() {
        hideProgress()
        binding.layoutError.root.alpha = 0f
        binding.layoutError.root.visibility = View.VISIBLE
        binding.layoutError.root.animate().alpha(1f).setDuration(400).start()
    }

    override fun onUpdateError(message: String) {
        hideProgress()
        // A dialog cannot be shown through the fragment manager of an activity that is finishing
        // or destroyed, so in that case only the progress overlay is hidden.
        if (!isFinishing && !isDestroyed) {
            val messageDialog: MessageDialog = MessageDialog().also {
                it.setHeader(message)
                it.setPositiveButton(null)
                it.setListener(
                    object : MessageDialog.OnOptionSelectedListener {
                        // Any option closes the whole screen, not just the dialog.
                        override fun onOptionSelected(optionSelected: Int) {
                            finish()
                        }
                    }
                )
            }

            messageDialog.show(supportFragmentManager, "messageDialog")
        }
    }

    @Suppress("DEPRECATION", "MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewPricesPremiumSaleWithLifetimeBinding.inflate(layoutInflater)
        // Lets the layout draw behind the status bar while keeping stable insets.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        setContentView(binding.root)
        analytics = FirebaseAnalytics.getInstance(this)

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager exists only if the remote-config fetch completed before destruction.
        if (this::billingManager.isInitialized) {
            billingManager.billingEndConnection()
        }
    }

    /**
     * Fills the prices only on the first load, because yearlySkuDetails is non-null afterwards.
     * The progress overlay is hidden only on that first pass too.
     */
    override fun onProductsLoaded() {
        if (yearlySkuDetails == null) {
            yearlySkuDetails = billingManager.yearlySkuDetails
            monthlySkuDetails = billingManager.monthlySkuDetails
            semiannualSkuDetails = billingManager.semiannualSkuDetails

            // The currency symbol of the yearly product is applied to all three plans.
            val currencySymbol = Currency.getInstance(yearlySkuDetails!!.priceCurrencyCode)
            val symbol = currencySymbol.symbol

            // An introductory price, when positive, wins over the regular price. Dividing micros
            // by 10000 gives hundredths of the currency: 19990000 micros gives 1999, which is
            // passed to Money.
            monthlySkuDetails?.let { skuDetails ->
                val amount = if (skuDetails.introductoryPriceAmountMicros > 0) {
                    skuDetails.introductoryPriceAmountMicros.div(10000)
                } else {
                    skuDetails.priceAmountMicros.div(10000)
                }

                val monthValueStr = Money(amount).formatAmount()

                binding.textCurrencyMonth.text = "$symbol "
                binding.textAmountMonth.text = monthValueStr
            }

            yearlySkuDetails?.let { skuDetails ->
                val amount = if (skuDetails.introductoryPriceAmountMicros > 0) {
                    skuDetails.introductoryPriceAmountMicros.div(10000)
                } else {
                    skuDetails.priceAmountMicros.div(10000)
                }
                val yearValueStr = Money(amount).formatAmount()

                binding.textAmountYear.text = "$symbol $yearValueStr"

                // Integer division of hundredths drops the remainder. For example, 11990 / 12
                // gives 999, not 999.17.
                val monthlyAmount = amount.div(12)
                val monthly = Money(monthlyAmount).formatAmount()
                val message = getString(
                    R.string.new_premium_sale_plan_year_valeu,
                    "$symbol $monthly",
                )

                binding.textCurrency.text = "$symbol "
                binding.textValuePlanYearly.text = message
            }

            semiannualSkuDetails?.let { skuDetails ->
                val amount = if (skuDetails.introductoryPriceAmountMicros > 0) {
                    skuDetails.introductoryPriceAmountMicros.div(10000)
                } else {
                    skuDetails.priceAmountMicros.div(10000)
                }

                binding.textCurrencySemi.text = "$symbol "
                binding.textAmountSemiannual.text = "$symbol ${Money(amount).formatAmount()}"

                // Same derivation over six months. For example, 5990 / 6 gives 998, and that value
                // is formatted with the same string resource the yearly card uses.
                val monthlyAmount = amount.div(6)
                val monthly = Money(monthlyAmount).formatAmount()
                val message = getString(
                    R.string.new_premium_sale_plan_year_valeu,
                    "$symbol $monthly",
                )
                binding.textValuePlanSemiannual.text = message
            }

            hideProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the billing flow. Each run fetches
        // config again and builds a new BillingManager.
        requestBillingSetup()
    }

    /**
     * Product ids and the free-trial id come from the remote config keys; this activity is passed
     * as the callback target.
     */
    private fun setupBilling(remoteConfigHelper: RemoteConfigHelper) {
        val products = BillingProducts.create(
            remoteConfigHelper.config.getString("iap_products_ids"),
            remoteConfigHelper.config.getString("free_trial_subscription")
        )
        // Replaces any earlier manager without ending its connection here; only the latest one is
        // ended in onDestroy.
        billingManager = BillingManager(this, products, this)
        billingManager.startConnection()
    }

    /**
     * Sets up the feature carousel with the slowed layout manager. The scroll listener pauses
     * auto-scroll while the user drags and resumes it afterwards.
     */
    private fun setupLists() {
        val plansAdapter = PlansAdapter(this)
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = plansAdapter

        binding.recyclerView.addOnScrollListener(
            ScrollStateListener { newState ->
                handleScrollState(newState)
            },
        )

        startAutoScroll()
    }

    private fun handleScrollState(newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            stopAutoScroll()
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && disposable?.isDisposed == true) {
            startAutoScroll()
        }
    }

    private fun setupViews() {
        setupLists()

        binding.textTerms.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.textPolicy.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Colors everything after the first line break. With no line break, indexOf returns -1, so
        // the span starts at 0 and covers the whole text.
        val text = getString(R.string.new_window_sale_lifetime_title_review)
        val spannableString = SpannableString(text)
        val get = ContextCompat.getColor(this, R.color.new_window_sale_with_lifetime_text)
        spannableString.setSpan(
            ForegroundColorSpan(get),
            text.indexOf("\n") + 1,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        binding.textOpinion.text = spannableString

        binding.toolbarBack.setOnClickListener {
            finish()
        }
        // Buying needs a selected plan. With none, the three plan backgrounds are animated
        // instead.
        binding.buttonPlan.setOnClickListener {
            val skuDetail = selectedSkuDetails
            if (skuDetail != null) {
                startPurchase(skuDetail)
            } else {
                animatePlanBackgrounds()
            }
        }
        // The three plan listeners keep exactly one card selected. If products have not loaded
        // yet, the cached details are null, so the selection stays null.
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
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_policies)),
            )
            // Opens the link only when some app can handle it, because startActivity with no
            // matching app throws ActivityNotFoundException.
            if (browserIntent.resolveActivity(packageManager) != null) {
                startActivity(browserIntent)
            }
        }
        binding.textTerms.setOnClickListener {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_terms_of_use)),
            )
            if (browserIntent.resolveActivity(packageManager) != null) {
                startActivity(browserIntent)
            }
        }
        binding.layoutError.buttonClose.setOnClickListener { finish() }
        // Retry repeats the full chain of config fetch, new BillingManager and product load. The
        // overlay shown here is hidden again by onProductsLoaded or onError.
        binding.layoutError.buttonRetry.setOnClickListener {
            showProgress()
            requestBillingSetup()
        }

        // Set up click listeners for each card using a helper function.
        setupQuestionCardClick(
            binding.layoutQuestionOne,
            binding.textQuestion1,
            binding.imgQuestion1Hide,
            binding.imgQuestion1Expande
        )
        setupQuestionCardClick(
            binding.layoutQuestionTwo,
            binding.textQuestion2,
            binding.imgQuestion2Hide,
            binding.imgQuestion2Expande
        )
        setupQuestionCardClick(
            binding.layoutQuestionThree,
            binding.textQuestion3,
            binding.imgQuestion3Hide,
            binding.imgQuestion3Expande
        )
        setupQuestionCardClick(
            binding.layoutQuestionFour,
            binding.textQuestion4,
            binding.imgQuestion4Hide,
            binding.imgQuestion4Expande
        )
    }

    /**
     * Configures a click listener for a FAQ (question) card.
     *
     * @param card         The clickable container (e.g. binding.layoutQuestionOne)
     * @param textAnswer   The TextView where the answer is displayed (e.g. binding.textQuestion1)
     * @param imageHide    The ImageView shown while the answer is expanded (e.g. binding.imgQuestion1Hide)
     * @param imageExpand  The ImageView shown while the answer is collapsed (e.g. binding.imgQuestion1Expande)
     */
    private fun setupQuestionCardClick(
        card: View,
        textAnswer: TextView,
        imageHide: ImageView,
        imageExpand: ImageView
    ) {
        // The card view itself is passed along so its selected state follows the expanded state.
        card.setOnClickListener {
            toggleQuestionAnswer(textAnswer, imageHide, imageExpand, it)
        }
    }

    /**
     * A new RemoteConfigHelper is used on each call, and billing is set up only from its fetch
     * callback.
     */
    private fun requestBillingSetup() {
        val remoteConfigHelper = RemoteConfigHelper()
        remoteConfigHelper.fetchConfig {
            setupBilling(remoteConfigHelper)
        }
    }

    /**
     * Stores the plan again so handleSubscriptionPurchase reads the price of the plan actually
     * bought. It then starts the store flow and logs "<sku>_btn" with the account's country code.
     */
    private fun startPurchase(skuDetails: SkuDetails) {
        selectedSkuDetails = skuDetails
        billingManager.startBillingFlow(skuDetails.sku)

        val itemName = skuDetails.sku + "_btn"
        val displayMetrics = Bundle()
        displayMetrics.putString(FirebaseAnalytics.Param.ITEM_ID, skuDetails.sku)
        displayMetrics.putString(
            "location",
            Ixreren.getUserAccount().settings.countryCode,
        )

        analytics.logEvent(itemName, displayMetrics)
    }

    private fun logPurchaseSuccess(purchase: Purchase) {
        // Only the first sku of the purchase is used, both in the "<sku>_ok" event name and in the
        // item id.
        val itemName = purchase.skus[0] + "_ok"
        val displayMetrics = Bundle()
        displayMetrics.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.skus[0])
        displayMetrics.putString(
            "location",
            Ixreren.getUserAccount().settings.countryCode,
        )

        analytics.logEvent(itemName, displayMetrics)
    }

    /**
     * Builds the Subscription from the purchase plus the selected plan's original price and
     * currency. Without a selected plan, the price is 0 and the currency is "BRL". The presenter's
     * result arrives in onUpdateSuccess or onUpdateError, and a null purchase shows the error
     * layout instead.
     */
    private fun handleSubscriptionPurchase(purchase: Purchase?) {
        if (subscription == null) {
            if (purchase != null) {
                subscription = Subscription(
                    Ixreren.getUserAccount().remoteID,
                    purchase.orderId,
                    purchase.packageName,
                    purchase.skus[0],
                    purchase.purchaseToken,
                    selectedSkuDetails?.originalPriceAmountMicros ?: 0,
                    selectedSkuDetails?.priceCurrencyCode ?: "BRL",
                ).also { presenter.updateSubscription(it) }
            } else {
                onError()
            }
        }
    }

    private fun handleServiceStartError() {
        onError()
    }

    /**
     * Adapts the RecyclerView scroll callback to a lambda that receives only the new state.
     */
    private class ScrollStateListener(
        private val listener: (newState: Int) -> Unit,
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            listener(newState)
        }
    }

    /**
     * Fixed list of five feature cards, each an icon resource paired with a text. The list is
     * repeated so the carousel has room to scroll.
     */
    private class PlansAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private lateinit var binding: CardOneWindowSaleBinding
        private var plans: MutableList<Pair<Int, String>> = ArrayList()

        init {
            populatePlans()
        }

        fun populatePlans() {
            plans.add(
                Pair(
                    R.drawable.ic_accounts,
                    context.getString(R.string.new_prices_premium_card_accounts),
                ),
            )
            plans.add(
                Pair(
                    R.drawable.ic_cards,
                    context.getString(R.string.new_prices_premium_card_cards),
                ),
            )
            plans.add(
                Pair(
                    R.drawable.ic_budgets,
                    context.getString(R.string.new_prices_premium_card_budgets),
                ),
            )
            plans.add(
                Pair(
                    R.drawable.ic_tags,
                    context.getString(R.string.new_prices_premium_card_tags),
                ),
            )
            plans.add(
                Pair(
                    R.drawable.ic_alerts,
                    context.getString(R.string.new_prices_premium_card_alerts),
                ),
            )

            // Adds multiple sets to create a "looping" effect for smooth scrolling.
            for (i in 0..2) {
                // Each pass appends the list to itself, doubling it: 5, then 10, 20 and 40 items
                // after the three passes.
                plans.addAll(plans)
            }

            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return plans.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Uses modulo operator to cycle through the list for infinite scroll effect.
            val model = plans[position % plans.size]
            (holder as PlanViewHolder).bind(model)
        }

        /**
         * Stores the new binding in the adapter field before building the holder. PlanViewHolder
         * copies that field in its constructor, so this order must hold.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            binding = CardOneWindowSaleBinding.inflate(
                LayoutInflater.from(context),
            )
            return PlanViewHolder(binding.root)
        }

        /**
         * Declared inner so it can read the adapter's context and its current binding.
         */
        inner class PlanViewHolder(
            itemView: View,
        ) : RecyclerView.ViewHolder(itemView) {
            // Keeps this holder's own card views; the adapter's binding is replaced on every inflate.
            private val cardBinding: CardOneWindowSaleBinding = binding

            fun bind(model: Pair<Int, String>) {
                // The icon comes from the Int half of the pair and the text from the String half.
                cardBinding.imageCard.setImageDrawable(ContextCompat.getDrawable(context, model.first))
                cardBinding.textCard.text = model.second
            }
        }
    }

    /**
     * Slows smooth scrolling so the carousel glides between cards.
     */
    class CustomLinearLayoutManager(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean,
    ) :
        LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int,
        ) {
            val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(
                recyclerView.context,
            ) {
                // Milliseconds per inch. The library default is 25, so this scroll is 120 times
                // slower than a default one.
                private val currentSpeedRatio: Float = 3000f

                // Leaves direction finding to the layout manager; only the speed is changed.
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@CustomLinearLayoutManager.computeScrollVectorForPosition(
                        targetPosition,
                    )
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Milliseconds per pixel. On a 480 dpi screen this is 3000 / 480 = 6.25 ms for
                    // each pixel.
                    return currentSpeedRatio / displayMetrics.densityDpi
                }
            }
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    }

    /**
     * Keeps the disposed handle rather than nulling it, so handleScrollState can tell a user pause
     * from a running timer.
     */
    private fun stopAutoScroll() {
        disposable?.dispose()
    }

    /**
     * Every two seconds, moves the carousel one card forward until the last item, then one card
     * back until item 0, and so on. With 40 items the targets are 2 up to 39, then 38 down to 0,
     * then 1 again. Each restart begins again from position 1.
     */
    private fun startAutoScroll() {
        if (disposable == null || disposable?.isDisposed == true) {
            var position = 1
            var let = true

            // The interval ticks off the main thread. Up to 50 pending ticks are buffered; on
            // overflow, OverflowRunnable runs and the newest tick is dropped. Ticks are then
            // delivered on the main thread, where views are touched.
            disposable = io.reactivex.Flowable.interval(2000L, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer(
                    50,
                    OverflowRunnable,
                    io.reactivex.BackpressureOverflowStrategy.DROP_LATEST,
                )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    if (position < binding.recyclerView.adapter!!.itemCount) {
                        if (position != binding.recyclerView.adapter!!.itemCount - 1) {
                            if (position == 0) {
                                let = true
                            }
                        } else {
                            let = false
                        }

                        // Moves one step in the current direction after the turn-around check.
                        position = if (let) {
                            position.inc()
                        } else {
                            position.dec()
                        }

                        binding.recyclerView.smoothScrollToPosition(position)
                    }
                }

            // Scrolls at once to item 1, matching the starting position, so the first tick goes on
            // to item 2.
            binding.recyclerView.smoothScrollToPosition(1)
        }
    }

    private fun animatePlanBackgrounds() {
        animateBackground(binding.planYear)
        animateBackground(binding.planSemiannual)
        animateBackground(binding.planMonth)
    }

    /**
     * Animates the view's backgroundColor property linearly from colorFrom to the second color
     * over 400 ms. The view keeps the final color afterwards.
     */
    private fun animateBackground(view: View) {
        val colorFrom = Color.parseColor("#16000000")

        val backgroundColorAnimation = ObjectAnimator.ofObject(
            view,
            "backgroundColor",
            ArgbEvaluator(),
            colorFrom,
            Color.parseColor("#eef9f3"),
        )
        backgroundColorAnimation.duration = 400
        backgroundColorAnimation.interpolator = LinearInterpolator()
        backgroundColorAnimation.start()
    }

    /**
     * Toggles the visibility of a selected question's answer/details.
     */
    private fun toggleQuestionAnswer(
        textAnswer: TextView,
        imageHide: ImageView,
        imageExpand: ImageView,
        card: View
    ) {
        // Expanding fades the answer in from zero and swaps the arrow icons. Collapsing hides
        // imageHide as INVISIBLE, not GONE, so it keeps its space.
        if (textAnswer.visibility == View.GONE) {
            textAnswer.alpha = 0f
            textAnswer.visibility = View.VISIBLE
            textAnswer.animate().alpha(1f).start()
            imageHide.visibility = View.VISIBLE
            imageExpand.visibility = View.GONE
            card.isSelected = true
        } else {
            textAnswer.animate().alpha(0f).start()
            textAnswer.visibility = View.GONE
            imageHide.visibility = View.INVISIBLE
            imageExpand.visibility = View.VISIBLE
            card.isSelected = false
        }
    }

    /**
     * Hides the error layout and fades the overlay in. setListener(null) clears the end listener
     * left by hideProgress, so a pending hide cannot set the overlay to GONE after it is shown
     * again.
     */
    fun showProgress() {
        binding.layoutError.root.visibility = View.GONE
        binding.layoutProgressWindow.textMessage.text = ""
        binding.layoutProgressWindow.root.alpha = 0f
        binding.layoutProgressWindow.root.visibility = View.VISIBLE
        binding.layoutProgressWindow.root.animate().alpha(1f).setListener(null).start()
    }

    /**
     * Fades the overlay out and sets it to GONE only when the fade ends, so the overlay keeps
     * taking touches until then.
     */
    fun hideProgress() {
        binding.layoutProgressWindow.root.animate()
            .alpha(0f)
            .setListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.layoutProgressWindow.root.visibility = View.GONE
                    }
                },
            )
            .start()
    }
}
