package app.functional

/**
 * A class containing default values for the [SemanticVersion].
 */
internal object VersionDefaults {

    /**
     * Creates the [SemanticVersion] object filled with default values.
     *
     * @return instance of [SemanticVersion]
     */
    @JvmStatic
    fun createDefault() = SemanticVersion(
        major = 1,
        minor = 5,
        patch = 10
    )
}
