package app.coroutines

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Resumes [continuation] with [Unit] through its interceptor, cancellably.
 * A failure while doing so is passed to [fatalCompletion].
 */
@OptIn(InternalCoroutinesApi::class)
public fun resumeWithUnit(
    continuation: Continuation<Unit>,
    fatalCompletion: Continuation<*>
) {
    try {
        // The resume goes through the continuation's interceptor rather than running on the
        // calling thread.
        continuation.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // An exception thrown while dispatching goes to fatalCompletion instead of the caller.
        fatalCompletion.resumeWith(Result.failure(e))
    }
}

/**
 * Creates a coroutine from [block] with [receiver] and starts it through the interceptor
 * of [completion], cancellably. A failure while starting is passed to [completion].
 */
@OptIn(InternalCoroutinesApi::class)
public fun <R, T> startCoroutineCancellable(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) {
    try {
        // The coroutine is created unintercepted and then intercepted, so even its first step runs
        // through the dispatcher.
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        // A throw from creation or dispatch completes completion with that failure rather than
        // propagating.
        completion.resumeWith(Result.failure(e))
    }
}
