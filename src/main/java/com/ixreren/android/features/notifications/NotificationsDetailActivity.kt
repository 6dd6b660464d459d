/*
 * Shows one NotificationMessage, passed as the serializable extra "message", with its title, body,
 * an optional image and an optional action button. onCreate reads the message, sets header
 * visibility and creates the MessageRouter. It then posts the detail binding so the image view
 * already has a width. The button hands the message to the router, which calls back openUrl,
 * openSection or onUnknownSection. openSection decides what MainActivity receives: a
 * remote-configured promotion screen, a fixed-window annual-plan promo screen, or the requested
 * section. The router is attached in onResume and detached in onPause.
 */
package com.ixreren.android.features.notifications

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.main.MainActivity2
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.premium.PromoNatalActivity
import com.ixreren.android.features.premium.PromotionActivity
import com.ixreren.android.models.NotificationMessage
import com.ixreren.android.models.PlanRangeName
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import config.RemoteConfigHelper
import app.ui.DateUtils
import app.dialog.MessageDialog
import app.notifications2.MessageActions
import app.notifications2.MessageRouter
import app.notifications2.RouterView
import org.joda.time.DateTime
import app.subscription.PromotionRemote
import com.ixreren.android.R.id as ViewIds

class NotificationsDetailActivity : MainActivity2(), RouterView {

    /**
     * Assigned in createPresenter during onCreate, which runs before the attachView call in
     * onResume.
     */
    private lateinit var presenter: MessageActions
    /**
     * Stays null when the intent has no "message" extra. The header then hides both the image and
     * the button, and no details are bound.
     */
    private var message: NotificationMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notifications_message_detail_activity)
        setupToolbar(true, resources.getString(R.string.notifications_title), 0)

        loadMessageFromIntent()

        populateHeader()
        createPresenter()

        // Posting defers binding until after layout, so imageDetail.width is known when the image
        // is resized.
        findViewById<ImageView>(ViewIds.imageDetail).post {
            message?.let { showMessageDetails(it) }
        }
    }

    private fun loadMessageFromIntent() {
        if (intent.hasExtra("message")) {
            message = intent.getSerializableExtra("message") as NotificationMessage
        }
    }

    private fun createPresenter() {
        presenter = MessageRouter(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }

    private fun populateHeader() {
        val imageDetail = findViewById<ImageView>(ViewIds.imageDetail)
        // A null message or a null or empty imageUrl hides the image; the button follows the same
        // rule on sectionLabel.
        imageDetail.visibility = if (message?.imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        val buttonDetails = findViewById<TextView>(ViewIds.buttonDetails)
        buttonDetails.visibility = if (message?.sectionLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showMessageDetails(message: NotificationMessage) {
        val title = findViewById<TextView>(ViewIds.titleDetails)
        title.text = message.title

        val body = findViewById<TextView>(ViewIds.messageDetails)
        body.text = message.message

        if (message.imageUrl.isNullOrEmpty().not()) {
            try {
                val imageDetail = findViewById<ImageView>(ViewIds.imageDetail)
                // A target height of 0 scales the image to the view's width while keeping its
                // aspect ratio. Any exception from the load is caught and ignored.
                Picasso.get().load(message.imageUrl)
                        .resize(imageDetail.width, 0)
                        .into(imageDetail)
            } catch (exception: Exception) {}
        }

        // Without a sectionLabel, the button gets no text or click listener; populateHeader has
        // already hidden it in that case.
        val sectionLabel = message.sectionLabel ?: return
        val buttonDetails = findViewById<TextView>(ViewIds.buttonDetails)
        buttonDetails.text = sectionLabel

        // The click passes the whole message to the router, which picks one of the RouterView
        // callbacks.
        val buttonClickListener = View.OnClickListener {
            presenter.onMessageClick(message)
        }

        findViewById<TextView>(ViewIds.buttonDetails)
                .setOnClickListener(buttonClickListener)

    }

    override fun openUrl(url: String) {
        AppUtils.openUrl(this, url)
    }

    /**
     * Builds a MainActivity intent carrying exactly one extra chosen below, starts it and finishes
     * this screen.
     */
    override fun openSection(appSection: String) {
        val intent = Intent(this, MainActivity::class.java)
        val now = DateTime.now()

        // True only when the promotion from the "promotion_screen_ids" remote config has both a
        // start and an end date, the user has access to its plan (a null plan counts as ""), now
        // is strictly between the two dates, and the section is "be_premium". Short-circuiting
        // means the dates are parsed only when both are non-empty.
        fun openPremium(): Boolean {
            val promotionConfig = RemoteConfigHelper().getRemoteConfig().getString("promotion_screen_ids")
            val promotion = PromotionRemote.getPromotion(promotionConfig)
            return promotion.promotionDataInicial.isNullOrEmpty().not() &&
                    promotion.promotionDataFinal.isNullOrEmpty().not() &&
                    AppUtils.hasPlanAccess(promotion.promotionPlan ?: "") &&
                    (now.isAfter(DateUtils.parseDate(promotion.promotionDataInicial!!).toInstant()) && now.isBefore(DateUtils.parseDate(promotion.promotionDataFinal!!).toInstant())) &&
                    appSection == "be_premium"
        }

        // The branches are checked in order: the configured promotion, then the annual-plan promo
        // window, then the plain section. For example, "be_premium" with no promotion dates
        // configured, and outside the promo window, ends up as app_section "be_premium".
        if (openPremium()) {
            intent.putExtra(
                "promotion_class",
                PromotionActivity::class.java
            )
        } else if (AppUtils.hasPlanAccess(PlanRangeName.ANUAL.toString()) && (now.isAfter(DateUtils.parseDate("2021-12-13").toInstant())) && (now.isBefore(DateUtils.parseDate("2021-12-23").toInstant()))) {
            // This branch applies to any section while the user has ANUAL plan access and now lies
            // inside the fixed window.
            intent.putExtra("promotion_class", PromoNatalActivity::class.java)
        } else {
            // DEFAULT
            intent.putExtra("app_section", appSection)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Offers an app update when the router cannot map the section. The listener ignores its button
     * argument and opens the store listing for this package.
     */
    override fun onUnknownSection() {
        val dialog = MessageDialog()
        dialog.setHeader(getString(R.string.app_out_of_date))
        dialog.setPositiveButton(getString(R.string.app_update))
        dialog.setNegativeButton(getString(R.string.CANCELAR))
        dialog.setListener(object : MessageDialog.OnOptionSelectedListener {
            override fun onOptionSelected(button: Int) {
                AppUtils.openAppInStore(
                    this@NotificationsDetailActivity,
                    packageName
                )
            }
        })
        dialog.show(supportFragmentManager, "messageDialog")
    }
}
