package ranges

import util.ProgressionUtils

/**
 * A progression of values of type `Char`.
 *
 * @property first first value of the progression
 * @property last last value of the progression
 * @property step increment, or difference of successive values
 */
open class CharProgression(
    first: Char,
    last: Char,
    step: Int,
) : Iterable<Char> {
    public val first: Char

    public val last: Char

    private val step: Int

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Int.MIN_VALUE is rejected because negating it overflows back to Int.MIN_VALUE.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")

        this.first = first
        // last comes from ProgressionUtils.lastElement, so it can differ from the last argument
        // passed in.
        this.last = ProgressionUtils.lastElement(first.code, last.code, step).toChar()
        this.step = step
    }

    override fun iterator(): CharIterator = CharProgressionIterator(first, last, step)

    public companion object
}
