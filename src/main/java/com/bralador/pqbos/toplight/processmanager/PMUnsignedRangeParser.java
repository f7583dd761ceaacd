/*
 * Parses part of a character sequence as an unsigned 64-bit value in the given radix. It throws
 * NumberFormatException for an empty range, a radix outside Character.MIN_RADIX to MAX_RADIX, a
 * bad digit, or overflow. Values above Long.MAX_VALUE come back as negative longs with the same
 * bits, so "ffffffffffffffff" in radix 16 gives -1.
 */
package com.bralador.pqbos.toplight.processmanager;

public final class PMUnsignedRangeParser {
    public static long parse(
            CharSequence s, int beginIndex, int endIndex, int radix) {
        int len = endIndex - beginIndex;

        if (len == 0) {
            throw new NumberFormatException("empty string");
        }

        if (radix < Character.MIN_RADIX) {
            throw new NumberFormatException("illegal radix: " + radix);
        }
        if (radix > Character.MAX_RADIX) {
            throw new NumberFormatException("illegal radix: " + radix);
        }

        // The largest value that can still be multiplied by radix without passing 2^64-1; for
        // radix 16 it is 0x0FFFFFFFFFFFFFFF.
        long limit = Long.divideUnsigned(-1L, radix);
        int i = beginIndex;

        if (s.charAt(i) == '+') {
            if (len > 1) { // Cannot have lone "+"
                i++;
            }
        }
        long result = 0;
        while (i < endIndex) {
            int digit = Character.digit(s.charAt(i), radix);
            if (digit == -1) {
                throw new NumberFormatException(s.toString());
            }
            if (result < 0 || result > limit
                    || (result == limit
                    && digit > (int) Long.remainderUnsigned(-1L, radix))) {
                throw new NumberFormatException(
                        "Too large for unsigned long: " + s);
            }
            result = result * radix + digit;
            i++;
        }

        return result;
    }
}
