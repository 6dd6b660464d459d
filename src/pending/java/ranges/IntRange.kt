package ranges

/**
 * A range of values of type `Int`.
 */
internal class IntRange(
    start: Int,
    endInclusive: Int,
) : IntProgression(start, endInclusive, 1),
    ClosedRange<Int> {
    /**
     * start and endInclusive read first and last, so the ClosedRange view and the progression
     * never disagree.
     */
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    /**
     * Any two empty ranges compare equal, e.g. 1..0 and 5..3, and both hash to -1.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
