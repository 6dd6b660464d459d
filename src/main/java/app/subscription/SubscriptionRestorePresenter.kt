package app.subscription

import app.setup.SetupRepository
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.SubscriptionDAO
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of ManageSubscriptionActivity. restoreSubscription sends a purchase found in Play to
 * the server like the paywalls do (stored locally, PUT subscriptions, current account replaced by
 * the server's answer); loadSubscription reads the purchase stored for an account.
 */
class SubscriptionRestorePresenter {

    private var view: SubscriptionView? = null
    private val repository by lazy { SetupRepository() }
    private val disposables = CompositeDisposable()

    fun attachView(view: SubscriptionView) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun restoreSubscription(subscription: Subscription) {
        val request = repository.createSubscription(subscription)
            .flatMap(Function<Boolean, SingleSource<out UserAccount>> { repository.finishSubscription(subscription) })
            .doOnSuccess { Ixreren.switchAccount(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showActiveSubscriptionDialog() }, { view?.showError(it.message) })
        disposables.add(request)
    }

    /** An account with no stored purchase (empty subscription id) gets the no-subscription error. */
    fun loadSubscription(userAccountId: Long) {
        val request = Single.fromCallable { SubscriptionDAO().retrieve(userAccountId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subscription ->
                if (subscription.subscriptionId.isNullOrEmpty()) view?.showNoSubscriptionError()
                else view?.openSubscriptionManagement(subscription)
            }, { view?.showError(it.message) })
        disposables.add(request)
    }
}
