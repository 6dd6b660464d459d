/*
 * Callback that receives a loaded Country or the error raised while loading.
 */
package app.country

import com.ixreren.android.models.Country

interface CountryCallback {
    fun onCountryLoaded(country: Country)
    fun onError(throwable: Throwable)
}
