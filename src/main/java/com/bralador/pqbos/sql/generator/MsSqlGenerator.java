/*
 * Rewrites SQL text and procedure names for MS SQL by swapping owner tokens for dotted owner names
 * and +X markers for script global values. The flow follows the DB2 generator, with three
 * differences. Only the "_OWNER_(n)" and resource-token indexed forms are handled. Owner lookup
 * falls back by position rather than leaving null slots. Negative procedure indexes default to 1.
 * Members are protected, so a subclass can reuse getOwner and convertGlobal.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 
 * <p>Title: MS SQL Generator</p>
 *
 */
public class MsSqlGenerator implements QueryGeneratorState 
{
	/** 상태객체 */
	protected StateManager    m_objStateManager = null;

	private ATOM_DEFINE 		m_objAtomDefine = null;

	/**
	 * @param aStateManager
	 */
	public MsSqlGenerator(StateManager aStateManager) 
	{
		m_objStateManager = aStateManager;
		m_objAtomDefine = new ATOM_DEFINE();
	}

	public String convertProcedureName(String strName,String arModulekeys[], int index)
	{
	// A negative index is treated as 1, the same owner that the two-argument convertSQL uses for
	// bare tokens.
	if(index<0)
		index = 1;
	
		String astrOwner[] = getOwner(arModulekeys);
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
		// Indexed tokens are replaced before the bare "_OWNER_" pass, which would otherwise
		// consume their prefix and leave "(n)" behind.
		for (int nIndex = 0; nIndex != nOwnerLen; nIndex++) {
			// _OWNER_(0)
			String strFinderCondition = "_OWNER_(" + nIndex + ")";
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
		if (-1 < strQuery.indexOf("_OWNER_") && 1 < astrOwner.length) {
			// Leftover bare tokens and "#OWNER." take the second owner when at least two exist;
			// with owners {"a.","b.7"}, "#OWNER.T" becomes "b.T".
			strQuery = strQuery.replace("_OWNER_", astrOwner[1]);
		}

		if (-1 < strQuery.indexOf("#OWNER.") && 1 < astrOwner.length) {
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
				aQuery = aQuery.replace(strFinderCondition, astrOwner[nIndex]);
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
				&& nDBIndex < astrOwner.length) {
			// Bare tokens take the owner at nDBIndex when it is a valid array index; otherwise
			// they remain in the query.
			aQuery = aQuery.replace("_OWNER_", astrOwner[nDBIndex]);
		}

		if (-1 < aQuery.indexOf("#OWNER.") && 1 < astrOwner.length) {
			aQuery = aQuery.replace("#OWNER.", astrOwner[1]);
		}

		return convertGlobal(aQuery);
	}

	/**
	 * Same +Y, +W, +P, +O, +D substitution as the DB2 generator: the backslash escapes the regex
	 * '+'. An exception stops the remaining replacements, is printed, and the partly converted
	 * query is returned.
	 */
	protected String convertGlobal(String strQuery) {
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
			e.printStackTrace();
		}
		return strQuery;
	}

	protected String[] getOwner() {
		String[] astrOwner = m_objStateManager.getDBNameOwnerList();
		int nLength = astrOwner.length;
		for (int nIndex = 0; nIndex != nLength; nIndex++) {
			// Every owner from the state manager gets a trailing dot, written back into that
			// array.
			astrOwner[nIndex] = astrOwner[nIndex].concat(".");
		}
		return astrOwner;
	}

	protected String[] getOwner(String[] strDBNames) {// Owner array with
														// DBName array
		if (null != strDBNames && 0 < strDBNames.length) {
			Map objMap = m_objStateManager.getModuleKeyMap();
			String[] astrTable = m_objStateManager.getDBNameList();
			int length = strDBNames.length;
			ArrayList list = new ArrayList();
			for (int i = 0; i < length; i++) {
				String strTemp = (String) objMap.get(strDBNames[i]);
				// Each key's database name is searched for in the DB name list; when it is not
				// found, the key's own position i picks the owner instead. Example: keys {k0,k1}
				// where only k1 maps to the name at position 3 gives {owner 0 + ".", owner 3 +
				// "."}, one entry per key in key order.
				int nDBIndex = Arrays.asList(astrTable).indexOf(strTemp);
				list.add(m_objStateManager.getOwnerWithDBName(-1 < nDBIndex ? nDBIndex : i).concat("."));
			}
			return (String[])list.toArray(new String[list.size()]);
		}
		else
			return getOwner();
	}
}
