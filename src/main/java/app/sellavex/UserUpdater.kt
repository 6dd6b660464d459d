package app.sellavex

import com.ixreren.android.models.User
import com.ixreren.android.models.dao.UserDAO
import io.reactivex.Single

class UserUpdater {

    private val userDao by lazy { UserDAO() }

    fun updateUser(user: User): Single<Unit> {
        userDao.updateAll(user)
        return Single.just(Unit)
    }

}
