/*
 * Drives an accounts screen by running repository and remote-service calls as RxJava streams and
 * reporting outcomes to a nullable AccountsView. A wallet-link fetch starts a batch of independent
 * loads, and that batch runs whether the fetch succeeds or fails. Registration, plain or OAuth,
 * caches the returned user, then fetches and caches user accounts before signalling the view.
 * Every subscription goes into one CompositeDisposable, and detach must be the last call because
 * it drops the view and cancels all pending work. Where a stream touches the view, it switches to
 * the main thread first.
 */
package app.accounts

import app.setup.SetupRepository
import api.ServiceFactory
import api.SyncFlags
import api.UserAccountService
import api.OauthService
import api.RegistrationService
import com.ixreren.android.Ixreren
import com.ixreren.android.api.bodies.Registry
import com.ixreren.android.api.bodies.RegistryOauth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import repository.AccountRepository
import repository.NotificationRepository as AlertService
import repository.CategoryRepository
import repository.NotificationPreferenceRepository
import repository.CreditCardRepository
import app.account.AccountRepository as DashboardService
import repository.InstitutionRepository
import repository.WalletLinkRepository as NotificationService
import app.tags.TagRepository as ReportService
import repository.SettingRepository
import repository.UserRepository

/**
 * Creating the presenter only stores the view; no stream starts until a public method is called.
 */
internal class AccountsPresenter(view: AccountsView?) {

    /**
     * Only detach clears this, so each view call uses a safe call and becomes a no-op once the
     * presenter is detached.
     */
    var view: AccountsView? = view
        private set

    /**
     * After dispose, a CompositeDisposable disposes anything later added to it, so subscriptions
     * made after detach are cancelled at once.
     */
    private val disposables by lazy { CompositeDisposable() }
    /**
     * Each repository is built lazily, on the first load that uses it, not when the presenter is
     * constructed.
     */
    private val tagLoader by lazy { NotificationService() }
    private val accountLoader by lazy { InstitutionRepository() }
    private val userLoader by lazy { UserRepository() }
    private val creditCardLoader by lazy { DashboardService() }
    private val accountsUseCase by lazy { AccountRepository() }
    private val balanceUseCase by lazy { CreditCardRepository() }
    private val dashboardUseCase by lazy { CategoryRepository() }
    private val cardUseCase by lazy { ReportService() }
    private val categoryUseCase by lazy { SettingRepository() }
    private val bankUseCase by lazy { AlertService() }
    private val notificationUseCase by lazy { NotificationPreferenceRepository() }
    private val cacheRepository by lazy { SetupRepository() }

    /**
     * The same callback handles both outcomes, so a failed wallet-link fetch still triggers the
     * full reload.
     */
    fun loadNotificationPreferences() {
        val subscription = tagLoader.fetchWalletLinks().subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe({ loadAll() }, { loadAll() })
        disposables.add(subscription)
    }

    /**
     * These loads are subscribed in this order but run concurrently on the io scheduler, so their
     * completion order is not fixed.
     */
    private fun loadAll() {
        loadCount()
        loadUserData()
        loadBankAccounts()
        loadAccounts(balances = false)
        loadCreditCards(false)
        loadCreditCardsInfo()
        loadCategories()
        loadBalances()
        loadNotifications()
        loadUserAccountRemote()
    }

    fun register(body: Registry) {
        // The loading indicator shown here is hidden in either the success chain of
        // loadUserAccounts or in handleError.
        view?.showLoading()
        val subscription = ServiceFactory.getRetrofit().create(RegistrationService::class.java)
                                         .register(ServiceFactory.buildHeaders(), body)
                                         .doOnSuccess { cacheRepository.updateUser(it) }
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribeOn(Schedulers.io())
                                         .subscribe({ loadUserAccounts() }, { handleError(it) })
        disposables.add(subscription)
    }


    fun registerOauth(registryBody: RegistryOauth) {
        // No loading indicator is shown on this path, but both outcomes still end with a
        // hideLoading call.
        val subscription = ServiceFactory.getRetrofit().create(OauthService::class.java)
                                         .registerOauth(ServiceFactory.buildHeaders(), registryBody)
                                         .subscribeOn(Schedulers.io())
                                         .doOnSuccess { cacheRepository.updateUser(it) }
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe({ loadUserAccounts() }, { handleError(it) })
        disposables.add(subscription)
    }

    private fun handleError(e: Throwable) {
        view?.hideLoading()

        if (e is HttpException) {
            // Only 400 and 401 responses are checked for an email problem; any other HTTP code
            // falls through to the generic error.
            if (e.code() == 401 || e.code() == 400) {
                // OkHttp's ResponseBody.string() consumes the body, so it can be read only once
                // here.
                val message = e.response()?.errorBody()?.string()
                // The comparison ignores case, so a body such as "Email already taken" selects
                // showEmailError.
                if (message!!.startsWith("email", true)) {
                    view?.showEmailError()
                    return

                }
            }
        }

        view?.showError(e)
    }

    private fun loadUserAccounts() {
        // This marks every sync as needed before the accounts are fetched, so later loads refresh
        // instead of reusing stale data.
        SyncFlags.markAllNeedSync()
        val subscription = ServiceFactory.getRetrofit().create(UserAccountService::class.java)
                                         .getUserAccounts(ServiceFactory.buildHeaders())
                                         .subscribeOn(Schedulers.io())
                                         .doOnNext { cacheRepository.updateUserAccounts(it) }
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe({ view?.hideLoading(); view?.showNotifications() },
                                            { view?.hideLoading(); view?.showError(it) })
        disposables.add(subscription)
    }

    private fun loadUserAccountRemote() {
        val currentUserAccount = Ixreren.getUserAccount()
        val subscription = dashboardUseCase.refreshCategories(currentUserAccount.remoteID)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ view?.showAccountsLoaded() },
                                                                        { view?.showAccountsLoaded() })
        disposables.add(subscription)
    }

    private fun loadBankAccounts() {
        val subscription = creditCardLoader.fetchAccounts()
                                           .subscribeOn(Schedulers.io())
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe({ }, { it.printStackTrace() })

        disposables.add(subscription)
    }

    private fun loadAccounts(balances: Boolean) {
        // The free flag is read once, when the stream is built, not when each list is emitted.
        val free = Ixreren.getUserAccount().isFree

        val observable = if (balances)
            accountsUseCase.getAccountsWithBalances(Ixreren.getUserAccount())
        else
            accountsUseCase.getAccounts(Ixreren.getUserAccount())

        // Free plans only keep the first entry
        val subscription = observable
            .map {
                // On a free plan a list of three accounts becomes a one-element subList view; the
                // isNotEmpty guard keeps subList(0, 1) from throwing on an empty list.
                if (free && it.isNotEmpty())
                    it.subList(0, 1)
                else
                    it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { it.printStackTrace() })

        disposables.add(subscription)
    }

    private fun loadCreditCards(balances: Boolean) {
        val free = Ixreren.getUserAccount().isFree

        val observable = if (balances)
            balanceUseCase.getCreditCards(Ixreren.getUserAccount().remoteID) // already fetches the invoice balances
        else
            balanceUseCase.getCreditCards(Ixreren.getUserAccount().remoteID)

        // Free plans only keep the first entry
        val subscription = observable
            .map {
                // This uses the same free-plan rule as loadAccounts: it keeps only the first card,
                // and an empty list passes through unchanged.
                if (free && it.isNotEmpty())
                    it.subList(0, 1)
                else
                    it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { it.printStackTrace() })

        disposables.add(subscription)
    }

    private fun loadCount() {
        val subscription = accountLoader
            .refreshInstitutions(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { view?.showCount(it) }
            .subscribe({ }, { it.printStackTrace() })
        disposables.add(subscription)
    }

    private fun loadUserData() {
        // No observeOn is needed because nothing in this chain touches the view.
        val subscription = userLoader.user
                                     .subscribeOn(Schedulers.io())
                                     .subscribe({ }, { it.printStackTrace() })
        disposables.add(subscription)
    }

    private fun loadBalances() {
        val subscription = bankUseCase.syncNotifications(Ixreren.getUserAccount().remoteID)
            .subscribeOn(Schedulers.io())
            .flatMap {
                bankUseCase.countUnread(Ixreren.getUserAccount().remoteID)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { it.printStackTrace() })

        disposables.add(subscription)
    }

    private fun loadCategories() {
        // This subscribes only for its side effect and stays on the io scheduler.
        val subscription = categoryUseCase.syncSettings(Ixreren.getUserAccount().remoteID
        ).subscribeOn(
            Schedulers.io()
        ).subscribe({ }, { it.printStackTrace() })

        disposables.add(subscription)
    }

    private fun loadCreditCardsInfo() {
        val subscription =
                cardUseCase.fetchTags(Ixreren.getUserAccount()
                                 .entityId, false)
                           .subscribeOn(Schedulers.io())
                           .subscribe({ }, { it.printStackTrace() })

        disposables.add(subscription)
    }

    private fun loadNotifications() {
        // The loaded preferences are discarded, and errors are only printed.
        val subscription = notificationUseCase.getPreferences()
                                              .subscribeOn(Schedulers.io())
                                              .subscribe({ }, { it.printStackTrace() })
        disposables.add(subscription)
    }

    fun detach() {
        // The view is cleared first, so any callback that runs during disposal finds no view.
        view = null
        disposables.dispose()

    }
}
