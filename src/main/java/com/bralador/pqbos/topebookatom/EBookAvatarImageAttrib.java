/*
 * Holds the settings for an avatar image: image info, GIF play type and count, the avatar folder,
 * and a name derived from the image path. serialize writes and reads these in one fixed order, and
 * on load it derives the avatar name right after reading the image info. The bitmap, image path,
 * view type and avatar index are only set through accessors and are never serialized.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAvatarImageAttrib extends EBookAtomExAttCore
{
	private String m_strImagePath;
	
	/**
	 * Not serialized; on load it is rebuilt from the image info path by initializeAvatarName.
	 */
	private String m_strAvatarName;
	
	private int m_nImageViewType;
	private int m_nAvatarIndex;
	
	/* Gif Image properties */
	private int m_nGifPlayType;
	private int m_nGifPlayCount;
	
	/**
	 * Created as soon as the object is built, so getImageInfo returns non-null unless setImageInfo
	 * is given null.
	 */
	private EBookImageInfo m_ImageInfo = new EBookImageInfo();
	
	/*Gif Folder Directory  */
	private String m_strAvatarFolder = ""; 
	
	private Bitmap m_objCurstomBitmap;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);	
		
		if (ar.isStored())
		{
			m_ImageInfo.serialize(ar);
			// Type and count are packed into one int, type in the high 16 bits and count in the
			// low 16; for example, type 2 and count 5 give 0x00020005, which is 131077.
			ar.addValue(getGifPlayType() << 16 |(getGifPlayCount() << 0));
			ar.addValue(m_strAvatarFolder);	
		}
		else
		{
			m_ImageInfo.serialize(ar);
			initializeAvatarName(m_ImageInfo.getImagePath());
			
			int nVal = ar.toInt();
			setGifPlayType((nVal >> 16) & 0xFFFF);
			setGifPlayCount((nVal >>  0) & 0xFFFF);   //Max range: 0-65535
			m_strAvatarFolder = ar.toStringX();
		}
	}
	
	public void initializeAvatarName(String imagePath)
	{
		// file name without the ".gif" extension, after the last backslash
		imagePath = imagePath.replace(".gif", "");
		// Every ".gif" in the string is removed, not only the last one. For example, "dir\cat.gif"
		// becomes "dir\cat", the last backslash is at 3, so substring(4) gives "cat". With no
		// backslash, lastIndexOf returns -1 and the whole string is kept.
		int nBeginIndex = imagePath.lastIndexOf("\\") + 1;
		int nEndIndex  =  imagePath.length();
		imagePath = imagePath.substring(nBeginIndex, nEndIndex);
		
        setAvatarName(imagePath);
	}	
	
	public Bitmap getBitmapImage()
	{
		return m_objCurstomBitmap;
	}
	
	public void setBitmapImage(Bitmap bitmap)
	{
		this.m_objCurstomBitmap= bitmap;
	}
	
	public String getImagePath()
	{
		// Returns an empty string instead of null when no path has been set.
		return  m_strImagePath== null? "" : m_strImagePath;
	}
	
	public void setImagePath(String path)
	{
		this.m_strImagePath= path;
	}

	public int getGifPlayType() {
		return m_nGifPlayType;
	}

	public void setGifPlayType(int m_nGifPlayType) {
		this.m_nGifPlayType = m_nGifPlayType;
	}

	public int getGifPlayCount() {
		return m_nGifPlayCount;
	}

	public void setGifPlayCount(int m_nGifPlayCount) {
		this.m_nGifPlayCount = m_nGifPlayCount;
	}

	public String getStrAvatarFolder() {
		return m_strAvatarFolder;
	}

	public void setStrAvatarFolder(String m_strAvatarFolder) {
		this.m_strAvatarFolder = m_strAvatarFolder;
	}

	public EBookImageInfo getImageInfo() {
		return m_ImageInfo;
	}
	
	public void setImageInfo(EBookImageInfo m_ImageInfo) {
		this.m_ImageInfo = m_ImageInfo;
	}
	
	public int getImageFlip()
	{	
		return m_ImageInfo.getImageFlip();
	}
	
	public int getImageAngle()
	{
		return m_ImageInfo.getImageAngle();
	}
	
	public int getImageStretch()
	{
		return m_ImageInfo.getImageStretch();
	}

	public int getAvatarIndex() {
		return m_nAvatarIndex;
	}

	public void setAvatarIndex(int m_nAvatarIndex) {
		this.m_nAvatarIndex = m_nAvatarIndex;
	}
	
	public String getAvatarName() {
		return m_strAvatarName;
	}

	public void setAvatarName(String m_strAvatarName) {
		this.m_strAvatarName = m_strAvatarName;
	}
	
	public int getAlign() {
		return 0;
	}
	
	public int getFontKey() {
		return 0;
	}
	
	public int getLineAlign() {
		return 0;
	}
	
	public String getTitle(){
		return null;
	}
}
