/*
 * True only for non-empty strings without the ' ' character; tabs and newlines still pass.
 */
package login

internal fun isSpaceless(string: String?): Boolean =
    when {
        string.isNullOrEmpty() -> false
        else -> string.indexOf(' ') < 0
    }
