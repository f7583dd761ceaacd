/*
 * Holds the settings of a popup atom: window size, title, data source name, SQL and database
 * indexes, tree-line flags, a memory list and field information. The constructor sets defaults,
 * and serialize overwrites them when an archive is being loaded; version checks decide which later
 * fields are present. m_saFieldInfo is a working copy rebuilt from m_saOrgFieldInfo on each load.
 * isCheckForeignKey reads a number encoded in each entry of that copy.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class PopAttrib extends LandAttrib
{
	/**
	 * The constructor defaults these to a 250 by 300 popup and an SQL index of -1.
	 */
	private int 		m_nWidth, m_nHeight, m_nSQLIndex;
	private String 	m_strPopDSN;		
	/**
	 * m_bCheckFK defaults to true; newer archives overwrite it from bit 0 of a stored int.
	 */
	private boolean 	m_bShowLines, m_bShowPlusMinus, m_bShowRootLines, m_bCheckFK, m_bUseUserMsg;
	private boolean   m_bCheckMultiSelect;
	private int 		m_nKind;				
	private String		m_strMemory;	
	private int 		m_nDBIndex;	
	private int         m_nOffsetTabOrder;
	private String 	m_strDefaultCond;	
	private String 	m_strUserMsg;	

	/**
	 * getFieldInfoList and setFieldInfoList act on m_saOrgFieldInfo, while setFieldInfo edits only
	 * m_saFieldInfo, the copy that isCheckForeignKey reads.
	 */
	private CStringArray 	m_saMemoryList;
	private CStringArray 	m_saOrgFieldInfo;
	private CStringArray 	m_saFieldInfo;

	private String		m_strTitle;

	public PopAttrib() 
	{
		m_nSQLIndex  = -1;
		m_bCheckFK = true;
		m_nKind = 0;
		// The default title is an application string resource, so ContextApplication must already
		// have an instance when the constructor runs.
		m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_menumanageractivity_3);
		m_nWidth = 250;
		m_nHeight = 300;
		m_strPopDSN = ""; 
		m_saFieldInfo = new CStringArray();
		m_saMemoryList = new CStringArray();
		m_strDefaultCond = "";

		m_colorBack = null;
		m_nBorderStyle = 0;
		m_bShowLines = true;
		m_bShowPlusMinus = true;
		m_bShowRootLines = true;
		m_bUseUserMsg = true;
		m_strUserMsg = "";
		m_saOrgFieldInfo = new CStringArray();
	}
	
	public int	getKind(){ return  m_nKind; }
	public void	setKind(int a){ m_nKind = a; }
	
	public int	getPopupWindowWidth(){ return m_nWidth; }
	public int	getPopupWindowHeight(){ return m_nHeight; }
	
	public CStringArray getFieldInfoList(){
		return m_saOrgFieldInfo;
	}
	public void setFieldInfoList(int i, String s)
	{
		m_saOrgFieldInfo.setAt(i, s);
	}
	public void setFieldInfo(int i, String s)
	{
		m_saFieldInfo.setAt(i, s);
	}
	
	public CStringArray getMemoryList(){ return m_saMemoryList; }
	
	public String getPopTitle(){return m_strTitle;}
	public void setPopTitle(String strTitle){m_strTitle=strTitle;}
	
	public int 	getOffsetTabOrder() { return m_nOffsetTabOrder; }
	public void 	setOffsetTabOrder(int n) { m_nOffsetTabOrder = n; }

	public boolean getIsShowLines()	{ return m_bShowLines;		}
	public boolean getIsShowPlusMinus() { return m_bShowPlusMinus; }
	public boolean getIsShowRootLines() { return m_bShowRootLines; }
	public boolean getIsCheckForeignKey() { return m_bCheckFK; }
	public void setCheckForeignKey(boolean b) { m_bCheckFK = b; }
	
	public String getDefaultCondition()	{ return m_strDefaultCond;		}
	public String getDBServerName()	{ return m_strPopDSN;		}
	public int    getSQLIndex() { return m_nSQLIndex; }
	
	public void setMemory(String str)
	{	
		m_strMemory = str;
	}
	
	public String getMemory()
	{	
		return m_strMemory;
	}

	public int getDBIndex()
	{	
		return m_nDBIndex;
	}

	public void setDBIndex(int n) {
		m_nDBIndex = n;
	}
	
	public boolean isUseUserMsg() { return m_bUseUserMsg; }
	public void setUseUserMsg(boolean bUserMsg) { m_bUseUserMsg = bUserMsg; }
	public String getStrUserMsg() { return m_strUserMsg; }
	public void setStrUserMsg(String strUserMsg) { m_strUserMsg = strUserMsg; }

	public void serialize(CArchiveX ar) throws PQSerializeException  
	{
		super.serialize(ar);
		// Only loading is handled here; when storing, nothing is written beyond what super wrote.
		// The reads must follow the archive's field order exactly.
		if(!ar.isStored())
		{
			int nVer = ar.getVersion("__CAtom");
			int nVer2 = ar.getVersion("__CAttrib");
			
			m_nKind = ar.toInt();
			m_nOffsetTabOrder = ar.toInt();
			m_strTitle = ar.toStringX();
			m_nHeight = ar.toInt();
			m_nWidth = ar.toInt();
			m_nDBIndex = ar.toInt();
			
			m_strMemory = ar.toStringX();
			m_strPopDSN = ar.toStringX();
			
			// Fields added in later formats are read only above these version thresholds, and
			// otherwise keep their constructor defaults. For example, nVer2 = 110 reads the
			// multi-select flag but leaves m_bCheckFK true.
			if (nVer > 101) m_nSQLIndex = ar.toInt();
			if (nVer2 > 108) m_bCheckMultiSelect = ar.toBoolean();
			if (nVer2 > 117) m_bCheckFK = (ar.toInt() & 1) != 0;
			
			m_saOrgFieldInfo.serialize(ar);
			m_saMemoryList.serialize(ar);
			// Clearing before the copy keeps a repeated load from appending duplicate entries.
			m_saFieldInfo.clear();
			m_saFieldInfo.addAll(m_saOrgFieldInfo);
		}
	}
	
	public boolean	isResearchAll() {return isVanish();}
	public boolean	isCheckForeignKey(int i) 
	{
		// Takes the text after the last '$', cuts it at '@' when '@' is not its first character,
		// parses it, and divides it by 4. For example, "a$12@b" gives "12", then 12 / 4 = 3, so
		// the result is true; "a$3" gives 3 / 4 = 0, so it is false. An entry without '$', or an
		// index out of range, gives false.
		if (i >= 0 && i < m_saFieldInfo.size()) 
		{
			String s = (String)m_saFieldInfo.getAt(i);
			int n = s.lastIndexOf('$');
			if (n > -1)
			{
				s = s.substring(n+1);
				n = s.indexOf('@');
				if (n > 0) s = s.substring(0, n);
				n = s.length() > 0 ? TypeX.toInt(s) : 0;
				n = n / 4;
				if (n != 0) return true;
			}
		}
		return false;
	}
}
