package app.sellavex

import api.SellavexApi
import api.ServiceFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import com.ixreren.android.api.bodies.SellavexBory
import java.util.concurrent.TimeUnit

class SellavexPresenter(val view: SellavexView?) {



    private fun handleError(t: Throwable) {
        when (t) {
            is HttpException -> when (t.code()) {
                400 -> view?.onUnauthorized()
                else -> view?.showError(t.message())
            }
            else -> view?.showError(t.localizedMessage)
        }
    }

    private val disposables = CompositeDisposable()
    private val userUpdater = UserUpdater()

    fun sendSellavex(rebording: SellavexBory) {
        disposables.add(
                ServiceFactory.createService(SellavexApi::class.java)
                        .submitSellavex(
                                ServiceFactory.buildHeaders(),
                                rebording
                        )
                        .delay(2, TimeUnit.SECONDS, true)
                        .doOnSuccess(userUpdater::updateUser)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ view?.onSuccess() }) { handleError(it) }
        )
    }

    fun dispose() {
        disposables.dispose()
    }


}
