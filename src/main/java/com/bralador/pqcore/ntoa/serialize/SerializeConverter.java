/*
 * Reads and writes the length-prefixed binary values the serializer uses, on top of the save and
 * load buffers and position counter inherited from CArchiveX. A char is written as two bytes, low
 * byte first, and is byte-swapped back after a big-endian readChar. Strings are stored as MS949
 * bytes. Int arrays, byte arrays and streams each go out behind an int count. On load, checkLength
 * checks every count against the remaining bytes before any array is allocated, and each
 * successful read calls increase with the number of bytes consumed.
 */
package com.bralador.pqcore.ntoa.serialize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.EndianUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class SerializeConverter extends CArchiveX {

    public void addValue(char value) {
        byte[] bytes = new byte[2];
        // Low byte first: 'A' (0x0041) is written as 0x41 and then 0x00.
        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) ((value >>> 8) & 0xff);
        getSaveBuffer().write(bytes, 0, 2);
    }

    public void addValue(int[] values) {
        // A null array is written as count 0, so toIntArray reads it back as an empty array, not
        // null.
        if (values != null) {
            addValue(values.length);
            for (int value: values)
                addValue(value);
        }
        else
            addValue(0);
    }

    public void addValue(String value) {
        byte[] bytes = null;
        if (value == null)
            value = "";

        try {
            bytes = value.getBytes("MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The prefix is the encoded byte count, not the character count; toStringX reads that many
        // bytes and decodes them with the same charset.
        addValue(bytes.length);
        getSaveBuffer().write(bytes, 0, bytes.length);
    }

    public void addValue(InputStream value) {

        if (value != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes;
            int available;

            try {
                // Drains the stream in chunks sized by available(), stopping when it reports 0 or
                // when read returns -1; all content is buffered first so its length can be written
                // ahead of it.
                for (available = value.available(); available > 0; available = value.available()) {
                    bytes = new byte[available];
                    available = value.read(bytes, 0, available);
                    if (available < 0)
                        break;
                    out.write(bytes, 0, available);
                }
                out.flush();
                bytes = out.toByteArray();
                addValue(bytes.length);
                getSaveBuffer().write(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                // When the copy throws, a zero length is written instead, which toStream reads
                // back as null.
                addValue(0);
            }
        }
        else
            addValue(0);
    }

    public void addValueX(byte[] bytes) {
        if (bytes != null) {
            // The length is written first, so this prefix comes before whatever addValue emits for
            // the array itself.
            addValue(bytes.length);
            addValue(bytes);
        }
        else
            addValue(0);
    }

    // unusual data-type
    @Override
    public void addValue(Object value) {
        // Null and boolean values add no bytes at all.
        if (value == null || TypeX.isKindOf(value, boolean.class))
            return;

        if (TypeX.isKindOf(value, char.class)) {
            addValue((byte) 1);	//size of char = 1
            addValue(value.toString().charAt(0));
            return;
        }

        if (TypeX.isKindOf(value, int.class)) {
            addValue((byte) 4);	//size of int = 4
            // The int is recovered through its string form: an Integer 42 becomes "42" and then 42
            // again.
            addValue(Integer.parseInt(value.toString()));
            return;
        }

        // Every other type falls through to the inherited CArchiveX handling.
        super.addValue(value);
    }

    public char toChar() throws PQSerializeException {
        char value = (char)0xffff;
        try {
            value = getLoadBuffer().readChar();
        } catch (IOException e) {
            throw PQSerializeException.create(this, "", e);
        }
        // readChar assembles the bytes big-endian, so stored bytes 0x41 0x00 first give 0x4100;
        // the swap restores 0x0041 to match addValue(char).
        value = EndianUtils.swapChar(value);
        increase(2);
        return value;
    }

    public int[] toIntArray() throws PQSerializeException {
        // With a unit size of 4, a count above a quarter of the remaining bytes is rejected before
        // the array is allocated.
        int length = checkLength(toInt(), 4);
        int[] value = new int[length];
        if (length > 0) {
            for (int i=0; i<length; i++) {
                value[i] = toInt();
            }
        }
        return value;
    }

    public byte[] toByteArray() throws PQSerializeException {
        int length = checkLength(toInt(), 1);
        byte[] bytes = new byte[length];
        if (length > 0) {
            try {
                getLoadBuffer().read(bytes);
                increase(length);
            } catch (IOException e) {
                throw PQSerializeException.create(this, "", e);
            }
        }
        return bytes;
    }

    public String toStringX() throws PQSerializeException {
        int length = checkLength(toInt(), 1);
        byte[] bytes = new byte[length];
        String value = "";

        try {
            getLoadBuffer().readFully(bytes);
            // On an IOException the error is printed and "" is returned without calling increase.
            value = new String(bytes, 0, length, "MS949");
            increase(length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public InputStream toStream() throws PQSerializeException {
        int length = checkLength(toInt(), 1);
        InputStream stream = null;

        // A zero count yields null rather than an empty stream.
        if (length > 0) {
            byte[] bytes = new byte[length];
            try {
                getLoadBuffer().read(bytes);
            } catch (IOException e) {
                throw PQSerializeException.create(this, "", e);
            }
            stream = new ByteArrayInputStream(bytes);
            increase(length);
        }
        return stream;
    }

    private int checkLength(int length, int unitSize) throws PQSerializeException {
        try {
            // This uses integer division: with 10 bytes available and a unit size of 4 the limit
            // is 2, so a count of 3 throws, and any negative count throws.
            if (length < 0 || length > getLoadBuffer().available() / unitSize)
                throw new IOException("invalid length: " + length);
        } catch (IOException e) {
            throw PQSerializeException.create(this, "", e);
        }
        return length;
    }

    public Bitmap toImage() throws PQSerializeException {
        Bitmap image = null;
        InputStream stream = toStream();

        // The result is null when the stored data is empty or when BitmapFactory cannot decode the
        // bytes.
        if (stream != null)
            image = BitmapFactory.decodeStream(stream);
        return image;
    }
}
