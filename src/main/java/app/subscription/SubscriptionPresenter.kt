/*
 * Updates the user's subscription through the repository off the main thread and reports the
 * outcome to an optional view.
 */
package app.subscription

import app.setup.SetupRepository as SubscriptionRepository
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class SubscriptionPresenter(private var view: View? = null) {
    private val repository by lazy { SubscriptionRepository() }
    private val disposables = CompositeDisposable()

    fun updateSubscription(subscription: Subscription) {
        // finishSubscription runs only after createSubscription succeeds, and the Boolean it
        // returns is ignored. The account that comes back is switched in on the io thread. Success
        // or any error from the chain is then delivered on the main thread.
        val updateAccountCallback = repository.createSubscription(subscription).flatMap(Function<Boolean, SingleSource<out UserAccount>> {
            repository.finishSubscription(subscription)
        }).doOnSuccess(Consumer<UserAccount> { Ixreren.switchAccount(it) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            getView()?.onUpdateSuccess()
        }, {
            getView()?.onUpdateError(it.message!!)
        })

        // Keeping the Disposable in the composite ties this request to the presenter.
        disposables.add(updateAccountCallback)
    }

    /**
     * After this call, getView() returns null, so a request that finishes later calls neither view
     * method.
     */
    fun detachView() {
        view = null
    }

    fun getView(): View? = view

    interface View {
        fun onUpdateSuccess()
        fun onUpdateError(error: String)
    }
}
