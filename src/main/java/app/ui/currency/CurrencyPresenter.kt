/*
 * Runs CurrencyDAO.select on the IO scheduler and delivers the result on the main thread to the
 * attached view. detach drops the view and disposes any pending loads, so late results are
 * discarded.
 */
package app.ui.currency

import com.ixreren.android.models.dao.CurrencyDAO
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CurrencyPresenter(view: CurrencyView?) {

    var view: CurrencyView? = view
        private set

    private val disposables = CompositeDisposable()

    fun detach() {
        view = null
        // clear() disposes pending loads but keeps the container usable for later calls.
        disposables.clear()
    }

    fun loadAll() {
        // Passes null as the name argument to select.
        loadCurrencies(null)
    }

    fun loadCurrencies(name: String?) {
        val disposable = Single.fromCallable { CurrencyDAO().select(name) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ currencies ->
                    if (view != null) {
                        // View is checked again here because detach may run before the load
                        // finishes.
                        view!!.onCurrenciesLoaded(currencies)
                    }
                }, ErrorLogger)

        disposables.add(disposable)

    }

    /**
     * Failures are only printed, and the view is never told about them.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }
}
