/*
 * Holds the full institution list for a search screen and reports either that list or a filtered
 * version of it to a listener. loadInstitutions fetches on io, stores the result on the main
 * thread and notifies the listener. filter works only on that stored list, so before a load
 * finishes it filters an empty list. detach drops the listener and disposes the subscriptions.
 */
package app.institutions

import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import repository.InstitutionRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class InstitutionSearchPresenter(private var listener: InstitutionListener?) {

    private val subscriptions = CompositeDisposable()
    private val repository = InstitutionRepository()
    private var institutions: List<Institution> = arrayListOf()

    private fun setInstitutions(institutions: List<Institution>) {
        // Stored as a separate copy, so later changes to the caller's list don't alter what filter
        // searches.
        this.institutions = institutions.toMutableList()
        listener?.onInstitutionsChanged(institutions)
    }

    /**
     * silentUpdate is passed through to the repository, and loadInstitutions always uses the
     * default false.
     */
    private fun fetchInstitutions(accountType: AccountType, countryCode: String, silentUpdate: Boolean = false): Single<List<Institution>> {
        return when (accountType) {
            AccountType.CREDIT_CARD -> repository.getCreditCardInstitutions(countryCode, silentUpdate)
            else -> repository.getAccountInstitutions(countryCode, silentUpdate)
        }
    }

    fun detach() {
        listener = null
        subscriptions.dispose()
    }

    fun filter(filter: String?) {
        // not filtering in some cases
        if (filter.isNullOrBlank()
            || filter.trim().isEmpty()
        ) {
            // Null, empty or whitespace-only input restores the full stored list.
            listener?.onInstitutionsChanged(institutions)
            return
        }

        // filtering
        val filtered = institutions.filter { it.name.lowercase(java.util.Locale.getDefault()).contains(filter.lowercase(java.util.Locale.getDefault())) }.toMutableList()

        // Matching is a case-insensitive substring test in the default locale. A synthetic entry
        // with id "default" and the untrimmed filter text as its name always leads the result, so
        // the listener gets at least one item. For example, "bank" over "First Bank" and "Union"
        // gives ["bank", "First Bank"].
        val defInst = Institution()
        defInst.id = "default"
        defInst.name = filter
        filtered.add(0, defInst)
        listener?.onInstitutionsChanged(filtered)
    }

    fun loadInstitutions(accountType: AccountType, countryCode: String) {
        val subscription = fetchInstitutions(accountType, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ institutions ->
                    setInstitutions(institutions)
                }, SearchErrorLogger)
        subscriptions.add(subscription)
    }

    object SearchErrorLogger: Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error?.printStackTrace()
        }
    }
}
