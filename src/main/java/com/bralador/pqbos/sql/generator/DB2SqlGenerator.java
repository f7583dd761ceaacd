/*
 * Rewrites SQL text and procedure names for DB2 by putting owner prefixes and script global values
 * in place of placeholder tokens. Both convertSQL forms build an owner array through getOwner.
 * They replace indexed owner tokens first, then bare owner tokens, and finish with convertGlobal.
 * Each owner entry ends with a dot, so a replaced token yields a qualified name such as "A.T1".
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

/**
 * <p>DB2SqlGenerator</p>
 *
 * <p>Description: Convert SQL query string for DB2</p>
 */
public class DB2SqlGenerator implements QueryGeneratorState 
{
	/** 상태객체 */
	private StateManager 		m_objStateManager = null;

	private ATOM_DEFINE 		m_objAtomDefine = null;

	/**
	 * @param aStateManager
	 */
	public DB2SqlGenerator(StateManager aStateManager) 
	{
		m_objStateManager = aStateManager;
		m_objAtomDefine = new ATOM_DEFINE();
	}

	public String convertProcedureName(String strName,String arModulekeys[], int index)
	{
		String astrOwner[] = getOwner(arModulekeys);
	
		// The dotted owner is prepended only when the index is within the array and its entry is
		// non-null and non-empty; otherwise the name is returned as given.
		if(index<astrOwner.length) {
			if(astrOwner[index]!=null)
				if(astrOwner[index].length() != 0)
					strName = astrOwner[index] + strName;
		}
		return strName;
	}
	
	public String convertSQL(String strQuery, String[] arModuleKeys) 
	{
		// for Multi DB Mode
		String[] astrOwner = getOwner(arModuleKeys);

		int nOwnerLen = astrOwner.length;
		// Indexed forms must be replaced before the bare "_OWNER_" pass below, which would
		// otherwise turn "_OWNER_(0)" into "B.(0)"; a null owner slot leaves its tokens untouched.
		for (int nIndex = 0; nIndex != nOwnerLen; nIndex++) {
			// _OWNER_(0)
			String strFinderCondition = "_OWNER_(" + nIndex + ")";
			if (-1 != strQuery.indexOf(strFinderCondition)) {
				if (null != astrOwner[nIndex]) {
					strQuery = strQuery.replace(strFinderCondition,astrOwner[nIndex]);
				}
			}

			// _OWNER_0
			strFinderCondition = "_OWNER_" + nIndex;
			if (-1 != strQuery.indexOf(strFinderCondition)) {
				if (null != astrOwner[nIndex]) {
					strQuery = strQuery.replace(strFinderCondition,astrOwner[nIndex]);
				}
			}

			// owner token(0)
			strFinderCondition = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner)+"(" + nIndex + ")";
			if (-1 != strQuery.indexOf(strFinderCondition)) {
				if (null != astrOwner[nIndex]) {
					strQuery = strQuery.replace(strFinderCondition,astrOwner[nIndex]);
				}
			}
		}

		// Global
		if (-1 < strQuery.indexOf("_OWNER_") && 1 < astrOwner.length && null != astrOwner[1]) {
			// Remaining bare tokens get the second owner. Example with owners {"A.","B."}: "FROM
			// _OWNER_(0)T1, _OWNER_T2" becomes "FROM A.T1, B.T2".
			strQuery = strQuery.replace("_OWNER_", astrOwner[1]);
		}

		if (-1 < strQuery.indexOf("#OWNER.") && 1 < astrOwner.length && null != astrOwner[1]) {
			// The owner already ends in a dot, so "#OWNER.T" becomes "B.T"; with fewer than two
			// owners the token stays as is.
			strQuery = strQuery.replace("#OWNER.", astrOwner[1]);
		}

		return convertGlobal(strQuery);
	}

	/**
	 * @param aQuery
	 * @return String
	 */
	public String convertSQL(String aQuery, String[] arModulekeys, int nDBIndex) 
	{
		// for Multi DB Mode
		String[] astrOwner = getOwner(arModulekeys);

		for (int nIndex = 0; nIndex < astrOwner.length; nIndex++) {
			// _OWNER_(0)
			String strFinderCondition = "_OWNER_(" + nIndex + ")";
			if (-1 != aQuery.indexOf(strFinderCondition)) {
				if (null != astrOwner[nIndex]) {
					aQuery = aQuery.replace(strFinderCondition, astrOwner[nIndex]);
				}
			}

			// _OWNER_0
			strFinderCondition = "_OWNER_" + nIndex;
			if (-1 != aQuery.indexOf(strFinderCondition)) {
				if (null != astrOwner[nIndex]) {
					aQuery = aQuery.replace(strFinderCondition,
							astrOwner[nIndex]);
				}
			}

			// owner token(0)
			strFinderCondition = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner)+"(" + nIndex + ")";
			if (-1 != aQuery.indexOf(strFinderCondition)) {
				if (null != astrOwner[nIndex]) {
					aQuery = aQuery.replace(strFinderCondition,
							astrOwner[nIndex]);
				}
			}
		}

		// Local DB
		if (-1 < aQuery.indexOf("_OWNER_") && -1 < nDBIndex
				&& nDBIndex < astrOwner.length && null != astrOwner[nDBIndex]) {
			// Unlike the two-argument form, bare tokens here take the owner at nDBIndex, and only
			// when that index is within the array and its slot is non-null.
			aQuery = aQuery.replace("_OWNER_", astrOwner[nDBIndex]);
		}

		if (-1 < aQuery.indexOf("#OWNER.") && 1 < astrOwner.length && null != astrOwner[1]) {
			aQuery = aQuery.replace("#OWNER.", astrOwner[1]);
		}

		return convertGlobal(aQuery);
	}

	/**
	 * Replaces each of the five +X markers with a global value looked up through CScriptApp, in
	 * the order Y, W, P, O, D.
	 */
	private String convertGlobal(String strQuery) {
		String prefixY = "+Y";
		String prefixW = "+W";
		String prefixP = "+P";
		String prefixO = "+O";
		String prefixD = "+D";

		String strValY = CScriptApp.lookupGlobalInfo("AB_SYEAR");
		String strValW = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
		String strValP = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
		String strValO = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
		String strValD = CScriptApp.lookupGlobalInfo("DP_SCODE");

		try {
			if (-1 < strQuery.indexOf(prefixY)) {
				// The backslash escapes '+', which replaceAll would otherwise read as a regex
				// quantifier. The replacement value is also interpreted by replaceAll, so a '$' or
				// a backslash in it is treated specially.
				strQuery = strQuery.replaceAll("\\"+prefixY, strValY);
			}

			if (-1 < strQuery.indexOf(prefixW)) {
				strQuery = strQuery.replaceAll("\\"+prefixW, strValW);
			}

			if (-1 < strQuery.indexOf(prefixP)) {
				strQuery = strQuery.replaceAll("\\"+prefixP, strValP);
			}

			if (-1 < strQuery.indexOf(prefixO)) {
				strQuery = strQuery.replaceAll("\\"+prefixO, strValO);
			}

			if (-1 < strQuery.indexOf(prefixD)) {
				strQuery = strQuery.replaceAll("\\"+prefixD, strValD);
			}
		} 
		catch (Exception e)
		{
			// An exception from any step, such as a null global value, is printed, and the query
			// is returned with only the earlier replacements applied.
			e.printStackTrace();
		}
		return strQuery;
	}
	private String[] getOwner() 
	{
		String[] astrOwner = m_objStateManager.getDBNameOwnerList();
		int nLength = astrOwner.length;
		for (int nIndex = 0; nIndex != nLength; nIndex++) {
			// Used when no module keys are given: every listed owner is overwritten in the array
			// with a trailing dot appended.
			astrOwner[nIndex] = astrOwner[nIndex].concat(".");
		}
		return astrOwner;
	}

	private String[] getOwner(String[] strDBNames) 
	{// Owner array with DBName array
		// Null or empty keys fall back to all owners. Otherwise each key maps to a database name,
		// and that name's position in the DB name list selects the owner. A key with no mapping or
		// no matching name leaves a null slot, which the callers skip.
		if (null != strDBNames && 0 < strDBNames.length) {
			Map objMap = m_objStateManager.getModuleKeyMap();
			String[] astrTable = m_objStateManager.getDBNameList();
			String[] astrOwner = new String[strDBNames.length];
			int nLength = strDBNames.length;
			for (int nIndex = 0; nIndex != nLength; nIndex++) {
				String strTemp = (String) objMap.get(strDBNames[nIndex]);
				if (null != strTemp) {
					int nSize = astrTable.length;
					for (int nTableIndex = 0; nTableIndex < nSize; nTableIndex++) {
						if (strTemp.equals(astrTable[nTableIndex])) {
							astrOwner[nIndex] = m_objStateManager.getOwnerWithDBName(nTableIndex).concat(".");
							break;
						}
					}
				}
			}
			return astrOwner;
		}
		else {
			return getOwner();
		}
	}
}
