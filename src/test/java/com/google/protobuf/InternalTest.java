/*
 * Checks protobuf's Internal hash helpers against the plain Java formulas they mirror, and its
 * decoding of UTF-8 bytes to a String.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class InternalTest {
    @Test
    public void hashHelpers() {
        assertEquals(1231, Internal.hashBoolean(true));
        assertEquals(1237, Internal.hashBoolean(false));
        assertEquals(Long.hashCode(0x123456789ABCDEFL), Internal.hashLong(0x123456789ABCDEFL));
        byte[] bytes = {1, 2, -3};
        // Reference hash: start from the length and fold in each signed byte with 31; for {1, 2,
        // -3} that is 3, then 94, 2916, 90393.
        int h = bytes.length;
        for (byte b : bytes) h = h * 31 + b;
        assertEquals(h, Internal.hashCode(bytes));
        // An empty array hashes to 1 although the reference formula would give 0.
        assertEquals(1, Internal.hashCode(new byte[0]));
        // Seeding with the length keeps zero-byte runs apart: {0} gives 31 and {0, 0} gives 1922,
        // where folding from 0 would give 0 for both.
        assertNotEquals(Internal.hashCode(new byte[] {0}), Internal.hashCode(new byte[] {0, 0}));
    }

    @Test
    public void bytesBecomeAUtf8String() {
        assertEquals("h\u00e9llo \u2713", Internal.toStringUtf8("h\u00e9llo \u2713".getBytes(StandardCharsets.UTF_8)));
    }
}
