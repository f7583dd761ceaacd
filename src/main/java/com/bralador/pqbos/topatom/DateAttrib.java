/*
 * Holds the format and behaviour settings of a date, time or date-time input field and loads them
 * from a `CArchiveX` when the archive is read. A static table of date formats, shared by all
 * instances, is filled by the first constructor. The format index selects an entry in that table
 * for the date accessors. Indices from 100 to 199 and from 200 up are treated as time and
 * date-time formats by `serialize`, `getTimeFormat` and `getFormatedDateTime`. `setDateFormat`
 * maps a format string back to its index.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.define.DateDefine;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.GregorianCalendar;

public class DateAttrib extends InputScndAttrib {

    /**
     * The table is shared by every instance and has 43 slots, of which only the indices passed to
     * `AddDateFormat` are filled; the others stay null. Accessors that index it need a format
     * index with an entry.
     */
    public static DATEFORMAT[] m_DateFormat;

    private int m_nYearKind;
    /**
     * This is an int holding 0, 1 or 2 depending on the range of the format index, not a boolean.
     */
    private int m_bIsDateAtom;
    private int m_nLine;
    private String m_pstrHeader;
    private boolean m_bCalendarPopup;
    private boolean m_bIsAutoSendFocus;
    private boolean m_bFocusVisible;
    private int m_nDisplayKind;
    private boolean m_bUseDefaultDate;
    private boolean m_bDateValid;
    private GregorianCalendar m_minDate;
    private GregorianCalendar m_maxDate;
    private int m_nFormatIndex;
    private String m_pstrHelp;
    private boolean m_IsDateTimeValue;
    protected int m_nIconImageMargin;
    protected int m_nIconImageAlign;
    protected boolean m_bIconButton;

    public DateAttrib() {
        super();

        // Only the first construction fills the table; later instances reuse it.
        if (m_DateFormat == null) {
            m_DateFormat = new DATEFORMAT[43];

            // In every entry, the repeat count equals the length of the digit string. For example,
            // index 3 has "023" and 3, and index 23 has "51" and 2.
            this.AddDateFormat(0, 3, "023", DateDefine.YMD, DateDefine.YMD);
            this.AddDateFormat(1, 2, "02", DateDefine.YM, DateDefine.YM);
            this.AddDateFormat(2, 1, "0", DateDefine.Y, DateDefine.Y);

            this.AddDateFormat(3, 3, "023", "YYYY/MM/DD", "//  ");
            this.AddDateFormat(4, 3, "023", "YYYY-MM-DD", "--  ");
            this.AddDateFormat(5, 2, "02", "YYYY/MM", "/   ");
            this.AddDateFormat(6, 2, "02", "YYYY-MM", "-   ");
            this.AddDateFormat(7, 1, "0", "YYYY", "    ");

            this.AddDateFormat(16, 3, "231", "MM-DD-YY", "--  ");
            this.AddDateFormat(17, 3, "230", "MM-DD-YYYY", "--  ");
            this.AddDateFormat(18, 3, "231", "MM/DD/YY", "//  ");
            this.AddDateFormat(19, 3, "230", "MM/DD/YYYY", "//  ");
            this.AddDateFormat(20, 3, "430", "Month DD, YYYY", " ,  ");
            this.AddDateFormat(21, 3, "530", "Mon DD, YYYY", " ,  ");
            this.AddDateFormat(22, 3, "531", "Mon. DD. YY", "..  ");
            this.AddDateFormat(23, 2, "51", "Mon-YY", "-   ");
            this.AddDateFormat(24, 2, "40", "Month YYYY", "    ");
            this.AddDateFormat(25, 2, "41", "Month YY", "    ");
            this.AddDateFormat(34, 3, "340", "DD Month YYYY", "    ");
            this.AddDateFormat(35, 3, "350", "DD Mon YYYY", "    ");
            this.AddDateFormat(36, 3, "341", "DD-Mon-YY", "--  ");
            this.AddDateFormat(37, 2, "23", DateDefine.MD, DateDefine.MD);
        }
    }
    public int isDateAtom() {
        return this.m_bIsDateAtom;
    }

    public int getYearKind() {
        return this.m_nYearKind;
    }

    public int getLineCount() {
        return this.m_nLine;
    }

    public String getHeader() {
        return this.m_pstrHeader;
    }

    public boolean getIsCalendarPopup() {
        return this.m_bCalendarPopup;
    }

    public boolean getBIsAutoSendFocus() {
        return this.m_bIsAutoSendFocus;
    }

    public boolean getIsFocusVisible() {
        return this.m_bFocusVisible;
    }

    public void setFocusVisible(boolean bFocusVisible) {
        this.m_bFocusVisible = bFocusVisible;
    }

    public int getDisplayKind() {
        return this.m_nDisplayKind;
    }

    public int getDateLine() {
        return this.m_nLine;
    }

    public void setUseDefaultDate(boolean bDefaultDate) {
        this.m_bUseDefaultDate = bDefaultDate;
    }

    public boolean getUseDefaultDate() {
        return this.m_bUseDefaultDate;
    }

    public void setDateValid(boolean bDateValid) {
        this.m_bDateValid = bDateValid;
    }

    public boolean getIsDateValid() {
        return this.m_bDateValid;
    }

    public void setminDate(GregorianCalendar minDate) {
        this.m_minDate = minDate;
    }

    public GregorianCalendar getMinDate() {
        return this.m_minDate;
    }

    public void setmaxDate(GregorianCalendar maxDate) {
        this.m_maxDate = maxDate;
    }

    public GregorianCalendar getMaxDate() {
        return this.m_maxDate;
    }

    public int getFormatIndex() {
        return this.m_nFormatIndex;
    }

    public int getDateRepeat() {
        return this.m_DateFormat[this.m_nFormatIndex].nRepeat;
    }

    public int getIconImageMargin() {
        return this.m_nIconImageMargin;
    }

    /**
     * Matching against the table is case-insensitive and the first hit wins. For example,
     * "yyyy/mm/dd" selects index 3. With no match, the index is left unchanged.
     */
    public void setDateFormat(String str) {
        // text containing Korean keeps only its non-letter characters, without spaces
        String strNokrMark = StringLib.removeKorean(str);
        if (str.length() > strNokrMark.length()) {
            str = str.trim();
            str = str.replaceAll("[a-zA-Z]", "");
            str = str.replace(" ", "");
        }

        for (DATEFORMAT dtf : this.m_DateFormat) {
            if (null != dtf && null != dtf.strFormat && dtf.strFormat.equalsIgnoreCase(str)) {
                this.m_nFormatIndex = dtf.nIndex;
                break;
            }
        }
    }

    public String getDateFormat() {
        return this.m_DateFormat[this.m_nFormatIndex].strFormat;
    }

    public String getDateType() {
        return this.m_DateFormat[this.m_nFormatIndex].strDate;
    }

    /**
     * Puts "$" between the characters of the current entry's digit string. For example, "023"
     * gives "0$2$3".
     */
    public String getTextRect() {
        DATEFORMAT dtf = this.m_DateFormat[this.m_nFormatIndex];
        String str = "";
        int nLength = dtf.strDate.length();
        for (int i = 0; i < nLength; i++) {
            str += dtf.strDate.charAt(i);
            if (i != (nLength - 1))
                str += "$";
        }
        return str;
    }

    public int getIconImageAlign() {
        return this.m_nIconImageAlign;
    }

    public boolean isDateTimeValue() {
        return this.m_IsDateTimeValue;
    }

    public String getHelper() {
        return this.m_pstrHelp;
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // The `__CAttrib` version is fetched in both read and store mode, but it is only used when
        // reading.
        int nVersion = ar.getVersion("__CAttrib");
        if (!ar.isStored()) {
            int nVersionImg = ar.getVersion("__CDateAttrib");
            this.m_nFormatIndex = ar.toInt();
            this.m_nYearKind = ar.toInt();

            // The flag word is read here to keep the archive order. It is only used at the end,
            // for the date-time switch.
            int nFlag = ar.toUInt();
            this.m_nDisplayKind = ar.toInt();
            this.m_pstrHelp = ar.toStringX();
            this.m_pstrHeader = ar.toStringX();

            this.m_bCalendarPopup = ar.toBoolean();
            this.m_bFocusVisible = ar.toBoolean();
            this.m_bUseDefaultDate = ar.toBoolean();
            this.m_bDateValid = ar.toBoolean();
            this.m_minDate = ar.toDateTime();
            this.m_maxDate = ar.toDateTime();

            // The auto-focus value is stored only in archives above version 104.
            if (104 < nVersion)
                this.m_bIsAutoSendFocus = ar.toBoolean();
            else
                this.m_bIsAutoSendFocus = false;
            // For example, format index 5 gives 0, 102 gives 1 and 203 gives 2.
            if (this.m_nFormatIndex < 100)
                this.m_bIsDateAtom = 0;
            else if (this.m_nFormatIndex < 200)
                this.m_bIsDateAtom = 1;
            else
                this.m_bIsDateAtom = 2;

            // The icon alignment and margin are present in the archive only when the base class
            // has an image key other than -1.
            if (-1 != this.getImageKey()) {
                // control Image
                this.m_nIconImageAlign = ar.toInt();
                this.m_nIconImageMargin = ar.toInt();
                this.m_bIconButton = true;
            }
            // Bit 0x1 counts only when the `__CDateAttrib` version is 100 or higher.
            if (100 <= nVersionImg)
                this.m_IsDateTimeValue = ((nFlag & 0x00000001) != 0);
            else
                this.m_IsDateTimeValue = false;

        }
    }

    /**
     * Stores the entry at slot nIndex, so nIndex must be below 43. It always returns true.
     */
    private boolean AddDateFormat(int nIndex, int nRepeat, String strDate, String strFormat, String strDivision) {
        DATEFORMAT dtf = new DATEFORMAT();
        dtf.strFormat = strFormat;
        dtf.nIndex = nIndex;
        dtf.strDate = strDate;
        dtf.nRepeat = nRepeat;
        dtf.strDivision = strDivision;
        this.m_DateFormat[nIndex] = dtf;
        return true;
    }

    /**
     * Returns "" for any index outside 100 to 104.
     */
    public String getTimeFormat() {
        String strFormat = "";
        switch (this.m_nFormatIndex) {
            case 100: // HH:mm:ss
                strFormat = "H:m:s";
                break;
            case 101: // AP hh:mm:ss
                strFormat = "AP h:m:s";
                break;
            case 102: // HH:mm
                strFormat = "H:m";
                break;
            case 103: // AP hh:mm
                strFormat = "AP h:m";
                break;
            case 104: // mm:ss
                strFormat = "m:s";
                break;
        }
        return strFormat;
    }

    public String getFormatedDateTime() {
        // Indices outside 200 to 206 fall back to this pattern, which is the same as case 202.
        String strFormat = "yyyy-MM-dd HH:mm:ss";
        switch (this.m_nFormatIndex) {
            case 200: // 1999년 12월 31일 23:59:59
                strFormat = "yyyy\ub144 MM\uc6d4 dd\uc77c HH:mm:ss";
                break;
            case 201: // 1999/12/31 23:59:59
                strFormat = "yyyy/MM/dd HH:mm:ss";
                break;
            case 202: // 1999-12-31 23:59:59
                strFormat = "yyyy-MM-dd HH:mm:ss";
                break;
            case 203: // 12/31/1999 23:59:59
                strFormat = "MM/dd/yyyy HH:mm:ss";
                break;
            case 204: // 12-31-1999 23:59:59
                strFormat = "MM-dd-yyyy HH:mm:ss";
                break;
            case 205: // 31/12/1999 23:59:59
                strFormat = "dd/MM/yyyy HH:mm:ss";
                break;
            case 206: // 31-12-1999 23:59:59
                strFormat = "dd-MM-yyyy HH:mm:ss";
                break;
        }
        return strFormat;
    }


    @Override
    public boolean assignCopy(Attrib objSrcAttr) {
        // The cast throws if the source is not a `DateAttrib`. Only these fields are copied; the
        // format index, year kind, header and help text are not. The min and max calendar objects
        // are shared with the source rather than cloned.
        DateAttrib objosrcattr = (DateAttrib) objSrcAttr;
        this.m_nDisplayKind = objosrcattr.getDisplayKind();
        this.m_bCalendarPopup = objosrcattr.getIsCalendarPopup();
        this.m_bUseDefaultDate = objosrcattr.getUseDefaultDate();
        this.m_bDateValid = objosrcattr.getIsDateValid();
        this.m_minDate = objosrcattr.getMinDate();
        this.m_maxDate = objosrcattr.getMaxDate();
        this.m_bIsDateAtom = objosrcattr.isDateAtom();
        return super.assignCopy(objSrcAttr);
    }

    /**
     * Maps 0 to 4, 1 to 3 to 2, 4 to 9 and 5 to 3. Any other value gives 0.
     */
    public int getMaxLength(int nTime) {
        int nLength = 0;
        switch (nTime) {
            case 0:
                nLength = 4;
                break;
            case 1:
            case 2:
            case 3:
                nLength = 2;
                break;
            case 4:
                nLength = 9;
                break;
            case 5:
                nLength = 3;
                break;
        }
        return nLength;
    }
}
