package app.functional

import java.io.Serializable

/**
 * An implementation of a [Lazy] which initialized by default and carries over a given [value].
 */
internal class InitializedLazy<T>(
    override val value: T
) : Lazy<T>, Serializable {
    /**
     * The value is supplied at construction, so there is never a pending state.
     */
    override fun isInitialized() = true
    override fun toString(): String = value.toString()
}
