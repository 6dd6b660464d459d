/*
 * Screen that sells the lifetime product through Play Billing while a countdown runs. On each
 * resume it loads the remote config and builds a BillingManager from its product ids. Once the
 * connection starts, products are fetched, and the lifetime SkuDetails sets the price and unlocks
 * the purchase card. A finished purchase is saved locally and sent to the subscription API; on
 * success the dashboard opens as a fresh task. Billing, product or network failures replace the
 * content with the error layout.
 */
package com.ixreren.android.features.premium.lifetime

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.ApiClient
import com.ixreren.android.api.SubscriptionClient
import com.ixreren.android.billing.BillingCaller
import com.ixreren.android.billing.BillingManager
import com.ixreren.android.billing.BillingProducts
import com.ixreren.android.config.ConfigHelper
import com.ixreren.android.features.dashboard.DashboardActivity
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.SubscriptionDAO
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.premium_lifetime_activity.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class PremiumLifetimeActivity : AppCompatActivity(), BillingCaller {

    /**
     * Stays null until onProductsLoaded finds the lifetime product, and card taps do nothing until
     * then.
     */
    private var skuDetails: SkuDetails? = null
    private val formatText by lazy { SpannableString(getString(R.string.lifetime_advantage_message)) }
    /**
     * Assigned in setupBilling only after the remote config loads, so it must not be read before
     * that.
     */
    private lateinit var billingManager: BillingManager
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.premium_lifetime_activity)

        setupListeners()
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from writing into the views of a destroyed activity.
        countDownTimer?.cancel()
    }

    override fun onServiceStartError() {

        showErrorState()
    }

    override fun onServiceStarted() {

        // The connection is up, so the product list can now be requested.
        billingManager.getPurchasesProducts()
    }

    override fun onError() {
        showErrorState()
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    override fun onProductsLoaded() {
        // A missing lifetime product goes to onError rather than leaving the loading spinner on
        // screen.
        val details = billingManager.getLifetimeSkuDetails()

        if (details != null) {
            skuDetails = details
            layoutProgress.visibility = View.GONE
            showPrice(skuDetails!!.c()!!)
        } else {
            onError()
        }
    }

    override fun onActiveSubscriptionFound(purchase: Purchase) {}

    override fun noSubscriptionsError() {}

    @SuppressLint("CheckResult")
    override fun onPurchaseFinished(purchase: Purchase) {
        // This overlay stays until the dashboard opens or showErrorState hides it.
        layoutPremiumProgress.visibility = View.VISIBLE

        // skuDetails is set here because a purchase can start only from the card click, which
        // requires it.
        val subscription = Subscription(
            Ixreren.getUserAccount().remoteID,
            purchase.a(),
            purchase.c(),
            purchase.f(),
            purchase.d(),
            skuDetails!!.d(),
            skuDetails!!.e()
        )
        // The record is stored locally before the server request is built, so the local write does
        // not wait on the request.
        SubscriptionDAO().createSingleSubscription(subscription)

        ApiClient.service().create(SubscriptionClient::class.java).update(ApiClient.credentials(), subscription)
            .a(2, TimeUnit.SECONDS, true)
            .b(d.b.w.e_2<UserAccount> { userAccount -> Ixreren.setUserAccount(userAccount) })
            .b(d.b.a0.b_2.b())
            .a(d.b.t.b.a_2.a())
            .a(
                object : d.b.w.e_2<UserAccount> {
                    override fun a(userAccount: UserAccount) {
                        // The server accepted the update, and the returned account is used to
                        // close out the purchase.
                        grantLifetimeAccess(userAccount)
                    }
                }, object : d.b.w.e_2<Throwable> {
                    override fun a(e: Throwable) {
                        // Any failure of the update request ends on the error layout with a toast.
                        showToastError()
                    }
                }
            )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the config and replaces
        // billingManager with a newly connected instance.
        loadBillingConfig()
    }

    private fun showPrice(price: String) {
        messagePag2.text = getString(R.string.lifetime_advantage, price)
        this.price.text = price
    }

    private fun startPurchase(sku: String) {
        billingManager.startBillingFlow(sku)
    }

    private fun startCountdown() {
        // The end moment has no offset and is placed in the device's default zone, so the deadline
        // is the same local clock time on every device.
        val endDate = DateTime.parse("2019-08-12T23:59:59").toDateTime(DateTimeZone.getDefault())
        val nowDate = DateTime.now(DateTimeZone.getDefault())
        // Zero or negative once the deadline has passed.
        val millisInFuture = endDate.millis - nowDate.millis

        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining milliseconds are read as an instant after the epoch in the default
                // zone, and its fields serve as the minute and second counters.
                val currentDate = DateTime(millisUntilFinished)

                textSeconds.text = currentDate.secondOfMinute.toString()
                textMinutes.text = currentDate.minuteOfHour.toString()
                // Hours come from the raw duration: 90,061,000 ms is 25 hours, and 25 % 24 shows
                // 1.
                textHours.text = (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24).toString()
                // Day of year starts at 1, so the first day shows 0 full days left.
                textDay.text = (currentDate.dayOfYear - 1).toString()
            }

            override fun onFinish() {}
        }.start()
    }

    private fun showToastError() {
        showErrorState()
        Toast.makeText(this, this.resources.getString(R.string.error_message_default), Toast.LENGTH_SHORT).show()
    }

    private fun loadBillingConfig() {
        val configHelper = ConfigHelper()
        configHelper.load {
            setupBilling(configHelper)
        }
    }

    /**
     * Bolds the message from its start through the first '!'. For "Go lifetime! Pay once" that is
     * indices 0 to 12. With no '!' the end is -1 + 1 = 0, so nothing is bold.
     */
    private fun setupListeners() {

        //Add style to text
        formatText.setSpan(
            StyleSpan(Typeface.BOLD), 0,
            formatText.toString().indexOf("!") + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        messageDetails.text = formatText

        //Manager Subscription
        managerSubscription.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
                // resolveActivity returns null when no app can handle the link, so the tap is
                // ignored instead of crashing.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        })

        //Learn More
        learnMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://lifetime.example/")
                )
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        })

        //Card subscription
        cardSubscription.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                skuDetails?.run { startPurchase(sku) }
            }
        })

        imageClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        imageRepeat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun showErrorState() {
        // Both progress layouts are hidden so no spinner covers the error view.
        layoutPremiumProgress.visibility = View.GONE
        layoutProgress.visibility = View.GONE

        scrollView.visibility = View.GONE
        layoutError.visibility = View.VISIBLE
    }

    private fun setupBilling(configHelper: ConfigHelper) {
        val billingProducts = BillingProducts.Factory.create(
            configHelper.getConfig().getString("iap_products_ids"),
            configHelper.getConfig().getString("free_trial_subscription")
        )
        // This activity is both the context and the BillingCaller that receives the connection and
        // product callbacks.
        billingManager = BillingManager(this, billingProducts, this)
        billingManager.startConnection()
    }

    private fun grantLifetimeAccess(account: UserAccount) {
        Ixreren.analytics().trackEvent("lifetimeFinished")
        Ixreren.analytics().refreshState()

        // The local subscription is marked done using the account id the server returned.
        SubscriptionDAO().doneSubscription(account.remoteID)

        val intent = Intent(this, DashboardActivity::class.java)
        // Clearing the task removes this screen and everything under it, so Back from the
        // dashboard does not return to the offer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("SubscriptionResult", 0)
        startActivity(intent)
    }
}
