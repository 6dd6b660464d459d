/*
 * Sends a sign-out request and tells the view when it has finished, whether it succeeded or
 * failed. The view comes in through the constructor. detachView drops the view and clears pending
 * subscriptions.
 */
package app.session

import api.ServiceFactory
import api.SignOutService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PollingPresenter(view: PollingView?) {
    var view: PollingView? = view
        private set
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun startPolling() {
        disposables.add(
            ServiceFactory.createService(SignOutService::class.java)
                .signOut(ServiceFactory.buildHeaders())
                .delay(2, TimeUnit.SECONDS, Schedulers.io(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.onPollingComplete()
                }, {
                    view?.onPollingComplete()
                })
        )
    }
}
