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
import repository.AccountRepository
import repository.AlertService
import repository.CategoryRepository
import repository.NotificationPreferenceRepository
import repository.CreditCardRepository
import repository.DashboardService
import repository.InstitutionRepository
import repository.NotificationService
import repository.ReportService
import repository.SettingRepository
import repository.UserRepository

internal class AccountsPresenter(view: AccountsView?) {

    /**
     * Cleared by detach so late callbacks reach no view; every call here goes through view?.
     */
    var view: AccountsView? = view
        private set

    private val disposables by lazy { td.a_2() }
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
     * Both lambdas call loadAll, so the full load starts even when the preference refresh fails.
     */
    fun loadNotificationPreferences() {
        val subscription = tagLoader.refresh().y(ke.a_2.b())
                                         .p(sd.a_2.a())
                                         .w({ loadAll() }, { loadAll() })
        disposables.b(subscription)
    }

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

    /**
     * Shows loading here; it is hidden only by loadUserAccounts or handleError.
     */
    fun register(body: Registry) {
        view?.showLoading()
        val subscription = ServiceFactory.getRetrofit().b(RegistrationService::class.java)
                                         .register(ServiceFactory.buildHeaders(), body)
                                         .i { cacheRepository.updateUser(it) }
                                         .p(sd.a_2.a())
                                         .y(ke.a_2.b())
                                         .w({ loadUserAccounts() }, { handleError(it) })
        disposables.b(subscription)
    }


    fun registerOauth(registryBody: RegistryOauth) {
        val subscription = ServiceFactory.getRetrofit().b(OauthService::class.java)
                                         .registerOauth(ServiceFactory.buildHeaders(), registryBody)
                                         .y(ke.a_2.b())
                                         .i { cacheRepository.updateUser(it) }
                                         .p(sd.a_2.a())
                                         .w({ loadUserAccounts() }, { handleError(it) })
        disposables.b(subscription)
    }

    private fun handleError(e: Throwable) {
        view?.hideLoading()

        // Only a 400 or 401 whose message starts with "email", in any case, gets the
        // field-specific error; everything else goes to showError.
        if (e is cg.i_2) {
            if (e.a() == 401 || e.a() == 400) {
                val message = e.d().d()?.c0()
                // Returning skips the generic showError below, so the user sees one error, not
                // two.
                if (message!!.startsWith("email", true)) {
                    view?.showEmailError()
                    return

                }
            }
        }

        view?.showError(e)
    }

    /**
     * Reached after a successful registration, once the user record has been stored through
     * cacheRepository.
     */
    private fun loadUserAccounts() {
        // Flags every sync as needed before the new user's accounts arrive.
        SyncFlags.markAllNeedSync()
        val subscription = ServiceFactory.getRetrofit().b(UserAccountService::class.java)
                                         .getUserAccounts(ServiceFactory.buildHeaders())
                                         .K(ke.a_2.b())
                                         .i { cacheRepository.updateUserAccounts(it) }
                                         .x(sd.a_2.a())
                                         .H({ view?.hideLoading(); view?.showNotifications() },
                                            { view?.hideLoading(); view?.showError(it) })
        disposables.b(subscription)
    }

    /**
     * showAccountsLoaded runs from both lambdas, so the screen moves on even if the sync fails.
     */
    private fun loadUserAccountRemote() {
        val currentUserAccount = Ixreren.getUserAccount()
        val subscription = dashboardUseCase.sync(currentUserAccount.remoteID)
            .y(ke.a_2.b()).w({ view?.showAccountsLoaded() },
                                                                        { view?.showAccountsLoaded() })
        disposables.b(subscription)
    }

    private fun loadBankAccounts() {
        val subscription = creditCardLoader.fetchUserAccounts()
                                           .K(ke.a_2.b())
                                           .x(sd.a_2.a())
                                           .H({ }, { it.printStackTrace() })

        disposables.b(subscription)
    }

    /**
     * The free flag is read once, before the list arrives, and then applied to whatever list comes
     * back.
     */
    private fun loadAccounts(balances: Boolean) {
        val free = Ixreren.getUserAccount().isFree

        val observable = if (balances)
            accountsUseCase.getAccountsWithBalances(Ixreren.getUserAccount())
        else
            accountsUseCase.getAccounts(Ixreren.getUserAccount())

        // Free plans only keep the first entry
        val subscription = observable
            .w {
                // The isNotEmpty guard matters: subList(0, 1) on an empty list throws
                // IndexOutOfBoundsException. With three accounts, a free user keeps only the
                // first.
                if (free && it.isNotEmpty())
                    it.subList(0, 1)
                else
                    it
            }
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H({ }, { it.printStackTrace() })

        disposables.b(subscription)
    }

    private fun loadCreditCards(balances: Boolean) {
        val free = Ixreren.getUserAccount().isFree

        val observable = if (balances)
            balanceUseCase.getCreditCardsWithBalances(Ixreren.getUserAccount().remoteID)
        else
            balanceUseCase.getCreditCards(Ixreren.getUserAccount().remoteID)

        // Free plans only keep the first entry
        val subscription = observable
            .w {
                // Same rule as for accounts: an empty list passes through, and a list of 4 cards
                // becomes 1.
                if (free && it.isNotEmpty())
                    it.subList(0, 1)
                else
                    it
            }
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H({ }, { it.printStackTrace() })

        disposables.b(subscription)
    }

    private fun loadCount() {
        val subscription = accountLoader
            .count(0)
            .K(ke.a_2.b())
            .i { view?.showCount(it) }
            .H({ }, { it.printStackTrace() })
        disposables.b(subscription)
    }

    private fun loadUserData() {
        val subscription = userLoader.fetchUser()
                                     .y(ke.a_2.b())
                                     .w({ }, { it.printStackTrace() })
        disposables.b(subscription)
    }

    private fun loadBalances() {
        // The count for the same remoteID comes only after sync, so it reflects the synced data.
        val subscription = bankUseCase.sync(Ixreren.getUserAccount().remoteID)
            .y(ke.a_2.b())
            .l {
                bankUseCase.count(Ixreren.getUserAccount().remoteID)
            }
            .p(sd.a_2.a())
            .w({ }, { it.printStackTrace() })

        disposables.b(subscription)
    }

    private fun loadCategories() {
        val subscription = categoryUseCase.sync(Ixreren.getUserAccount().remoteID
        ).y(
            ke.a_2.b()
        ).w({ }, { it.printStackTrace() })

        disposables.b(subscription)
    }

    private fun loadCreditCardsInfo() {
        // Keyed by entityId, unlike the other syncs here, which use remoteID.
        val subscription =
                cardUseCase.sync(Ixreren.getUserAccount()
                                 .entityId)
                           .y(ke.a_2.b())
                           .w({ }, { it.printStackTrace() })

        disposables.b(subscription)
    }

    private fun loadNotifications() {
        val subscription = notificationUseCase.fetchAll()
                                              .y(ke.a_2.b())
                                              .w({ }, { it.printStackTrace() })
        disposables.b(subscription)
    }

    fun detach() {
        // The view is dropped before disposing, so pending callbacks find it null.
        view = null
        disposables.e()
    }
}
