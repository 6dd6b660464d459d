package app.functional

/**
 * An encapsulation of a version number.
 * The number consists of three non-negative integers.
 *
 * The components are packed into a single integer, [packedCode]:
 * - 8 bits reserved for [major]
 * - 8 bits reserved for [minor]
 * - 8 bits reserved for the [patch]
 *
 * Such a design allows storing and comparing versions as numbers.
 *
 */
internal class SemanticVersion(
    private val major: Int,
    private val minor: Int,
    private val patch: Int
) : Comparable<SemanticVersion> {

    companion object {
        /**
         * The default version.
         */
        @JvmField
        val defaultVersion = VersionDefaults.createDefault()
    }

    /**
     * Packed at construction, so out-of-range components make the constructor throw
     * IllegalArgumentException.
     */
    private val packedCode = packComponents(
        major = major,
        minor = minor,
        patch = patch
    )

    /**
     * Packs the components into a single integer; each one must be within 0..255.
     */
    private fun packComponents(major: Int, minor: Int, patch: Int): Int {
        require(
            0 <= major && major <= 0xFF &&
            0 <= minor && minor <= 0xFF &&
            0 <= patch && patch <= 0xFF
        ) {
            "Version components are out of range: $major.$minor.$patch"
        }

        // Example: 1.5.10 packs to (1 shl 16) + (5 shl 8) + 10 = 65536 + 1280 + 10 = 66826.
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun compareTo(other: SemanticVersion): Int {
        // Both codes lie in 0..0xFFFFFF, so subtraction cannot overflow, and its sign orders by
        // major, then minor, then patch.
        return this.packedCode - other.packedCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        val otherVersion = other as? SemanticVersion ?: return false
        return this.packedCode == otherVersion.packedCode
    }

    override fun hashCode(): Int {
        return this.packedCode
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

}
