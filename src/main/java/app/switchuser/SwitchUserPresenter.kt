/*
 * Loads stored accounts off the main thread and hands them to an optional view. Each loadUsers
 * call subscribes on the IO scheduler and delivers the list on the Android main thread. If the
 * view is null, the loaded list is dropped. Failures are only printed. Every subscription is added
 * to a shared CompositeDisposable.
 */
package app.switchuser

import com.ixreren.android.models.UserAccount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SwitchUserPresenter(private var view: SwitchUserView? = null) {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val model: UserAccountModel by lazy { UserAccountModel() }

    fun loadUsers() {
        val disposable = model.loadAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showUsers(it)
            }, ErrorLogger)
        disposables.add(disposable)
    }

    /**
     * One error handler shared by every load, so a failed read shows nothing to the user.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    interface SwitchUserView {
        fun showUsers(users: List<UserAccount>)
    }
}
