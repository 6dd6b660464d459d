package app.support

/**
 * Shared by every empty result; a zero-length array has no slots to change.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun toObjectArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY_ARRAY
    }

    val it = collection.iterator()

    // size can be stale for a concurrent collection, so the iterator decides.
    if (!it.hasNext()) {
        return EMPTY_ARRAY
    }

    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if there are more elements expecting to return a larger array
            if (!it.hasNext()) {
                return result
            }
            // some elements can be added from concurrent collection before toArray was called
            // grow array by 50%
            var newSize = (i * 3 + 1) ushr 1
            // If i * 3 + 1 overflows, newSize can fall to i or below; cap at Int.MAX_VALUE - 2 and
            // fail once already there.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // The iterator ended early, so trim to the count actually read.
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> toTypedObjectArray(collection: Collection<*>, array: Array<T>): Array<T> {
    val collectionSize = collection.size

    // A null in slot 0 marks the end for callers that passed a non-empty array.
    if (collectionSize == 0) {
        // if array has at lease one element, we are expecting an array to fill
        if (array.isNotEmpty()) {
            array[0] = null as T
        }

        return array
    }

    val it = collection.iterator()

    if (!it.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null as T
        }

        return array
    }

    var i = 0
    var result = when {
        // we can reuse provided collection
        collectionSize <= array.size -> array
        else -> java.lang.reflect.Array.newInstance(array.javaClass.componentType, collectionSize) as Array<T>
    }

    while (true) {
        result[i++] = it.next() as T
        if (i >= result.size) {
            // check if there are more elements expecting to return a larger array
            if (!it.hasNext()) {
                return result
            }
            // some elements can be added from concurrent collection before toArray was called
            // grow array by 50%
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize) as Array<T>
        } else if (!it.hasNext()) {
            return if (result === array) {
                // The caller's array has room left, so a null marks where the elements end.
                array[i] = null as T // null-terminate
                array
            } else
                result.copyOf(i) as Array<T>
        }
    }
}
