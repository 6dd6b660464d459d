/*
 * Walks an array by a running index; a next call past the end undoes the increment and throws
 * NoSuchElementException.
 */
package app.support

// used to iterate over arrays without copying it
internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
