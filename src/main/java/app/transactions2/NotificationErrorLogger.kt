/*
 * Prints the stack trace when loading notifications or marking them as read fails.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object NotificationErrorLogger: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
