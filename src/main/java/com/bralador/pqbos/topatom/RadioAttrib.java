/*
 * Holds a radio control's settings: display type, a not-default-value flag, a group flag, and
 * image keys for the checked and unchecked states. The constructor sets defaults, and serialize
 * overwrites them when loading from an archive.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RadioAttrib extends InputScndAttrib {

    private String m_strDispType;
    private boolean m_bNotDefaultValue;
    private boolean m_bGroup;
    /**
     * -1 means no image key, and it stays that way when the archive is too old to carry the keys.
     */
    private int m_nCheckImageKey = -1;
    private int m_nUncheckImageKey = -1;

    public RadioAttrib() {
        super();

        // The default title comes from the application's string resources, so ContextApplication
        // must already have an instance.
        m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_radioattrib_1);

        m_colorFore = null;
        m_colorBack = null;

        m_bNotDefaultValue = false;
        m_bGroup = false;
        m_strDispType = "";
    }

    public boolean getIsGroup() { return m_bGroup; }

    public boolean isNotDefualtValue( ) { return m_bNotDefaultValue; }

    public String getDisplayType() { return m_strDispType; }

    public void setDisplayType(String strDispType) { this.m_strDispType = strDispType; }

    public int getCheckImageKey() { return m_nCheckImageKey; }

    public int getUncheckImageKey() { return m_nUncheckImageKey; }

    public void setCheckImageKey(int nCheckImageKey) { this.m_nCheckImageKey = nCheckImageKey; }

    public void setUncheckImageKey(int nUncheckImageKey) { this.m_nUncheckImageKey = nUncheckImageKey; }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Fields are read only on load and nothing extra is written on store. The read order must
        // match the archive layout: display type, then the two flags, then the keys.
        if(!ar.isStored()) {
            m_strDispType = ar.toStringX();
            m_bNotDefaultValue = ar.toBoolean();
            m_bGroup = ar.toBoolean();
            // Only archives whose __CAttrib version is above 139 hold the keys. For example,
            // version 139 leaves both keys at -1, while version 140 reads the check key and then
            // the uncheck key.
            if(139 < ar.getVersion("__CAttrib")) {
                m_nCheckImageKey = ar.toInt(); m_nUncheckImageKey = ar.toInt();
            }
        }
    }
}
