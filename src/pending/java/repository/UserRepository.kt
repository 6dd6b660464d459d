package repository

import api.ServiceFactory
import api.SyncFlags
import api.UserService
import cg.r_2
import com.ixreren.android.Ixreren
import com.ixreren.android.models.User
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.UserDAO
import qd.p_2
import vd.g_2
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

    /**
     * The user digest lives under the fixed period "2001-01-01" to "2001-01-01" with key
     * "user_digest". The update in user must use the same three values, or this read will not find
     * it.
     */
    private val digest2 : p_2<String>
        get() {
            return p_2.m(Callable {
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
     * A custom getter, so each access builds a new chain and checks the flag again.
     */
    val user : p_2<User>
        get() = if (SyncFlags.needsSync("user")) {
            digest2.l(UserDigestFetcher)
                    .o({
                        val digest = it.e().c("digest")
                        // 200 = OK
                        if (it.b() == 200 && digest != null) {
                            // The digest is saved both in memory and in the DAO, only on 200 with
                            // a digest present.
                            Ixreren.getCurrentDigest().setUserDigest(digest)
                            digestPeriodDao.update("2001-01-01",
                                    "2001-01-01",
                                    "user_digest",
                                    digest)
                        }
                        // The !! throws when a() is null.
                        it.a()!!
                    })
                    .i({
                        userDao.updateAll(it)
                    })
                    .s(User())

        }
        else {
            // When no sync is needed, a fresh User() is returned, not the stored user.
            p_2.n(User())
        }

    private val digestPeriodDao : DigestPeriodDAO
        get() = digestPeriodDaoLazy.value

    private object UserDigestFetcher : g_2<String, p_2<r_2<User>>> {
        override fun apply(digest: String): p_2<r_2<User>> {
            return ServiceFactory.getRetrofit().b(UserService::class.java).getUser(
                    ServiceFactory.buildHeaders(), digest)
        }
    }
}
