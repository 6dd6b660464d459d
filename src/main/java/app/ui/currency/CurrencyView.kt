/*
 * Callback the presenter uses to pass loaded currencies to its screen.
 */
package app.ui.currency

import com.ixreren.android.models.Currency

interface CurrencyView {

    fun onCurrenciesLoaded(currencies: List<Currency>)
}
