/*
 * Holds one browse column's definition: label, order, display text, DB source (owner, DSN, table,
 * field, type), sizes, alignment and a set of flags. serialize loads these from an archive in a
 * fixed order, with the version number deciding whether column type and kind come from option bits
 * or from explicit values, and which trailing fields exist. Table, field and display keep original
 * copies beside the working values. The width getters combine the stored column width and real
 * length with fallback rules.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class BrowseAtom extends CObjectX
{
	protected int m_nAlignHeaderType = 1;
	protected String m_strDocumentSerialNumber = "";
	protected String m_strDocumentFilePath = "";
	protected int m_nHeaderRowIndex = 0;
	protected int m_nHeaderColIndex = 0;

	protected int m_nOrderBy = 0;
	protected int m_nOrder = 0;
	protected String m_strLabel = "";
	protected String m_sUserType = "";
	protected String m_sBrowseVar = "";
	protected String m_sOrgDisplay = "";
	protected String m_sDisplay = "";

	protected int m_nDBIndex = 1;
	protected String m_strOwner = "";
	protected String m_strDSN = "";
	protected String m_strTable = "";
	protected String m_strOrgTable = "";
	protected String m_strField = "";
	protected String m_strOrgField = "";
	protected String m_strType = "";
	protected int m_nLen = 0;
	protected int m_nPeriod = 0; // 소숫점 자릿수
	protected int m_nAlignType = 0;
	/**
	 * Default -1; getRealLen reports it as 0 until it exceeds 4.
	 */
	protected int m_nRealLen = -1;
	protected boolean m_bLoadField = false;
	protected boolean m_bSumCheck = false;
	protected boolean m_bParent = false;
	protected boolean m_bChild = false;
	protected boolean m_bCheckField = false;
	protected boolean m_bComma = false; // 콤마 처리 유무
	protected boolean m_bSameDataHide = false; // 출력시 이전과 같은 값은 숨겨 줍니다.
	protected boolean m_bSumAvaliable = false; // 라인 합 계산
	protected long m_dwOption = 0;
	/**
	 * Values of 1 or less mean no width was set; getColumnWidth then falls back to m_nRealLen.
	 */
	protected int m_nColunmWidth = 1;
	
	protected int m_nDisplayOrHide = 0;

	protected boolean m_bWordWrap; // 스트링 및 memo 일경우 word wrap 적용 해야 되는 경우 true
	protected CObArray m_poaOperate = new CObArray();

	protected String m_sColumnName = "";
	protected boolean m_bEnabled = false;
	protected boolean m_bNonSave = false;
	protected boolean m_bRequisite = false;
	protected boolean m_bValidRow = false;
	
	protected int m_nColumnType; 
	protected int m_nColumnKind;
	
	protected boolean m_bVisible = true; // 컬럼 visible 여부
	protected boolean m_bFixDataSumCheck = false;
	protected boolean m_bPersonalDocMode; // false: default
	protected String m_strSumData;

	public String getColumLabel()
	{
		return m_strLabel;
	}

	public void setColumnLabel(String p_strLabel)
	{
		m_strLabel = p_strLabel;
	}

	public int getColumOrder()
	{
		return m_nOrder;
	}

	public int getDBIndex()
	{
		return m_nDBIndex;
	}

	public String getDBOwner()
	{
		return m_strOwner;
	}

	public String getTable()
	{
		return m_strTable;
	}

	public void setTable(String p_strTable)
	{
		m_strTable = p_strTable;
	}

	public String getField()
	{
		return m_strField;
	}

	public int getFieldLength()
	{
		return m_nLen;
	}

	public void setFieldLength(int p_nLen)
	{
		m_nLen = p_nLen;
	}

	public int getAlignType()
	{
		return m_nAlignType;
	}

	public void setAlignType(int p_nAlignType)
	{
		m_nAlignType = p_nAlignType;
	}

	public int getColumnWidth()
	{
		// For example width 1 with real length 80 returns 80, and width 120 returns 120; with both
		// at their defaults the result is -1.
		if (1 >= m_nColunmWidth)
		{
			return m_nRealLen;
		}

		return m_nColunmWidth;
	}

	public void setColumnWidth(int p_nWidth)
	{
		m_nColunmWidth = p_nWidth;
	}

	public int getRealLen()
	{
		// Lengths of 4 or less, including the default -1, read as 0; 5 reads as 5.
		return (4 < m_nRealLen ? m_nRealLen : 0);
	}

	public void setRealLen(int p_nLen)
	{
		m_nRealLen = p_nLen;
	}

	public int getPixelLength()
	{
		// Larger of the two, e.g. real length 80 and width 120 give 120.
		return (m_nRealLen > m_nColunmWidth ? m_nRealLen : m_nColunmWidth);
	}

	public String getDisplay()
	{
		return m_sDisplay;
	}

	public void setDisplay(String p_sDisplay)
	{
		m_sDisplay = p_sDisplay;
	}

	public void setOrgDisplay(boolean bOK)
	{

		// 체크 필드 여부
		m_bCheckField = (-1 < m_sDisplay.indexOf("$CHECK:"));

		// 원본 출력 값 보관
		if (true == bOK)
		{
			m_sOrgDisplay = m_sDisplay;
		}

		// 소수점
		if (-1 < m_sDisplay.indexOf("$PERIOD:"))
		{
			// For display abc$PERIOD:2, sTmp is $PERIOD:2, its colon sits at 7 so nPeriod is 8 and
			// sPeriod is 2; any text after the digits makes parseInt throw NumberFormatException.
			String sTmp = getDisplay().substring(getDisplay().indexOf("$PERIOD:"), getDisplay().length());
			int nPeriod = sTmp.indexOf(":") + 1;
			String sPeriod = sTmp.substring(nPeriod, sTmp.length());

			m_nPeriod = Integer.parseInt(sPeriod);
		}
	}

	public String getType()
	{
		return m_strType;
	}

	public void setType(String p_strType)
	{
		m_strType = p_strType;
	}

	public String getBrowseVar()
	{
		return m_sBrowseVar;
	}

	public boolean isLoadField()
	{
		return m_bLoadField;
	}

	public boolean isSameDataHide()
	{
		return m_bSameDataHide;
	}

	public boolean isSumCheck()
	{
		return m_bSumCheck;
	}

	public boolean getIsSumAvaliable()
	{
		return m_bSumAvaliable;
	}

	public boolean isCheckField()
	{
		return m_bCheckField;
	}

	public int getPeriod()
	{
		return m_nPeriod;
	}

	public boolean isParent()
	{
		return m_bParent;
	}

	public boolean isChild()
	{
		return m_bChild;
	}

	public int getDisplayOrHide()
	{
		return m_nDisplayOrHide;
		
	}

	public void setDisplayOrHide(int value)
	{
		m_nDisplayOrHide = value;
	}


	   /**
     * 컬럼 타입
     * @return 컬럼 타입
     */
	public int getColumnType()
	{
		return m_nColumnType;
	}
	
	public int getColumnKind()
	{
		return m_nColumnKind;
	}


	public boolean getIsComma()
	{
		return m_bComma;
	}

	public boolean getIsEditEnabled()
	{
		return m_bEnabled;
	}

	public boolean getIsNonSave()
	{
		return m_bNonSave;
	}

	public boolean getIsRequisite()
	{
		return m_bRequisite;
	}

	public boolean getIsValidRow()
	{
		return m_bValidRow;
	}

	public String getDSN()
	{
		return m_strDSN;
	}

	public String getUserType()
	{
		return m_sUserType;
	}

	public boolean getIsVisible()
	{
		return m_bVisible;
	}

	public boolean getIsFixDataSum()
	{
		return m_bFixDataSumCheck;
	}

	public String getSumData()
	{
		return m_strSumData;
	}

	public int getHeaderRowIndex()
	{
		return m_nHeaderRowIndex;
	}

	public int getHeaderColIndex()
	{
		return m_nHeaderColIndex;
	}

	public void setHeaderRowIndex(int pHeaderRowIndex, int pHeaderColIndex)
	{
		m_nHeaderRowIndex = pHeaderRowIndex;
		m_nHeaderColIndex = pHeaderColIndex;
	}

	public int getOrderBy()
	{
		return m_nOrderBy;
	}

	public void setOrderBy(int pOrderBy)
	{
		m_nOrderBy = pOrderBy;
	}

	public boolean isVisible()
	{
		return m_bVisible;
	}

	public void setVisible(boolean bVisible)
	{
		m_bVisible = bVisible;
	}

	public boolean isCharType()
	{
		// m_strType must not be null here, since toLowerCase is called on it.
		String type = m_strType.toLowerCase();

		// Any type containing int, long, float or double counts as numeric, so BIGINT gives false,
		// while VARCHAR and the empty default give true.
		return !(type.contains("int") || type.contains("intage") || type.contains("long") || type.contains("float") || type.contains("double"));
	}

	// --------------------------------------------------------------------------------
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Fields are read only when the archive is loading, and the parent's data comes first in
		// the stream.
		super.serialize(ar);

		String sTmp = "";

		if (false == ar.isStored())
		{
			// nVer selects the layout: up to 112 the column type and kind come from option bits,
			// above 112 five explicit values follow, and above 124 two more strings follow.
			int nVer = ar.getVersion("__CAttrib");
			m_strLabel = ar.toStringX();

			// 기본 데이터 처리 - 순서 주의
			m_nOrder = ar.toInt();
			m_sUserType = ar.toStringX();
			m_sBrowseVar = ar.toStringX();
			// Display, table and field are each read once into both the working value and its
			// original copy.
			m_sDisplay = sTmp = ar.toStringX();
			m_sOrgDisplay = sTmp;
			m_nDBIndex = ar.toInt();
			m_strOwner = ar.toStringX();
			sTmp = ar.toStringX();
			m_strTable = sTmp;
			m_strOrgTable = sTmp;
			sTmp = ar.toStringX();
			m_strField = sTmp;
			m_strOrgField = sTmp;

			m_strType = ar.toStringX();
			m_nLen = ar.toInt();
			m_nPeriod = ar.toInt();
			m_nAlignType = ar.toInt();

			m_nRealLen = ar.toInt();
			m_nColunmWidth = ar.toInt();

			m_nDisplayOrHide = ar.toInt();

			// 동적으로 설정 처리되는 요소 처리
			int nOption = ar.toUInt();
			m_bLoadField = (0 != (nOption & 0x00100));
			m_bSumCheck = (0 != (nOption & 0x00200));
			m_bParent = (0 != (nOption & 0x00400));
			m_bChild = (0 != (nOption & 0x00800));
			m_bCheckField = (0 != (nOption & 0x01000));
			m_bComma = (0 != (nOption & 0x02000));
			m_bSameDataHide = (0 != (nOption & 0x04000));
			m_bSumAvaliable = (0 != (nOption & 0x08000));

			m_bWordWrap = (0 != (nOption & 0x080000));
			m_bPersonalDocMode = (0 != (nOption & 0x10000000));

			// 구 버전 문서는 옵션 비트에서 컬럼 종류를 얻음
			if (nVer <= 112)
			{
				// The first matching bit wins, so 0x30000 yields 0; with none set the prior
				// m_nColumnType (0 by default) passes on. The value then moves into m_nColumnKind
				// and the type resets to 0.
				if (0 != (nOption & 0x10000))
				{
					m_nColumnType = 0;
				}
				else if (0 != (nOption & 0x20000))
				{
					m_nColumnType = 1;
				}
				else if (0 != (nOption & 0x40000))
				{
					m_nColumnType = 2;
				}

				m_nColumnKind = m_nColumnType;
				m_nColumnType = 0;
			}

			// Without bit 0x200000 the four data flags keep their previous values even if their
			// own bits are set.
			if (0 != (nOption & 0x200000))
			{
				// 데이터 처리에 필요한 속성
				m_bEnabled = (0 != (nOption & 0x400000));
				m_bNonSave = (0 != (nOption & 0x800000));
				m_bRequisite = (0 != (nOption & 0x1000000));
				m_bValidRow = (0 != (nOption & 0x2000000));
			}

			// The column name is in the stream only when this bit is set, so the read must stay
			// conditional to keep later values aligned.
			if (0 != (nOption & 0x100000))
			{
				m_sColumnName = ar.toStringX();
			}

			if (nVer > 112)
			{
				// Versions 113 to 124 end after these five values; in older layouts m_bVisible
				// keeps its default true.
				m_bVisible = ar.toBoolean();
				m_bFixDataSumCheck = ar.toBoolean();
				m_nColumnType = ar.toInt();
				m_nColumnKind = ar.toInt();
				m_strSumData = ar.toStringX();
			}

			if (nVer > 124)
			{
				// Only versions above 124 carry the document serial number and file path; older
				// ones leave them empty.
				m_strDocumentSerialNumber = ar.toStringX();
				m_strDocumentFilePath = ar.toStringX();
			}
		}
	}
}
