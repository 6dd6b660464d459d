/*
 * Fetches a user's subscription from the server and stores it locally, or reads the stored one. A
 * successful fetch is tagged with the account id before it is saved. A failed fetch yields a fresh
 * SubscriptionData that is not saved, and getSubscription's read runs only when subscribed.
 */
package repository

import api.ServiceFactory
import api.SubscriptionApi
import com.ixreren.android.models.SubscriptionData
import com.ixreren.android.models.dao.SubscriptionDataDAO
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class SubscriptionRepository {

    private val dao = SubscriptionDataDAO()

    fun syncSubscription(userAccountId: Long, forceSync: Boolean = true): Single<SubscriptionData> {
        return ServiceFactory.getRetrofit().create(SubscriptionApi::class.java)
                .getSubscription(ServiceFactory.buildHeaders(), forceSync)
                .doOnSuccess {
                    it.userAccountId = userAccountId
                    dao.update(it)
                }
                .onErrorReturn(DefaultSubscriptionOnError)
    }

    fun getSubscription(userAccountId: Long): Single<SubscriptionData> {
        return Single.fromCallable(Callable { dao.select(userAccountId) })
    }

    private object DefaultSubscriptionOnError : Function<Throwable, SubscriptionData> {
        override fun apply(t: Throwable): SubscriptionData {
            return SubscriptionData()
        }
    }

}
