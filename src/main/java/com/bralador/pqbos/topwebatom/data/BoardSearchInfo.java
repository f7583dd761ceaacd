/*
 * Holds a search button's data loaded from an archive: two file names, a normal and a rollover
 * bitmap, and a list of search-condition indexes. On load it reads the names and then both images.
 * An image that fails to load is left null and a localized message is logged, so the rest of the
 * record still loads. The index array is serialized in both directions, after the load-only
 * fields.
 */
package com.bralador.pqbos.topwebatom.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CUIntArray;

public class BoardSearchInfo extends CObjectX {
    //버튼 영문
    protected String m_strButtonFile    = "";
    //버튼 롤오버 영문
    protected String m_strRolloverFile  = "";
    //버튼 국문
    protected Bitmap   m_imageButton;
    //버튼 롤오버 국문
    protected Bitmap   m_imageRollover;
    //조회조건 인덱스
    protected CUIntArray  m_iaSearchItem  = new CUIntArray();

    ///////////////////////////////////////////////////////////////////
    // Serialize
    @Override
    public void serialize(CArchiveX objArchive) throws PQSerializeException {
        super.serialize(objArchive);

        if (!objArchive.isStored()) {
            m_strButtonFile   = objArchive.toStringX();
            m_strRolloverFile = objArchive.toStringX();

            // A PQErrorReportException here does not stop the load; the bitmap becomes null and
            // reading continues with the rollover image, so the stream position still matches.
            try { m_imageButton = objArchive.toImage(); }
            catch (PQErrorReportException e) {
                m_imageButton = null;

                Resources objRes = ContextApplication.getInstance().getResources();
                Log.e("BoardSearchInfo", objRes.getString(R.string.msg_menudesign_1));
            }

            try { m_imageRollover = objArchive.toImage(); }
            catch (PQErrorReportException e) {
                m_imageRollover = null;

                Resources objRes = ContextApplication.getInstance().getResources();
                Log.e("BoardSearchInfo", objRes.getString(R.string.msg_menudesign_1));
            }
        }

        // Runs for both load and store, so the array must sit after the two images in the stream;
        // moving it above the load block would misread archives.
        m_iaSearchItem.serialize(objArchive);
    }

    ///////////////////////////////////////////////////////////////////
    // Operation
    public String getButtonFile() {
        return m_strButtonFile;
    }

    public String getRolloverFile() {
        return m_strRolloverFile;
    }

    /**
     * Can be null when the button image failed to load, so callers must check before drawing.
     */
    public Bitmap getimageButton() {
        return m_imageButton;
    }

    public Bitmap getimageRollover() {
        return m_imageRollover;
    }

    public CUIntArray getSearchItem() {
        return m_iaSearchItem;
    }
}
