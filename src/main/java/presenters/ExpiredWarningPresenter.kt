package presenters

import api.ServiceFactory
import api.SubscriptionApi
import api.UserAccountService
import com.ixreren.android.Ixreren
import com.ixreren.android.models.ExtendDays
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of the plan-warning sheet (ui.sheet.ExpiredWarningSheetFragment): starts a trial of
 * the given number of days on the server (PUT subscriptions/extend_trial), then reloads the
 * current user account so the new plan state is kept, and sends the user to the main screen.
 */
class ExpiredWarningPresenter {

    private var view: ExpiredWarningView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: ExpiredWarningView) {
        this.view = view
        view.onDataReady()
    }

    /** Drops the view and cancels a request still running. */
    fun detachView() {
        view = null
        disposables.clear()
    }

    fun startTrial(days: Int) {
        view?.showLoading()
        val headers = ServiceFactory.buildHeaders()
        val request = ServiceFactory.create(SubscriptionApi::class.java)
            .extendTrial(headers, ExtendDays(days))
            .flatMap {
                ServiceFactory.create(UserAccountService::class.java)
                    .listUserAccounts(headers)
                    .firstOrError()
            }
            .doOnSuccess { accounts ->
                val currentId = Ixreren.getUserAccount()?.remoteID
                accounts.firstOrNull { it.remoteID == currentId }?.let { Ixreren.switchAccount(it) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoading()
                view?.navigateToMain()
            }, {
                view?.hideLoading()
                view?.showError(it.message ?: "")
            })
        disposables.add(request)
    }

    interface ExpiredWarningView {
        fun onDataReady()
        fun showLoading()
        fun hideLoading()
        fun showError(message: String)
        fun navigateToMain()
    }
}
