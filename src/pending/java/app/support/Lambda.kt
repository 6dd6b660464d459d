/*
 * Serializable function base with a fixed arity, whose toString comes from Reflection.
 */
package app.support

import java.io.Serializable

abstract class Lambda<out R>(override val arity: Int) : ArityFunction<R>, Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
