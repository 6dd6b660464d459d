package ranges

/**
 * A range of values of type `Char`.
 */
internal class CharRange(
    start: Char,
    endInclusive: Char,
) : CharProgression(start, endInclusive, 1) {
    fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, which is why hashCode gives every empty
     * one -1.
     */
    override fun equals(other: Any?): Boolean = other is CharRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first.code + last.code)

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Char. */
        val EMPTY: CharRange = CharRange(Char(1), Char(0))
    }
}
