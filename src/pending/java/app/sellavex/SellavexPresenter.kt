package app.sellavex

import api.SellavexApi
import api.ServiceFactory
import cg.i_2
import com.ixreren.android.api.bodies.SellavexBory
import java.util.concurrent.TimeUnit

class SellavexPresenter(val view: SellavexView?) {



    private fun handleError(t: Throwable) {
        when (t) {
            is i_2 -> when (t.a()) {
                400 -> view?.onUnauthorized()
                else -> view?.showError(t.c())
            }
            else -> view?.showError(t.localizedMessage)
        }
    }

    private val disposables = td.a_2()
    private val userUpdater = UserUpdater()

    fun sendSellavex(rebording: SellavexBory) {
        disposables.b(
                ServiceFactory.createService(SellavexApi::class.java)
                        .submitSellavex(
                                ServiceFactory.buildHeaders(),
                                rebording
                        )
                        .f(2, TimeUnit.SECONDS, true)
                        .i(userUpdater::updateUser)
                        .y(ke.a_2.b())
                        .p(sd.a_2.a())
                        .w({ view?.onSuccess() }) { handleError(it) }
        )
    }

    fun dispose() {
        disposables.e()
    }


}
