/*
 * Single-image attrib that adds a custom bitmap and an image path to the inherited image settings,
 * and reads flip and angle from the inherited image info.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookSingleImageAttrib extends EBookImageAttrib 
{

	private Bitmap	m_objCurstomBitmap;
	private String  m_strImagePath;

	@Override
	public	void	serialize(CArchiveX ar)  throws PQSerializeException
	{
		// Archives nothing beyond the superclass data.
		super.serialize(ar);

		ar.isStored();
	}

	public Bitmap getBitmapImage(){
		return m_objCurstomBitmap;
	}

	public void	setBitmapImage(Bitmap objCurstomBitmap){
		m_objCurstomBitmap = objCurstomBitmap;
	}


	public String getImagePath(){
	    // Never returns null: an unset path reads as an empty string.
	    return m_strImagePath==null?"":m_strImagePath;
	}
	public void setImagePath(String strImagePath){
	    m_strImagePath = strImagePath;
	}

	public int getImageFlip(){
		return m_ImageInfo.getImageFlip();
	}
	public int getImageAngle(){
		return m_ImageInfo.getImageAngle();
	}
}
