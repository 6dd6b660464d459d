/*
 * Creates a subscription and then finishes it through the setup repository. It switches the active
 * account to the account the finish step returns and reports success or the error text to the
 * attached view. Results are dropped once detach has cleared the view.
 */
package accounts3

import app.setup.SetupRepository
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SubscriptionPresenter {

    private val disposables = CompositeDisposable()
    /**
     * Stays null until setView is called, and results that arrive before then are not shown.
     */
    private var presenterView: SubscriptionView? = null
    private val setupRepository by lazy { SetupRepository() }

    fun setView(view: SubscriptionView) {
        presenterView = view
    }


    fun subscribe(subscription: Subscription) {
        // The finish step starts only after creation succeeds. The account switch in doOnSuccess
        // runs on the io thread before onSuccess, and a failure in either step skips both.
        val requestSubscription = setupRepository.createSubscription(subscription)
        // The subscription is created, then finished on the server.
        val disposable = requestSubscription.flatMap { setupRepository.finishSubscription(subscription) }
                .doOnSuccess(SelectAccountHandler)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { _ ->
                            presenterView?.onSuccess()
                        },
                        { error ->
                            presenterView?.onError(error.message ?: error.toString())
                        })
        disposables.add(disposable)
    }

    fun detach() {
        presenterView = null
        disposables.dispose()
    }

    /**
     * Passes the UserAccount from the finish step to switchAccount as a side effect of success.
     */
    private object SelectAccountHandler : Consumer<UserAccount> {
        override fun accept(it: UserAccount) {
            Ixreren.switchAccount(it)
        }
    }
}
