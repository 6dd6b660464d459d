/*
 * Drives a login screen. login checks the fields, authenticates with Basic credentials and stores
 * the user, then loadAccounts fetches and stores the accounts before telling the view; register
 * follows the same path from an OAuth body. Requests and storage run on the io scheduler and view
 * calls on the main thread. All work goes into one CompositeDisposable that detach clears along
 * with the view.
 */
package accounts3

import api.AuthService
import api.NoNetworkException
import api.OauthService
import api.ServiceFactory
import api.SyncFlags
import api.UserAccountService
import app.setup.SetupRepository
import app.ui.FieldUtils
import com.ixreren.android.api.bodies.RegistryOauth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Credentials
import retrofit2.HttpException

class LoginPresenter(view: LoginView?) {

    /**
     * Only detach changes this after construction; every view call is null-safe, so results
     * arriving after detach are dropped.
     */
    var view: LoginView? = view
        private set
    /**
     * After detach disposes it, any later add is disposed at once, so a detached presenter cannot
     * start new work.
     */
    private val disposables = CompositeDisposable()
    private val repository by lazy { SetupRepository() }

    private fun loadAccounts() {
        // The flags are set before the request, so they stay set even if the fetch fails.
        SyncFlags.markAllNeedSync()
        // Accounts are saved in doOnNext, before observeOn, so storage runs on the io thread and
        // is done before onAccountsLoaded is called.
        val disposable = ServiceFactory.retrofit.create(UserAccountService::class.java)
                .listUserAccounts(ServiceFactory.headers)
                .subscribeOn(Schedulers.io())
                .doOnNext { listAccounts ->
                    repository.updateUserAccounts(listAccounts)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.onAccountsLoaded()
                },
                        { error ->
                            view?.hideLoading()
                            handleError(error)
                        })
        disposables.add(disposable)
    }

    fun detach() {
        view = null
        disposables.dispose()
    }

    fun login(email: String, password: String) {
        // Nothing is sent unless every field passes; the loading shown here is hidden by
        // handleError on failure.
        if (validateCredentials(email, password)) {
            view?.showLoading()

            val disposable = ServiceFactory.retrofit.create(AuthService::class.java)
                    .authenticate(ServiceFactory.headers, Credentials.basic(email, password))
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { user ->
                        repository.updateUser(user)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ loadAccounts() },
                            { error ->
                                handleError(error)
                            })
            disposables.add(disposable)

        }
    }

    fun register(registryBody: RegistryOauth) {
        val service = ServiceFactory.retrofit.create(OauthService::class.java)
        // Unlike login, there is no field check or showLoading here, and failures go straight to
        // showError rather than through handleError.
        val disposable: Disposable = service.loginWithOauth( ServiceFactory.headers, registryBody).subscribeOn(Schedulers.io())
            .doOnSuccess { user ->
                repository.updateUser(user)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                loadAccounts()
            },
                { error ->
                    view?.hideLoading()
                    view?.showError(error)
                })
        disposables.add(disposable)
    }

    private fun handleError(error: Throwable) {
        view?.hideLoading()
        // An HTTP 401 reaches showUnauthorized and an HTTP 500 reaches showServerError; any
        // exception that is neither HTTP nor NoNetworkException is also shown as a server error.
        when (error) {
            is NoNetworkException -> {
                view?.showNetworkError()
            }
            is HttpException -> {
                when (error.code()) {
                    401 -> {
                        view?.showUnauthorized()
                    }
                    else -> view?.showServerError()
                }
            }
            else -> {
                view?.showServerError()
            }
        }
    }

    fun validateCredentials(email: String, password: String): Boolean {
        // Checks run in order and only the first failure is reported: with both fields empty, only
        // showEmptyEmail is called. Whitespace-only input counts as empty.
        when {
            email.isBlank() -> {
                view?.showEmptyEmail()
            }
            !FieldUtils.isValidEmail(email) -> {
                view?.showInvalidEmail()
            }
            password.isBlank() -> {
                view?.showEmptyPassword()
            }
            else -> {
                return true
            }
        }

        return false
    }
}
