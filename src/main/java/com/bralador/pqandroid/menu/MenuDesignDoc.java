package com.bralador.pqandroid.menu;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * A designed menu: a background image and icons. Stored as the image, the icon count (int) and
 * the icons.
 */
public class MenuDesignDoc
{
	private Bitmap m_objBackground;
	private ArrayList<MenuDesignItem> m_alMenuItem = new ArrayList<MenuDesignItem>();

	/**
	 * Read once per instance: icons are appended to the list, so reading again would duplicate
	 * them.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException, PQErrorReportException
	{
		m_objBackground = ar.toImage();
		// A count of 0 or less reads no icons.
		int nCount = ar.toInt();
		for(int nIdx = 0; nIdx < nCount; ++nIdx)
		{
			MenuDesignItem oItem = new MenuDesignItem();
			oItem.serialize(ar);
			m_alMenuItem.add(oItem);
		}
	}

	public Bitmap getBackgroundBitmap()
	{
		return m_objBackground;
	}

	public ArrayList<MenuDesignItem> getMenuItemList()
	{
		return m_alMenuItem;
	}
}
