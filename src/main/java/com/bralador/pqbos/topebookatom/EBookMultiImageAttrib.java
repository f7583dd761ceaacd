/*
 * Holds the settings of a multi-image element and reads them from a CArchiveX: grid rows and
 * columns, a type code, the right-answer index and comments, title and content heights and
 * vertical alignments, and the title and content documents. serialize lets the base class read its
 * part first. Then, only when the archive is loading, it reads the fields in a fixed order,
 * followed by two flags. Each flag that is set calls a helper that creates a fresh FormDocument
 * and, for archive version 137 or later, reads an RTF path. The remaining members are plain
 * accessors.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookMultiImageAttrib extends EBookImageAttrib{

    private String m_strImagePath;
    /**
     * Both accessor pairs use this one field: getBitmapImage/setBitmapImage and
     * getCurstomBitmap/setCurstomBitmap. Setting the bitmap through either pair changes what both
     * getters return.
     */
    private Bitmap m_objCurstomBitmap;
    private int m_nMultiModeRowCount; //행갯수
    private int m_nMultiModeColumnCount; //열갯수
    private int m_nMultiType;
    private int m_nRightAnswerIndex; //정답인덱스
    private String m_strRightAnswerComment; //정답코멘트
    private String m_strWrongAnswerComment; //오답코멘트
    private int m_nTitleHeight;
    private int m_nContentHeight;
    private int m_nMainTitleVertAlign; //타이틀위치
    private int m_nMainContentVertAlign; //본문위치

    private FormDocument m_MainTitleDocument;
    private FormDocument m_MainContentDocument;

    /**
     * Filled only by SerializeTitleDocument from an archive of version 137 or later; otherwise it
     * keeps its initial value.
     */
    private String strRTFpath = "";
    private String strRTFpath02 = "";

    /**
     * Called from serialize only when the title flag read from the archive is true, and it does
     * nothing when storing. On load it always replaces m_MainTitleDocument with a new empty
     * document. The RTF path is read only when the version is 137 or later, so a version-136
     * archive consumes no further bytes here and strRTFpath is left unchanged.
     */
    private void SerializeTitleDocument(CArchiveX ar) {
        int nSaveVersion = ar.getVersion("__CAttrib");
        if (!ar.isStored()) {
            m_MainTitleDocument = MakeNewDocument();
            if (nSaveVersion >= 137) {
                strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());
            }
        }
    }

    private FormDocument MakeNewDocument() {
        return new FormDocument();
    }
    /**
     * Content counterpart of SerializeTitleDocument, with the same version-137 rule. It fills
     * m_MainContentDocument and strRTFpath02, and must run after the title data has been read.
     */
    private void SerializeContentDocument(CArchiveX ar) {
        int nSaveVersion = ar.getVersion("__CAttrib");
        if (!ar.isStored()) {
            m_MainContentDocument = MakeNewDocument();
            if (nSaveVersion >= 137) {
                strRTFpath02 = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());
            }
        }

    }

    /**
     * The base call must come first so the stream is positioned at this class's data. The reads
     * below must follow the stored layout exactly: ten values, then two flags, then the optional
     * title and content data. Reordering any read shifts every later value.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (!ar.isStored()) {
            m_nMultiModeRowCount = ar.toInt();
            m_nMultiModeColumnCount = ar.toInt();
            m_nMultiType = ar.toInt();
            m_nRightAnswerIndex = ar.toInt();
            m_strRightAnswerComment = ar.toStringX();
            m_strWrongAnswerComment = ar.toStringX();
            m_nTitleHeight = ar.toInt();
            m_nContentHeight = ar.toInt();
            m_nMainTitleVertAlign = ar.toInt();
            m_nMainContentVertAlign = ar.toInt();

            // Both flags are read before either document, so any title data in the stream comes
            // before any content data.
            boolean NeedToLoadMainTitle = ar.toBoolean();
            boolean NeedToLoadMainContent = ar.toBoolean();

            if(true == NeedToLoadMainTitle) {
                SerializeTitleDocument(ar);
            }

            if(true == NeedToLoadMainContent) {
                SerializeContentDocument(ar);
            }

        }
    }

    public Bitmap getBitmapImage() {
        return m_objCurstomBitmap;
    }


    public void setBitmapImage(Bitmap m_objCurstomBitmap) {
        this.m_objCurstomBitmap = m_objCurstomBitmap;
    }
    /**
     * A null path is returned as an empty string, so callers need no null check.
     */
    public String getImagePath() {
        return m_strImagePath == null ? "" : m_strImagePath;
    }

    public void setImagePath(String strImagePath) {
        this.m_strImagePath = strImagePath;
    }

    public Bitmap getCurstomBitmap() {
        return m_objCurstomBitmap;
    }

    public void setCurstomBitmap(Bitmap objCurstomBitmap) {
        this.m_objCurstomBitmap = objCurstomBitmap;
    }

    public int getMultiModeRowCount() {
        return m_nMultiModeRowCount;
    }

    public void setMultiModeRowCount(int nMultiModeRowCount) {
        this.m_nMultiModeRowCount = nMultiModeRowCount;
    }

    public int getMultiModeColumnCount() {
        return m_nMultiModeColumnCount;
    }

    public void setMultiModeColumnCount(int nMultiModeColumnCount) {
        this.m_nMultiModeColumnCount = nMultiModeColumnCount;
    }

    public int getMultiType() {
        return m_nMultiType;
    }

    public void setMultiType(int nMultiType) {
        this.m_nMultiType = nMultiType;
    }

    public int getRightAnswerIndex() {
        return m_nRightAnswerIndex;
    }

    public void setRightAnswerIndex(int nRightAnswerIndex) {
        this.m_nRightAnswerIndex = nRightAnswerIndex;
    }

    public String getRightAnswerComment() {
        return m_strRightAnswerComment;
    }

    public void setRightAnswerComment(String strRightAnswerComment) {
        this.m_strRightAnswerComment = strRightAnswerComment;
    }

    public String getWrongAnswerComment() {
        return m_strWrongAnswerComment;
    }

    public void setWrongAnswerComment(String strWrongAnswerComment) {
        this.m_strWrongAnswerComment = strWrongAnswerComment;
    }

    public int getTitleHeight() {
        return m_nTitleHeight;
    }

    public void setTitleHeight(int nTitleHeight) {
        this.m_nTitleHeight = nTitleHeight;
    }

    public int getContentHeight() {
        return m_nContentHeight;
    }

    public void setContentHeight(int nContentHeight) {
        this.m_nContentHeight = nContentHeight;
    }

    public int getMainTitleVertAlign() {
        return m_nMainTitleVertAlign;
    }

    public void setMainTitleVertAlign(int nMainTitleVertAlign) {
        this.m_nMainTitleVertAlign = nMainTitleVertAlign;
    }

    public int getMainContentVertAlign() {
        return m_nMainContentVertAlign;
    }

    public void setMainContentVertAlign(int nMainContentVertAlign) {
        this.m_nMainContentVertAlign = nMainContentVertAlign;
    }


    public String getStrRTFpath() {
        return strRTFpath;
    }

    public String getStrRTFpath02() {
        return strRTFpath02;
    }


    /**
     * Looks up the image info stored under nStartPage in the inherited m_ImageInfoDic and returns
     * its angle. The call depends on that lookup returning an entry for the page.
     */
    public int getImageAngle(int nStartPage){
        return m_ImageInfoDic.get(nStartPage).getImageAngle();
    }
}
