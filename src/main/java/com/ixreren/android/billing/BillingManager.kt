/*
 * Wraps the Play Billing client for one activity and reports each outcome to the BillingCaller. It
 * connects, loads product details for nine subscription ids and one in-app id, launches purchase
 * flows, and acknowledges or consumes purchases. startConnection must run first because it creates
 * the client that every other method uses, and callers should wait for onServiceStarted before
 * querying. getSubscriptionProducts and getPurchasesProducts fill the SkuDetails fields, which
 * startBillingFlow then reads. New purchases arrive in onPurchasesUpdated and pass through
 * acknowledgePurchase to onPurchaseFinished, while existing ones are found by getSubscriptions and
 * getProducts.
 */
package com.ixreren.android.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsResponseListener

class BillingManager(val activity: Activity, products: BillingProducts, val billingCaller: BillingCaller) : PurchasesUpdatedListener {
    /**
     * Set only by startConnection, so calling any other method before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Each product id below is paired with a SkuDetails field that stays null until a details
     * query returns that id. Filled fields are kept across later queries, so results from the
     * subscription and in-app queries accumulate.
     */
    private var monthlyId: String = products.monthly
    var monthlySkuDetails: SkuDetails? = null
    private var yearlyId: String = products.yearly
    var yearlySkuDetails: SkuDetails? = null
    private var freeTrialId: String = products.freeTrial
    var freeTrialSkuDetails: SkuDetails? = null
    private var yearlyPromoId: String = products.yearlyPromo
    var yearlyPromoSkuDetails: SkuDetails? = null
    private var yearlyPromo30Id: String = products.yearlyPromo30
    var yearlyPromo30SkuDetails: SkuDetails? = null
    private var yearlyPromo40Id: String = products.yearlyPromo40
    var yearlyPromo40SkuDetails: SkuDetails? = null
    private var yearlyPromo50Id: String = products.yearlyPromo50
    var yearlyPromo50SkuDetails: SkuDetails? = null
    private var yearlyPromo60Id: String = products.yearlyPromo60
    var yearlyPromo60SkuDetails: SkuDetails? = null
    private var lifetimeId: String = products.lifetime
    var lifetimeSkuDetails: SkuDetails? = null
    private var semiannualId: String = products.semiannual
    var semiannualSkuDetails: SkuDetails? = null

    // Play Billing 4.0.0 answers these listeners on its own threads; the callers update their views, so each
    // answer is handed to the activity's UI thread.
    fun startConnection() {
        // enablePendingPurchases is required by the library before build. setListener(this) routes
        // every purchase result, including those started by startBillingFlow, to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() = activity.runOnUiThread {
                billingCaller.onServiceStartError()
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) = activity.runOnUiThread {
                // response code 0: OK
                if (billingResult.responseCode == 0) {
                    billingCaller.onServiceStarted()
                } else {
                    billingCaller.onServiceStartError()
                }
            }
        })
    }

    public fun billingEndConnection() {
        billingClient.endConnection()
    }

    public fun getSubscriptionProducts() {
        // Holds the nine subscription ids. Lifetime is left out because it is queried separately
        // as an in-app product.
        val skuList = listOf(monthlyId, yearlyId, freeTrialId, yearlyPromoId, yearlyPromo30Id, yearlyPromo40Id, yearlyPromo50Id, yearlyPromo60Id, semiannualId)
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build()

        getSkuDetails(params)
    }

    public fun getPurchasesProducts() {
        val skuList = listOf(lifetimeId)
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build()
        getSkuDetails(params)
    }

    private fun getSkuDetails(skuParams: SkuDetailsParams) {
        billingClient.querySkuDetailsAsync(skuParams, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?) = activity.runOnUiThread {
                if (result.responseCode == 0 && skuDetailsList != null) {
                    // A non-null but empty list still counts as a failure and ends in onError.
                    if (!skuDetailsList.isNullOrEmpty()) {
                        for (skuDetails in skuDetailsList) {
                            // A when runs only its first matching branch, so if two ids held the
                            // same string, only the earlier field would be filled.
                            when (skuDetails.sku) {
                                monthlyId -> monthlySkuDetails = skuDetails
                                lifetimeId -> lifetimeSkuDetails = skuDetails
                                yearlyId -> yearlySkuDetails = skuDetails
                                semiannualId -> semiannualSkuDetails = skuDetails
                                yearlyPromo30Id -> yearlyPromo30SkuDetails = skuDetails
                                yearlyPromo40Id -> yearlyPromo40SkuDetails = skuDetails
                                yearlyPromo50Id -> yearlyPromo50SkuDetails = skuDetails
                                yearlyPromo60Id -> yearlyPromo60SkuDetails = skuDetails
                                yearlyPromo60Id -> yearlyPromo60SkuDetails = skuDetails

                            }

                            // These two ids are checked outside the when, so their fields are
                            // filled even when the same sku also matched a branch above.
                            if (skuDetails.sku == yearlyPromoId) {
                                yearlyPromoSkuDetails = skuDetails
                            }
                            if (freeTrialId == skuDetails.sku) {
                                freeTrialSkuDetails = skuDetails
                            }
                        }

                        // The call fails only when some subscription detail is missing and
                        // lifetime is also missing. For example, an in-app query that returns just
                        // lifetime leaves every subscription field null but still reaches
                        // onProductsLoaded. A subscription query missing one id, made before
                        // lifetime is loaded, gives onError.
                        if ((monthlySkuDetails == null || semiannualSkuDetails == null || yearlySkuDetails == null || freeTrialSkuDetails == null || yearlyPromoSkuDetails == null || yearlyPromo30SkuDetails == null
                                    || yearlyPromo40SkuDetails == null || yearlyPromo50SkuDetails == null || yearlyPromo60SkuDetails == null) && lifetimeSkuDetails == null
                            )
                            billingCaller.onError()
                        else {
                            billingCaller.onProductsLoaded()
                        }

                    } else
                        billingCaller.onError()
                } else
                    billingCaller.onError()
            }
        })
    }

    /**
     * The library calls this for purchases made through launchBillingFlow. It does not hop to the
     * UI thread itself; only the acknowledgement answer does.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == 0 && !purchases.isNullOrEmpty()) {
            run loop@{
                purchases.forEach {
                    // purchase state 1: purchased, not yet acknowledged
                    if (it.purchaseState == 1 && !it.isAcknowledged)
                        acknowledgePurchase(it)
                }
            }
        } else if (result.responseCode != 1) {
            // response code 1: user canceled
            billingCaller.onError()
        }
    }

    public fun startBillingFlow(skuId: String, oldPurchase: Purchase?) {
        // The skuId is matched against the ids in order, and any unmatched id falls through to
        // lifetime. For example, an unknown id launches the lifetime product if its details are
        // loaded.
        val selectedProductDetails = when (skuId) {
            monthlyId -> {
                monthlySkuDetails
            }
            yearlyId -> {
                yearlySkuDetails
            }
            freeTrialId -> {
                freeTrialSkuDetails
            }
            yearlyPromoId -> {
                yearlyPromoSkuDetails
            }
            yearlyPromo30Id -> {
                yearlyPromo30SkuDetails
            }
            yearlyPromo40Id -> {
                yearlyPromo40SkuDetails
            }
            yearlyPromo50Id -> {
                yearlyPromo50SkuDetails
            }
            yearlyPromo60Id -> {
                yearlyPromo60SkuDetails
            }
            semiannualId -> {
                semiannualSkuDetails
            }
            else -> {
                lifetimeSkuDetails
            }
        }

        // The details are null if the matching query has not completed or did not return this id,
        // and that case ends in onError below.
        selectedProductDetails?.let {
            val params = BillingFlowParams.newBuilder().setSkuDetails(it)
            if (oldPurchase != null) {
                // Passing the old purchase token makes the flow replace that subscription instead
                // of adding a second one.
                params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldPurchase.purchaseToken).build())
            }

            // A result of OK only means the purchase screen was shown. The purchase outcome comes
            // later through onPurchasesUpdated.
            val responseCode = billingClient.launchBillingFlow(activity, params.build() /* BillingFlowParams */)
            // response code 0: OK; a flow that could not be launched is an error
            if (responseCode.responseCode != 0) billingCaller.onError()
            return
        }
        billingCaller.onError()
    }

    public fun startBillingFlow(skuId: String) {
        startBillingFlow(skuId, null)
    }

    public fun getSubscriptions() {
        // Runs synchronously on the calling thread, so these callbacks are not posted to the UI
        // thread.
        val purchasesResult = billingClient.queryPurchases("subs")
        if (purchasesResult.responseCode != 0) {
            billingCaller.noSubscriptionsError()
            return
        }

        for (purchase in purchasesResult.purchasesList.orEmpty()) {
            // Only the first auto-renewing purchase is reported. Subscriptions that will not renew
            // are treated as absent.
            if (purchase?.isAutoRenewing == true) {
                billingCaller.onActiveSubscriptionFound(purchase)
                return
            }
        }

        // Reached both when there are no purchases and when none of them auto-renews.
        billingCaller.noSubscriptionsError()
    }

    public fun getProducts() {
        val purchasesResult = billingClient.queryPurchases("inapp")
        if (purchasesResult.responseCode != 0) {
            billingCaller.noSubscriptionsError()
            return
        }

        for (purchase in purchasesResult.purchasesList.orEmpty()) {
            // Matches any sku containing the substring, not only the lifetime id field. Only the
            // first match is handled.
            if (purchase?.skus?.any { it.contains("lifetime") } == true) {
                // Consuming ends Play's ownership of the item; success is reported through
                // onPurchaseFinished.
                consumePurchase(purchase)
                return
            }
        }

        billingCaller.noSubscriptionsError()
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params, object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) = activity.runOnUiThread {
                if (billingResult.responseCode == 0) {
                    billingCaller.onPurchaseFinished(purchase)
                } else {
                    // A failed acknowledgement is reported with the same callback used when no
                    // purchase is found.
                    billingCaller.noSubscriptionsError()
                }
            }
        })
    }

    private fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(params, object : ConsumeResponseListener {
            override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) = activity.runOnUiThread {
                if (billingResult.responseCode == 0) {
                    billingCaller.onPurchaseFinished(purchase)
                } else {
                    billingCaller.noSubscriptionsError()
                }
            }
        })
    }
}
