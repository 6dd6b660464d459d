@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Runs [block] with [receiver] on the caller's thread until it first suspends,
 * with the thread context of [completion] installed meanwhile.
 * A direct result or a thrown exception is passed to [completion].
 */
public fun <R, T> startUndispatched(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // All resumes below go through actualCompletion, the probed wrapper, not the raw completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The context's thread elements stay installed only for the synchronous part; finally
        // restores them even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        // Returning here keeps completion from being resumed a second time.
        return
    }

    // COROUTINE_SUSPENDED means the block will resume completion itself later; only a direct
    // result is delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}
