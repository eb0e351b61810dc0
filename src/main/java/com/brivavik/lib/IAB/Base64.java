/*
 * Decodes standard Base64 text into bytes. Each character's 6 bits are pushed into a running int,
 * and a byte is written whenever 8 or more bits are waiting. Trailing '=' is stripped first, and
 * any 2 or 4 bits left at the end are dropped.
 */
package com.brivavik.lib.IAB;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding (standard alphabet) of token parts. Trailing '=' padding may be left out.
 */
public class Base64 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] decode(String source) throws Base64DecoderException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int end = source.length();
        while (end > 0 && source.charAt(end - 1) == '=') {
            end--;
        }
        // After padding is removed, a length of 4n+1 leaves one character whose 6 bits cannot fill
        // a byte, so it is rejected. Lengths of 4n+2 and 4n+3 give one or two final bytes.
        if (end % 4 == 1) {
            throw new Base64DecoderException("Bad Base64 length: " + source.length());
        }
        int bits = 0;
        int bitCount = 0;
        for (int i = 0; i < end; i++) {
            int value = ALPHABET.indexOf(source.charAt(i));
            if (value < 0) {
                throw new Base64DecoderException("Bad Base64 character at " + i);
            }
            // Each character adds 6 bits; every full 8 bits make one byte.
            bits = (bits << 6) | value;
            bitCount += 6;
            // Bits shifted off the top of the int do no harm, because only the low bitCount+8 bits
            // are ever read. Example: "TWE" gives bytes 77 and 97, with the last 2 bits unused.
            if (bitCount >= 8) {
                bitCount -= 8;
                out.write((bits >> bitCount) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
