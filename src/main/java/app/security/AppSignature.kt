/*
 * Builds a string that identifies the app's signing certificates. Each signature is hashed with
 * SHA-1, Base64-encoded, and the results are joined with colons. A failed package lookup or a
 * missing algorithm yields an empty string.
 */
package app.security

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignature {
    @JvmStatic
    fun computeSignatureHash(ctx: Context): String {
        try {
            val packageInfo = ctx.packageManager.getPackageInfo(
                ctx.packageName,
                PackageManager.GET_SIGNATURES
            )

            // the signatures might be more than one
            val signatures = packageInfo.signatures
            val builder = StringBuilder()
            val md = MessageDigest.getInstance("SHA1")
            for (signature in signatures) {
                md.update(signature.toByteArray())
                // digest() resets md after each call, so each signature is hashed on its own
                // rather than folded into the previous ones.
                builder.append(Base64.encodeToString(md.digest(), Base64.DEFAULT))
                builder.append(":")
            }
            // Drops the trailing colon, and only if at least one signature was appended.
            if (builder.isNotEmpty()) builder.setLength(builder.length - 1)
            return builder.toString()
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
        return ""
    }
}
