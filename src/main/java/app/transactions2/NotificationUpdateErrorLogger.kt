/*
 * Prints stack traces from failed single-notification loads and ignores a null error.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object NotificationUpdateErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        e?.printStackTrace()
    }
}
