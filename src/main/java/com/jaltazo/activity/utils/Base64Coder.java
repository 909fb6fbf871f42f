/*
 * Converts bytes to Base64 text and back through two lookup tables built once in the static block.
 * encode pads output to whole 4-char groups. decode first checks the length and the trailing
 * padding, then checks each character before writing any bytes.
 */
package com.jaltazo.activity.utils;

/**
 * Standard Base64 (RFC 4648 alphabet, "=" padding). decode rejects bad input with
 * IllegalArgumentException.
 */
public class Base64Coder {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Reverse table indexed by ASCII code: -1 marks a character outside the alphabet, and every
     * other entry holds that character's 6-bit value.
     */
    private static final byte[] VALUES = new byte[128];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            VALUES[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            VALUES[ALPHABET[i]] = (byte) i;
        }
    }

    private Base64Coder() {
    }

    public static char[] encode(byte[] in) {
        // Number of non-padding chars: 1 byte gives 2, 2 bytes give 3, and 3 bytes give 4. Every
        // output position at or past this count becomes "=".
        int dataLength = (in.length * 4 + 2) / 3;
        // Rounds up to whole 4-char groups, so empty input gives an empty array.
        char[] out = new char[(in.length + 2) / 3 * 4];
        int ip = 0;
        int op = 0;
        while (ip < in.length) {
            int i0 = in[ip++] & 0xff;
            int i1 = ip < in.length ? in[ip++] & 0xff : 0;
            int i2 = ip < in.length ? in[ip++] & 0xff : 0;
            out[op] = ALPHABET[i0 >>> 2];
            op++;
            out[op] = ALPHABET[((i0 & 3) << 4) | (i1 >>> 4)];
            op++;
            // op is now the index of the group's third char. For 1 input byte dataLength is 2, so
            // both remaining chars become "=".
            out[op] = op < dataLength ? ALPHABET[((i1 & 0xf) << 2) | (i2 >>> 6)] : '=';
            op++;
            out[op] = op < dataLength ? ALPHABET[i2 & 0x3f] : '=';
            op++;
        }
        return out;
    }

    public static byte[] decode(String s) {
        char[] in = s.toCharArray();
        if (in.length % 4 != 0) {
            throw new IllegalArgumentException("Base64 text length is not a multiple of 4");
        }
        int length = in.length;
        while (length > 0 && in[length - 1] == '=') {
            length--;
        }
        // Rejects three or more trailing "=" characters, as in "A===".
        if (in.length - length > 2) {
            throw new IllegalArgumentException("Too much Base64 padding");
        }
        // Three bytes for every four chars left after removing padding. For example, "TWE=" keeps
        // 3 chars, giving 9/4 = 2 bytes.
        byte[] out = new byte[length * 3 / 4];
        int ip = 0;
        int op = 0;
        while (ip < length) {
            int b0 = value(in[ip++]);
            int b1 = value(in[ip++]);
            // With at most two pads, the remaining length mod 4 is 0, 2 or 3, so b0 and b1 always
            // exist and only b2 or b3 can be missing.
            int b2 = ip < length ? value(in[ip++]) : 0;
            int b3 = ip < length ? value(in[ip++]) : 0;
            out[op++] = (byte) ((b0 << 2) | (b1 >>> 4));
            // The output-length checks drop the leftover bits of a short final group instead of
            // writing extra bytes.
            if (op < out.length) {
                out[op++] = (byte) (((b1 & 0xf) << 4) | (b2 >>> 2));
            }
            if (op < out.length) {
                out[op++] = (byte) (((b2 & 3) << 6) | b3);
            }
        }
        return out;
    }

    private static int value(char c) {
        // Chars of 128 and above would run past the table, so they count as invalid directly. A
        // "=" inside the text maps to -1 and is rejected too.
        int v = c < 128 ? VALUES[c] : -1;
        if (v < 0) {
            throw new IllegalArgumentException("Illegal character in Base64 text");
        }
        return v;
    }
}
