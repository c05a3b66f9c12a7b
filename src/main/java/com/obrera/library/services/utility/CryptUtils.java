package com.obrera.library.services.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes, and signatures that tell whether a stored value was changed outside the application.
 */
public class CryptUtils {

    private static final String SIGNATURE_ALGORITHM = "SHA-256";
    private static final String SIGNED_SEPARATOR = ":";

    private static MessageDigest digest(String algorithm) {
        try {
            // "SHA1" is the name callers use for SHA-1.
            return MessageDigest.getInstance("SHA1".equalsIgnoreCase(algorithm) ? "SHA-1" : algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            builder.append(String.format("%02x", b & 0xFF));
        return builder.toString();
    }

    /**
     * Lower-case hex of the UTF-8 text hashed with the algorithm ("MD5", "SHA1", ...).
     */
    public static String hash(String value, String algorithm) {
        return toHex(digest(algorithm).digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Lower-case hex MD5 of the file's content.
     */
    public static String hash(File file) throws IOException {
        final MessageDigest digest = digest("MD5");
        try (InputStream input = new FileInputStream(file)) {
            final byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1)
                digest.update(buffer, 0, read);
        }
        return toHex(digest.digest());
    }

    /**
     * The signature of the value; the same value always gets the same signature.
     */
    public static String sign(String value) {
        return hash(value, SIGNATURE_ALGORITHM);
    }

    /**
     * Reads a value stored as "value:signature". The value when its signature matches, else an
     * empty string.
     */
    public static String unsign(String signed) {
        if (signed == null)
            return "";
        final int separator = signed.lastIndexOf(SIGNED_SEPARATOR);
        if (separator < 0)
            return "";
        final String value = signed.substring(0, separator);
        return sign(value).equals(signed.substring(separator + 1)) ? value : "";
    }
}
