/*
 * Discards the Unit emitted by the tags-and-count zip in TransactionPresenter.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object CompletionIgnorer : Consumer<Unit> {
    override fun accept(t: Unit?) = Unit
}
