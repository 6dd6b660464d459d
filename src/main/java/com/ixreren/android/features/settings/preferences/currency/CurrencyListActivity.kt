/*
 * Lets the user pick a currency from a searchable list and hands the choice back to the calling
 * screen as an activity result. The presenter loads the full list on every resume and a filtered
 * list on every search text change. Each result arrives in onCurrenciesLoaded, which builds a new
 * adapter that marks the currency passed in by the caller. Tapping a row returns that currency
 * under the same extra key and closes the screen, and the presenter is detached on destroy.
 */
package com.ixreren.android.features.settings.preferences.currency

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.main.MainActivity2
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ixreren.android.R
import com.ixreren.android.models.Currency
import app.ui.currency.CurrencyAdapter
import app.ui.currency.CurrencyPresenter
import app.ui.currency.CurrencyView
import kotlinx.android.synthetic.main.country_list_activity.*

class CurrencyListActivity: MainActivity2(), CurrencyView {
    val presenter = CurrencyPresenter(this)
    // Read from the launching intent in onCreate; stays null when the caller passed no currency,
    // and is handed to every adapter built afterwards.
    private var currentCurrency: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.country_list_activity)
        setupToolbar(true, getString(R.string.preferences_choose_currency), 0)

        search.setHint(getString(R.string.menu_search))
        search.setOnQueryTextListener(object: MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke reloads the list filtered by the current text; returning false
                // leaves the rest of the handling to the search view.
                presenter.loadCurrencies(newText)
                return false
            }
        })

        itemList.layoutManager = LinearLayoutManager(this@CurrencyListActivity)
        itemList.setHasFixedSize(true)

        // Load the current selected currency
        currentCurrency = intent.getStringExtra("CURRENCY_EXTRA")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // The search view is tied to the inflated menu item, so it can only be opened once this
        // method has run.
        search.setMenuItem(menu?.findItem(R.id.action_search))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen replaces any filtered list with the
        // full one.
        presenter.loadAll()
    }


    //////////////////////////////
    //////////////////////////////
    // Callback from the presenter
    //////////////////////////////
    //////////////////////////////

    override fun onCurrenciesLoaded(currencies: List<Currency>) {
        // A fresh adapter is set for each load instead of updating the existing one.
        itemList.adapter = CurrencyAdapter(this, currencies, currentCurrency) {
            returnCurrency(it)
        }
    }


    //////////////////////////////
    //////////////////////////////
    // PRIVATE
    //////////////////////////////
    //////////////////////////////

    private fun returnCurrency(currency: Currency) {
        // Uses the same key as the incoming extra, so the caller reads the result back the way it
        // sent the current value.
        val extra = Intent().putExtra("CURRENCY_EXTRA", currency)
        setResult(Activity.RESULT_OK, extra)
        finish()
    }
}
