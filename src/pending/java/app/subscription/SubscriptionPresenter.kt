package app.subscription

import ac.SubscriptionRepository
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Subscription
import com.ixreren.android.models.UserAccount
import qd.r_2
import vd.e_2
import vd.g_2

class SubscriptionPresenter(private var view: View? = null) {
    private val repository by lazy { SubscriptionRepository() }
    private val disposables = td.a_2()

    fun updateSubscription(subscription: Subscription) {
        val updateAccountCallback = repository.saveSubscription(subscription).l(g_2<Boolean, r_2<out UserAccount>> {
            repository.refreshUserAccount(subscription)
        }).i(e_2<UserAccount> { Ixreren.switchAccount(it) }).y(ke.a_2.b()).p(sd.a_2.a()).w({
            getView()?.onUpdateSuccess()
        }, {
            getView()?.onUpdateError(it.message!!)
        })

        disposables.b(updateAccountCallback)
    }

    fun detachView() {
        view = null
    }

    fun getView(): View? = view

    interface View {
        fun onUpdateSuccess()
        fun onUpdateError(error: String)
    }
}
