/*
 * Holds the form-level settings that are read from an archive: size, title, name, field name, a
 * word of attribute bits, top and bottom bar geometry, title font and color, a metadata map, and
 * several heights and indexes. serialize only loads; it returns at once when the archive is
 * storing. Two version numbers, read under "__FA" and "__FA80", decide which fields are in the
 * stream and how the bottom bar is encoded. Each boolean getter tests one bit of the attribute
 * word. Setters and the taller-than-screen flag adjust the values after loading.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;

public class FrameAttrib
	implements ISerializeX  {

	private String 			m_strName				;
	private String 			m_strFieldName			;
	private String 			m_strTitle				;
	private String              m_strLogServerIp ="";
	private Size            m_objFrameSize          ;
	/**
	 * Attribute bit flags read from the archive; a value of 0x00000A00 makes both isSaveWebPage
	 * (0x200) and isFixedSize (0x800) true.
	 */
	private int             m_uiFrameAttrib         ;
	/**
	 * Default title font; serialize replaces it in every case.
	 */
	private Font 			m_ptTitleFont			= new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_2), 0, 22);
	private Color   		m_clTitleColor			;
	private CMapStringToStringX m_mapMetaData		= new CMapStringToStringX();
	private int				m_nTopBarHeight			;
	private int 			m_nBottomBarHeight		;
	private int            m_nBottomBarStartHeight ;
	private int             m_nBottomBarEndHeight   ;
	/**
	 * Raw bottom-bar value from the archive, decoded into the height, start and end fields
	 * according to nVersion80.
	 */
	private int				m_nBottomBar			;
	private int 			m_nLogTime				;
	private boolean         isTallerThenScreen      = false;
	private long			m_uiFormAnimation		= 0L;
	/**
	 * Second format version, read under "__FA80"; it controls the bottom-bar encoding and the
	 * fields that come after the metadata.
	 */
	private int				nVersion80             ;
	/**
	 * Stays -1 unless nVersion80 is at least 100.
	 */
	private int				m_nTargetDeviceIndex    = -1;
    private int             m_nStatusBarHeight      ;
    private int             m_nNavigationHeight     ;
	/**
	 * Form height at load time; setFrameSize does not change it.
	 */
	private int				m_nOriginFormHeight     ;
	
	public String getFieldName() {
		return m_strFieldName;
	}
	public void setFieldName(String strFieldName) {
		m_strFieldName = strFieldName;
	}
	public String getName() {
		return m_strName;
	}
	
	public String getTitle() {
		return m_strTitle;
	}
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
	
	public boolean isSaveWebPage() {
		return (m_uiFrameAttrib & 0x00000200) != 0;
	}
	
	public boolean isNotClear() {
		return TypeX.toBoolean(m_uiFrameAttrib & 0x00040000);
	}
	
	public boolean isHorizontalView() {
		return (m_uiFrameAttrib & 0x00400000) != 0;
	}
	
	public boolean isNoUseInfoBar() {
		return (m_uiFrameAttrib & 0x00800000) != 0;
	}
    public boolean isBookNavigationBar() {
        return (m_uiFrameAttrib & 0x20000000) != 0;
    }
	public boolean isUseSmartInput() {
		return (m_uiFrameAttrib & 0x01000000) != 0;
	}
	
    public boolean isFixedSize() {
    	return (m_uiFrameAttrib & 0x00000800) != 0;
    }
    
    public boolean isHiddenSystemNaviagtion() {
        return (m_uiFrameAttrib & 0x00004000) != 0;
    }
    
    public boolean isTransparent() {
    	return (m_uiFrameAttrib & 0x02000000) != 0;
    }
    public boolean isSSL() {
    	return (m_uiFrameAttrib & 0x04000000) != 0;
    }
    public boolean isVScrollBan() {
    	return (m_uiFrameAttrib & 0x08000000) != 0;
    }
	
	public boolean isTitleHidden() {
		return (m_uiFrameAttrib & 0x00000080) != 0;
	}
	public boolean IsLRLeft() { return (m_uiFrameAttrib & 0x00000002) != 0; }
    public boolean IsLRCenter() {return (m_uiFrameAttrib & 0x00000004) !=0; }
    public boolean IsLRRight() {  return (m_uiFrameAttrib & 0x00000008) !=0; }
    public boolean IsTBTop() { return (m_uiFrameAttrib  & 0x00000010) !=0; }
    public boolean IsTBCenter() { return (m_uiFrameAttrib    & 0x00000020) !=0; }
    public boolean IsTBButtom() { return (m_uiFrameAttrib & 0x00000040) !=0; }
	public int getVersion80(){return nVersion80;}
    
    public boolean IsOutClickClose() { return (m_uiFrameAttrib &0x00000001) !=0; }

    public boolean isPreventCapture() {
        return (m_uiFrameAttrib & 0x00000100) != 0;
    }
    public boolean isKeepScreenOn() {
        return (m_uiFrameAttrib & 0x00002000) != 0;
    }
	@Override
	public void serialize(CArchiveX ar)
		throws PQSerializeException {
		// Only reading is supported; a storing archive is left untouched.
		if ( ar.isStored() )
			return;

		int nVersion       = ar.getVersion("__FA");
		nVersion80		   = ar.getVersion("__FA80");
		int nFormWidth, nFormHeight;
		// Old formats pack width and height into one int: 0x01E00320 gives width 480 and height
		// 800.
		if (102 > nVersion) {
			// width and height packed into one int (high/low 16 bits)
			int nValue = ar.toInt();
			nFormWidth		= (nValue >> 16) & 0xFFFF;
			nFormHeight 	= nValue & 0xFFFF;
		}
		else {
			nFormWidth		= ar.toInt();
			nFormHeight 	= ar.toInt();
		}
        
        m_objFrameSize 				= new Size(nFormWidth,nFormHeight);
        m_strTitle					= ar.toStringX();
        m_strName					= ar.toStringX();
        // This string is read and discarded to keep the archive position in step.
        ar.toStringX();
        m_strFieldName				= ar.toStringX();
        m_uiFrameAttrib				= ar.toUInt();
        // Bar heights and three discarded values appear only when nVersion is above 100.
        if( 100 < nVersion ) {
	        m_nTopBarHeight				=ar.toInt();
	        m_nBottomBar				=ar.toInt();
	        // The values are still read to advance the stream, but they are zeroed for nVersion80
	        // below 101.
	        if( nVersion80 < 101 ) {
	        	m_nTopBarHeight = 0;
	        	m_nBottomBar	= 0;
	        }
	        // Here m_nBottomBar is a height at the foot of the form: a form 800 high with a bar of
	        // 60 gives start 740 and end 800.
	        if( nVersion80 < 102 ) {
        		this.m_nBottomBarHeight = m_nBottomBar;
        		this.m_nBottomBarStartHeight = m_objFrameSize.getHeight() - m_nBottomBar;
        		this.m_nBottomBarEndHeight = m_objFrameSize.getHeight();
        	} else if( nVersion80 >= 102 ) {
        		// start and end heights packed into one int (high/low 16 bits)
        		m_nBottomBarStartHeight = (m_nBottomBar >> 16) & 0xFFFF;
        		// For example, 0x02E40320 gives start 740 and end 800, so the height is 60.
        		m_nBottomBarEndHeight 	= m_nBottomBar & 0xFFFF;
        		m_nBottomBarHeight		=  m_nBottomBarEndHeight - m_nBottomBarStartHeight;
        	}
        	
			// These three values are read only to skip them.
			ar.toInt();
			ar.toStringX();
			ar.toInt();
        }
        
        // Before version 103 there is no title font or color in the stream, so black and the
        // default font are used.
        if (103 > nVersion) {
	        m_clTitleColor               = new Color(0, 0, 0);
			m_ptTitleFont                = new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_2), 0, 22);
        } else {
        	m_ptTitleFont 		= ar.toFont();
	        m_clTitleColor		= new Color(ar.toInt());
        }
        if( 104 <= nVersion ) {
        	m_mapMetaData.serialize(ar);
        }
        if( 105 <= nVersion ) {
        	m_nLogTime = ar.toInt();
        }
        if( 106 <= nVersion ) {
        	m_uiFormAnimation				= ar.toUInt64();
        	
        }
        // Fields added under the second version follow in order; each is read only when nVersion80
        // is high enough.
        if( 100 <= nVersion80 ) {
        	m_nTargetDeviceIndex = ar.toInt();
        }
        if( 103 <= nVersion80 ) {
			m_nStatusBarHeight	= ar.toInt();
			m_nNavigationHeight = ar.toInt();
        }
		// Set last, after all reads, so that it keeps the loaded height even if setFrameSize
		// changes the size later.
		m_nOriginFormHeight = m_objFrameSize.getHeight();
	}

	public long getFormAnimation() {
		return m_uiFormAnimation;
	}
	
	public int getFormHeight() {
		return m_objFrameSize.getHeight();
	}
	
	public int getFormWidth() {
		return m_objFrameSize.getWidth();
	}
	
	public Size getFrameSize() {
		return m_objFrameSize;
	}


	public int getTopBarHeight() {
		return m_nTopBarHeight;
	}
	public int getBottomBarHeight() {
		return m_nBottomBarHeight;
	}
	public int getBottomBarStartHeight() {
		return m_nBottomBarStartHeight;
	}
	public int getBottomBarEndHeight() {
		return m_nBottomBarEndHeight;
	}
    public int getStatusBarHeight() {
        return m_nStatusBarHeight;
    }
    public int getNavigationHeight() {
        return m_nNavigationHeight;
    }
    /**
     * Replaces the size read by getFormWidth and getFormHeight; the bottom-bar positions and the
     * origin height are not recomputed.
     */
    public void setFrameSize(int nFormWidth, int nFormHeight) {
		m_objFrameSize = new Size(nFormWidth, nFormHeight);
	}
	public int getOriginFormHeight() {
		return m_nOriginFormHeight;
	}
	
	/**
	 * This flag is not in the archive; it is only changed through setTallerThenScreen.
	 */
	public boolean isTallerThenScreen()
	{
		return isTallerThenScreen;
	}
	public void setTallerThenScreen(boolean isTaller)
	{
		isTallerThenScreen = isTaller;
	}
}
