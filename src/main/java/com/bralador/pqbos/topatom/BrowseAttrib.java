/*
 * Holds the display and query settings of a list-style browse view: column atoms, hidden record
 * atoms, summary and colour-condition lists, header colours and font, and a set of boolean
 * options. serialize fills most of these from a CArchiveX in a fixed order after the inherited
 * LandAttrib data, unpacking the options from one integer and reading later fields only for newer
 * archive versions. The getters derive field, table and DSN names from the column atoms, filter
 * the atoms to load for a field, and flatten the summary and condition lists into ';'-separated
 * strings.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class BrowseAttrib extends LandAttrib
{
    protected ArrayList				m_backLabel				= new ArrayList();
    protected ArrayList				m_bDisplayorHide 	    = new ArrayList();
    protected ArrayList				m_backBrowseVar		    = new ArrayList();
	/**
	 * Visible column atoms, each cast to BrowseAtom by the getters; their order is the column
	 * order used by getFieldList and getColumnLength.
	 */
	protected CObArray				m_oaBrowseAtom 		= new CObArray();
	protected CObArray				m_oaRecordAtom 		= new CObArray();
	protected CObArray				m_oaAppInfoAtom 	= new CObArray();
	/**
	 * Working copy of the summary list, rebuilt from m_saOrgSumInfo at the end of serialize so it
	 * can change while the original stays intact.
	 */
	protected CStringArray			m_saSumInfo			= new CStringArray();
    protected Font                  m_fontHeader        = null;
    protected Color			        m_objHeaderBackColor;
    protected Color			        m_objHeaderFontColor;
    protected String			    m_strDefaultCond	= "";
    protected String			    m_strGroupBy		= "";
    protected String			    m_strSort			= "";
    protected int					m_nDBIndex;
    /**
     * Read only from archives newer than version 116; otherwise it keeps 0 unless setItemHeight is
     * called.
     */
    protected int					m_nItemHeight;
	protected boolean			    m_bMultiSelect		= true;
	protected boolean			    m_bCheckBoxes		= false;
	protected boolean			    m_bFullRowSelect	= true;
	protected boolean			    m_bGridLines		= false;
	protected boolean			    m_bAllLoad			= false;
	protected boolean			    m_bDirectExec		= false;
	protected boolean			    m_bExcelExport		= false;
    protected boolean			    m_bSaveAttrib		= false;// 사용자의 레아아웃 변경내용을 저장한다.
	protected boolean			    m_bHideProgress		= false;
	protected boolean			    m_bRowData			= false; // 화면컬럼에 row number(or checkbox)을 처리한다.
	protected boolean			    m_bUnLockHeader		= true; // 화면컬럼 lock 해제 여부
	protected boolean			    m_bHeaderHidden		= false; // 화면컬럼이 보이지 않는다.
	protected boolean			    m_bIndexScrollBar	= false; // Index ScrollBar를 사용한다.
    protected int         		    m_nLineGap 			= 0;
    protected int         		    m_nHeaderMagin 		= 0;
    protected String                m_strSQLComment     = "";

	// 화면복원을 위함
	protected boolean               m_bIsHeaderChange;
	protected String                m_strOrgSort;
	protected String                m_strOrgGroupBy;
	protected String                m_strOrgDefaultCond;
	protected String                m_strOrgSQLComment;
	/**
	 * Summary entries as stored in the archive; getSumInfo joins these, not the working copy.
	 */
	protected CStringArray          m_saOrgSumInfo;

	protected CStringArray          m_saCondition;

    /**
     * Clears the inherited fore and back colours to null, so they stay null until serialize reads
     * them; the original-state strings start empty rather than null.
     */
    public BrowseAttrib() {
        m_colorFore = null;
        m_colorBack = null;
		m_bIsHeaderChange = true;
		m_strOrgSort = "";
		m_strOrgGroupBy = "";
		m_strOrgDefaultCond = "";
		m_strOrgSQLComment = "";
		m_saOrgSumInfo = new CStringArray();
        m_saCondition       = new CStringArray();
    }


    @Override
    public String getFieldName()
    {
        String strFieldName = "";
        for (int nContext = 0; nContext < m_oaBrowseAtom.getCount(); nContext ++) {
            BrowseAtom bwa = (BrowseAtom)m_oaBrowseAtom.get(nContext);
            strFieldName = bwa.getField();
            if (strFieldName.length() == 0)
            {
                break;
            }
        }

        return strFieldName;
    }

    public String[] getFieldList()
    {
        String[] strFieldList = new String[m_oaBrowseAtom.getCount()];
        for (int nContext = 0; nContext < m_oaBrowseAtom.getCount(); nContext ++) {
            BrowseAtom bwa = (BrowseAtom)m_oaBrowseAtom.get(nContext);
            strFieldList[nContext] = bwa.getColumLabel();
        }

        return strFieldList;
    }

    public ArrayList<BrowseAtom> getLoadFieldList(String _strRealFieldName)
    {
        ArrayList<BrowseAtom> fieldList = new ArrayList<BrowseAtom>();

        for (int nContext = 0; nContext < m_oaBrowseAtom.getCount(); nContext ++)
        {
            BrowseAtom bwa = (BrowseAtom)m_oaBrowseAtom.get(nContext);

            if( bwa.isLoadField() )
            {
                fieldList.add(bwa);
            }
            else if( bwa.getColumLabel().equals(_strRealFieldName) )
            {
                fieldList.add(bwa);
            }
            else if( bwa.getField().equals(_strRealFieldName) )
            {
                fieldList.add(bwa);
            }
        }

        return fieldList;
    }

    @Override
    public String getTableName()
    {
        // Same scan as getFieldName, over the atoms' table names.
        String strTable = "";
        for (int nContext = 0; nContext < m_oaBrowseAtom.getCount(); nContext ++)
        {
			BrowseAtom bwa = (BrowseAtom)m_oaBrowseAtom.get(nContext);
			strTable = bwa.getTable();
            if (strTable.length() == 0)
            {
                break;
            }
        }

        return strTable;
	}

    @Override
    public String getDSN()
    {
        // Same scan as getFieldName, over the atoms' DSN values.
        String strDSN = "";
        for (int nContext = 0; nContext < m_oaBrowseAtom.getCount(); nContext ++)
        {
			BrowseAtom bwa = (BrowseAtom)m_oaBrowseAtom.get(nContext);
			strDSN = bwa.getDSN();
            if (strDSN.length() == 0)
            {
                break;
            }
        }

        return strDSN;
	}

    public boolean getIsCheckBoxes() { return this.m_bCheckBoxes;}
	public void setIsCheckBoxes(boolean bCheckBoxes) { this.m_bCheckBoxes = bCheckBoxes;}

	public CObArray getBrowseAtoms() { return this.m_oaBrowseAtom;}
	public void setBrowseAtoms( CObArray oaBrowseAtom) { this.m_oaBrowseAtom = oaBrowseAtom;}

	public int getColumnLength() { return this.m_oaBrowseAtom.getCount(); }

	public CObArray getHiddenBrowseAtoms() { return this.m_oaRecordAtom;}

	public boolean getIsUnLockHeader() { return this.m_bUnLockHeader;}
	public void setUnLockHeader(boolean bUnLockHeader) { this.m_bUnLockHeader = bUnLockHeader;}
	public boolean getIsHeaderHidden() { return this.m_bHeaderHidden;}

    public boolean getIsDirectExec() { return this.m_bDirectExec;}

    public boolean getIsMultiSelect() { return this.m_bMultiSelect;}

    public boolean getIsFullRowSelect() { return this.m_bFullRowSelect;}

	public boolean getIsGridLine() { return this.m_bGridLines;}
	public void setGridLine(boolean bGridLines) { this.m_bGridLines = bGridLines;}

	public boolean getIsAllLoad() { return this.m_bAllLoad;}

	public boolean isIndexScrollBar() { return m_bIndexScrollBar; }

	public CStringArray getCondition() { return m_saCondition; }

	public boolean getIsSaveAttrib() { return m_bSaveAttrib; }

	public int getItemHeight() { return m_nItemHeight; }
    public Color getHeaderBackColor() { return m_objHeaderBackColor; }
    public Color getHeaderFontColor() { return m_objHeaderFontColor; }
    public Font getHeaderFont() { return m_fontHeader; }

    public void  setItemHeight(int nItemHeight)       { m_nItemHeight = nItemHeight; }

// CObject
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        int nVersion = ar.getVersion("__CAttrib");

    	super.serialize(ar);

    	m_oaBrowseAtom.serialize(ar);
    	m_oaRecordAtom.serialize(ar);
    	m_oaAppInfoAtom.serialize(ar);
    	m_saOrgSumInfo.serialize(ar);
        
        // 원래 조건 정보
        m_saCondition.serialize(ar);

        m_nDBIndex = ar.toInt();

        m_objHeaderBackColor = new Color(ar.toInt());
        m_objHeaderFontColor = new Color(ar.toInt());

		m_nLineGap = ar.toInt();
		m_nHeaderMagin = ar.toInt();

        m_colorFore = new Color(ar.toInt());
        m_colorBack = new Color(ar.toInt());


        // Example: 0x80A sets multi-select (0x2) and full-row select (0x8). Because the 0x800 test
        // is inverted, that bit turns m_bUnLockHeader off, and every other flag ends false.
        int nOption = ar.toInt();
        m_bMultiSelect		= 0 != (nOption & 0x2);
        m_bCheckBoxes		= 0 != (nOption & 0x4);
        m_bFullRowSelect	= 0 != (nOption & 0x8);
        m_bGridLines		= 0 != (nOption & 0x10);
        m_bAllLoad			= 0 != (nOption & 0x20);
        m_bDirectExec		= 0 != (nOption & 0x40);
        m_bExcelExport		= 0 != (nOption & 0x80);
        m_bSaveAttrib		= 0 != (nOption & 0x100);
        m_bHideProgress		= 0 != (nOption & 0x200);
        m_bRowData			= 0 != (nOption & 0x400);
        m_bUnLockHeader		= 0 == (nOption & 0x800);
        m_bHeaderHidden		= 0 != (nOption & 0x10000);
        m_bIndexScrollBar	= 0 != (nOption & 0x1000);

        if ( 116 < nVersion )
        {
            m_nItemHeight = ar.toInt();
        }

        if ( 120 < nVersion )
        {
			m_fontHeader = ar.toFont();
        }

        // Copies the original entries slot by slot into a working array of the same size, so
        // replacing slots of m_saSumInfo leaves m_saOrgSumInfo unchanged.
        int nCount = m_saOrgSumInfo.getSize();
        m_saSumInfo.setSize(nCount);
        for (int i = 0 ; i < nCount ; i++) {
			m_saSumInfo.setAt(i, m_saOrgSumInfo.getAt(i));
        }
    }
    
    
    public String getCondColor() {
    	
		BROWSECOND_INFO value;
		String strConvert = "";
		int nCount = m_saCondition.size();
		for( int i = 0 ; i != nCount ; i++ )
		{
			value = (BROWSECOND_INFO)m_saCondition.get(i);
			String strCond = value.strCond;
	        String strColorString = value.objColor.toHexString();
			if(i==nCount-1)
			{
				strConvert = strConvert.concat(strCond.concat("$").concat(strColorString));
			}
			else
			{
				strConvert = strConvert.concat(strCond.concat("$").concat(strColorString)).concat(";");
			}         
		}
        
		return strConvert;
    }
    
    public String getDefaultCondition ()
    {
            return m_strDefaultCond;
    }
    
    public String getSumInfo() {
    	
		String value;
		int nCount = m_saOrgSumInfo.size();
		String strConvert = "";
		for(int i = 0 ; i != nCount ; i++ )
		{
			value = (String)m_saOrgSumInfo.get(i);
			
			if(i==nCount-1)
			{
				strConvert = strConvert.concat(value);
			}
			else
			{
				strConvert = strConvert.concat(value).concat(";");
			}
		}
        return strConvert;
    }

    @Override
    public int getDBIndex()
    {
		return m_nDBIndex;
    }
}
