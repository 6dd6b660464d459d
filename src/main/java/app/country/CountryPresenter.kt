/*
 * Presenter that seeds default countries and currencies, then looks up a country by code or by the
 * country code from an IP-info request, and reports the result to a nullable view. Each request
 * runs on the io scheduler and delivers on the Android main thread. Every subscription goes into
 * one CompositeDisposable, so onDestroy both detaches the view and disposes pending work, and
 * later deliveries reach no view.
 */
package app.country

import api.IpInfoService
import api.ServiceFactory
import app.setup.SetupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CountryPresenter(
    private var view: CountryCallback?
) {
    private val disposables = CompositeDisposable()
    private val api: SetupRepository by lazy { SetupRepository() }

    fun getView(): CountryCallback? {
        return view
    }

    fun onStart() {
        api.insertDefaultCountries()
        api.insertDefaultCurrencies()
    }

    fun onDestroy() {
        view = null
        disposables.clear()
    }

    fun loadCountry(code: String) {
        val disposable = api.findCountry(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ country ->
                view?.onCountryLoaded(country)
            }, { error ->
                view?.onError(error)
            })
        disposables.add(disposable)
    }

    fun detectCountry() {
        val service = ServiceFactory.getRetrofit().create(IpInfoService::class.java)
        // The country code from the response goes to loadCountry, which starts its own
        // subscription; this outer subscription only forwards the IP request's error.
        val disposable = service.getIpInfo("http://ip-api.com/json")
            .map { ipInfo ->
                loadCountry(ipInfo.countryCode)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { error -> view?.onError(error) }
            )
        disposables.add(disposable)
    }
}
