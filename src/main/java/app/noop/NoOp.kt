/*
 * Holds a function that takes no arguments and does nothing.
 */
package app.noop

object NoOp {
    fun noOp() {
    }
}
