package com.bralador.pqbos.param;

import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * What a tree search asks for: the key and the list column it is matched in, the display types,
 * the field the key equals, and the level layout of the tree codes (one character per level whose
 * code is the byte count of that level, the fill character, the total bytes and the last level).
 */
public class TreeActionParam {

	private String m_strSearchKey = "";
	private int m_nSearchByIndex = 0;
	/**
	 * Starts as an empty array; setDispType stores whatever it is given, null included.
	 */
	private CStringArray m_saDispType = new CStringArray();
	private String m_strEqualField = "";
	private String m_strBytePerLevel = "";
	private String m_strLevelChar = "";
	private int m_nLevelTotByte = 0;
	/**
	 * -1 until setLevelInfo runs.
	 */
	private int m_nMaxLevel = -1;

	public String getSearchKey() { return m_strSearchKey; }
	public void setSearchKey(String strSearchKey) { m_strSearchKey = strSearchKey == null ? "" : strSearchKey; }

	public int getSearchByIndex() { return m_nSearchByIndex; }
	public void setSearchByIndex(int nIndex) { m_nSearchByIndex = nIndex; }

	public CStringArray getDispType() { return m_saDispType; }
	public void setDispType(CStringArray saDispType) { m_saDispType = saDispType; }

	public String getEqualField() { return m_strEqualField; }
	public void setEqualField(String strField) { m_strEqualField = strField == null ? "" : strField; }

	public String getBytePerLevel() { return m_strBytePerLevel; }
	public String getLevelChar() { return m_strLevelChar; }
	public int getLevelTotByte() { return m_nLevelTotByte; }
	public int getMaxLevel() { return m_nMaxLevel; }

	/**
	 * strLevel holds one character per level, strChar the fill character, nTotByte the sum of the
	 * level byte counts and nMaxLevel the index of the last level.
	 */
	public void setLevelInfo(String strLevel, String strChar, int nTotByte, int nMaxLevel) {
		// Null strings become empty, so getBytePerLevel and getLevelChar never return null.
		m_strBytePerLevel = strLevel == null ? "" : strLevel;
		m_strLevelChar = strChar == null ? "" : strChar;
		// The counts are stored unchecked. nTotByte must equal the sum of the level byte counts:
		// levels of 2, 3 and 3 bytes give 8, and nMaxLevel 2.
		m_nLevelTotByte = nTotByte;
		m_nMaxLevel = nMaxLevel;
	}
}
