/*
 * Holds scan-input settings and fills them from a loading archive after the parent class has read
 * its own part. serialize only reads: when the archive is being stored it writes nothing beyond
 * what super writes. Which optional groups are read depends on the __CAttrib and __CScanAttrib
 * versions, so the read order must match the stream layout exactly. assignCopy and the setters
 * change only the read-only flag, the default input type and the has-data flag; the thumbnail,
 * preview and bounds values come only from serialize.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class ScanAttrib extends InputScndAttrib {
    private int m_nDefaultInputType = 1;
    private boolean m_bReadOnly = false;
    private boolean m_CreateThumbnail;
    private String m_ThumbnailFieldName;
    private int m_TrimmingType;
    private double m_ThumbnailWidth;
    private double m_ThumbnailHeight;
    /**
     * Integer.MAX_VALUE stays in place when the archive's __CAttrib version is 139 or lower,
     * because the thumbnail group is then not read.
     */
    private int m_dwThumbFieldIndex = Integer.MAX_VALUE;
    private boolean hasdata = false;
    private boolean m_bReadOnly_Launcher = false;
    protected CObArray m_oaBoundsStatus = new CObArray();
    private boolean m_bPreview;

    public ScanAttrib() {

    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if( !ar.isStored() ) {
            int nAttrib = ar.getVersion("__CAttrib");
            int nScanAttrib = ar.getVersion("__CScanAttrib");

            // These fields are not declared in this class, so they are inherited; they are read
            // first and in this fixed order for every version.
            m_imageAlign = ar.toInt();
            m_nRotateType = ar.toInt();
            m_nFlipType = ar.toInt();
            m_nImageCompress = ar.toInt();
            m_nDefaultInputType = ar.toInt();

            if (139 < nAttrib )
            {
                m_CreateThumbnail = ar.toBoolean();
                m_ThumbnailFieldName = ar.toStringX();
                m_TrimmingType = ar.toInt();
                m_ThumbnailWidth = ar.toDouble();
                m_ThumbnailHeight = ar.toDouble();
                m_dwThumbFieldIndex = ar.toInt();

                m_bReadOnly = ar.toBoolean();
            }

            // preview
            if (101 <= nScanAttrib)
            {
                m_bPreview = ar.toBoolean();
            }

            // bounds status is stored only for display type 5
            if (100 <= nScanAttrib && 5 == m_nDisplayType)
            {
                // Fills the array object created with the field, so a reference already obtained
                // from getBoundsStatus is the same object that receives the loaded entries.
                m_oaBoundsStatus.serialize(ar);
            }
        }
    }

    public void setReadOnly(boolean bRead)
    {
        m_bReadOnly = bRead;
    }
    public boolean getReadOnly()
    {
        return m_bReadOnly;
    }
    public void setHasdata(boolean bRead)
    {
        hasdata = bRead;
    }
    public boolean getHasdata()
    {
        return hasdata;
    }

    public int getDefaultInputType() {
        return m_nDefaultInputType;
    }
    public void setDefaultInputType(int type) {
        m_nDefaultInputType = type;
    }

    public CObArray getBoundsStatus()
    {
        return m_oaBoundsStatus;
    }

    @Override
    public boolean assignCopy(Attrib attribOther) {
        // Throws ClassCastException unless attribOther is a ScanAttrib; only two fields are copied
        // here before the parent copies its own and supplies the result.
        ScanAttrib scanAttrib = (ScanAttrib) attribOther;
        m_bReadOnly = scanAttrib.getReadOnly();
        m_nDefaultInputType = scanAttrib.getDefaultInputType();
        return super.assignCopy(attribOther);
    }



    public boolean isCreateThumbnail() { return m_CreateThumbnail;}
    public String getThumbnailFieldName() { return m_ThumbnailFieldName;}
    public int getTrimmingType() { return m_TrimmingType;}
    public double getThumbnailWidth() { return m_ThumbnailWidth;}
    public double getThumbnailHeight() { return m_ThumbnailHeight;}
    public int getdwThumbFieldIndex() { return m_dwThumbFieldIndex;}

    // preview
    public boolean isPreview()
    {
        return m_bPreview;
    }
}
