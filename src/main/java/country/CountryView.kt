package country

import com.ixreren.android.models.Country

/**
 * Receives country lists, which the presenter delivers on the main thread.
 */
interface CountryView {

    fun showCountries(countries: List<Country>)

}
