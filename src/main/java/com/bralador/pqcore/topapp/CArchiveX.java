/*
 * Serializes values into a byte buffer and deserializes them from a DataInputStream, keeping a
 * running count of bytes read. Each to* reader pulls one value from m_objLoadBuffer, converts
 * multi-byte values through EndianUtils, and advances m_nPos by the bytes it consumed. Each
 * addValue writer appends the matching swapped form to m_objSaveBuffer and leaves m_nPos alone.
 * The "__Encoding" entry of the version map picks the string charset in both directions.
 * readObject drives object graphs: a 2-byte schema id selects one of three paths. It reads an
 * inline tagged value, returns an object already registered in the schema map, or builds a class
 * from the runtime class list, registers it under a fresh negative tag and asks it to serialize
 * itself with this archive.
 */
package com.bralador.pqcore.topapp;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.EndianUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;
import com.bralador.pqcore.topapp.cmapx.CMapX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.GregorianCalendar;

/**
 * One instance carries both the read and the write side. m_bStored only changes which branch
 * serializeVersionMap and serializeVersionMapPlain take; the readers and writers themselves never
 * check it.
 */
public class CArchiveX {

    /** 객체 저장 여부
     *  */
    private boolean	m_bStored;

    /** 객체를 Archive에서 역직렬화 할 때 사용하는 스트림
     */
    private DataInputStream	m_objLoadBuffer = null;
    public DataInputStream getLoadBuffer() {
        return m_objLoadBuffer;
    }
    public void setLoadBuffer(DataInputStream _objLoadBuffer) {
        m_objLoadBuffer = _objLoadBuffer;
    }

    /** 현재위치
     */
    private int m_nPos = 0;
    /** 0부터 1씩 감소시켜 가며 현재 Serialize중인 Scheme의 Id를 저장한다.
     */
    private int	m_nSchemaTag = 0;
    /** 객체를 역직렬화할 때 해당하는 Scheme이 있는지 찾기 위한 CMAP을 가르킨다.
     */
    private CMapX m_pSchemaMap = new CMapX();

    /**
     * Indexed by positive schema id in getRuntimeClass. It must be set through setRuntimeClassList
     * before readObject meets a positive id, because its size is read without a null check.
     */
    protected CArrayX  m_alRuntimeClasses; // Class List 저장 변수

    public boolean isStored() {
        return m_bStored;
    }

    public void setStored(boolean _bStored) {
        m_bStored = _bStored;
    }

    /**
     * Serialize할 때 사용한다.
     */
    private ByteArrayOutputStream m_objSaveBuffer = new ByteArrayOutputStream();
    public ByteArrayOutputStream getSaveBuffer() {
        return m_objSaveBuffer;
    }
    public void setSaveBuffer(ByteArrayOutputStream _objSaveBuffer) {
        m_objSaveBuffer = _objSaveBuffer;
    }


    /** RUNTYPE CLASS를 등록한다.
     * @param arrClassList
     */
    public void setRuntimeClassList(CArrayX arrClassList){
        m_alRuntimeClasses  = arrClassList;
    }

    /** 모든 Scheme Version Map
     *  */
    private CMapStringToWordX m_pVersionMap = new CMapStringToWordX();
    /** 전체 Script Version
     */
    private int m_nScriptVersion = 0;

    public CMapX getSchemaMap() {
        return m_pSchemaMap;
    }
    /** 객체의 Version을 얻음
     * @param pszClassName
     * @return
     */
    public  int	getVersion(String pszClassName) {
        return m_pVersionMap.lookup(pszClassName);
    }
    /** 객체의 Version을 지정한다.
     * @param pszClassName
     * @param wVersion
     */
    public  void setVersion(String pszClassName, int wVersion) {
        m_pVersionMap.setAt(pszClassName, wVersion);
    }

    /** 전체 Script Version을 얻는다.
     * @return
     */
    public int getScriptVersion(){
        return m_nScriptVersion;
    }
    /** 전체 Script Version을 지정한다.
     * @param nScriptVersion
     */
    public void setScriptVersion(int nScriptVersion){
        m_nScriptVersion = nScriptVersion;
    }

    /**
     * When stored, the method takes a copy of the bytes written so far and lets the version map
     * serialize itself through this archive. It then appends that copy again after whatever the
     * map left in the buffer. The return value is the read position counter, which this method
     * does not move itself.
     */
    public int serializeVersionMap() throws PQSerializeException {
        if (m_bStored) {
            byte[] bytData = m_objSaveBuffer.toByteArray();
            int nLen = bytData.length;
            m_pVersionMap.serialize(this);
            m_objSaveBuffer.write(bytData, 0, nLen);
        } else {
            m_pVersionMap.serialize(this);
        }

        return getPosition();
    }

    /**
     * Unlike serializeVersionMap, the buffer is rebuilt explicitly as earlier bytes followed by
     * map bytes, and nothing is returned.
     */
    public void serializeVersionMapPlain() throws PQSerializeException {
        if (m_bStored) {
            // The map serializer empties the save buffer, so the bytes written so far are put back
            // in front of the map.
            byte[] bytData = m_objSaveBuffer.toByteArray();
            m_pVersionMap.serialize(this);
            byte[] bytMap = m_objSaveBuffer.toByteArray();
            m_objSaveBuffer.reset();
            m_objSaveBuffer.write(bytData, 0, bytData.length);
            m_objSaveBuffer.write(bytMap, 0, bytMap.length);
        } else {
            m_pVersionMap.serialize(this);
        }
    }

    /**
     * Counts only the bytes consumed by the to* readers since it was last set; nothing in this
     * class derives it from the stream itself, and the writers never change it.
     */
    public int getPosition() {
        return this.m_nPos;
    }

    public void setPosition(int _nPos) {
        this.m_nPos = _nPos;
    }

    protected void increase(int nLength) {
        this.m_nPos += nLength;
    }

    /**
     * readBoolean treats any nonzero byte as true; addValue(boolean) writes exactly 1 or 0.
     */
    public boolean toBoolean() throws PQSerializeException {
        boolean value = false;
        try {
            value = this.m_objLoadBuffer.readBoolean();
            this.increase(1);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    public byte toByte() throws PQSerializeException {
        byte value = 0;
        try {
            value = this.m_objLoadBuffer.readByte();
            this.increase(1);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    /**
     * Reads 2 bytes, swaps them through EndianUtils and sign-extends to int, so a stored value
     * above 32767 comes back negative. Zero skips the swap because it is the same in either byte
     * order.
     */
    public int toShort() throws PQSerializeException {
        int value = 0;
        try {
            short dValue = this.m_objLoadBuffer.readShort();

            if (dValue != 0)
                dValue = EndianUtils.swapShort(dValue);

            value = (int)dValue;

            this.increase(2);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }

        return value;
    }

    /**
     * Unlike toShort, the swapped value is kept unsigned, so the result ranges from 0 to 65535.
     */
    public int toUInt16() throws PQSerializeException {
        int value = 0;
        try {
            byte[] bArrData = new byte[2];
            this.m_objLoadBuffer.read(bArrData);

            value = EndianUtils.readSwappedUnsignedShort(bArrData);

            this.increase(2);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    /**
     * Returns -1 without reading or moving the position when no load buffer is set; the other
     * primitive readers use the buffer directly.
     */
    public int toInt() throws PQSerializeException {
        int value = -1;

        if(this.m_objLoadBuffer != null)
        {
            try {
                value = this.m_objLoadBuffer.readInt();
                if (value != 0)
                    value = EndianUtils.swapInteger(value);

                this.increase(4);
            } catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create(this, "", e);
            }
        }
        return value;
    }

    /**
     * Serves as the length reader for toImage, toByteImage and toByteArrayInputStream, and as the
     * style reader in toFont.
     */
    public int toUInt() throws PQSerializeException {
        int value = 0;
        try {
            byte[] bArrData = new byte[4];
            this.m_objLoadBuffer.read(bArrData);

            value = EndianUtils.readSwappedUnsignedInteger(bArrData);

            this.increase(4);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    public long toInt64() throws PQSerializeException {
        long value = 0;
        try {
            value = this.m_objLoadBuffer.readLong();

            if (0 != value)
                value = EndianUtils.swapLong(value);

            this.increase(8);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    /**
     * Same width as toInt64; here the conversion goes through readSwappedLong on a raw 8-byte
     * array instead of swapLong on a decoded long.
     */
    public long toUInt64() throws PQSerializeException {
        long value = 0;
        try {
            byte[] bArrData = new byte[8];
            this.m_objLoadBuffer.read(bArrData);

            value = EndianUtils.readSwappedLong(bArrData);

            this.increase(8);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    /**
     * DataInputStream decodes the float first and the result is then swapped. The writer side
     * instead sends the raw bit pattern through the int overload of addValue.
     */
    public float toFloat() throws PQSerializeException {
        float value = 0;
        try {
            value = this.m_objLoadBuffer.readFloat();

            if (0 != value)
                value = EndianUtils.swapFloat(value);

            this.increase(4);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    public double toDouble() throws PQSerializeException {
        double value = 0;
        try {
            value = this.m_objLoadBuffer.readDouble();

            if (0 != value)
                value = EndianUtils.swapDouble(value);

            this.increase(8);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    /**
     * 2byte 길이로 된 String (__Encoding 버전이 1이면 "UTF-8", 아니면 "MS949"로 해석됨)
     * @return
     * @throws PQSerializeException
     */
    public String toStringX() throws PQSerializeException {
        String value = "";
        String strCode = "UTF-8";
        try {
            // 해당객체의 Version정보로 Encoding Type을 알아낸다.

            int nEncoding = getVersion("__Encoding");           // UTF-8이면 1이 나오도록 한다.

            // The 2-byte length is signed, so a prefix above 32767 turns negative and is rejected
            // below; addValue(String) writes the same short cast.
            int nLength= this.toShort();

            if (nLength < 0) {
                throw PQSerializeException.create(this, "", "");
            }

            // readBytes keeps reading until all nLength bytes have arrived, as in toStringEX.
            byte[] bData = readBytes(nLength);
            if (nEncoding == 1)
            {
                strCode = "UTF-8";
                value = new String(bData, 0, nLength, strCode);
            }
            else {
                strCode = "MS949";
                value = new String(bData, 0, nLength, strCode);
            }
            // 자료값이 홑따옴표 하나인 경우 그대로 홑따옴표로 처리한다.
            if (1 == nLength)
            {
                if ('\'' == bData[0])
                {
                    value = "\'";
                }
            }
            // The position moves by 2 inside toShort for the prefix and by nLength here. For
            // example, a 5-byte string advances it by 7 in total.
            this.increase(nLength);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;
    }

    /**
     * Decodes like toStringX but with a 4-byte length read by toInt, so a string of n bytes
     * advances the position by 4 + n.
     */
    public String toStringEX() throws PQSerializeException {
        String value = "";
        String strCode = "UTF-8";
        try {
            // 해당객체의 Version정보로 Encoding Type을 알아낸다.
            int nEncoding = getVersion("__Encoding");           //UTF-8이면 1이 나오도록 한다.
            int nLength= this.toInt();

            if (nLength < 0) {
                throw PQSerializeException.create(this, "", "");
            }

            byte[] bData = readBytes(nLength);

            if (nEncoding == 1)
            {
                strCode = "UTF-8";
                value = new String(bData, 0, nLength, strCode);
            }
            else {
                strCode = "MS949";
                value = new String(bData, 0, nLength, strCode);
            }
            // 자료값이 홑따옴표 하나인 경우 그대로 홑따옴표로 처리한다.
            if (1 == nLength)
            {
                if ('\'' == bData[0])
                {
                    value = "\'";
                }
            }

            this.increase(nLength);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return value;

    }

    /**
     * The leading type byte selects the reader; the codes 4, 10, 11 and 20 are the ones
     * addValue(Object) writes. A code without a case, such as 13, returns null after consuming
     * only that byte, and its payload stays in the stream.
     */
    public Object toObject() throws PQSerializeException {
        Object value = null;

        short type = (short)this.toByte();
        switch( type )
        {

            case 0 :  // BOOL
                value = this.toBoolean();
                break;
            case 1 :  // BYTE
                value = this.toByte();
                break;
            case 2 :  // INT16
                value = this.toShort();
                break;
            case 3 :  // UINT16
                value = this.toUInt16();
                break;
            case 4 :  // INT32
                value = this.toInt();
                break;
            case 5 :  // UINT32
                value = this.toUInt();
                break;
            case 6 :  // INT64
                value = this.toInt64();
                break;
            case 7 :  // UINT64
                value = this.toUInt64();
                break;
            case 8 :  // FLOAT
                value = this.toFloat();
                break;
            case 9 :  // DOUBLE
                value = this.toDouble();
                break;
            case 10 :  // STRING
                value = this.toStringX();
                break;
            case 11 :  // FONT
                value = this.toFont();
                break;
            case 12 :  // DATETIME
                value = this.toDateTime();
                break;
            case 14 :  // LIGHTGDI RECT
                value = this.toRectangleLightGDI();
                break;
            case 15 :  // BROWSECOND
                value = (Object) this.ToBrowseCond();
                break;
            case 16 :  // TABPAGE
                value = this.toTabPgae();
                break;
            case 20 :  // BYTEARRAY
                value = this.toByteArray();
                break;
            default :  // 기타 저장구조 읽기

                Log.d("smartLauncher", "기타 저장구조 읽기");
                break;
        }

        return value;
    }

    /**
     * Reads a 4-byte length and then that many bytes, the layout addValue(Object) writes after
     * type code 20. A zero length gives an empty array.
     */
    public byte[] toByteArray() throws PQSerializeException {
        byte[] arrByte = null;

        try {
            int nLength= this.toInt();
            if (nLength < 0) {
                throw PQSerializeException.create(this, "", "");
            }

            arrByte = readBytes(nLength);

            this.increase(nLength);
        } catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create(this, "", e);
        }
        return arrByte;
    }

    /** 스트림에서 nLength 바이트를 실제로 읽힌 만큼만 버퍼를 늘려가며 읽는다.
     * @param nLength
     * @return
     */
    private byte[] readBytes(int nLength) throws IOException, PQSerializeException {
        if (nLength < 0) {
            throw PQSerializeException.create(this, "", "");
        }
        // Reads in chunks of at most 8192 bytes, so the output buffer grows with the bytes that
        // actually arrive rather than being sized by the declared length up front. For example,
        // nLength 20000 takes reads of 8192, 8192 and 3616 when each read is full. A stream that
        // ends early throws EOFException, which callers turn into PQSerializeException. The
        // position is left for callers to advance.
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(nLength, chunk.length));
        int nRemain = nLength;
        while (nRemain > 0) {
            int nRead = this.m_objLoadBuffer.read(chunk, 0, Math.min(chunk.length, nRemain));
            if (nRead < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, nRead);
            nRemain -= nRead;
        }
        return out.toByteArray();
    }

    /**
     * Reads the name, then the height as a float, then the styles as an unsigned int, in the order
     * addValue(Font) writes them. The height is truncated to int for Font, so 9.7 becomes 9.
     */
    public Font toFont() throws PQSerializeException {

        String name = "";
        float height = 0;
        int styles = 0;

        name = this.toStringX();
        height = this.toFloat();
        styles = this.toUInt();

        return new Font(name,styles,(int)height);
    }

    /**
     * Reads a 4-byte year, then one signed byte each for month and day, and passes all three to
     * GregorianCalendar unchanged.
     */
    public GregorianCalendar toDateTime() throws PQSerializeException {

        int year = 0;
        int month = 0;
        int day = 0;

        year = this.toInt();
        month = this.toByte();
        day = this.toByte();

        return  new GregorianCalendar(year, month, day);

    }


    /**
     * Consumes the same layout as toImage (presence byte, 4-byte length, data) without decoding
     * it. Only a nonzero length causes bytes to be skipped.
     */
    public void toImageDiscard() throws PQSerializeException {

        int bImage = 0;
        int nLen = 0;

        bImage = this.toByte(); // 이미지 존재 유무
        nLen = this.toUInt();
        if ( nLen != 0 )
        {
            try {
                // skip may skip fewer than nLen bytes, so it is repeated until all nLen bytes are
                // consumed before the position below advances by the full nLen.
                long nRemain = nLen;
                while (nRemain > 0) {
                    long nSkip = this.m_objLoadBuffer.skip(nRemain);  //  이미지 건너뛰기
                    // skip can return 0 before the end. A single read then tells end of stream
                    // (-1, which throws) from a stalled skip, and counts as one skipped byte.
                    if (nSkip <= 0) {
                        if (this.m_objLoadBuffer.read() < 0) {
                            throw new EOFException();
                        }
                        nSkip = 1;
                    }
                    nRemain -= nSkip;
                }

                this.setPosition(getPosition() + nLen);   //  현재 위치 계산 재지정
            } catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create(this, "", e);
            }
        }
    }


    /**
     * Returns null when the length is 0; otherwise it reads all nLen bytes and returns whatever
     * BitmapLib decodes from them.
     */
    public Bitmap toImage() throws PQSerializeException, PQErrorReportException {
        Bitmap image = null;
        int bImage = 0;
        int nLen = 0;
        byte[] byData = null;

        bImage = this.toByte(); // 이미지 존재 유무
        nLen = this.toUInt();
        if ( nLen != 0 ) {
            try {
                byData = readBytes(nLen); //  이미지 readit

                this.increase(nLen); //  현재 위치 계산 재지정

                image = BitmapLib.getBitmapFromArray(byData, 0, nLen, 0);

            } catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create(this, "", e);
            }
        }

        return image;
    }


    /** 이미지 길이를 얻기 위한 변수
     */
    private int m_nImageLength = 0;
    /** 이미지 길이를 얻기
     * @return
     */
    public int	getImageLength() {
        // Returns the length stored by the last toByteImage and clears it, so a second call
        // returns 0 until toByteImage runs again.
        int nLength = m_nImageLength;
        m_nImageLength = 0;
        return nLength;
    }

    /** Image를 byte[]로 가져온다.
     * @return
     * @throws PQSerializeException
     * @throws PQErrorReportException
     */
    public byte[] toByteImage() throws PQSerializeException, PQErrorReportException {
        byte[] image = null;

        byte bImage = this.toByte(); // 이미지 존재 유무 =>  참 : 이미지 존재
        int nLength = this.toUInt(); // 이미지 크기 (데이터 전체 크기)
        // Stored even when zero, so getImageLength reports 0 for an absent image.
        this.m_nImageLength = nLength;
        if ( nLength != 0 ) {
            try {
                image = readBytes(nLength); //  이미지 readit
                this.increase(nLength); //  현재 위치 계산 재지정
            } catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create(this, "", e);
            }
        }

        return image;
    }

    /**
     * The length is a signed 4-byte value from toInt: zero returns null, and a negative length
     * makes readBytes throw. The bytes are copied and wrapped, so reading from the returned stream
     * does not move this archive's position.
     */
    public DataInputStream toDataInputStream() throws PQSerializeException, PQErrorReportException {
        DataInputStream stream = null;

        int nLength = this.toInt();
        if ( nLength != 0 ) {
            try {
                byte[] image = readBytes(nLength); //  데이터 readit
                this.increase(nLength); //  현재 위치 계산 재지정
                stream = new DataInputStream(new ByteArrayInputStream(image));
            } catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create(this, "", e);
            }
        }

        return stream;
    }

    /**
     * Works like toDataInputStream but reads the length with toUInt and returns the plain
     * ByteArrayInputStream.
     */
    public ByteArrayInputStream toByteArrayInputStream() throws PQSerializeException, PQErrorReportException {
        ByteArrayInputStream stream = null;

        int nLength = this.toUInt();
        if ( nLength != 0 ) {
            try {
                byte[] image = readBytes(nLength); //  데이터 readit
                this.increase(nLength); //  현재 위치 계산 재지정
                stream = new ByteArrayInputStream(image);
            } catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create(this, "", e);
            }
        }

        return stream;
    }


    /** CRect를 역직렬화한다.
     * @return
     * @throws PQSerializeException
     */
    public /* RECT */ Rectangle toRectangle() throws PQSerializeException {

        // 수식을 반드시 int로 지정해야 하므로 명시적으로 variable로 써줌

        long longRect = this.toInt64();
        // 16비트씩 left, top, right, bottom 순서로 저장되어 있음
        int  left = (int) ( (longRect >> 48) & 0xFFFF );
        int  top = (int) ( (longRect >> 32) & 0xFFFF );
        // Right and bottom are stored as edges and turned into a size here, each field masked to 0
        // to 65535. For example, 0x000A0014001E0032 gives left 10, top 20, right 30 and bottom 50,
        // so width is 20 and height is 30.
        int width = (int) ( (longRect >> 16) & 0xFFFF ) - left;
        int height = (int) ( (longRect >> 0) & 0xFFFF ) - top;

        return new Rectangle(left, top, width, height) ;
    }

    public Rectangle toRectangleLightGDI() throws PQSerializeException  {
        Rectangle rect;

        // Unlike toRectangle, the packed 64-bit value is handed whole to the Rectangle(long)
        // constructor, which applies its own layout.
        long longRect = this.toInt64();
        rect = new Rectangle(longRect);

        return rect;
    }

    public BROWSECOND_INFO ToBrowseCond() throws PQSerializeException {

        BROWSECOND_INFO info = null;

        // The __CAttrib version decides the layout. At 113 or above, a bitmap color and a font
        // follow in the stream. At 112 or below neither is read, and white plus a size-9 font
        // named by a string resource are used instead.
        int nMasterAPP_DataBaseVersion = getVersion("__CAttrib");

        String strName = this.toStringX();                 // 조건창 이름

        Color rgbConfine = new Color(this.toInt());

        Color rgbBitmap = null;

        Font font;
        if (112 < nMasterAPP_DataBaseVersion)   // __CAttrib 버전이 112보다 클 때만 데이터 로드함.
        {
            rgbBitmap = new Color(this.toInt());
            font = this.toFont();
        }
        else
        {
            rgbBitmap = new Color(255, 255, 255);

            String strFontName = com.bralador.pqandroid.application.ContextApplication.getInstance().getResources().getString(R.string.font_browsecond_1);
            font = new Font(strFontName, 0, 9);
        }

        info = new BROWSECOND_INFO(strName, rgbConfine, rgbBitmap, font);

        return info;
    }

    /**
     * Hands this archive to TabPageItem.serialize, so the item's fields come from the same stream.
     */
    public TabPageItem toTabPgae() throws PQSerializeException {
        TabPageItem item = new TabPageItem();
        item.serialize(this);

        return item;
    }

    /**  객체를 Serialize할 때 Schema를 구분하기 위한 태그를 1씩 감소시켜 반환한다.
     * @return
     */
    protected int getSchemaTag() {
        // Pre-decrement: the first call returns -1, the next -2, and so on. These are the negative
        // ids readObject later resolves through the schema map.
        return --m_nSchemaTag;
    }

    /**
     * Examples: id 0 reads a tagged value through toObject. Id -2 returns the second object
     * registered in this archive, or null if there is none. Id 41 is treated as class index 324.
     */
    public Object readObject() throws PQSerializeException {
        Object object = null;

        int nSchemaID = this.toShort();

        if (nSchemaID == 0)
            return this.toObject();

        // 예외 스키마 번호를 대응하는 Runtime Class 번호로 바꾼다.
        else if (41 == nSchemaID)
            nSchemaID = 324;
        else if (79 ==  nSchemaID)
            nSchemaID = 354;

        if(nSchemaID < 0) {
            object = this.getSchemaMap().lookup(nSchemaID);
            if(object == null) return null;
            return object;
        }

        Class classInfo = getRuntimeClass(nSchemaID);

        ISerializeX serialObject = null;
        CArchiveX archive = this;

        if(classInfo != null) {
            try {
                object = classInfo.newInstance();
                if(object == null) return null;
            } catch (InstantiationException e) {
                object = null;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                object = null;
                e.printStackTrace();
            }

            // If newInstance failed, object is null here and the method returns null without
            // consuming a schema tag.
            serialObject = (ISerializeX) object;
            if(serialObject == null) return null;

            int tag = getSchemaTag();
            // The object is registered before its own serialize runs, so a nested readObject that
            // meets this object's tag gets the same instance while it is still being filled.
            this.getSchemaMap().setAt(tag, object);
            serialObject.serialize(archive);
            return object;
        }

        return null;
    }

    /** 현재의 Class List에서 nIndex에 해당하는 Class를 반환한다.
     * @param nIndex
     * @return
     */
    private Class getRuntimeClass(int nIndex) {
        Class classInfo = null;
        // Indexes outside the list yield null, including the remapped 324 or 354 when the list is
        // shorter. readObject then returns null without reading that object's body.
        if(nIndex < 0 || nIndex >= m_alRuntimeClasses.getSize())
        {
            classInfo = null;
        }
        else
        {
            classInfo = (Class) m_alRuntimeClasses.get(nIndex);
        }
        return classInfo;
    }

    /**
     * Writes one byte, 1 or 0, which toBoolean reads back.
     */
    public void addValue(boolean value){
        byte[] bytData = new byte[1];
        if(value)
            bytData[0] = 1;
        else
            bytData[0] = 0;
        this.m_objSaveBuffer.write(bytData, 0, 1);
    }

    public void addValue(short value){
        byte[] bytData = EndianUtils.writeSwappedShort(value);
        this.m_objSaveBuffer.write(bytData, 0, 2);
    }
    /**
     * Floats also go through this overload as their int bit pattern, via addValue(float).
     */
    public void addValue(int nValue){
        byte[] bytData = EndianUtils.writeSwappedInteger(nValue);
        this.m_objSaveBuffer.write(bytData, 0, 4);
    }
    public void addValue(float value){
        addValue(Float.floatToIntBits(value));
    }
    public void addValue(double value){
        addValue(Double.doubleToLongBits(value));
    }
    public void addValue(String value){
        if(value == null) value = "";
        // Encoded as toStringX decodes it ("__Encoding" 1 is UTF-8, else MS949). The length is
        // cast to short, so strings over 32767 bytes wrap.
        byte[] array = value.getBytes(Charset.forName(1 == getVersion("__Encoding") ? "UTF-8" : "MS949"));
        addValue((short)array.length);
        this.m_objSaveBuffer.write(array, 0, array.length);
    }
    public void addValue(byte value){
        byte[] array = new byte[1];
        array[0] = value;
        this.m_objSaveBuffer.write(array, 0, 1);
    }
    /**
     * Writes the raw bytes with no length prefix; addValue(Object) adds the 4-byte length itself
     * for type 20.
     */
    public void addValue(byte[] array){
        this.m_objSaveBuffer.write(array, 0, array.length);
    }

    /** toFont의 역순: 이름, 높이(float), 스타일(UINT) */
    public void addValue(Font value){
        addValue(value.getName());
        // The size is written as a float to match the float height that toFont reads.
        addValue((float)value.getSize());
        addValue(value.getStyle());
    }

    /**
     * Doubles also go through this overload as their long bit pattern, via addValue(double).
     */
    public void addValue(long value){
        byte[] bytData = EndianUtils.writeSwappedLong(value);
        this.m_objSaveBuffer.write(bytData, 0, 8);
    }

    /**
     * Writes a type code byte and then the value in the layout toObject expects. The codes are 4
     * for Integer, 10 for String, 11 for Font, and 20 for byte[] with a 4-byte length. Null and
     * any other type write nothing at all, not even a code.
     */
    public void addValue(Object value){

        if(value == null) return;

        if(TypeX.isKindOf(value, Integer.class)){
            this.m_objSaveBuffer.write(4);
            // Parsing toString gives back the same int, which goes out as 4 swapped bytes.
            addValue(Integer.parseInt(value.toString()));
        }
        else if(TypeX.isKindOf(value, String.class)) {
            this.m_objSaveBuffer.write(10);
            addValue((String)value);
        }
        else if(TypeX.isKindOf(value, Font.class)) {
            this.m_objSaveBuffer.write(11);
            addValue((Font)value);
        }
        else if(TypeX.isKindOf(value, byte[].class)) {
            this.m_objSaveBuffer.write(20);
            byte[] array = (byte[])value;

            // 전체 길이를 넣는다.
            addValue(array.length);

            addValue(array);
        }
    }

}
