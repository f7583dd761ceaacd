/*
 * Image-adjustment record loaded from a SerializeConverter: five int settings, a GIF flag, a
 * bitmap and a track number, read in that fixed order.
 */
package com.bralador.pqcore.ntoa.atom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class MoveImageData implements ISerializeX, Serializable
{
	private static final long serialVersionUID = 1L;
    protected int m_nCLBright;
    protected int m_nCLColor;
    protected int m_nCLColorNess;
    protected int m_nCLGamma;
    protected int m_nCLLight;
    protected boolean m_bGifImage;
    protected Bitmap m_pImage;
    protected int m_nTrackNum;

    /**
     * Acts only when the archive is a SerializeConverter; any other CArchiveX leaves the object
     * unchanged and reads nothing.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException {
        if (TypeX.isKindOf(ar, SerializeConverter.class)) {
            this.serialize((SerializeConverter)ar);
        }

    }

    /**
     * Answers false for every class passed in.
     */
    public boolean isKindOf(Class pClass) {
        return false;
    }

    public void serialize(SerializeConverter ar) throws PQSerializeException {
        // Only loading is handled. With a storing archive nothing is written, so these values do
        // not round-trip through this class.
        if (!ar.isStored()) {
            this.m_nCLBright = ar.toInt();
            this.m_nCLColor = ar.toInt();
            this.m_nCLColorNess = ar.toInt();
            this.m_nCLGamma = ar.toInt();
            this.m_nCLLight = ar.toInt();
            this.m_bGifImage = ar.toBoolean();
            this.m_pImage = ar.toImage();
            this.m_nTrackNum = ar.toInt();
        }
    }
}
