/*
 * Downloads and uploads a user's settings, keeping the local DAO in step. syncSettings stores the
 * fetched setting under the given account and yields true whether the sync succeeds, fails or is
 * skipped.
 */
package repository

import api.ServiceFactory
import api.SettingService
import api.SyncFlags
import com.ixreren.android.models.Setting
import com.ixreren.android.models.dao.SettingDAO
import io.reactivex.Single
import io.reactivex.functions.Function

class SettingRepository {

    private val dao = SettingDAO()

    fun syncSettings(userAccountId: Long): Single<Boolean> {
        return if (SyncFlags.needsSync("settings")) {
            ServiceFactory.create(SettingService::class.java)
                    .listSettings(ServiceFactory.buildHeaders())
                    .doOnSuccess {
                        it.userAccountId = userAccountId
                        dao.update(it) }
                    .flatMap(SettingToTrue)
                    .onErrorResumeNext(ErrorToTrue)
        }
        else {
            Single.just(true)
        }
    }

    /**
     * Saves locally when subscribed, then uploads the same setting and emits the server's reply.
     * If either step fails, the setting passed in is emitted instead.
     */
    fun saveSetting(setting: Setting): Single<Setting> {
        return Single.fromCallable({
                dao.update(setting) })
                .flatMap(SettingUploader(setting))
                .onErrorReturnItem(setting)
    }

    private object SettingToTrue : Function<Setting, Single<Boolean>> {
        override fun apply(t: Setting): Single<Boolean> {
            return Single.just(true)
        }
    }

    /**
     * The Unit input from the local save is ignored; the setting captured at construction is what
     * gets sent.
     */
    private class SettingUploader(private val setting: Setting) : Function<Unit, Single<Setting>> {
        override fun apply(t: Unit): Single<Setting> {
            return ServiceFactory.create(SettingService::class.java).updateSettings(
                    ServiceFactory.buildHeaders(), setting)
        }
    }

    private object ErrorToTrue : Function<Throwable, Single<Boolean>> {
        override fun apply(t: Throwable): Single<Boolean> {
            return Single.just(true)
        }
    }
}
