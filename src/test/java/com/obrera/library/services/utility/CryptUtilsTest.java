/*
 * Checks CryptUtils. hash gives lower-case hex of the named digest for a string, and hashing a
 * file with no algorithm named gives the MD5 of its bytes. sign and unsign protect a value stored
 * as value:signature.
 */
package com.obrera.library.services.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CryptUtilsTest {

    @Test
    public void hashesAreLowerCaseHexOfTheNamedAlgorithm() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptUtils.hash("abc", "MD5"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptUtils.hash("abc", "SHA1"));

        final File file = File.createTempFile("datafile", ".sqlite");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The file holds the same bytes as the string, so the file hash equals the string's MD5.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptUtils.hash(file));
    }

    @Test
    public void aSignedValueIsReadBackOnlyWhenUnchanged() {
        final String value = "item1;item2";
        final String stored = value + ":" + CryptUtils.sign(value);

        assertEquals(value, CryptUtils.unsign(stored));
        // A changed value with the old signature, a value with no signature and null all read back
        // as the empty string.
        assertEquals("", CryptUtils.unsign("item1;item3:" + CryptUtils.sign(value)));
        assertEquals("", CryptUtils.unsign(value));
        assertEquals("", CryptUtils.unsign(null));
    }
}
