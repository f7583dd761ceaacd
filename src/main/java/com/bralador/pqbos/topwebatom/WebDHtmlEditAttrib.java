/*
 * Holds the HTML editor's settings and fills them from an archive. serialize reads the base
 * attributes first, then this type's fields in a fixed order. The margins are read only from
 * archive version 100 on, and the file size, count and limit only from 101 on. Older archives keep
 * the field defaults, and the bounds-status array is read last for every version.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * HTMLEditor
 */
public class WebDHtmlEditAttrib extends InputScndAttrib {

    private boolean m_bAutoSize = false;	// Auto Size
    private boolean m_bEditMode = true;		// Edit Mode
    private boolean m_bScrollBars = false;		// Scroll Bar
    private String m_strHtmlBody = "";				// Body
    private String m_strPicturePath = "";			// Picture Path
    /**
     * These three stay 0 when the archive version is below 101.
     */
    private int m_nFileSize;                        // Contained File Total ByteSize
    private int m_nFileCount;                       // Contained File Count
    private int m_nTotalSize;                       // Define File Limit ByteSize
    /**
     * The defaults of 13 and 15 remain when the version is below 100.
     */
    private int m_nLeftMargin = 13;
    private int m_nTopMargin = 15;

    private CObArray m_arBoundsStatus = new CObArray();

    public int getFileCount() {
        return m_nFileCount;
    }

    public int getFileSize() {
        return m_nFileSize;
    }

    /**
     * The horizontal margin is the left margin value.
     */
    public int getHorizontalMargin() {
        return m_nLeftMargin;
    }

    public String getHtmlBody() {
        return m_strHtmlBody;
    }

    public String getPicturePath() {
        return m_strPicturePath;
    }

    public int getTotalSize() {
        return m_nTotalSize;
    }

    public int getVerticalMargin() {
        return m_nTopMargin;
    }

    public boolean isAutoSize() {
        return m_bAutoSize;
    }

    public boolean isEditMode() {
        return m_bEditMode;
    }

    public boolean isScrollBars() {
        return m_bScrollBars;
    }

    public CObArray getBoundsStatus() {
        return m_arBoundsStatus;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        int iVersion = ar.getVersion("__DHtmlEdit");

        m_strHtmlBody = ar.toStringX();
        m_strPicturePath = ar.toStringX();
        m_bAutoSize = ar.toBoolean();
        m_bEditMode = ar.toBoolean();
        m_bScrollBars = ar.toBoolean();

        // Example: version 100 reads both margins but leaves the file size, count and limit at 0.
        if (100 <= iVersion) {
            m_nLeftMargin = ar.toInt();
            m_nTopMargin = ar.toInt();
        }

        if (101 <= iVersion) {
            m_nFileSize = ar.toInt();
            m_nFileCount = ar.toInt();
            m_nTotalSize = ar.toInt();
        }

        m_arBoundsStatus.serialize(ar);
    }
}
