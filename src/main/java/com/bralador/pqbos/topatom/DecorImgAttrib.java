package com.bralador.pqbos.topatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The Class DecorImgAttrib.
 */
public class DecorImgAttrib extends DecorAttrib
{

	/** 中文注释:图片路径 */
	private String m_strImagePath;

	/** 中文注释:是否下载网页图片 */
	private boolean m_bCheckWeb;

	/** 中文注释:方向属性组合 */
	private int m_nRotateType;

	/** 中文注释:水平垂直翻转类型 */
	private int m_nFlipType;
    
    /** 中文注释:图片自定义对齐方式 */
    private int m_imageAlign;
    
    /** 中文注释:图片自定义倾斜角度 */
    private int m_imageRotate;
    
    /** 区域属性:图片自定义显示类型 */
    private int m_nDisplayType;
    
    /** 区域属性:ROLLOVER图像资源ID */
    private int m_nRolloverKey;
    
    /** 区域属性:图像ALT文字 */
    private String m_strAltText;
    
    /** 区域属性:图像边框弧度 */
    private int m_nBorderRadius;

	/** 使用的 Image 资源Id.*/
	private int m_nImageKey;

    /** 自定义图片Bitmap缓存*/
    private Bitmap m_objCurstomBitmap;

	/**
	 * Gets the bitmap image.
	 */
    public Bitmap getBitmapImage()
	{
		// Returns whatever bitmap was last set; serialize and assignCopy never fill it, so it
		// stays null until setBitmapImage is called.
		return m_objCurstomBitmap;
	}

	/**
	 * Sets the bitmap image.
	 */
	public void setBitmapImage(Bitmap bitmapBg)
	{
		m_objCurstomBitmap = bitmapBg;
	}

	/**
	 * Gets the image path.
	 */
	public String getImagePath()
	{
		// Callers get an empty string instead of null when no path has been read or set.
		if( null == m_strImagePath )
		{
			return "";
		}

		return m_strImagePath;
	}

	/**
	 * Sets the image path.
	 */
	public void setImagePath( String strImagePath )
	{
		m_strImagePath = strImagePath;
	}

	/**
	 * Is Check Web.
	 */
	public boolean isCheckWeb()
	{
		return m_bCheckWeb;
	}

	/**
	 * Gets the image align.
	 */
	public int getImageAlign()
	{
	    return m_imageAlign;
	}

	/**
	 * Gets the image rotate.
	 */
	public int getImageRotate()
	{
	    return m_imageRotate;
	}
	
	/**
	 * Gets the image display type.
	 */
	public int getDisplayType()
	{
	    return m_nDisplayType;
	}
	
    /**
     * Sets the Image Display Type.
     */
    public void setDisplayType(int nDisplayType)
    {
        m_nDisplayType = nDisplayType;
    }

	/**
	 * Gets the flip type.
	 */
	public int getFlipType()
	{
		return m_nFlipType;
	}

	/**
	 * Sets the Flip Type.
	 */
	public void setFlipType(int nFlipType)
	{
		m_nFlipType = nFlipType;
	}

	/**
	 * Gets the image Key.
	 */
    @Override
	public int getImageKey()
	{
		return m_nImageKey;
	}

	/**
	 * Gets the rotate type.
	 */
	public int getRotateType()
	{
		return m_nRotateType;
	}

	/**
	 * Sets the Rotate Type.
	 */
	public void setRotateType(int nRotateType)
	{
		m_nRotateType = nRotateType;
	}
	
	/**
	 * Gets the rollover image Key.
	 */
	public int getRolloverKey()
	{
	    return m_nRolloverKey;
	}
	
	/**
	 * Gets the Alt String.
	 */
	public String getAltString()
	{
	    return m_strAltText;
	}

	/**
	 * Serialize image attribute.
	 */
    @Override
	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		super.serialize(objArchive);

		// Fields are only read from the archive; a storing archive writes nothing here beyond the
		// superclass.
		if( false == objArchive.isStored() )
		{
			// The field order below must match the archive layout exactly, since each read takes
			// the next value in sequence.
			int nVersion = objArchive.getVersion( "__DecoImage" );

			// 中文注释:图像资源ID
			m_nImageKey = objArchive.toInt();				

			// 中文注释:是否下载网页图片
			m_bCheckWeb = objArchive.toBoolean();			

			// 中文注释:图片路径
			m_strImagePath = objArchive.toStringX();		

			// 中文注释:方向属性组合
			m_nRotateType = objArchive.toInt();				

			// 中文注释:水平垂直
			m_nFlipType = objArchive.toInt();				

			// 中文注释:图片自定义对齐方式
			m_imageAlign = objArchive.toInt();              
			
			// 中文注释:图片自定义倾斜角度
			m_imageRotate = objArchive.toInt();             
			
			// 中文注释:图片自定义显示方式
			m_nDisplayType = objArchive.toInt();            
			
			// Archives older than version 100 lack the rollover key, so the field keeps its
			// previous value, zero on a fresh object.
			if ( 100 <= nVersion )
			{
			    // 中文注释:ROLLOVER图像资源ID
			    m_nRolloverKey = objArchive.toInt();
			}
			
			// The alt text exists from version 101 on; a version 100 archive leaves it null.
			if ( 101 <= nVersion )
			{
			    // 中文注释:图像ALT文字
			    m_strAltText = objArchive.toStringX();
			}
			
			// The border radius exists from version 102 on; earlier archives leave it untouched.
			if ( 102 <= nVersion )
			{
			    // 中文注释:图像边框弧度
			    m_nBorderRadius = objArchive.toInt();
			}
		}
	}

    /**
     * Asgin copy from image attribute.
     */
    @Override
	public boolean assignCopy(Attrib objSrc)
	{
		// Throws ClassCastException if the source is not a DecorImgAttrib.
		DecorImgAttrib objSrcImageAttrib = (DecorImgAttrib) objSrc;

		// The cached bitmap is not copied and keeps this object's own value.
		m_nImageKey = objSrcImageAttrib.getImageKey();
		m_bCheckWeb = objSrcImageAttrib.isCheckWeb();
		// getImagePath maps a null source path to an empty string, so the copy never holds null
		// here.
		m_strImagePath = objSrcImageAttrib.getImagePath();
		m_nRotateType = objSrcImageAttrib.getRotateType();
		m_nFlipType = objSrcImageAttrib.getFlipType();
        m_imageAlign = objSrcImageAttrib.getImageAlign();
        m_imageRotate = objSrcImageAttrib.getImageRotate();
        m_nDisplayType = objSrcImageAttrib.getDisplayType();
        m_nRolloverKey = objSrcImageAttrib.getRolloverKey();
        m_strAltText = objSrcImageAttrib.getAltString();
        m_nBorderRadius = objSrcImageAttrib.getBorderRadius();

		return super.assignCopy(objSrc);
	}

	/**
	 * Image Key를 수정합니다.
	 *
	 * @param iIndex
	 * @param nGdiKey ( 변경할 값 )
	 * @return true 일 경우 변경 ok.
	 */
    @Override
	public boolean setGDIKey(int iIndex, int nGdiKey)
	{
		// Index 3 addresses this attribute's image key; any other index goes to the superclass.
		if( 3 == iIndex )
		{
			m_nImageKey = nGdiKey;

			return true;
		}

		return super.setGDIKey( iIndex, nGdiKey );
	}
	
	/**
	 * Gets Border Radius
	 */
	public int getBorderRadius()
	{
	    return m_nBorderRadius;
	}
	
	/**
	 * Sets Border Radius
	 */
	public void setBorderRadius( int nRadius )
	{
	    m_nBorderRadius = nRadius;
	}

}
