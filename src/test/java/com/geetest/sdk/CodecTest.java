/*
 * Checks a Base64 encoder that has its own symbol table and '.' padding, its overload that encodes
 * only a leading length, and a generator of lowercase alphanumeric random strings.
 */
package com.geetest.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CodecTest {

    @Test
    public void base64EncoderUsesItsOwnTableAndPadding() {
        assertEquals("AAAA", new String(Base64Encoder.encode(new byte[3])));
        // One input byte yields two symbols followed by two '.' pad characters.
        assertEquals(")w..", new String(Base64Encoder.encode(new byte[]{(byte) 0xff})));
    }

    @Test
    public void base64EncoderKeepsEveryBitAndOnlyTheGivenLength() {
        Set<String> seen = new HashSet<>();
        // Each of the 24 bits of a three-byte block, set alone, must give exactly one symbol other
        // than 'A', and every output must differ; for bit 9, b[1] becomes 1 << 1 = 2.
        for (int bit = 0; bit < 24; bit++) {
            byte[] b = new byte[3];
            b[bit / 8] = (byte) (1 << bit % 8);
            String out = new String(Base64Encoder.encode(b));
            assertTrue(out, out.matches("A*[BCEIQg]A*"));
            seen.add(out);
        }
        assertEquals(24, seen.size());
        byte[] five = {1, 2, 3, 4, 5};
        assertEquals(new String(Base64Encoder.encode(new byte[]{1, 2})), new String(Base64Encoder.encode(five, 2)));
        // Five bytes are 40 bits, so seven six-bit symbols plus one '.' pad make eight characters.
        assertTrue(new String(Base64Encoder.encode(five)).matches("[A-Za-z0-9()]{7}\\."));
    }

    @Test
    public void randomStringIsLowercaseAlphanumeric() {
        assertTrue(RandomUtil.randomString(32).matches("[0-9a-z]{32}"));
        assertEquals("", RandomUtil.randomString(0));
    }
}
