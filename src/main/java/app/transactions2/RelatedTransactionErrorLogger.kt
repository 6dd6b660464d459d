/*
 * Prints stack traces when updating related transactions fails and ignores a null error.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object RelatedTransactionErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        e?.printStackTrace()
    }
}
