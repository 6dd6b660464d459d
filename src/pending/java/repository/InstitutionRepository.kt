package repository

import api.InstitutionService
import api.ServiceFactory
import cg.r_2
import com.ixreren.android.models.Country
import com.ixreren.android.models.Institution
import com.ixreren.android.models.dao.CountryDAO
import com.ixreren.android.models.dao.InstitutionDAO
import qd.j_2
import qd.p_2
import vd.g_2

class InstitutionRepository {

    /**
     * Each DAO is created on first use under Kotlin's default synchronized lazy, so concurrent
     * first access builds only one.
     */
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
     * not when the result is consumed. The same holds for every p_2.n method here.
     */
    fun getAccountInstitutions(country: String, orderByRanking: Boolean) : p_2<List<Institution>> =
            p_2.n(institutionDao.selectByCountry(
                        country,
                        "account", orderByRanking))

    fun getCreditCardInstitutions(country: String, orderByRanking: Boolean) : p_2<List<Institution>> =
            p_2.n(institutionDao.selectByCountry(
                        country,
                        "credit_card", orderByRanking))

    fun getCountry(countryCode: String) : p_2<Country> =
            p_2.n(countryDao.selectById(countryCode))

    /**
     * since is sent to the server and also passed to C.
     */
    fun refreshInstitutions(since: Int): j_2<Int> {
        return ServiceFactory.getRetrofit().b(InstitutionService::class.java)
                .listInstitutions(since)
                .i { institutionDao.updateAll(it.a()) }
                .w(CollectionTimestampParser)
                .C(since)
    }

    fun getPopularAccountInstitutions(countryCode: String): p_2<List<Institution>> {
        return p_2.n(institutionDao.selectMostPopular(countryCode,
                "account", "default"))
    }

    fun getPopularCreditCardInstitutions(countryCode: String): p_2<List<Institution>> {
        return p_2.n(institutionDao.selectMostPopular(countryCode,
                "credit_card", "default"))
    }

    /**
     * Same query as the two methods above, with the kind passed in. Those methods use "account"
     * and "credit_card".
     */
    fun getPopularInstitutions(countryCode: String, typeAccounts:String): p_2<List<Institution>> {
        return p_2.n(institutionDao.selectMostPopular(countryCode,
                typeAccounts, "default"))
    }

    private val countryDao : CountryDAO
        get() = countryDaoLazy.value

    private val institutionDao : InstitutionDAO
        get() = institutionDaoLazy.value


    private object CollectionTimestampParser : g_2<r_2<List<Institution>>, Int> {
        override fun apply(response: r_2<List<Institution>>): Int {
            // The !! throws when "Collection-TS" is absent, and toInt throws NumberFormatException
            // unless the value is a plain decimal integer: "42" parses, "42.0" does not.
            return response.e().c("Collection-TS")!!.toInt()
        }
    }
}
