/*
 * Contract for objects that report a runtime Class.
 */
package app.support

interface ClassProvider {
    fun getType(): Class<*>
}
