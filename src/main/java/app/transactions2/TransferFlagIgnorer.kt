/*
 * Discards the Boolean from loadTransactionGroup's zip, whose work happens in the zipper.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object TransferFlagIgnorer : Consumer<Boolean> {
    override fun accept(t: Boolean?) = Unit
}
