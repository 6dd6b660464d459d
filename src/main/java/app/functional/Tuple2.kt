package app.functional

import java.io.Serializable

/**
 * Represents a generic pair of values.
 *
 * @property first the first value
 * @property second the second value
 */
data class Tuple2<out A, out B>(val first: A, val second: B) : Serializable {

    /**
     * Returns string representation of the [Tuple2] including its [first] and [second] values.
     */
    override fun toString(): String = "($first, $second)"
}
