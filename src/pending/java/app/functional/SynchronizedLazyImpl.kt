/*
 * Computes a value once, on the first read, then returns the cached value without taking the lock.
 * Locks on the given object, or on itself when none is given.
 */
package app.functional

import java.io.Serializable

/**
 * Synchronized implementation of the [Lazy] interface.
 */
internal class SynchronizedLazyImpl<T>(
    initializer: () -> T,
    lock: Any? = null
) : Lazy<T>, Serializable {

    private var initializer: (() -> T)? = initializer
    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value

            if (_v1 !== UNINITIALIZED_VALUE) {

                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                // Checks again under the lock, because another thread may have set the value
                // between the first check and getting the lock.
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()

                    _value = typedValue
                    // Drops the initializer so anything it captured can be collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes as an already initialized lazy, which computes the value first if needed.
     */
    private fun writeReplace(): Any = InitializedLazy(value)
}
