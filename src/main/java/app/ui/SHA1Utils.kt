package app.ui

/**
 * Declared so that AppUtils compiles. By the project's rule nothing here decodes the hex text that
 * AppUtils.getMac()/extractPath() hold: the call always fails.
 */
object SHA1Utils {

    @JvmStatic
    fun hexStringToByteArray(hex: String): ByteArray {
        throw UnsupportedOperationException("hexStringToByteArray is not available")
    }
}
