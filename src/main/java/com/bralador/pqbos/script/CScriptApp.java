package com.bralador.pqbos.script;

import android.content.Context;

import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;

import java.io.DataInputStream;
import java.util.HashMap;

/**
 * Application-wide script state: the registry of script servers by key, the global script
 * (TOPSC.QSC), the global info values scripts and queries read, the logged-in user, and the table
 * between script property names and their dispatch ids.
 */
public class CScriptApp {

	/**
	 * These maps and fields are static and shared by every document in the process.
	 */
	private static HashMap<String, CScriptServer> s_mapScriptServer = new HashMap<String, CScriptServer>();
	private static HashMap<String, String> s_mapGlobalInfo = new HashMap<String, String>();
	private static CScriptServer s_objGlobalScript = null;

	private static String s_strUserId = "";
	private static String s_strUserPassword = "";
	private static int s_nDBKind = 0;
	private static String s_strDocLevel = "";
	private static String s_strSanctionLevel = "";

	//////////////////////////////////////////////////////////////////////////////
	// script servers

	public static CScriptServer getScriptServer(String strKey) {
		if (strKey == null) return null;
		return s_mapScriptServer.get(strKey);
	}

	/**
	 * A null key or server is ignored, and a second server under an existing key replaces the
	 * first.
	 */
	public static void regScriptServer(String strKey, CScriptServer objServer) {
		if (strKey == null || objServer == null) return;
		s_mapScriptServer.put(strKey, objServer);
	}

	public static CScriptServer getGlobalScript() {
		return s_objGlobalScript;
	}

	/**
	 * Loads the project's global script into a server of objDoc, runs its global part and
	 * registers it under strKey; a stream without script code leaves the global script unset.
	 */
	public static CScriptServer loadGlobalScript(String strKey, DataInputStream objStream, LightJDoc objDoc, Context context) throws PQScriptException {
		CScriptServer objServer = new CScriptServer(objDoc, strKey);
		objServer.setUniqueID(strKey);
		objServer.loadScriptFile(objStream);
		// This return comes before the assignment below, so an earlier global script stays in
		// place and nothing is registered.
		if (!objServer.isValidServer()) return null;
		// The flag is set before initScript, which runs the global part.
		if (objDoc.isEBLSource()) objServer.setEBLtrue();
		objServer.initScript(context, objDoc);

		// This is reached only when initScript returned without an exception, so a failed run
		// leaves the previous global script.
		s_objGlobalScript = objServer;
		regScriptServer(strKey, objServer);
		return objServer;
	}

	/**
	 * The service server of a document runs the document's own compiled script for service
	 * events, with a service document (named strName) as its form object, which gives the script
	 * ServiceStart, ServiceStop, Timer and InitSensor. It is made once per key and reused.
	 */
	public static CScriptServer OpenServiceScriptServer(LightJDoc objDoc, String strKey, String strName, int nOption) {
		// Servers are cached per key, so a later call with the same key returns the first server
		// even if objDoc or strName differ.
		CScriptServer objServer = getScriptServer(strKey);
		if (objServer != null) return objServer;
		if (objDoc == null || objDoc.getScriptServer() == null || !objDoc.getScriptServer().isValidServer())
			return null;

		CServiceDoc objServiceDoc = new CServiceDoc(objDoc.getEnvironmentInfo(), strName);
		CServiceServer objServiceServer = new CServiceServer(objServiceDoc);
		objServiceServer.setUniqueID(strKey);
		objServiceServer.setFormExe(objDoc.getScriptServer().getFormExe());
		// Falls back to the shared context when the document has none; with neither, no server is
		// made.
		Context context = objDoc.getContext() != null ? objDoc.getContext() : CFuncServer.s_Context;
		try {
			if (context == null || !objServiceServer.initScript(context, objServiceDoc))
				return null;
		} catch (PQScriptException e) {
			e.printStackTrace();
			return null;
		}
		// Only a server whose initScript succeeded is registered.
		regScriptServer(strKey, objServiceServer);
		return objServiceServer;
	}

	//////////////////////////////////////////////////////////////////////////////
	// global info

	/**
	 * Replaces the whole table; null leaves it empty.
	 */
	public static void initGlobalInfo(HashMap<String, String> mapGlobalInfo) {
		// A fresh map is built, so later addGlobalInfo calls never write into the caller's map.
		s_mapGlobalInfo = new HashMap<String, String>();
		if (mapGlobalInfo != null)
			s_mapGlobalInfo.putAll(mapGlobalInfo);
	}

	public static void addGlobalInfo(String strKey, String strValue) {
		if (strKey == null) return;
		// A null value is stored as the empty string, so containsGlobalInfo is true for it while
		// lookupGlobalInfo gives "".
		s_mapGlobalInfo.put(strKey, strValue == null ? "" : strValue);
	}

	public static boolean containsGlobalInfo(String strKey) {
		return strKey != null && s_mapGlobalInfo.containsKey(strKey);
	}

	/**
	 * An unknown key gives the empty string.
	 */
	public static String lookupGlobalInfo(String strKey) {
		if (strKey == null) return "";
		String strValue = s_mapGlobalInfo.get(strKey);
		return strValue == null ? "" : strValue;
	}

	//////////////////////////////////////////////////////////////////////////////
	// logged-in user

	/**
	 * The address of the last location fix goes back into the global info as GPSADDR.
	 */
	public static void setLoginUserInfo(String strUserId, String strPassword, int nDBKind, String strDocLevel, String strSanctionLevel, String strGpsAddr) {
		s_strUserId = strUserId == null ? "" : strUserId;
		s_strUserPassword = strPassword == null ? "" : strPassword;
		s_nDBKind = nDBKind;
		s_strDocLevel = strDocLevel == null ? "" : strDocLevel;
		s_strSanctionLevel = strSanctionLevel == null ? "" : strSanctionLevel;
		// A null address stores "" under GPSADDR, replacing any earlier address.
		addGlobalInfo("GPSADDR", strGpsAddr);
	}

	public static String getUserId() { return s_strUserId; }
	public static String getUserPassword() { return s_strUserPassword; }
	public static int getDBKind() { return s_nDBKind; }
	public static String getDocLevel() { return s_strDocLevel; }
	public static String getSanctionLevel() { return s_strSanctionLevel; }

	//////////////////////////////////////////////////////////////////////////////
	// property name <-> dispatch id

	private static final Object[][] s_arPropertyTable = {
		{"Value", 203}, {"Count", 202}, {"Type", 204}, {"ColCount", 220}, {"Valid", 221},
		{"Add", 216}, {"Remove", 217}, {"RemoveAll", 218},
		{"Close", 223}, {"Search", 224}, {"ExecuteSQL", 225}, {"Procedure", 226},
		{"BeginTrans", 227}, {"Commit", 228}, {"Rollback", 229}, {"DBInfo", 230},
		{"MoveFirst", 236}, {"MovePrev", 237}, {"MoveNext", 238}, {"MoveLast", 239},
		{"Image", 245}, {"FileRead", 1010}, {"FileWrite", 1011},
	};

	private static HashMap<String, Integer> s_mapNameToID = null;
	private static HashMap<Integer, String> s_mapIDToName = null;

	private static void initPropertyTable() {
		// Built once, on the first lookup. Table entries go in before the function names, so a
		// later name or id that collides with an earlier one replaces its entry.
		if (s_mapNameToID != null) return;
		s_mapNameToID = new HashMap<String, Integer>();
		s_mapIDToName = new HashMap<Integer, String>();
		for (Object[] arEntry : s_arPropertyTable)
			regPropertyName((String) arEntry[0], (Integer) arEntry[1]);
		for (int i = 0; i < CFuncServer.s_arFunctionName.length; i++)
			regPropertyName(CFuncServer.s_arFunctionName[i], CFuncServer.FUNC_BASE + i);
	}

	private static void regPropertyName(String strName, int nID) {
		// Only the key is upper-cased; the id map keeps the spelling as registered. For example,
		// getIDFromName("movenext") gives 238, and getNameFromID(238) gives "MoveNext".
		s_mapNameToID.put(strName.toUpperCase(), nID);
		s_mapIDToName.put(nID, strName);
	}

	/**
	 * Names are matched without regard to case; an unknown name gives -1.
	 */
	public static int getIDFromName(String strName) {
		initPropertyTable();
		if (strName == null) return -1;
		Integer nID = s_mapNameToID.get(strName.toUpperCase());
		return nID == null ? -1 : nID;
	}

	/**
	 * An unknown id gives the empty string.
	 */
	public static String getNameFromID(int nID) {
		initPropertyTable();
		String strName = s_mapIDToName.get(nID);
		return strName == null ? "" : strName;
	}
}
