/*
 * STAND-IN for the Play Licensing library's Base64 (the library is not served by a registry):
 * decoding only, over java.util.Base64. Malformed input throws IllegalArgumentException.
 */
package com.google.android.vending.licensing.util;

import java.nio.charset.StandardCharsets;

public class Base64 {

    private Base64() {
    }

    public static byte[] decode(byte[] source) {
        return decode(new String(source, StandardCharsets.US_ASCII));
    }

    public static byte[] decode(String source) {
        return java.util.Base64.getMimeDecoder().decode(source);
    }
}
