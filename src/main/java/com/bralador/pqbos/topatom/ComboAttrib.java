/*
 * Holds the settings of a combo-box input field and loads them from a `CArchiveX` when the archive
 * is being read rather than stored. `serialize` reads the base class fields first and then this
 * class's fields in a fixed order, including a flag word that sets the sorted and default-value
 * switches. The field-info strings each end in a digit, which the display-info methods read back.
 * The memory text is split into lines by `getMemoryHelpArray`.
 */
package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ComboAttrib extends InputScndAttrib {

    /**
     * Returned by `getDefaultValue`. It is loaded from the archive as the fourth value after the
     * base fields.
     */
    private String      m_strPopDSN;
    private boolean     m_bSorted;
    private int         m_nKind;
    private String      m_strMemory;
    private int         m_nPopupDBIndex;
    private int         m_comboStyle;
    private JBinDataTable          m_objDataTable;
    private boolean     m_bDefaultValue;
    /**
     * Each entry is expected to be non-empty, because the display-info methods read its last
     * character.
     */
    private CStringArray m_saFieldInfo;

    public ComboAttrib() {

        this.m_strPopDSN = "";
        // The title comes from an application string resource, so `ContextApplication` must
        // already be initialised when a `ComboAttrib` is constructed.
        this.m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_comboattrib_1);
        this.m_comboStyle = 1;
        this.m_bSorted = true;
        this.m_nKind = 0;
        this.m_strMemory = "";
        this.m_saFieldInfo = new CStringArray();
        this.m_colorBack = null;
    }
    public int getComboStyle() {
        return m_comboStyle;
    }
    public void setKind(int nKind) {
        m_nKind = nKind;
    }
    public int getKind() {
        return m_nKind;
    }
    public String getMemory() {
        return m_strMemory;
    }
    public void setMemory(String strMemory) {
        m_strMemory = strMemory;
    }
    public JBinDataTable getDBMemory() {
        return this.m_objDataTable;
    }
    public void setDBMemory(JBinDataTable objDataTable) {
        this.m_objDataTable = objDataTable;
    }
    public boolean isSorted() {
        return this.m_bSorted;
    }
    public void setSorted(boolean bSorted) {
        this.m_bSorted = bSorted;
    }
    public void setDefaultValue(boolean bDefaultValue) {
        this.m_bDefaultValue = bDefaultValue;
    }
    public boolean getIsDefaultValue() {
        return this.m_bDefaultValue;
    }
    public String getDefaultValue() {
        return this.m_strPopDSN;
    }
    /**
     * Joins the last character of every field-info entry, each followed by a comma. For example,
     * ["ab1","cd2"] gives "1,2,", and an empty array gives "". An empty entry makes `charAt(-1)`
     * throw.
     */
    public String getItemDisplayInfo() {
        StringBuffer str = new StringBuffer();
        for (String strData : (java.util.List<String>) m_saFieldInfo) {
            str.append(strData.charAt (strData.length () - 1));
            str.append(",");
        }
        return str.toString();
    }
    /**
     * Parses the last character of entry nPos with `TypeX.toInt`. For example, "cd2" gives 2. A
     * position at or past the end gives 0.
     */
    public int getItemDisplayInfoAt(int nPos) {
        if (nPos < m_saFieldInfo.size()) {
            String strData = (String) m_saFieldInfo.get(nPos);
            return TypeX.toInt(strData.substring(strData.length() - 1));
        }
        else
        return 0;
    }
    /**
     * Returns the whole entry rather than only its last digit, or null past the end.
     */
    public String getItemDisplayType(int nPos) {
        if (nPos < m_saFieldInfo.size()) {
            return (String) m_saFieldInfo.get(nPos);
        }
        else{
            return null;
        }
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The base class fields must be consumed first so that this class's reads line up with the
        // archive layout. The read order below must not change.
        super.serialize(ar);
        if (! ar.isStored()) {
            int nVersion = ar.getVersion("__ComboAttrib");
            this.m_comboStyle = ar.toInt();
            this.m_nKind = ar.toInt();
            m_nPopupDBIndex = ar.toInt();
            this.m_strPopDSN = ar.toStringX();
            this.m_strMemory = ar.toStringX();
            this.m_saFieldInfo.serialize(ar);
            // Bit 0x1 sets sorted and bit 0x4 sets default value; other bits are ignored. For
            // example, nFlag = 5 sets both to true.
            int nFlag = ar.toUInt();
            this.m_bSorted = (nFlag & 0x00000001) != 0;
            this.m_bDefaultValue = (nFlag & 0x00000004) != 0;
            // When `getVersion` returns -1, content alignment is forced to 16. Otherwise it keeps
            // the value the base class gave it.
            if (-1 == nVersion)
                this.m_contentAlign = 16;

        }
    }
    public int getContentAlign() {
        return m_contentAlign;
    }
    public CStringArray getFieldInfo() {
        return this.m_saFieldInfo;
    }
    public int getPopupDBIndex() {
        return this.m_nPopupDBIndex;
    }
    public void setPopupDBIndex(int nPopupDBIndex) {
        this.m_nPopupDBIndex = nPopupDBIndex;
    }
    public void getMemoryHelpArray(CStringArray strData) {
        // The caller's array is cleared first, so an empty memory string leaves it empty.
        strData.removeAll();
        String str = m_strMemory;
        // If a "\v" marker is present, everything up to and including the marker is dropped.
        if (str.contains("\\v")) {
            int nPos = str.indexOf("\\v");
            StringBuilder strBuider = new StringBuilder(str);
            // The marker is two characters long, hence nPos+2. For example, "hdr\vA" becomes "A".
            strBuider.delete(0, nPos+2);
            str = strBuider.toString();
        }
        int nPos = 0;
        // The loop ends either when no carriage return remains, in which case the rest is added as
        // the last entry, or when the text runs out. A trailing "\r\n" therefore adds no empty
        // entry.
        while (-1 != nPos && str.length() > 0) {
            // Lines are split on a carriage return.
            nPos = str.indexOf(String.valueOf((char) 13));
            if (-1 == nPos)
                strData.add(str);
            else {
                strData.add(str.substring(0, nPos));
                // Skips the two separator characters, so "a\r\nb" yields "a" and then "b".
                str = str.substring(str.indexOf(String.valueOf((char) 13)) + 2);
            }
        }
    }
}
