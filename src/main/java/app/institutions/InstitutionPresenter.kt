/*
 * Loads country and institution data for an institution picker and pushes it to a nullable view on
 * the main thread, while settings are saved in the background. Work runs on the io scheduler, and
 * every subscription goes into one CompositeDisposable. detach clears the view and disposes that
 * container. A disposed CompositeDisposable disposes anything added to it later, so this instance
 * delivers nothing after detach, even if attach is called again. Results that arrive while the
 * view is null are dropped by the safe calls.
 */
package app.institutions

import api.NoNetworkException
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import com.ixreren.android.models.Setting
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import repository.InstitutionRepository
import repository.SettingRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class InstitutionPresenter(private var view: InstitutionsView?) {

    private val subscriptions = CompositeDisposable()
    private val repository = InstitutionRepository()
    private val settingRepository = SettingRepository()

    /**
     * Credit cards, savings and checking accounts each map to their own popular-institution query,
     * and any other account type uses the general account query.
     */
    private fun fetchInstitutions(accountType: AccountType, countryCode: String): Single<List<Institution>> {
        return when(accountType) {
            AccountType.CREDIT_CARD -> repository.getPopularCreditCardInstitutions(countryCode)
            AccountType.SAVING_ACCOUNT -> repository.getPopularInstitutions(countryCode, "savings_account")
            AccountType.CHECKING_ACCOUNT -> repository.getPopularInstitutions(countryCode, "checking_account")
            else -> repository.getPopularAccountInstitutions(countryCode)
        }
    }

    private fun handleError(error: Throwable) {
        view?.apply {
            // The connection error is flagged as no-network only for NoNetworkException; every
            // other error shows it with false.
            showConnectionError(error is NoNetworkException)
        }
    }

    fun attach(view: InstitutionsView) {
        this.view = view
    }

    fun detach() {
        this.view = null
        subscriptions.dispose()
    }

    fun loadCountry(countryCode: String) {
        val subscription = repository.getCountry(countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ country ->
                    view?.showCountry(country)
                }, InstitutionErrorLogger)
        subscriptions.add(subscription)
    }

    fun loadInstitutions(accountType: AccountType, countryCode: String) {
        val subscription = fetchInstitutions(accountType, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ institutions ->
                    view?.hideProgress()
                    // More than two results switch to the list layout. With zero to two results,
                    // the first one, if any, is also shown on its own, and the full list still
                    // goes to showInstitutions. For example, two results call
                    // showInstitution(first) and then showInstitutions(both), while zero results
                    // only call showInstitutions(empty).
                    if (institutions.size > 2) {
                        view?.showListLayout()
                        view?.showInstitutions(institutions)
                    }
                    else {
                        institutions.firstOrNull()?.let { view?.showInstitution(it) }
                        view?.showInstitutions(institutions)
                    }
                }, { error ->
                    handleError(error)
                })
        subscriptions.add(subscription)
    }

    fun getView(): InstitutionsView? = view

    fun saveSetting(setting: Setting) {
        val subscription = settingRepository.saveSetting(setting)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, InstitutionErrorLogger)
        subscriptions.add(subscription)
    }

    /**
     * Shared error handler that prints the stack trace and otherwise ignores the failure.
     */
    object InstitutionErrorLogger: Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error?.printStackTrace()
        }
    }

}
