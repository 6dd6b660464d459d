/*
 * Declares the callbacks through which BillingManager reports connection status, loaded product
 * details, found or finished purchases, and failures.
 */
package com.ixreren.android.billing

import com.android.billingclient.api.Purchase

interface BillingCaller {
    fun onProductsLoaded()

    fun onActiveSubscriptionFound(activeSubscription: Purchase)

    fun onPurchaseFinished(activeSubscription: Purchase)

    fun onServiceStarted()

    fun onServiceStartError()

    fun onError()

    fun noSubscriptionsError()
}
