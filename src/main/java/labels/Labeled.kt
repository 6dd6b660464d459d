package labels

/**
 * Declares a read-only String label that every implementing type must provide.
 */
interface Labeled<T> {

    val label: String

}
