/*
 * Attaches the second throwable to the first as a suppressed exception.
 */
package errors

import app.util.errors.ThrowableSuppressor

open class SuppressedErrorHandler: ThrowableSuppressor() {
	override fun addSuppressed(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)
}
