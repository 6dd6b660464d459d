/*
 * Narrows credit cards to those whose institutionId contains the given flag, falling back to the
 * whole input list when none match.
 */
package app.transactions2

import com.ixreren.android.models.CreditCard
import io.reactivex.functions.Function

internal class CreditCardInstitutionFilter(private val flag: String) :
    Function<List<CreditCard>, List<CreditCard>> {

    override fun apply(list: List<CreditCard>): List<CreditCard> {
        // A null institutionId yields null, which is not equal to true, so that card never
        // matches.
        val filtered = list.filter { item -> item.institutionId?.contains(flag) == true }
        // An empty result therefore happens only when the input list itself was empty.
        return if (filtered.isEmpty()) list else filtered
    }
}
