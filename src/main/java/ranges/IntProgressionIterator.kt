/*
 * Stops on reaching finalElement without adding step again, so a run ending at Int.MAX_VALUE never
 * overflows; when first lies past finalElement, hasNext is false and nextInt throws at once.
 */
package ranges

/** An iterator over a progression of values of type `Int`. **/
internal class IntProgressionIterator(
    first: Int,
    private val finalElement: Int,
    private val step: Int,
) : IntIterator() {
    private var notDone = if (step > 0) first <= finalElement else first >= finalElement
    private var next = if (notDone) first else finalElement

    override fun hasNext(): Boolean = notDone

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!notDone) throw NoSuchElementException()
            notDone = false
        } else {
            next += step
        }
        return value
    }
}
