/*
 * Loads countries from CountryDAO on the IO scheduler and hands the list to the attached
 * CountryView on the Android main thread. Each load's subscription goes into a
 * CompositeDisposable, so stop() can cancel loads still running and detach the view. Failures are
 * only printed.
 */
package country

import com.ixreren.android.models.Country
import com.ixreren.android.models.dao.CountryDAO
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class CountryListPresenter(view: CountryView?) {

    var view: CountryView? = view
        private set
    private val disposables = CompositeDisposable()

    fun stop() {
        // After this a finished load finds no view, and view?. silently drops the result.
        view = null;
        disposables.clear()
    }

    fun loadAllCountries() {
        loadCountries(null)
    }

    /**
     * The name goes unchanged to CountryDAO.select; loadAllCountries passes null.
     */
    fun loadCountries(name: String?) {
        disposables.add(
            Single.fromCallable(CountriesCallable(name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({countries ->
                    view?.showCountries(countries)
                }, ErrorConsumer)
        )
    }

    private class CountriesCallable(private val name: String?): Callable<List<Country>> {
        override fun call(): List<Country> {
            return CountryDAO().select(name)
        }

    }

    private object ErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

}
