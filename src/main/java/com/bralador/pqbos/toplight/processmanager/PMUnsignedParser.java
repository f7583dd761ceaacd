/*
 * Parses a whole string as an unsigned long by passing its full range.
 */
package com.bralador.pqbos.toplight.processmanager;

public final class PMUnsignedParser {
    public static long parse(String s, int radix) {
        return PMUnsignedRangeParser.parse(s, 0, s.length(), radix);
    }
}
