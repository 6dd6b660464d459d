/*
 * Supplies AbstractPlatformRandom with the java.util.Random held by RandomStorage.
 */
package random

import java.util.Random

internal class ThreadLocalRandomImpl : AbstractPlatformRandom() {
    private val implStorage = RandomStorage()

    override fun getImpl(): Random = implStorage.get()
}
