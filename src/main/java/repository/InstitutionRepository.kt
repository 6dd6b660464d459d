/*
 * Serves institution and country lookups from lazily created DAOs and refreshes the institution
 * table from the server. The lookup methods wrap an already finished query in Single.just and
 * differ only in the type string they pass. refreshInstitutions instead waits for the network
 * call, stores the returned institutions and emits the collection timestamp taken from the
 * response header.
 */
package repository

import api.InstitutionService
import api.ServiceFactory
import retrofit2.Response
import com.ixreren.android.models.Country
import com.ixreren.android.models.Institution
import com.ixreren.android.models.dao.CountryDAO
import com.ixreren.android.models.dao.InstitutionDAO
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

class InstitutionRepository {

    private val institutionDaoLazy = lazy(object : () -> InstitutionDAO {
        override fun invoke(): InstitutionDAO {
            return InstitutionDAO()
        }
    })

    private val countryDaoLazy = lazy(object : () -> CountryDAO {
        override fun invoke(): CountryDAO {
            return CountryDAO()
        }
    })

    /**
     * Kotlin evaluates arguments first, so the DAO query runs on the calling thread at call time,
     * not when the result is consumed. The same holds for every Single.just method here.
     */
    fun getAccountInstitutions(country: String, orderByRanking: Boolean) : Single<List<Institution>> =
            Single.just(institutionDao.selectByCountry(
                        country,
                        "account", orderByRanking))

    fun getCreditCardInstitutions(country: String, orderByRanking: Boolean) : Single<List<Institution>> =
            Single.just(institutionDao.selectByCountry(
                        country,
                        "credit_card", orderByRanking))

    fun getCountry(countryCode: String) : Single<Country> =
            Single.just(countryDao.selectById(countryCode))

    /**
     * since is sent to the server and also passed to onErrorReturnItem.
     */
    fun refreshInstitutions(since: Int): Observable<Int> {
        // doOnNext stores the body before map reads the header, so institutions are saved even
        // when the header is missing or not a number. That failure then reaches onErrorReturnItem,
        // which emits since. Example: since 100 with header 250 gives 250, and a missing header
        // gives 100.
        return ServiceFactory.getRetrofit().create(InstitutionService::class.java)
                .listInstitutions(since)
                .doOnNext { institutionDao.updateAll(it.body()) }
                .map(CollectionTimestampParser)
                .onErrorReturnItem(since)
    }

    fun getPopularAccountInstitutions(countryCode: String): Single<List<Institution>> {
        return Single.just(institutionDao.selectMostPopular(countryCode,
                "account", "default"))
    }

    fun getPopularCreditCardInstitutions(countryCode: String): Single<List<Institution>> {
        return Single.just(institutionDao.selectMostPopular(countryCode,
                "credit_card", "default"))
    }

    /**
     * The two methods above are this one with the type fixed to account or credit_card.
     */
    fun getPopularInstitutions(countryCode: String, typeAccounts:String): Single<List<Institution>> {
        return Single.just(institutionDao.selectMostPopular(countryCode,
                typeAccounts, "default"))
    }

    private val countryDao : CountryDAO
        get() = countryDaoLazy.value

    private val institutionDao : InstitutionDAO
        get() = institutionDaoLazy.value


    private object CollectionTimestampParser : Function<Response<List<Institution>>, Int> {
        override fun apply(response: Response<List<Institution>>): Int {
            // The !! throws NullPointerException when the header is absent, and toInt throws
            // NumberFormatException for text that is not a number.
            return response.headers().get("Collection-TS")!!.toInt()
        }
    }
}
