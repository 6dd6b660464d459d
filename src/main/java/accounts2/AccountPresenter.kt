/*
 * Validates and saves an account or transaction entered in a form, reporting to an
 * AccountFormView. Requests run on the io scheduler and report back on the main thread; their
 * subscriptions collect in one CompositeDisposable that dispose clears together with the view.
 */
package accounts2

import io.reactivex.android.schedulers.AndroidSchedulers
import api.NoNetworkException
import com.ixreren.android.models.Account
import com.ixreren.android.models.Transaction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AccountPresenter(
    private var view: AccountFormView?,
) {

    private val disposables = CompositeDisposable()

    /**
     * Created on first use, so a presenter whose input fails validation never builds a repository.
     */
    private val client by lazy { AccountRepository() }

    fun dispose() {
        view = null
        disposables.dispose()
    }

    fun getView(): AccountFormView? = view

    fun updateTransaction(
        id: Long,
        transaction: Transaction,
    ) {
        view?.showLoading()

        val disposable =
            client
                .updateTransaction(id, transaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getView()?.onSuccess()
                }

        disposables.add(disposable)
    }

    fun updateAccount(
        id: Long,
        account: Account,
    ) {
        // Checks run in order and stop at the first failure: an account with institutionId
        // "default", a blank institutionName and a blank name only gets showInstitutionRequired.
        if (account.institutionId == "default" && account.institutionName.isNullOrBlank()) {
            view?.showInstitutionRequired()
            return
        }

        if (account.name.isNullOrBlank()) {
            view?.showNameRequired()
            return
        }

        view?.showLoading()

        // A remoteId of 0 marks an account the server has not yet seen, which selectRequest sends
        // through updateAccount instead of updateRemoteAccount.
        val isNewAccount = account.remoteId == 0L
        val request = selectRequest(isNewAccount, id, account)

        val disposable =
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A new account gets its id from the server: the account handed in takes it.
                    account.remoteId = it.remoteId
                    getView()?.onSuccess()
                }, ::showError)

        disposables.add(disposable)
    }

    private fun showError(e: Throwable) {
        e.printStackTrace()
        view?.onError(e is NoNetworkException)
    }

    private fun selectRequest(
        isNewAccount: Boolean,
        id: Long,
        account: Account,
    ): Observable<Account> =
        if (isNewAccount) {
            client.updateAccount(id, account)
        } else {
            client.updateRemoteAccount(id, account)
        }
}
