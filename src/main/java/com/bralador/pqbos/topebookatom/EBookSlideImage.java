/*
 * Draws a slide image atom. It raises the slide count to cover every stored image, clears and
 * restyles the slide view, and then passes each page's bitmap in ascending key order before
 * setting the first tab.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * An image atom whose images slide by as pages (keys from 1 are the pages in order).
 */
public class EBookSlideImage extends EBookImage
{
	@Override
	public void drawView()
	{
		EBookSlideImageAttrib objAttrib = (EBookSlideImageAttrib) getAttrib();
		HashMap<Integer, EBookImageInfo> mapInfo = objAttrib.getImageInfoDic();
		// The count is only raised, never lowered; a count of 2 with 3 images becomes 3.
		if (objAttrib.getSlideCount() < mapInfo.size())
			objAttrib.setSlideCount(mapInfo.size());

		m_wndImage.removeAllViews();
		m_wndImage.setSlideLandStyle(objAttrib, GraphicLib.getScaleRect(getRect()));
		setEventListener(m_wndImage);
		m_wndImage.setEventListner();

		ArrayList<Integer> alKey = new ArrayList<Integer>(mapInfo.keySet());
		// HashMap key order is undefined, so the keys are sorted; key 1 becomes view index 0.
		Collections.sort(alKey);
		for (int nKey : alKey)
		{
			EBookImageInfo objInfo = mapInfo.get(nKey);
			// A negative GDI key means the page has no image. Such pages, and images with no
			// bitmap, are skipped.
			if (objInfo.getImageGDIKey() < 0)
				continue;
			ObjectImage objImage = objAttrib.getImage(objInfo.getImageGDIKey());
			Bitmap bitmap = objImage == null ? null : objImage.getImage();
			if (bitmap != null)
				m_wndImage.setImage(bitmap, nKey - 1, objInfo.isSubTitle());
		}
		m_wndImage.setInitCurrentTab();
	}
}
