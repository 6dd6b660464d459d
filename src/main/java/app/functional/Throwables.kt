/*
 * Marks one exception as suppressed by another, skipping self-suppression, which addSuppressed
 * rejects.
 */
package app.functional

internal fun addSuppressedException(thrown: Throwable, exception: Throwable) {
    if (thrown !== exception) thrown.addSuppressed(exception)
}
