package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Check box attributes: the values stored for the checked and unchecked states and the check and
 * uncheck image keys.
 */
public class CheckAttrib extends InputScndAttrib {

    /**
     * These defaults hold only for an attribute that was never loaded; a load always replaces
     * both.
     */
    private String m_strCheckValue = "1";
    private String m_strUncheckValue = "0";
    /**
     * -1 stays as the image key when the archive predates the image key fields.
     */
    private int m_nCheckImageKey = -1;
    private int m_nUncheckImageKey = -1;

    public String getCheckValue() { return m_strCheckValue; }

    public String getUncheckValue() { return m_strUncheckValue; }

    public int getCheckImageKey() { return m_nCheckImageKey; }

    public int getUncheckImageKey() { return m_nUncheckImageKey; }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Only loading reads fields here; these reads must follow the parent's in the same order.
        if(!ar.isStored()) {
            // Read order: checked value, unchecked value, then the image keys in archives whose
            // __CAttrib version is above 139 (as for radio buttons).
            m_strCheckValue = ar.toStringX();
            m_strUncheckValue = ar.toStringX();
            // Both keys are read together or not at all; archives at version 139 or below keep -1.
            if(139 < ar.getVersion("__CAttrib")) {
                m_nCheckImageKey = ar.toInt(); m_nUncheckImageKey = ar.toInt();
            }
        }
    }
}
