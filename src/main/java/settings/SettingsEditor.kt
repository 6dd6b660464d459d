/*
 * Maps the transactions order between its stored strings and picker indexes, and saves settings
 * first through the local DAO and then through the settings service, off the main thread.
 */
package settings

import api.ServiceFactory
import api.SettingService
import com.ixreren.android.models.Setting
import com.ixreren.android.models.dao.SettingDAO
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class SettingsEditor(private var parent: SettingsView?) {

    private val disposables = CompositeDisposable()
    private val settingDao = SettingDAO()
    private val orders = hashMapOf(
        "asc" to 0,
        "desc" to 1,
    )

    fun getOrder(setting: Setting): Int {
        // Unknown or null order strings read as index 0.
        return orders[setting.transactionsOrder] ?: 0
    }

    fun setOrder(setting: Setting, order: Int) {
        // Takes the key at position order in the map's iteration; an order outside 0..1 throws
        // IndexOutOfBoundsException.
        val index = orders.keys.elementAt(order)
        setting.transactionsOrder = index
        saveSetting(setting)
    }

    fun saveSetting(setting: Setting) {
        // The DAO update runs on the io scheduler before the service call, which starts only if
        // the update succeeds; results arrive on the main thread, where success is ignored and
        // errors are only printed.
        val disposable = Single.fromCallable { settingDao.update(setting) }
            .flatMap(SaveSettingFunction(setting))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(), ErrorPrinter())
        // Kept in disposables, which holds each running save.
        disposables.add(disposable)
    }

    private class SaveSettingFunction(private val setting: Setting) : Function<Unit, SingleSource<out Setting>> {
        override fun apply(x: Unit): SingleSource<out Setting> {
            return ServiceFactory.createService(SettingService::class.java)
                .updateSettings(ServiceFactory.buildHeaders(), setting)
        }
    }

    private class SuccessConsumer : Consumer<Setting?> {
        override fun accept(note: Setting?) {}
    }

    private class ErrorPrinter : Consumer<Throwable?> {
        override fun accept(error: Throwable?) {
            error!!.printStackTrace()
        }
    }
}
