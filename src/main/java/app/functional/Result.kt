package app.functional

import java.io.Serializable

/**
 * A discriminated union that encapsulates successful outcome with a value of type [T]
 * or a failure with arbitrary [Throwable] exception.
 */
internal class Result<out T> private constructor() : Serializable {

    /**
     * A success is the raw value itself and only a failure is wrapped, so results travel as Any?
     * and are told apart by the Failure type.
     */
    companion object {
        @JvmStatic
        inline fun success(value: Any?) = value

        @JvmStatic
        inline fun isSuccess(value: Any?) = value !is Failure

        @JvmStatic
        inline fun isFailure(value: Any?) = value is Failure

        @JvmStatic
        inline fun exceptionOrNull(value: Any?) = (value as? Failure)?.exception
    }

    /**
     * Two failures are equal when their exceptions are equal.
     */
    class Failure(
        @JvmField val exception: Throwable
    ): Serializable {

        override fun equals(other: Any?): Boolean =
            other is Failure && exception == other.exception

        override fun hashCode(): Int =
            exception.hashCode()

        override fun toString(): String =
            "Failure($exception)"
    }
}
