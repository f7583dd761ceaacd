/*
 * Holds one menu entry's image data loaded from an archive: key, path, normal and rollover file
 * names, the normal bitmap and four sizes. serialize always reads and never checks isStored, so
 * the fields must follow the stream order exactly. Only the normal image is kept; the rollover
 * image in the stream is read and discarded. finalize recycles the kept bitmap when the object is
 * collected.
 */
package com.bralador.pqbos.topwebatom.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MenuImageInfo extends CObjectX {

    // 메뉴 정보
    private String m_strMenuKey = "";        //메뉴 고유 키
    private String m_strMenuPath = "";       //메뉴 경로

    private String	  m_strDefaultFile 	= "";	    	//normal file
    private String    m_strRolloverFile	= "";	    	//rollover file

    private int m_nDefaultWidth     = 0;   //default width
    private int m_nDefaultHeight    = 0;   //default height
    private int m_nRolloverWidth    = 0;   //rollover width
    private int m_nRolloverHeight   = 0;   //rollover height

    private Bitmap m_objImageDefault;
    @SuppressWarnings("unused") //사용안함.
    private Bitmap m_objImageRollOver;     //현재 사용안함.

    public String getMenuKey() {
        return m_strMenuKey;
    }

    public String getMenuPath() {
        return m_strMenuPath;
    }

    public String getDefaultFile() {
        return m_strDefaultFile;
    }

    public String getRolloverFile() {
        return m_strRolloverFile;
    }

    public int getDefaultWidth() {
        return m_nDefaultWidth;
    }

    public int getDefaultHeight() {
        return m_nDefaultHeight;
    }

    public int getRolloverWidth() {
        return m_nRolloverWidth;
    }

    public int getRolloverHeight() {
        return m_nRolloverHeight;
    }

    public Bitmap getImageDefault() {
        return m_objImageDefault;
    }

    ///////////////////////////////////////////////////////////////////
    // Serialize
    @Override
    public void serialize(CArchiveX objArchive) throws PQSerializeException {
        // The field order is fixed: key, path, two file names, normal image, discarded rollover
        // image, then four sizes.
        super.serialize(objArchive);

        // 메뉴키
        m_strMenuKey = objArchive.toStringX( );
        m_strMenuPath = objArchive.toStringX( );

        // 메뉴 파일이름
        m_strDefaultFile 	= StringLib.removePQPath(objArchive.toStringX( ) );
        // Both file names pass through StringLib.removePQPath before they are stored, so the
        // getters return the processed text.
        m_strRolloverFile 	= StringLib.removePQPath(objArchive.toStringX( ) );
        // A failed image read only logs a localized message; the bitmap keeps its previous value,
        // which is null on a fresh object, and reading goes on.
        try { m_objImageDefault = objArchive.toImage(); }
        catch (PQErrorReportException e) {
            Resources objRes = ContextApplication.getInstance().getResources();
            Log.e("MenuImageInfo", objRes.getString(R.string.msg_menudesign_1));
        }
        //심볼은 돌릴필요없음.
        objArchive.toImageDiscard();
        // The sizes come after both image records, so skipping the rollover image first is
        // required for them to be read from the right place.
        m_nDefaultWidth = objArchive.toInt( );
        m_nDefaultHeight = objArchive.toInt( );
        m_nRolloverWidth = objArchive.toInt( );
        m_nRolloverHeight = objArchive.toInt( );
    }

    @Override
    protected void finalize() throws Throwable {
        // Bitmap.recycle frees the pixel data, so a bitmap obtained earlier from getImageDefault
        // must not be drawn after this object is collected.
        if(m_objImageDefault != null) {
            m_objImageDefault.recycle();
            m_objImageDefault = null;
        }
    }
}
