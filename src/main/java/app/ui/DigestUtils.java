package app.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Digests of local data, compared with the server's to skip unchanged downloads: the MD5 of the
 * bytes as 32 lower-case hex digits.
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    public static String hash(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(byte[] data) {
        return hash(data);
    }

    /** A name-based (version 3) UUID of the bytes: the same bytes always give the same UUID. */
    public static String uuidFromBytes(byte[] data) {
        return UUID.nameUUIDFromBytes(data).toString();
    }
}
