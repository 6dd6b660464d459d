/*
 * Drives the clear-transactions screen in two steps. authenticate checks the password and, on
 * success, asks the view to show a confirmation. requestConfirmation then resets the account on
 * the server and deletes the account's local transactions. Both requests run on an io thread and
 * report to the view on the main thread. dispose must be called when the screen goes away.
 */
package transactions

import api.AuthService
import api.ResetAccountApi
import api.ServiceFactory
import com.ixreren.android.Ixreren
import com.ixreren.android.models.dao.TransactionDAO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Credentials
import retrofit2.HttpException

/**
 * Checks the user's password against the server (Basic credentials on "authenticate", as the
 * login does), then resets the current account on the server (POST reset_account) and removes
 * its transactions from the local database.
 */
class ClearTransactionsPresenter(private var view: ClearTransactionsView?) {

    /**
     * Holds both requests so that dispose cancels any that are still running.
     */
    private val disposables = CompositeDisposable()

    fun authenticate(password: String) {
        val email = Ixreren.getUser().email
        disposables.add(
            ServiceFactory.createService(AuthService::class.java)
                .authenticate(ServiceFactory.buildHeaders(), Credentials.basic(email, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showConfirmation() }, { error ->
                    if (error is HttpException && error.code() == 401) view?.onPasswordFailed()
                    else view?.showError(if (error is HttpException) error.message() else "")
                })
        )
    }

    fun requestConfirmation() {
        // The account id is read on the calling thread before the request starts.
        val userAccountId = Ixreren.getUserAccount().remoteID
        disposables.add(
            ServiceFactory.createService(ResetAccountApi::class.java)
                .resetAccount(ServiceFactory.buildHeaders())
                .doOnComplete {
                    // Runs on the io thread only after the server reset completes, so a failed
                    // reset leaves the local rows in place.
                    TransactionDAO().delete("user_account_id = ?", arrayOf(userAccountId.toString()))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onClearResult("0") }, { error -> view?.onClearResult(error.message ?: "") })
        )
    }

    fun dispose() {
        // Cleared first, so that a callback arriving late finds no view.
        view = null
        disposables.dispose()
    }
}
