/*
 * Function type that also carries an integer arity.
 */
package app.support

interface ArityFunction<out R> : Function<R> {
    val arity: Int
}
