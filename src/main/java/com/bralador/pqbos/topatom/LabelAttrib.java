/*
 * Stores the display settings of a label: title, content alignment, image path, key, alignment and
 * compression, rotation, flip, display type and border radius. serialize reads them from a loading
 * archive after the base attributes, and the newer fields are read only when the stored version is
 * high enough. assignCopy copies a subset of these settings before calling the base copy.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class LabelAttrib extends LandAttrib 
{
    public String getTitle() { return m_strTitle; }

    public void setTitle(String strTitle)
    {
        m_strTitle = strTitle;
    }

    public int getAlign() { return m_contentAlign; }

    public String getImagePath()
    {
        return m_strImagePath;
    }

    public void setImagePath(String strImagePath)
    {
        m_strImagePath = strImagePath;
    }

    public int getImageCompress()
    {
            return m_nImageCompress;
    }
    @Override
    public int getImageKey()
    {
        return m_nImageKey;
    }

    public void setLabelDisplayType(int nDisplayType)
    {
        m_nDisplayType = nDisplayType;
    }

    public int getLabelDisplayType()
    {
        return m_nDisplayType;
    }

    public void setimageAlign(int nAlign)
    {
        m_imageAlign = nAlign;
    }
    public int getimageAlign() { return m_imageAlign; }

    public int getBorderRadius() {
        return m_nBorderRadius;
    }

    public void setRotateType(int nType) {
        m_nRotateType = nType;
    }

    public int getRotateType() {
        return m_nRotateType;
    }

    public void setFlipType(int nType) {
        m_nFlipType = nType;
    }

    public int getFlipType() {
        return m_nFlipType;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The base class reads first, so the reads below continue where its layout ends.
        super.serialize(ar);

        int dwCurrentVersion=0;
        if (!ar.isStored()){
            dwCurrentVersion = ar.getVersion("__CAttrib");

            // The read order below must match the archive layout exactly.
            m_strTitle = ar.toStringX();
            m_contentAlign = ar.toInt();
            m_bCheckWeb = ar.toBoolean();
            m_nImageKey = ar.toInt();
            m_nRotateType = ar.toInt();
            m_nFlipType = ar.toInt();

            m_strImagePath = ar.toStringX();
            m_imageAlign = ar.toInt();
            m_nImageCompress = ar.toInt();

            // Display type exists only in versions above 100 and border radius only above 141;
            // older archives leave both fields at their current values, with the radius staying
            // -1.
            if (dwCurrentVersion > 100)
                m_nDisplayType = ar.toInt();

            if (dwCurrentVersion > 141) {
                m_nBorderRadius = ar.toInt();
            }
        }

    }

    @Override
    public boolean assignCopy(Attrib src) {
        // The source must be a LabelAttrib or the cast throws; only title, alignment, image path,
        // image key and display type are copied here.
        LabelAttrib att1 = (LabelAttrib) src;

        m_strTitle = att1.getTitle();
        m_contentAlign = att1.getAlign();
        m_strImagePath = att1.getImagePath();
        m_nImageKey = att1.getImageKey();
        m_nDisplayType = att1.getLabelDisplayType();

        return super.assignCopy(src);
    }

    protected String m_strTitle;


    protected int m_nDisplayType;

    protected int m_contentAlign;
    protected boolean m_bCheckWeb;	// 윈도웹 체크버튼저장을 위함
    protected String m_strImagePath;
    protected int m_nImageKey;
    protected int m_nImageCompress;
    protected int m_nRotateType;
    protected int m_nFlipType;
    protected int m_imageAlign;
    /**
     * Starts at -1 and changes only when a version above 141 is loaded.
     */
    private int m_nBorderRadius = -1; //draw RoundRect의 반지름

}
