/*
 * UI contract for a credit card list: progress and refresh indicators, load requests and card
 * display.
 */
package app.creditcard

import com.ixreren.android.models.CreditCard

interface CreditCardsView {
    fun showProgress()
    fun setRefreshing(isRefreshing: Boolean)
    fun hideProgress()
    fun loadCards(clearCache: Boolean, showProgress: Boolean = false)
    fun showCards(cards: List<CreditCard>)
}
