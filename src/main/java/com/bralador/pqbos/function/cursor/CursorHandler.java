package com.bralador.pqbos.function.cursor;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

/**
 * The paging cursors of a form, one per list atom (by its variable name): where the next page of
 * its query starts and whether rows remain.
 */
public class CursorHandler {

	private LightJDoc m_objDoc;
	/**
	 * One cursor per variable name. A later request for a new cursor replaces the old one.
	 */
	private HashMap<String, CursorInfo> m_mapCursor = new HashMap<String, CursorInfo>();

	public CursorHandler(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	public boolean isContainsKey(String strKey) {
		return strKey != null && m_mapCursor.containsKey(strKey);
	}

	/**
	 * The cursor of the atom; one is made when the atom has none yet.
	 */
	public CursorInfo getCursorInfo(String strKey) {
		CursorInfo objInfo = m_mapCursor.get(strKey);
		if (objInfo == null)
			objInfo = getNewCursorInfo(strKey);
		return objInfo;
	}

	/**
	 * Starts the atom's query again from the first row.
	 */
	public CursorInfo getNewCursorInfo(String strKey) {
		// Any cursor the key already has is dropped. The new one starts at row 0 with no rows
		// remaining.
		CursorInfo objInfo = new CursorInfo();
		objInfo.setCursorPosition(0);
		objInfo.setCursorRemain(false);
		m_mapCursor.put(strKey, objInfo);
		return objInfo;
	}

	/**
	 * Records after a fetch whether more rows remain to be read.
	 */
	public void returnCursor(String strKey, boolean bCursorRemain) {
		// A key without a cursor is ignored; no cursor is made here.
		CursorInfo objInfo = m_mapCursor.get(strKey);
		if (objInfo != null)
			objInfo.setCursorRemain(bCursorRemain);
	}
}
