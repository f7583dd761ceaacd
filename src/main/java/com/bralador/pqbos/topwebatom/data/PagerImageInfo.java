/*
 * Holds the file names and bitmaps of a pager's first, previous, next and last images, which
 * serialize fills when the archive is loading and plain getters return. Loading reads the four
 * names and then the four images, each in first, previous, next, last order, so that order must
 * match the archive's layout.
 */
package com.bralador.pqbos.topwebatom.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class PagerImageInfo extends CObjectX
{
	protected String m_strFileFirst = "";
	protected String m_strFilePrev = "";
	protected String m_strFileNext = "";
	protected String m_strFileLast = "";

	protected Bitmap m_imageFirst = null;
	protected Bitmap m_imagePrev = null;
	protected Bitmap m_imageNext = null;
	protected Bitmap m_imageLast = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		// Only loading is handled here. When the archive is storing, nothing beyond the base class
		// is written.
		if(ar.isStored() == false)
		{
			m_strFileFirst = ar.toStringX();
			m_strFilePrev = ar.toStringX();
			m_strFileNext = ar.toStringX();
			m_strFileLast = ar.toStringX();

			// The message is looked up once and shared by all four image reads.
			String strMsg = ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1);
			try
			{
				// A failed image read is logged and skipped. The field keeps its prior value,
				// which is null on a new object, and the remaining images are still read.
				m_imageFirst = ar.toImage();
			}
			catch (PQErrorReportException e)
			{
				Log.e("PagerImageInfo", strMsg);
			}

			try
			{
				m_imagePrev = ar.toImage();
			}
			catch (PQErrorReportException e)
			{
				Log.e("PagerImageInfo", strMsg);
			}

			try
			{
				m_imageNext = ar.toImage();
			}
			catch (PQErrorReportException e)
			{
				Log.e("PagerImageInfo", strMsg);
			}

			try
			{
				m_imageLast = ar.toImage();
			}
			catch (PQErrorReportException e)
			{
				Log.e("PagerImageInfo", strMsg);
			}
		}
	}

	public String getFileFirst()
	{
		return m_strFileFirst;
	}

	public String getFilePrev()
	{
		return m_strFilePrev;
	}

	public String getFileNext()
	{
		return m_strFileNext;
	}

	public String getFileLast()
	{
		return m_strFileLast;
	}

	public Bitmap getimageFirst()
	{
		return m_imageFirst;
	}

	public Bitmap getimagePrev()
	{
		return m_imagePrev;
	}

	public Bitmap getimageNext()
	{
		return m_imageNext;
	}

	public Bitmap getmageLast()
	{
		return m_imageLast;
	}
}
