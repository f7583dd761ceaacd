/*
 * Tests CArchiveX round trips: each case writes values with a storing archive, calls
 * serializeVersionMap, and reads them back through load. load copies the written bytes into a
 * reading archive with runtime classes 2 and 3 registered. The cases cover scalar and object
 * values with their exact byte size, and tagged objects and back-references inside a CObArray.
 * They also cover a byte array whose length runs past the data, pen tables and keys in GDIMgr,
 * packed rectangles, text written without an encoding version, and a CVariantX holding a long.
 */
package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectPen;
import com.bralador.pqcore.library.lightGdi.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** Documents are built with CArchiveX's own addValue writers, in the order the readers read them. */
@RunWith(RobolectricTestRunner.class)
public class CArchiveXTest {

    /** A document object: one int and one nested object (a back-reference in the test). */
    public static class Item extends CObjectX {
        int m_nValue;
        Object m_objNext;

        @Override
        public void serialize(CArchiveX ar) throws PQSerializeException {
            // Fields are read in a fixed order, int then object, so a writer must put them down in
            // that order.
            m_nValue = ar.toInt();
            m_objNext = ar.readObject();
        }
    }

    private static CArchiveX load(CArchiveX writer) throws PQSerializeException {
        CArchiveX ar = new CArchiveX();
        // false puts this archive in reading mode; the writers use true.
        ar.setStored(false);
        ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(writer.getSaveBuffer().toByteArray())));
        CArrayX classes = new CArrayX();
        // These indices match the short class tags written in the second test: 2 builds an Item
        // and 3 a CStringArray.
        classes.setAtGrow(2, Item.class);
        classes.setAtGrow(3, CStringArray.class);
        ar.setRuntimeClassList(classes);
        // The version map is read first, so getVersion works at once and the position then stands
        // at the first value.
        ar.serializeVersionMap();
        return ar;
    }

    @Test
    public void versionMapIsPutInFrontAndValuesReadBack() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        w.setVersion("__Encoding", 1);
        w.setVersion("__CAttrib", 113);
        w.addValue(-7);
        w.addValue((short) 300);
        w.addValue("한글 text");
        w.addValue(1.5f);
        w.addValue(-2.25d);
        w.addValue(0x0102030405060708L);
        w.addValue(true);
        w.addValue((Object) new Font("Tahoma", 3, 12));
        w.addValue((Object) new byte[] {9, 8, 7});
        // Although it is called after the values, the map comes back before them in load, as the
        // version checks made before the first value show.
        w.serializeVersionMap();

        CArchiveX ar = load(w);
        assertEquals(113, ar.getVersion("__CAttrib"));
        // A name not in the map answers -1.
        assertEquals(-1, ar.getVersion("__Unknown"));
        // The position is taken after the map, so the size check counts only the values.
        int nStart = ar.getPosition();
        assertEquals(-7, ar.toInt());
        assertEquals(300, ar.toShort());
        assertEquals("한글 text", ar.toStringX());
        assertEquals(1.5f, ar.toFloat(), 0f);
        assertEquals(-2.25d, ar.toDouble(), 0d);
        assertEquals(0x0102030405060708L, ar.toInt64());
        assertTrue(ar.toBoolean());
        Font font = (Font) ar.toObject();
        assertEquals("Tahoma", font.getName());
        assertEquals(12, font.getSize());
        // Style 3 comes back as both bold and italic.
        assertTrue(font.isBoldItalic());
        assertArrayEquals(new byte[] {9, 8, 7}, (byte[]) ar.toObject());
        // Worked sum: int 4, short 2, text 2 plus 11 UTF-8 bytes (two Hangul syllables of 3 bytes,
        // a space, four letters) = 13, float 4, double 8, long 8, boolean 1, font 1 + 2 + 6 + 4 +
        // 4 = 17 with 6 the length of "Tahoma", byte array 1 + 4 + 3 = 8; 65 bytes in all.
        assertEquals(4 + 2 + 2 + "한글 text".getBytes("UTF-8").length + 4 + 8 + 8 + 1
                + (1 + 2 + 6 + 4 + 4) + (1 + 4 + 3), ar.getPosition() - nStart);
    }

    @Test
    public void readObjectResolvesClassesBackReferencesAndInlineValues() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        w.addValue(3);                 // CObArray: count
        w.addValue((short) 2);         // 1st: runtime class 2 (Item), gets tag -1
        w.addValue(42);
        w.addValue((short) -1);        //   its next: back-reference to itself
        w.addValue((short) 0);         // 2nd: inline tagged int
        w.addValue((Object) 77);
        w.addValue((short) 3);         // 3rd: runtime class 3 (CStringArray)
        w.addValue(2);
        w.addValue("a");
        w.addValue("b");
        w.serializeVersionMap();

        CObArray array = new CObArray();
        // CObArray reads the count, then one tagged object per entry.
        array.serialize(load(w));

        assertEquals(3, array.getSize());
        Item item = (Item) array.getAt(0);
        assertEquals(42, item.m_nValue);
        // assertSame shows the -1 tag gives back the very same Item, not a copy.
        assertSame(item, item.m_objNext);
        // Tag 0 yields the inline value itself, the Integer 77.
        assertEquals(77, array.getAt(1));
        CStringArray strings = (CStringArray) array.getAt(2);
        assertEquals("b", strings.getAt(1));
    }

    @Test
    public void lengthPastTheEndFails() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        w.addValue(10);                // a byte array of 10 bytes, of which 3 are there
        w.addValue("abc".getBytes());
        w.serializeVersionMap();
        try {
            // The length says 10 but only 3 bytes follow, so the read must throw; fail() runs if
            // it returns instead.
            load(w).toByteArray();
            fail();
        } catch (PQSerializeException e) {
            // expected: no short array is handed on
        }
    }

    @Test
    public void gdiTablesAreReadAndKeysShared() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        w.addValue(0);                          // fonts
        w.addValue(1);                          // pens: key 5
        w.addValue(5);
        w.addValue(0xFFFF0000);
        w.addValue(2);
        w.addValue(1);
        w.addValue(0);                          // brushes
        w.addValue(0);                          // images
        w.serializeVersionMap();
        GDIMgr gdi = new GDIMgr();
        // GDIMgr reads four counted tables in the order fonts, pens, brushes, images, and only the
        // pen table has an entry here.
        gdi.serialize(load(w));

        ObjectPen pen = gdi.getPen(5);
        assertEquals(0xFFFF0000, pen.getPenColorRGB());
        assertEquals(1, pen.getDashStyle());
        // A pen equal to the stored one (same color, 2, 1) maps to its key 5, a pen of another
        // color gets 6 here, and null gets -1.
        assertEquals(5, gdi.getKey(0, new ObjectPen(new Color(0xFFFF0000), 2, 1)));
        assertEquals(6, gdi.getKey(0, new ObjectPen(new Color(0xFF00FF00), 2, 1)));
        assertEquals(-1, gdi.getKey(0, (ObjectPen) null));
    }

    @Test
    public void packedRectangleIsReadBackWithItsSize() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        // The same packed value is written twice so that each of the two readers below gets its
        // own copy.
        w.addValue(new Rectangle(10, 20, 30, 40).getInt64Data());
        w.addValue(new Rectangle(10, 20, 30, 40).getInt64Data());
        w.serializeVersionMap();
        CArchiveX ar = load(w);
        assertEquals(new Rectangle(10, 20, 30, 40), ar.toRectangleLightGDI());
        assertEquals(new Rectangle(10, 20, 30, 40), ar.toRectangle());   // as an atom reads its place
    }

    /** A document of the older encoding (no "__Encoding" 1) reads its text back as written. */
    @Test
    public void textOfTheOlderEncodingIsReadBack() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        w.addValue("한글 text");
        // No version is set beforehand, so the map that load reads has no "__Encoding" entry.
        w.serializeVersionMap();
        assertEquals("한글 text", load(w).toStringX());
    }

    @Test
    public void decimalVariantGivesItsValueAsANumber() {
        CVariantX var = new CVariantX();
        // A long is stored, and both conversions turn it into a number: 12 becomes 12.0 and 12.
        var.setValue(12L);
        assertEquals(12.0, var.toDouble(), 0);
        assertEquals(12, var.toInt());
    }
}
