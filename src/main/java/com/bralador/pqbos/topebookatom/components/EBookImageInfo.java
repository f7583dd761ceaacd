/*
 * Holds one image of an image atom as loaded from an archive, with setters for the fields an
 * editor may change. serialize reads every field in a fixed order and does nothing when storing.
 * The title and content texts are resolved to local file paths while loading. Slide views use the
 * GDI key to fetch the bitmap and the subtitle flag to place it.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * One image of an e-book image atom: its picture (GDI image key or file), size, stretch, align,
 * angle, flip and style, and the title and content texts (RTF) shown with it.
 */
public class EBookImageInfo implements Cloneable
{
	/**
	 * -1 means no GDI image; slide drawing skips pages whose key is negative.
	 */
	private int m_nImageGDIKey = -1;
	private String m_strImagePath = "";
	private int m_nImageStretch = 0;
	private int m_nImageAlign = 0;
	private int m_nImageAngle = 0;
	private int m_nImageFlip = 0;
	private int m_nImageStyle = 0;
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private boolean m_bShowTitle = false;
	private int m_nTitleHeight = 0;
	private String m_strImagetitleRTFpath = "";
	private boolean m_bShowContent = false;
	private int m_nContentHeight = 0;
	private String m_strImagecontentRTFpath = "";
	private boolean m_bSubTitle = false;

	/**
	 * The read order below is the archive format; moving or dropping a read shifts every later
	 * value.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_nImageGDIKey = ar.toInt();
			m_strImagePath = ar.toStringX();
			m_nImageStretch = ar.toInt();
			m_nImageAlign = ar.toInt();
			m_nImageAngle = ar.toInt();
			m_nImageFlip = ar.toInt();
			m_nImageStyle = ar.toInt();
			m_nWidth = ar.toInt();
			m_nHeight = ar.toInt();
			m_bShowTitle = ar.toBoolean();
			m_nTitleHeight = ar.toInt();
			// An empty proper name is passed, so an entry with no file name gives "" instead of a
			// fallback name. A file that cannot be found also gives "".
			m_strImagetitleRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, "");
			m_bShowContent = ar.toBoolean();
			m_nContentHeight = ar.toInt();
			m_strImagecontentRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, "");
			m_bSubTitle = ar.toBoolean();
		}
	}

	public int getImageGDIKey() { return m_nImageGDIKey; }
	public void setImageGDIKey(int nKey) { m_nImageGDIKey = nKey; }
	public String getImagePath() { return m_strImagePath; }
	public void setImagePath(String strPath) { m_strImagePath = strPath; }
	public int getImageStretch() { return m_nImageStretch; }
	public void setImageStretch(int nStretch) { m_nImageStretch = nStretch; }
	public int getImageAlign() { return m_nImageAlign; }
	public void setImageAlign(int nAlign) { m_nImageAlign = nAlign; }
	public int getImageAngle() { return m_nImageAngle; }
	public void setImageAngle(int nAngle) { m_nImageAngle = nAngle; }
	public int getImageFlip() { return m_nImageFlip; }
	public void setImageFlip(int nFlip) { m_nImageFlip = nFlip; }
	public int getM_nImageStyle() { return m_nImageStyle; }
	public void setImageStyle(int nStyle) { m_nImageStyle = nStyle; }
	public int getWidth() { return m_nWidth; }
	public void setWidth(int nWidth) { m_nWidth = nWidth; }
	public int getHeight() { return m_nHeight; }
	public void setHeight(int nHeight) { m_nHeight = nHeight; }
	public boolean isShowTitle() { return m_bShowTitle; }
	public int getTitleHeight() { return m_nTitleHeight; }
	public String getStrImagetitleRTFpath() { return m_strImagetitleRTFpath; }
	public boolean isShowContent() { return m_bShowContent; }
	public int getContentHeight() { return m_nContentHeight; }
	public String getStrImagecontentRTFpath() { return m_strImagecontentRTFpath; }
	/**
	 * The slide view receives this flag with each image as it is placed.
	 */
	public boolean isSubTitle() { return m_bSubTitle; }
	public void setIsSubTitle(boolean bSubTitle) { m_bSubTitle = bSubTitle; }

	// a title (content) shows only when its text file is there
	public boolean isbRealTitleExists() { return !StringLib.isEmpty(m_strImagetitleRTFpath); }
	public boolean isbRealContentExists() { return !StringLib.isEmpty(m_strImagecontentRTFpath); }

	/**
	 * Object.clone copies each field. All fields are primitives or immutable Strings, so the copy
	 * can be changed without touching this one.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
