/*
 * Base for random sources. Subclasses supply raw bits and ints, and nextInt(from, until) is
 * derived from them here. The companion Default delegates every call to the platform's default
 * generator and serializes as a singleton.
 */
package random

import app.util.errors.PlatformRandom
import java.io.Serializable

public abstract class RandomBase {

    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextInt(): Int

    public abstract fun nextInt(until: Int): Int

    public open fun nextInt(from: Int, until: Int): Int {
        checkRangeBounds(from, until)
        val range = until - from
        // With from = -10 and until = Int.MAX_VALUE, the range overflows to a negative value, so
        // whole ints are drawn until one fits. Int.MIN_VALUE is excluded because it passes the
        // power-of-two test below.
        if (range <= 0 && range != Int.MIN_VALUE) {
            // the range does not fit into an Int: draw until a value falls inside it
            var value: Int
            do {
                value = nextInt()
            } while (from > value || until <= value)
            return value
        }
        val offset: Int
        if (range and -range == range) {
            // power of two: take exactly as many bits as needed
            offset = nextBits(fastLog2(range))
        } else {
            var bits: Int
            var remainder: Int
            do {
                // With range 6, bits lies in [0, 2^31-1]. Draws in the final incomplete block of 6
                // make bits - remainder + 5 overflow negative and are redrawn, so every remainder
                // is equally likely.
                bits = nextInt() ushr 1
                remainder = bits % range
            } while (bits - remainder + (range - 1) < 0)
            offset = remainder
        }
        return from + offset
    }

    public companion object Default : RandomBase(), Serializable {

        private val defaultImpl = PlatformRandom.instance.defaultRandom()

        private object SerializedDefault : Serializable {
            private fun readResolve(): Any = Default
        }

        /**
         * writeReplace and readResolve make deserialization return this same Default object.
         */
        private fun writeReplace(): Any = SerializedDefault

        override fun nextBits(bitCount: Int): Int = defaultImpl.nextBits(bitCount)
        override fun nextInt(): Int = defaultImpl.nextInt()
        override fun nextInt(until: Int): Int = defaultImpl.nextInt(until)
        override fun nextInt(from: Int, until: Int): Int = defaultImpl.nextInt(from, until)
    }
}
