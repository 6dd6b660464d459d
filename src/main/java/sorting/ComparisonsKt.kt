/*
 * Builds comparators that order values by a chain of selector functions, with null results ordered
 * before non-null ones.
 */
package sorting

private fun compareAllSelectors(a: Any?, b: Any?, selectors: Array<out (Any?) -> Comparable<*>?>): Int {
    for (selector in selectors) {
        // The first selector giving a non-zero result decides; later selectors only break ties.
        val diff = compareNullable(selector(a), selector(b))
        if (diff != 0) return diff
    }

    return 0
}

public fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

public fun comparatorOf(vararg selectors: (Any?) -> Comparable<*>?): Comparator<Any?> {
    // Throws IllegalArgumentException when called with no selectors.
    require(selectors.isNotEmpty())
    return Comparator { left, right -> compareAllSelectors(left, right, selectors) }
}
