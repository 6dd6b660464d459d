/*
 * Steps through chars from first by step until it has returned finalElement, which must be
 * reachable in whole steps; 'a' to 'e' by 2 yields a, c, e.
 */
package ranges

internal class CharProgressionIterator(
    first: Char,
    private val finalElement: Char,
    private val step: Int,
) : CharIterator() {
    private var notDone = if (step > 0) first <= finalElement else first >= finalElement
    private var next = if (notDone) first.code else finalElement.code

    override fun hasNext(): Boolean = notDone

    override fun nextChar(): Char {
        val value = next.toChar()
        if (next == finalElement.code) {
            if (!notDone) throw NoSuchElementException()
            notDone = false
        } else {
            next += step
        }
        return value
    }
}
