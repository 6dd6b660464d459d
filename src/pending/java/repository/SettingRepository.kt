package repository

import api.ServiceFactory
import api.SettingService
import api.SyncFlags
import com.ixreren.android.models.Setting
import com.ixreren.android.models.dao.SettingDAO
import qd.p_2
import vd.g_2

class SettingRepository {

    private val dao = SettingDAO()

    fun syncSettings(userAccountId: Long): p_2<Boolean> {
        return if (SyncFlags.needsSync("settings")) {
            ServiceFactory.create(SettingService::class.java)
                    .listSettings(ServiceFactory.buildHeaders())
                    .i {
                        // The account id is set on the received setting before it is stored, so
                        // the row belongs to the caller's account.
                        it.userAccountId = userAccountId
                        dao.update(it) }
                    .l(SettingToTrue)
                    .q(ErrorToTrue)
        }
        else {
            p_2.n(true)
        }
    }

    fun saveSetting(setting: Setting): p_2<Setting> {
        // The local write comes first; the upload is built afterwards from the same setting
        // object.
        return p_2.m({
                dao.update(setting) })
                .l(SettingUploader(setting))
                .s(setting)
    }

    private object SettingToTrue : g_2<Setting, p_2<Boolean>> {
        override fun apply(t: Setting): p_2<Boolean> {
            return p_2.n(true)
        }
    }

    /**
     * Ignores its Unit input and uploads the setting captured at construction.
     */
    private class SettingUploader(private val setting: Setting) : g_2<Unit, p_2<Setting>> {
        override fun apply(t: Unit): p_2<Setting> {
            return ServiceFactory.create(SettingService::class.java).updateSettings(
                    ServiceFactory.buildHeaders(), setting)
        }
    }

    /**
     * Every Throwable becomes true whatever its type, so callers of syncSettings cannot tell a
     * failed sync from a successful one.
     */
    private object ErrorToTrue : g_2<Throwable, p_2<Boolean>> {
        override fun apply(t: Throwable): p_2<Boolean> {
            return p_2.n(true)
        }
    }
}
