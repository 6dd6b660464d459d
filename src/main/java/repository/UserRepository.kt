/*
 * Fetches the current user from the server using a stored digest, and saves both the returned user
 * and the new digest. Each read of user builds a new chain, and the stored digest is loaded on
 * subscription and sent with the request. On a 200 response carrying a digest header, that digest
 * is written to the in-memory holder and to the DAO under the same period keys that digest2 reads,
 * so the next request sends it.
 */
package repository

import api.ServiceFactory
import api.SyncFlags
import api.UserService
import retrofit2.Response
import com.ixreren.android.Ixreren
import com.ixreren.android.models.User
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.UserDAO
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class UserRepository {

    private val userDaoLazy = lazy(object : () -> UserDAO {
        override fun invoke(): UserDAO {
            return UserDAO()
        }
    })

    private val digestPeriodDaoLazy = lazy(object : () -> DigestPeriodDAO {
        override fun invoke(): DigestPeriodDAO {
            return DigestPeriodDAO()
        }
    })

    private val digest2 : Single<String>
        get() {
            // Deferred, so the DAO is read on each subscription rather than when the property is
            // accessed.
            return Single.fromCallable(Callable {
                val stored = digestPeriodDao.retrieveForPeriod(
                        "2001-01-01",
                        "2001-01-01",
                        "user_digest")
                stored
            })
        }

    private val userDao : UserDAO
        get() {
            return userDaoLazy.value
        }

    /**
     * Any failure, including a null body, yields an empty User(), and the user DAO is then not
     * written. When no sync is needed, an empty User() is returned without a local read.
     */
    val user : Single<User>
        get() = if (SyncFlags.needsSync("user")) {
            digest2.flatMap(UserDigestFetcher)
                    .map({
                        val digest = it.headers().get("digest")
                        // 200 = OK
                        if (it.code() == 200 && digest != null) {
                            Ixreren.getCurrentDigest().setUserDigest(digest)
                            digestPeriodDao.update("2001-01-01",
                                    "2001-01-01",
                                    "user_digest",
                                    digest)
                        }
                        // The !! throws when body() is null.
                        it.body()!!
                    })
                    .doOnSuccess({
                        userDao.updateAll(it)
                    })
                    .onErrorReturnItem(User())

        }
        else {
            Single.just(User())
        }

    private val digestPeriodDao : DigestPeriodDAO
        get() = digestPeriodDaoLazy.value

    private object UserDigestFetcher : Function<String, Single<Response<User>>> {
        override fun apply(digest: String): Single<Response<User>> {
            return ServiceFactory.getRetrofit().create(UserService::class.java).getUser(
                    ServiceFactory.buildHeaders(), digest)
        }
    }
}
