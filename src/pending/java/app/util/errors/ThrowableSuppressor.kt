package app.util.errors

import java.lang.reflect.Method
import ne.ArrayHelper
import random.RandomBase
import random.ThreadLocalRandomImpl

/**
 * Abstraction of the mechanism for exception suppression.
 */
open class ThrowableSuppressor {

    /**
     * Attaches the given exception to the cause as a suppressed exception, when the platform
     * provides Throwable.addSuppressed; does nothing otherwise.
     *
     * @param cause the throwable instance the exception is attached to
     * @param exception the exception to suppress
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no method was found the call is skipped and the exception is not attached.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Reflective method instance for adding a suppressed exception.
     */
    private object SuppressedMethodHolder {
        /**
         * Looked up once, when the holder is first used.
         */
        val addSuppressedMethod: Method?

        init {
            // Runs once, on first access; JVM class initialisation keeps this single-shot across
            // threads.
            val methods: Array<Method> = Throwable::class.java.methods
            // Picks the overload whose last parameter is Throwable; null when none exists.
            addSuppressedMethod = methods.filter { m -> m.name == "addSuppressed" }
                    .find { m -> ArrayHelper.last(m.parameterTypes) == Throwable::class.java }

            // The getSuppressed lookup result is not used.
            methods.find { m -> m.name == "getSuppressed" }
        }
    }

    /**
     * Creates the default random number generator for this platform.
     */
    open fun getStrategy(): RandomBase = ThreadLocalRandomImpl()
}
