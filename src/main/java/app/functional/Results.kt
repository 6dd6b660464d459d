package app.functional

internal inline fun createFailure(exception: Throwable): Any = Result.Failure(exception)

/**
 * Throws the exception if the value is a failure.
 */
@PublishedApi
internal fun Any?.throwOnFailure() {
    // Success values pass through untouched; only a Failure rethrows its stored exception.
    if (this is Result.Failure) throw exception
}
