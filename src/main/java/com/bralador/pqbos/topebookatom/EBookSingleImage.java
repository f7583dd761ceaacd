/*
 * Image atom that shows the one image named by its single-image attrib, playing it as a GIF when
 * the stored bytes allow and otherwise showing it as a rotated still bitmap.
 */
package com.bralador.pqbos.topebookatom;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class EBookSingleImage extends EBookImage
{
	
	private Bitmap	m_objCurstomBitmap = null;
	
	@Override
	public void	serialize(CArchiveX ar)  throws PQSerializeException
	{
		super.serialize(ar);
		
	}

	@Override
	public void onDestroyProc()
	{	

		super.onDestroyProc();
		
		if (m_objCurstomBitmap != null)
		{
			m_objCurstomBitmap = null;
		}
		
		onDestroyGIF();
	}	
	
	@Override
	public void drawView()
	{
		EBookSingleImageAttrib attrib = (EBookSingleImageAttrib)getAttrib();

		int nKey = attrib.getEBookImageInfo().getImageGDIKey();

		int gifPlayCount = attrib.getGifPlayCount();
		int gifPlayType = attrib.getGifPlayType();

		// A GDI key below 0 means no image, and the view is left untouched.
		if(-1 < nKey)
		{
			ObjectImage image = attrib.getImage(nKey);
			if ( image != null )
			{
				byte [] byteImage = image.getByteImage();
				if(byteImage!=null)
				{
					try {
						// With play count and play type both 0, default GIF playback is used;
						// otherwise both values are passed on.
						if(gifPlayCount == 0 && gifPlayType == 0)
							m_wndImage.setGifImage(byteImage);
						else
							m_wndImage.setGifImage(byteImage, gifPlayType, gifPlayCount);
					}catch (Exception e){
						// not a playable GIF: fall back to a still bitmap
						m_wndImage.onDestroyGIF();
						Bitmap bm = image.getImage();
						if ( bm != null )
						{
							// The rotation is applied before the bitmap is set, on both bitmap
							// paths.
							updateRotateType(attrib.getEBookImageInfo().getImageAngle());
							m_wndImage.setImage(bm);
						}
					}
				}
				else
				{
					Bitmap bm = image.getImage();
					if ( bm != null )
					{
						updateRotateType(attrib.getEBookImageInfo().getImageAngle());
						m_wndImage.setImage(bm);
					}
				}
			}
		}
	}

	@Override
	public void startAnimation(Animation animation){
		m_wndImage.startAnimation(animation);
	}
	/**
	 * Starts the given animator as it is; no target view is assigned to it here.
	 */
	public void startAni(ObjectAnimator an){
		an.start();
	}
	public void startEmphasize(){

	}


}
