/*
 * Lets the user pick a country and returns it to the calling screen. onResume asks the presenter
 * for all countries, and each search text change asks it for a filtered list. The presenter
 * delivers the result through showCountries, which builds a new adapter. A click on an item sets
 * RESULT_OK with the chosen Country under "COUNTRY_EXTRA" and closes the screen.
 */
package com.ixreren.android.features.settings.preferences.country

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.main.MainActivity2
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.R
import com.ixreren.android.models.Country
import country.CountryAdapter
import country.CountryListPresenter
import country.CountryView
import kotlinx.android.synthetic.main.country_list_activity.*

class CountryListActivity : MainActivity2(), CountryView {

    val presenter = CountryListPresenter(this)

    // Read from the caller's "COUNTRY_EXTRA" and null when it is absent; it is passed to every
    // adapter.
    private var selectedCountry: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.country_list_activity)
        setupToolbar(true, getString(R.string.preferences_choose_country), 0)

        search.setHint(getString(R.string.menu_search))
        search.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            // Each text change reloads the list with the query; returning false leaves the default
            // handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                presenter.loadCountries(newText)
                return false
            }

            // Submitting adds nothing, since the list already follows each change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })

        itemList.layoutManager = LinearLayoutManager(this)
        itemList.setHasFixedSize(true)

        selectedCountry = intent.getStringExtra("COUNTRY_EXTRA")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_search,menu)
        // Ties the search view to the toolbar item so that tapping the item opens it.
        search.setMenuItem(menu?.findItem(R.id.action_search))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.stop()
    }

    override fun showCountries(countries: List<Country>) {
        // A new adapter is set for each result, built on a copy of the list.
        itemList.adapter = CountryAdapter(this, countries.toList(), selectedCountry, onItemClicked = { country -> returnCountryResult(country) })
    }

    private fun returnCountryResult(country: Country) {
        val data = Intent()
        data.putExtra("COUNTRY_EXTRA", country)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onResume() {
        super.onResume()

        // The full list is reloaded on every resume, not only on first start.
        presenter.loadAllCountries()
    }
}
