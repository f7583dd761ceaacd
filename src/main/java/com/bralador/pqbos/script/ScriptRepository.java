package com.bralador.pqbos.script;

import java.util.HashMap;

/**
 * Documents already read for services and relationship forms, by model path, so that a model is
 * read once.
 */
public class ScriptRepository {

	/**
	 * Keyed by the exact path string. A second put under the same path replaces the first, and a
	 * null path or document is ignored.
	 */
	private static HashMap<String, CScriptDoc> s_mapDocument = new HashMap<String, CScriptDoc>();

	public static CScriptDoc get(String strPath) {
		if (strPath == null) return null;
		return s_mapDocument.get(strPath);
	}

	public static void put(String strPath, CScriptDoc objDoc) {
		if (strPath == null || objDoc == null) return;
		s_mapDocument.put(strPath, objDoc);
	}
}
