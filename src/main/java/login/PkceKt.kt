/*
 * Generates a random code verifier of 43 to 128 characters drawn from letters, digits and - . _ ~
 * using SecureRandom. It also checks strings against the same length and character rules.
 */
package login

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

internal fun createCodeVerifier(): String {
    val random = SecureRandom().asKotlinRandom()
    val allowedCharacters = ('a'..'z') + ('A'..'Z') + ('0'..'9') + '-' + '.' + '_' + '~'
    val verifierLength = (43..128).random(random)
    return (1..verifierLength)
        .map { allowedCharacters.random(random) }
        .joinToString("")
}

internal fun isValidCodeVerifier(codeVerifier: String?): Boolean =
    when {
        codeVerifier.isNullOrEmpty() -> false
        codeVerifier.length !in 43..128 -> false
        else -> codeVerifier.matches("^[-._~A-Za-z0-9]+$".toRegex())
    }
