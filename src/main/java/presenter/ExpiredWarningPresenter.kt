package presenter

import app.setup.SetupRepository
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of the expired-plan paywall (PlanForTrialExpiredActivity). start() lets the screen set
 * itself up; recordSubscription stores a Play purchase locally, sends it to the server and, with
 * the server's answer, replaces the current account (the plan is decided by the server).
 */
class ExpiredWarningPresenter {

    private var view: ExpiredWarningView? = null
    private val repository by lazy { SetupRepository() }
    private val disposables = CompositeDisposable()

    fun attachView(view: ExpiredWarningView) {
        this.view = view
    }

    fun start() {
        view?.initScreen()
    }

    fun recordSubscription(subscription: Subscription) {
        view?.showProgress()
        val request = repository.createSubscription(subscription)
            .flatMap(Function<Boolean, SingleSource<out UserAccount>> { repository.finishSubscription(subscription) })
            .doOnSuccess { Ixreren.switchAccount(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideProgress()
                view?.onSubscriptionSuccess()
            }, {
                view?.showErrorDialog(it.message ?: "")
            })
        disposables.add(request)
    }

    /** Drops the view and cancels a request still running. */
    fun stop() {
        view = null
        disposables.clear()
    }

    interface ExpiredWarningView {
        fun initScreen()
        fun onSubscriptionSuccess()
        fun showProgress()
        fun hideProgress()
        fun showErrorDialog(message: String)
    }
}
