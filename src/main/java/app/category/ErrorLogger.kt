/*
 * Shared Rx error consumer that only prints the throwable's stack trace.
 */
package app.category

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) = e.printStackTrace()
}
