/*
 * Hands each calling thread its own ThreadLocalRandom. Bounded ints come from that generator, with
 * from included and until excluded.
 */
package app.random

import random.AbstractPlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandomSource : AbstractPlatformRandom() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
