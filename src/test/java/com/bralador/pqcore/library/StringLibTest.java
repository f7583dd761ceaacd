/*
 * Pins down StringLib, TypeX, ExpressionFormatter, EndianUtils and ShiftLib with example inputs.
 * The cases cover splitting with and without kept separators, $-joined serial strings, comma
 * insertion, forgiving number parsing, display formats that can be undone, and byte-order swaps
 * and the halves of an int.
 */
package com.bralador.pqcore.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.junit.Test;

/** Text rules the data views and the SQL rewriting rest on. */
public class StringLibTest {

    @Test
    public void splitKeepsSeparatorsSoTheFieldCanBeRebuilt() {
        // With true, each separator char comes back as its own item between the fields, so joining
        // the items rebuilds "a.x+(b.y)". The '.' is not in the set, so it stays inside a field.
        assertArrayEquals(new String[] {"a.x", "+", "(", "b.y", ")"},
                StringLib.split("a.x+(b.y)", new char[] {'+', '(', ')'}, true));
        // The String[] form drops the separator and does not trim, so " t2 b" keeps its leading
        // space.
        assertArrayEquals(new String[] {"t1 a", " t2 b"}, StringLib.split("t1 a, t2 b", new String[] {","}));
    }

    @Test
    public void serialStringsSplitOnDollarAndKeepEscapedDollar() {
        // Each $ splits, so "1$a$$b$" gives 1, a, empty, b, empty: five items. kissAddString joins
        // them back into the same text.
        CStringArray items = StringLib.kissSplitString(new CStringArray(), "1$a$$b$", "$");
        assertEquals(5, items.getSize());
        assertEquals("", items.getAt(4));
        assertEquals("1$a$$b$", StringLib.kissAddString(items, "$"));
        // The parsed form splits on $ into exactly 2 parts. Rolling it back gives "x$y$z", so the
        // doubled $ returns as a single one.
        String strParsed = StringLib.kissSerialParsing("x$$y$z");
        assertEquals(2, strParsed.split("[$]").length);
        assertEquals("x$y$z", StringLib.kissSerialRollBackParsing(strParsed));
    }

    @Test
    public void numbersAreCommaFormattedAndParsedTolerantly() {
        // Commas go every three digits of the integer part only, and the sign and ".50" are kept.
        // Text that is not a number is returned unchanged.
        assertEquals("-1,234,567.50", StringLib.insertComma("-1234567.50"));
        assertEquals("abc", StringLib.insertComma("abc"));
        // toInt gives 0 when trailing letters make the text unparsable, but it trims blanks and
        // truncates " 12.9 " to 12. toString of a double prints no exponent and drops ".0" from
        // whole values.
        assertEquals(0, TypeX.toInt("12a"));
        assertEquals(12, TypeX.toInt(" 12.9 "));
        assertEquals("15000000000", TypeX.toString(TypeX.toDouble("1.5e+10")));
        assertEquals("3", TypeX.toString(1.0 + 2.0));
    }

    @Test
    public void displayFormatsApplyAndReverse() {
        // Each # takes one digit and other characters are copied; reversing removes them again.
        // $PERIOD:2 rounds to two decimals for display (1234.567 becomes 1,234.57), but the
        // reverse only removes commas and keeps all three decimals.
        assertEquals("010-1234-5678", ExpressionFormatter.userDisplay("$USER:###-####-####", "01012345678"));
        assertEquals("01012345678", ExpressionFormatter.reverseUserDisplay("$USER:###-####-####", "010-1234-5678"));
        assertEquals("1,234.57", ExpressionFormatter.userDisplay("$PERIOD:2", "1234.567"));
        assertEquals("1234.567", ExpressionFormatter.reverseUserDisplay("$PERIOD:2", "1,234.567"));
        assertEquals("2024/03/15", ExpressionFormatter.userDisplay("$DATE:YYYY/MM/DD", "20240315"));
        // YY takes the last two digits of the year. "2024" is too short for the full pattern and
        // comes back unchanged.
        assertEquals("03-15-24", ExpressionFormatter.dateType("$DATE:MM-DD-YY", "2024-03-15"));
        assertEquals("2024", ExpressionFormatter.dateType("$DATE:YYYY/MM/DD", "2024"));
        assertEquals("/", StringLib.replaceDateFormat("YYYY/MM/DD"));
    }

    @Test
    public void littleEndianBytesRoundTrip() {
        // 04 03 02 01 swaps to 01 02 03 04. Short -2 is written and read back unsigned as 0xFFFE,
        // and a long keeps its sign through the round trip. TABLE gives the high 16 bits and FIELD
        // the low 16 bits.
        assertEquals(0x01020304, EndianUtils.swapInteger(0x04030201));
        assertEquals(0xFFFE, EndianUtils.readSwappedUnsignedShort(EndianUtils.writeSwappedShort((short) -2)));
        assertEquals(-5L, EndianUtils.readSwappedLong(EndianUtils.writeSwappedLong(-5L)));
        assertEquals(3, ShiftLib.TABLE(0x0003_0007));
        assertEquals(7, ShiftLib.FIELD(0x0003_0007));
    }
}
