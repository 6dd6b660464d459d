/*
 * Declares Retrofit calls that replace the subscription, read it and extend its trial. All of them
 * use relative paths, resolved against the Retrofit base URL, with caller-built headers.
 */
package api

import com.ixreren.android.models.ExtendDays
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.SubscriptionData
import com.ixreren.android.models.UserAccount
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PUT
import retrofit2.http.Query

interface SubscriptionApi {
    @PUT("subscriptions")
    fun updateSubscription(
        @HeaderMap headers: Map<String, String>,
        @Body subscription: Subscription
    ): Single<UserAccount>

    /**
     * The boolean is sent as include_payment_history, so passing true asks for payment history in
     * the SubscriptionData.
     */
    @GET("subscriptions")
    fun getSubscription(
        @HeaderMap headers: Map<String, String>,
        @Query("include_payment_history") showPaymentHistory: Boolean
    ): Single<SubscriptionData>

    @PUT("subscriptions/extend_trial")
    fun extendTrial(
        @HeaderMap headers: Map<String, String>,
        @Body days: ExtendDays
    ): Single<SubscriptionData>
}
