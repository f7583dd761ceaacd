/*
 * Describes an auto-complete input's settings loaded from an archive: kind, popup DB index, popup
 * DSN, a field list, a memory text and three matching flags. serialize fills these after the
 * parent's data and copies the loaded DSN into a working value that setstrPopDSN can change while
 * m_strOrgPopDSN keeps the loaded one. getFieldInfo and getMemoryHelpArray copy the field list and
 * the memory text's lines into arrays the caller supplies, emptying them first.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class AutoCompleteAttrib extends LookAttrib
{
	protected boolean m_bSorted;
	protected int m_nKind = 0; // 종류
	protected int m_nPopupDBIndex = 1; // DB 인덱스 (기본 1번으로 해요.)
	/**
	 * Working DSN; serialize sets it equal to m_strOrgPopDSN, which keeps the value as loaded.
	 */
	protected String m_strPopDSN = ""; // 팝업창의 DSN 값(치환값).
	protected CStringArray m_saFieldInfo = new CStringArray();
	protected String m_strMemory = ""; // 메모리 값을 설정
	protected String m_strOrgPopDSN = ""; // 원본 데이터
	protected boolean m_bIgnoreCase = true; // 대소문자 구분없음
	protected boolean m_bStartContains = false; // 시작하는것만 검색
	protected boolean m_bAutoFill = false; // 자동 채움

	// --------------------------------------------------------------------------------
	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public int getFontKey()
	{
		return 0;
	}

	@Override
	public int getAlign()
	{
		return 0;
	}

	@Override
	public int getLineAlign()
	{
		return 0;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Its return value is not kept; the reads below must stay in this order, since each one
		// takes the next value from the archive.
		ar.getVersion("__CAttrib");

		if (false == ar.isStored())
		{
			m_nKind = ar.toInt();
			m_nPopupDBIndex = ar.toInt();
			m_strOrgPopDSN = ar.toStringX();
			m_strMemory = ar.toStringX();
			m_saFieldInfo.serialize(ar);

			// Bit 0x0001 turns on case-insensitive matching, 0x0002 start-only matching and 0x0004
			// auto-fill; for example 5 turns on the first and third and leaves start-only off.
			int nOption = ar.toUInt();
			m_bIgnoreCase = 0 != (nOption & 0x0001);
			m_bStartContains = 0 != (nOption & 0x0002);
			m_bAutoFill = 0 != (nOption & 0x0004);

			m_strPopDSN = m_strOrgPopDSN;
		}
	}

	// --------------------------------------------------------------------------------
	public int getKind()
	{
		return m_nKind;
	}

	public void setKind(int m_nKind)
	{
		this.m_nKind = m_nKind;
	}

	public int getPopupDBIndex()
	{
		return m_nPopupDBIndex;
	}

	public void setPopupDBIndex(int m_nPopupDBIndex)
	{
		this.m_nPopupDBIndex = m_nPopupDBIndex;
	}

	public String getstrPopDSN()
	{
		return m_strPopDSN;
	}

	public void setstrPopDSN(String m_strPopDSN)
	{
		this.m_strPopDSN = m_strPopDSN;
	}

	public CStringArray getsaFieldInfo()
	{
		return m_saFieldInfo;
	}

	public void setsaFieldInfo(CStringArray m_saFieldInfo)
	{
		this.m_saFieldInfo = m_saFieldInfo;
	}

	public String getstrMemory()
	{
		return m_strMemory;
	}

	public void setstrMemory(String m_strMemory)
	{
		this.m_strMemory = m_strMemory;
	}

	public String getstrOrgPopDSN()
	{
		return m_strOrgPopDSN;
	}

	public void setstrOrgPopDSN(String m_strOrgPopDSN)
	{
		this.m_strOrgPopDSN = m_strOrgPopDSN;
	}

	public boolean isbSorted()
	{
		return m_bSorted;
	}

	public void setbSorted(boolean m_bSorted)
	{
		this.m_bSorted = m_bSorted;
	}

	public boolean isbIgnoreCase()
	{
		return m_bIgnoreCase;
	}

	public void setbIgnoreCase(boolean m_bIgnoreCase)
	{
		this.m_bIgnoreCase = m_bIgnoreCase;
	}

	public boolean isbStartContains()
	{
		return m_bStartContains;
	}

	public void setbStartContains(boolean m_bStartContains)
	{
		this.m_bStartContains = m_bStartContains;
	}

	public boolean isbAutoFill()
	{
		return m_bAutoFill;
	}

	public void setbAutoFill(boolean m_bAutoFill)
	{
		this.m_bAutoFill = m_bAutoFill;
	}

	// --------------------------------------------------------------------------------
	public void getFieldInfo(CStringArray naTarget)
	{
		// The target is cleared first, so it ends up holding exactly the field list entries in the
		// same order, and an empty field list leaves it empty.
		naTarget.clear();

		for (int i = 0; i < m_saFieldInfo.size(); i++)
		{
			String tFieldName = (String) m_saFieldInfo.get(i);
			naTarget.add(tFieldName);
		}
	}

	public void getMemoryHelpArray(CStringArray saTarget)
	{
		// 연관 값 - 메모리 데이터를 문자열배열에 입력
		saTarget.removeAll();

		// 메모리 값을 리스트에 셋팅
		StringBuilder sbTemp = new StringBuilder(m_strMemory);
		// The check is for a backslash followed by the letter v (two characters, not a vertical
		// tab); everything up to and including the first such pair is dropped, so the text X,
		// backslash, v, A leaves just A.
		if (true == sbTemp.toString().contains("\\v"))
		{
			// Hidden Code 는 미리 삭제
			int nIdx = sbTemp.indexOf("\\v");
			sbTemp = sbTemp.delete(0, nIdx + 2);
		}

		// '\r' 단위로 나누어 한 줄씩 입력
		int nIndex = 0;
		// Splits on carriage returns: A\rB gives A and B; a trailing \r adds no empty entry
		// because the loop stops once the rest is empty, and empty memory text adds nothing.
		while (- 1 != nIndex && sbTemp.length() > 0)
		{
			nIndex = sbTemp.indexOf("\r");
			String strData = ((-1 == nIndex) ? sbTemp.toString() : sbTemp.substring(0, nIndex));

			saTarget.add(strData);
			if (-1 != nIndex)
			{
				sbTemp = new StringBuilder(sbTemp.substring(nIndex + 1));
			}
		}
	}
}
