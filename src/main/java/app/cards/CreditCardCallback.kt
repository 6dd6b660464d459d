/*
 * Callback that receives either a generic result or a chosen CreditCard.
 */
package app.cards

import com.ixreren.android.models.CreditCard

interface CreditCardCallback {
    fun onResult(result: Any)
    fun onCardSelected(card: CreditCard)
}
