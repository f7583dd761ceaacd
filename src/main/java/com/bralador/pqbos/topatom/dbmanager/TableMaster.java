/*
 * Keeps one database table's settings (database index, DSN, owner, table name, insert mode) with
 * its FieldMaster entries as the array's elements, and rewrites placeholder SQL against them.
 * parsingSQLStmt splits off the WHERE clause and swaps each #TABLE token for an owner-prefixed
 * table name taken from the DBMaster. It resolves #SCROLL_COND blocks and passes both halves to
 * parsingValue. parsingValue swaps #VALUE tokens for bracketed field names and records each field
 * it meets in m_saDBAtom. getTableToSQLStmt lists only the table names, and getFilter builds one
 * field's filter condition; setDBMaster must be called before these, since they dereference the
 * DBMaster.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TableMaster extends CObArray 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 until set or loaded; it becomes the n in every _OWNER_(n) prefix built below.
	 */
	private int m_nDBIndex = -1;
	private String m_strDSN = "";
	private String m_strOrgDSN = "";
	private String m_strOwner = "";
	/**
	 * This sentinel marks a table without a name, and getTableName reports it as an empty string.
	 */
	private String m_strTable = "__PROPERVAR_TABLE__";
	private String m_strOrgTable = "__PROPERVAR_TABLE__";
	private int m_nInsertMode;

	private DBMaster m_pDBMaster = null;
	/**
	 * Null until parsingValue meets its first #VALUE token; after that it grows across calls with
	 * one entry per distinct descriptor.
	 */
	private CStringArray m_saDBAtom = null;

	public TableMaster() 
	{
	}
	
	public void setDBMaster(DBMaster pDBMaster)
	{
		m_pDBMaster = pDBMaster;
	}
	
	public int getDBIndex() 
	{ 
		return m_nDBIndex; 
	}
	
	public void setDBIndex(int index)
	{
		m_nDBIndex = index;
	}
	
	/**
	 * The alias depends on the field index alone; nothing of this table is used.
	 */
	public String getAlias(int fieldIndex) 
	{ 
		return TableMaster.getAliasStringByIndex(fieldIndex);
	}
	
	public String getDSN() 
	{ 
		return m_strDSN; 
	}
	
	public String getOwner() 
	{ 
		return m_strOwner; 
	}
	
	public String getTableName() 
	{ 
		return m_strTable.equals("__PROPERVAR_TABLE__") ? "" : m_strTable; 
	}
	
	public CStringArray getDBAtom() 
	{ 
		return m_saDBAtom; 
	}

	public FieldMaster getFieldMaster(int fieldIndex) 
	{
		// Out-of-range indexes, negatives included, give null instead of an exception.
		if (0 <= fieldIndex && fieldIndex < getCount()) 
		{
			return (FieldMaster) getAt(fieldIndex);
		}
		return null;
	}
	
	public String getFieldProperVar(int fieldIndex) 
	{
		if (0 <= fieldIndex && fieldIndex < getCount()) 
		{
			FieldMaster pFieldMaster = (FieldMaster) getAt(fieldIndex);
			if (pFieldMaster != null) 
			{
				return pFieldMaster.getFieldProperVar();
			}
		}
		return "";
	}

	/*
	 * 테이블과 필드를 처리한당.. 즉.. #TABLE("n") => _OWNER_n...,,#VALUE(properVarName) =>fieldname 처리..
	 */
	public String parsingSQLStmt(String strStmt, boolean bFirst) 
	{
		if (0 == strStmt.length()) 
		{
			return "";
		}

		// #_AUTO_UPDATE_#
		boolean bAutoUpdate = false;
		// The marker and everything after it are cut off before any parsing.
		int nAutoCommitIndex = strStmt.indexOf("#_AUTO_UPDATE_#");
		if (-1 < nAutoCommitIndex) 
		{
			strStmt = strStmt.substring(0, nAutoCommitIndex);
			bAutoUpdate = true;
		}

		/*
		 * #TABLE("n") 을 _OWNER_(tableIndex)xxx 로 변환<br> #VALUE(properVar) 을
		 * fieldname(프로퍼티명) 으로 변환
		 */
		// WHERE절 찾음
		String strWhere = "";
		// The match is case-insensitive and needs a space on each side. For "SELECT a FROM t WHERE
		// x=1" it is found at 15, so strStmt keeps "SELECT a FROM t " and strWhere gets "WHERE
		// x=1".
		int nWhereIndex = strStmt.toUpperCase().indexOf(" WHERE ");
		if (-1 != nWhereIndex) // 찾았음
		{
			strWhere = strStmt.substring(strStmt.length() - (strStmt.length() - nWhereIndex - 1));
			strStmt = strStmt.substring(0, nWhereIndex + 1);
		}

		String tableDesc = "#TABLE(";
		int nTableIndex = strStmt.indexOf(tableDesc);
		String catTableName = "";
		String strReplaceWord = "";
		while (-1 != nTableIndex) 
		{
			// (#TABLE("n") 을 _OWNER_(tableIndex)xxx 로 변환하기 위해
			int nTableDescEnd = strStmt.indexOf(")", nTableIndex + 1);
			strReplaceWord = strStmt.substring(nTableIndex, nTableDescEnd + 1); // #TABLE("n") 추출
			String strIndex = strStmt.substring(nTableIndex + tableDesc.length(), nTableDescEnd); // n 추출

			// The text between "#TABLE(" and ")" goes through TypeX.toInt to getDBInfo. Any part
			// before the last dot is dropped, so "S.EMP" with DB index 2 becomes "_OWNER_(2)EMP".
			int tableIndex = TypeX.toInt(strIndex);
			catTableName = m_pDBMaster.getDBInfo(7, tableIndex, false);
			int nDotIndex = catTableName.lastIndexOf(".");
			if (-1 < nDotIndex) 
			{
				catTableName = catTableName.substring(nDotIndex + 1);
			}
			catTableName = "_OWNER_(" + getDBIndex() + ")" + catTableName;
			// String.replace swaps every copy of the same token at once. The next search restarts
			// at the replaced position, which is safe because the new text never starts with
			// "#TABLE(".
			strStmt = strStmt.replace(strReplaceWord, catTableName);

			nTableIndex = strStmt.indexOf(tableDesc, nTableIndex);
		}

		// #_AUTO_UPDATE_#
		if (bAutoUpdate) 
		{
			strStmt += "#_AUTO_UPDATE_#";
		}

		strStmt = parsingValue(strStmt);

		// where
		if (0 < strWhere.length()) 
		{
			int tDescStartIndex = -1;
			tDescStartIndex = strWhere.indexOf("#SCROLL_COND{");
			while (-1 != tDescStartIndex) 
			{
				int tDescEnd = strWhere.indexOf("}", tDescStartIndex + 1);

				// An unclosed block makes the whole statement empty, not only its WHERE part.
				if (-1 == tDescEnd) 
				{
					return "";
				}
				strReplaceWord = strWhere.substring(tDescStartIndex, tDescEnd + 1);
				// With bFirst the block is dropped. Otherwise only its 13-character
				// "#SCROLL_COND{" opener and the closing brace go, so "a=1 #SCROLL_COND{AND b>2}"
				// becomes either "a=1 " or "a=1 AND b>2".
				if (bFirst) 
				{
					strWhere = strWhere.substring(0, tDescStartIndex) + strWhere.substring(tDescEnd + 1);
				}
				else 
				{
					strWhere = strWhere.replace(strReplaceWord, strWhere.substring(tDescStartIndex + 13, tDescEnd));
				}
				tDescStartIndex = strWhere.indexOf("#SCROLL_COND{");
			}

			// #_AUTO_UPDATE_#
			if (bAutoUpdate) 
			{
				strWhere += "#_AUTO_UPDATE_#";
			}
			strWhere = parsingValue(strWhere);

			if (0 == strWhere.length()) 
			{
				return "";
			}
		}

		// The split kept the space before WHERE on strStmt, so appending restores the original
		// spacing.
		strStmt += strWhere;

		return strStmt;
	}

	protected String parsingValue(String strStmt) 
	{
		if (0 == strStmt.length()) 
		{
			return "";
		}

		// #_AUTO_UPDATE_#
		int nAutoCommitIndex = strStmt.indexOf("#_AUTO_UPDATE_#");
		if (-1 < nAutoCommitIndex) 
		{
			strStmt = strStmt.substring(0, nAutoCommitIndex);
		}

		int nValueStartIndex = strStmt.indexOf("#VALUE");
		int nValueEndIndex = -1;
		String strReplaceWord = "";
		while (-1 != nValueStartIndex) 
		{
			// A token runs to the first ")" after it. A "-S" or "-V" suffix moves the number's
			// start from 7 to 9, so "#VALUE(12)" and "#VALUE-S(12)" both give "12". ShiftLib.FIELD
			// turns that into the element position read by getAt.
			nValueEndIndex = strStmt.indexOf(")", nValueStartIndex);
			strReplaceWord = strStmt.substring(nValueStartIndex, nValueEndIndex + 1);
			int nDescStartPos = 7;
			String strVersion = strReplaceWord.substring(6, 8); // -S or -V
			if (0 == strVersion.compareTo("-S") || 0 == strVersion.compareTo("-V")) 
			{
				nDescStartPos = 9;
			}
			String strIndex = strReplaceWord.substring(nDescStartPos, strReplaceWord.length() - 1);
			int nFieldIndex = ShiftLib.FIELD(TypeX.toInt(strIndex));
			FieldMaster pFieldMaster = (FieldMaster) getAt(nFieldIndex);
			String properVar = pFieldMaster.getFieldProperVar();
			strStmt = strStmt.replace(strReplaceWord, "[" + properVar + "]");
			// Since every copy of the token was replaced, searching again from the start finds
			// only unprocessed tokens.
			nValueStartIndex = strStmt.indexOf("#VALUE");

			if (null == m_saDBAtom) 
			{
				m_saDBAtom = new CStringArray();
			}

			// Each descriptor reads properVar$fieldName$fieldType, then $Y or $N from the
			// attribute's load flag. It is added only if that exact string is not already present.
			String strDBAtom = "";
			Attrib pAttrib = pFieldMaster.getAttrib();
			strDBAtom += properVar; // ProperVarName(0)
			strDBAtom += "$";
			strDBAtom += pAttrib.getFieldName(); // FieldName(1)
			strDBAtom += "$";
			strDBAtom += pAttrib.getFieldTypeString(); // FieldType(2)

			String strLoad = "$";
			strLoad += pAttrib.isLoadField() ? "Y" : "N"; // 로드 여부(3)
			
			if (!m_saDBAtom.contains(strDBAtom + strLoad)) 
			{
				m_saDBAtom.add(strDBAtom + strLoad);
			}
		}

		return strStmt;
	}

	/**
	 * Returns the distinct owner-prefixed names of all #TABLE tokens before any WHERE clause, in
	 * first-seen order. It gives null for an empty string, for a statement without tokens, or when
	 * an exception is caught and printed.
	 */
	public CStringArray getTableToSQLStmt(String sql) 
	{
		if (0 == sql.length()) 
		{
			return null;
		}

		CStringArray pResult = null;
		try 
		{
			// #_AUTO_UPDATE_#
			int nAutoCommitIndex = sql.indexOf("#_AUTO_UPDATE_#");
			if (-1 < nAutoCommitIndex) 
			{
				sql = sql.substring(0, nAutoCommitIndex);
			}

			// where절이 있다면 제외
			int nWhereIndex = sql.toUpperCase().indexOf(" WHERE ");
			if (-1 != nWhereIndex) // 찾았음
			{
				sql = sql.substring(0, nWhereIndex + 1);
			}
			/*
			 * #TABLE("n") 을 _OWNER_(tableIndex)xxx 로 변환
			 */
			String tableDesc = "#TABLE(";
			int nTableIndex = sql.indexOf(tableDesc);
			String catTableName = "";
			String strReplaceWord = "";
			CStringArray pOwnerArray = null;
			while (-1 != nTableIndex) 
			{
				// (#TABLE("n") 을 _OWNER_(tableIndex)xxx 로 변환하기 위해
				int nTableDescEnd = sql.indexOf(")", nTableIndex + 1);
				strReplaceWord = sql.substring(nTableIndex, nTableDescEnd + 1); // #TABLE("n") 추출

				String strIndex = sql.substring(nTableIndex + tableDesc.length(), nTableDescEnd); // n 추출
				int tableIndex = TypeX.toInt(strIndex); // n 을 정수로 변환
				// Here getDBInfo gets 6 as its first argument, while parsingSQLStmt passes 7 for
				// the same kind of token.
				catTableName = m_pDBMaster.getDBInfo(6, tableIndex, false);
				int nDotIndex = catTableName.lastIndexOf(".");
				if (-1 < nDotIndex) 
				{
					catTableName = catTableName.substring(nDotIndex + 1);
				}
				catTableName = "_OWNER_(" + getDBIndex() + ")" + catTableName;

				if (null == pOwnerArray) 
				{
					pOwnerArray = new CStringArray();
				}
				if (!pOwnerArray.contains(catTableName)) 
				{
					pOwnerArray.add(catTableName);
				}

				sql = sql.replace(strReplaceWord, catTableName);

				nTableIndex = sql.indexOf(tableDesc, nTableIndex);
			}
			pResult = pOwnerArray;

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return pResult;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
		if (ar.isStored()) 
		{
		}
		else 
		{
			// Loading reads the DB index, insert mode, owner, DSN and table name in this order;
			// DSN and table name are also copied into their m_strOrg fields.
			m_nDBIndex = ar.toInt();
			m_nInsertMode = ar.toInt();
			m_strOwner = ar.toStringX();
			m_strDSN = m_strOrgDSN = ar.toStringX();
			m_strTable = m_strOrgTable = ar.toStringX();
		}
	}

	/**
	 * Builds a lowercase alias by taking n - 1 and writing its base-26 digits as letters, most
	 * significant first. So 1 gives "a" and 26 gives "z", while 27 becomes 26, which yields digit
	 * 0 then 1, giving "ba".
	 */
	public static String getAliasStringByIndex(int n) 
	{
		String retvalue = "";
		int nAlphabetCount = 26;
		String tString = "";
		int temp;

		n -= 1;

		while (true) 
		{
			temp = n % nAlphabetCount;
			n = n / nAlphabetCount;

			if (retvalue.length() == 0) 
			{
				tString = String.valueOf((char) (temp + 'a'));
				retvalue = retvalue + tString;
			}
			else 
			{
				tString = String.valueOf((char) (temp + 'a'));
				retvalue = tString + retvalue;
			}

			if (n == 0) 
			{
				break;
			}

			if (n <= 0) 
			{
				break;
			}
		}
		return retvalue;
	}

	public String getFieldValue(int nFieldIndex, boolean bSQLStmt) 
	{
		if (0 <= nFieldIndex && nFieldIndex < getCount()) {
			FieldMaster pFieldMaster = (FieldMaster) getAt(nFieldIndex);
			if (pFieldMaster != null) {
				return pFieldMaster.getFieldValue(bSQLStmt);
			}
		}
		return "";
	}

	public String getFilter(int nFieldIndex, String strCompareOperator) 
	{
		if (0 <= nFieldIndex && size() > nFieldIndex) 
		{
			FieldMaster pFieldMaster = (FieldMaster) getAt(nFieldIndex);
			// Before the condition is built, the field takes the current value of the document
			// atom named by its filter variable, if that atom exists.
			Atom pAtom = m_pDBMaster.getDocument().getAtomByVarName(pFieldMaster.getFilterVarName());
			if (null != pAtom) 
			{
				pFieldMaster.setFieldValue(pAtom.getValue());
			}

			if (pFieldMaster != null && 0 < m_strTable.length()) 
			{
				String strPrefix = "";
				String strOperator = "";
				// "==" becomes "=" with no table prefix. Any other operator is passed on as is and
				// prefixed with the table name, so table EMP with ">" yields "EMP." followed by
				// the field's trimmed filter text.
				if (strCompareOperator.equals("==")) 
				{
					strOperator = "=";
				}
				else 
				{
					strPrefix = m_strTable + ".";
					strOperator = strCompareOperator;
				}
				return strPrefix + pFieldMaster.getFilter(strOperator, m_pDBMaster.getDefaultDBKind()).trim();
			}
		}
		return "";
	}


	public int getInsertMode() 
	{
		return m_nInsertMode;
	}

	public void setInsertMode(int insertMode) {
		this.m_nInsertMode = insertMode;
	}
}
