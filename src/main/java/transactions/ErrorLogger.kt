/*
 * Prints the stack trace of any error, for use as a doOnError hook.
 */
package transactions

import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
