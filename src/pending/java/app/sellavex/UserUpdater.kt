package app.sellavex

import com.ixreren.android.models.User
import com.ixreren.android.models.dao.UserDAO
import qd.p_2

class UserUpdater {

    private val userDao by lazy { UserDAO() }

    fun updateUser(user: User): p_2<Unit> {
        userDao.updateAll(user)
        return p_2.n(Unit)
    }

}
