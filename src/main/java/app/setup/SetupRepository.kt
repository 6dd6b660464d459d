/*
 * Gathers data access for setup: seeding default countries and currencies, storing a subscription
 * locally, confirming it with the server, and saving users and user accounts. Each DAO is created
 * lazily on first use.
 */
package app.setup

import api.ServiceFactory
import api.SubscriptionApi
import com.ixreren.android.models.Country
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.User
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.CountryDAO
import com.ixreren.android.models.dao.CurrencyDAO
import com.ixreren.android.models.dao.SubscriptionDAO
import com.ixreren.android.models.dao.UserAccountDAO
import com.ixreren.android.models.dao.UserDAO
import io.reactivex.Observable
import io.reactivex.Single

class SetupRepository {

    private val userDao by lazy { UserDAO() }
    private val userAccountDao by lazy { UserAccountDAO() }
    private val countryDao by lazy { CountryDAO() }
    private val currencyDao by lazy { CurrencyDAO() }
    private val subscriptionDao by lazy { SubscriptionDAO() }

    fun insertDefaultCountries() {
        countryDao.insertDefaultCountries()
    }

    fun insertDefaultCurrencies() {
        currencyDao.insertDefaultCurrencies()
    }

    /**
     * Deferred: the DAO insert runs only when the Single is subscribed.
     */
    fun createSubscription(subscription: Subscription): Single<Boolean> =
            Single.fromCallable { subscriptionDao.createSingleSubscription(subscription) }

    /**
     * The local subscription is marked done under the remoteID of the returned account, and only
     * after the server call succeeds.
     */
    fun finishSubscription(subscription: Subscription): Single<UserAccount> {
        return ServiceFactory.getRetrofit().create(SubscriptionApi::class.java)
                .updateSubscription(ServiceFactory.buildHeaders(), subscription)
                .doOnSuccess { userAccount ->
                    subscriptionDao.doneSubscription(userAccount.remoteID)
                }
    }
    /**
     * Deferred until subscription; a null country from the DAO ends the stream with an error.
     */
    fun findCountry( countryCode: String ): Observable<Country> {
        return Observable.fromCallable { countryDao.selectById(countryCode) }
    }

    /**
     * Single.just evaluates its argument at once. The DAO write therefore runs when this method is
     * called, on the calling thread, and any exception is thrown here rather than reaching
     * subscribers. The Single only carries the resulting Unit.
     */
    fun updateUserAccounts(userAccount: List<UserAccount>): Single<Unit> = Single
            .just(userAccountDao.updateAll(userAccount))

    /**
     * Same eager behaviour: the user is written before the Single is returned.
     */
    fun updateUser(user: User): Single<Unit> = Single
            .just(userDao.updateAll(user))
}
