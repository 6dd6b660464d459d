/*
 * Discards each Unit produced by updateRelatedTransactions' map step.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object RelatedCompletionIgnorer : Consumer<Unit> {
    override fun accept(t: Unit?) = Unit
}
