package repository

import api.ServiceFactory
import api.SubscriptionApi
import com.ixreren.android.models.SubscriptionData
import com.ixreren.android.models.dao.SubscriptionDataDAO
import qd.p_2
import vd.g_2
import java.util.concurrent.Callable

class SubscriptionRepository {

    private val dao = SubscriptionDataDAO()

    /**
     * Callers that omit forceSync send true.
     */
    fun syncSubscription(userAccountId: Long, forceSync: Boolean = true): p_2<SubscriptionData> {
        return ServiceFactory.getRetrofit().b(SubscriptionApi::class.java)
                .getSubscription(ServiceFactory.buildHeaders(), forceSync)
                .i {
                    // The account id is attached before storing, so the row belongs to the
                    // caller's account.
                    it.userAccountId = userAccountId
                    dao.update(it)
                }
                .r(DefaultSubscriptionOnError)
    }

    fun getSubscription(userAccountId: Long): p_2<SubscriptionData> {
        return p_2.m(Callable { dao.select(userAccountId) })
    }

    /**
     * Any error yields a SubscriptionData from the no-argument constructor; no account id is set
     * on it here.
     */
    private object DefaultSubscriptionOnError : g_2<Throwable, SubscriptionData> {
        override fun apply(t: Throwable): SubscriptionData {
            return SubscriptionData()
        }
    }

}
