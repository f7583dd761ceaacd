package com.bralador.pqbos.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.param.DataServiceParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Data access of the forms. A call runs on the local SQLite database of its module key through
 * LocalDBService, or on the app server: a Java-serialized DataServiceParameter is posted to
 * "<server>/ups/DataService.do" with the JSESSIONID cookie and the server answers with the same
 * parameter holding the result. The event names are those LocalDBService serves.
 */
public class DataService {

	/**
	 * Shared by every form. initDataService, setSession and executePost rewrite them.
	 */
	public static boolean s_bSSL = false;
	public static boolean s_bSessionEnable = false;
	public static String s_strSessionID = "";
	public static int s_nPostPort = 0;
	public static int s_nSSLPort = 0;
	public static String s_strModelPath = "";

	/** HTTP status with which the server turns down an unknown or expired session. */
	private static final int SESSION_TIMEOUT_STATUS = HttpURLConnection.HTTP_UNAUTHORIZED;
	/**
	 * 100000 ms is 100 seconds, used when the timeout given is 0 or below.
	 */
	private static final int DEFAULT_TIMEOUT = 100000;

	private static String s_strServerUri = "";
	private static LocalDBService s_objLocalService = null;
	private static String s_strAtomInfo = "";
	/** Whether a model (by its UID) may begin a transaction of its own, i.e. none is open. */
	private static HashMap<String, Boolean> s_mapCanTransaction = new HashMap<String, Boolean>();
	/** Module key of the transaction a model has begun, for its commit or rollback. */
	private static HashMap<String, String> s_mapTransactionModule = new HashMap<String, String>();

	/**
	 * strDataServerUri is "<server>/ups/DataService.do?"; nStartTag and nCompressMode carry the
	 * HTTP and HTTPS ports of the server (see HttpClientInfo's callers).
	 */
	public static boolean initDataService(EnvironmentInfo objEnvInfo, String strDataServerUri, int nStartTag, int nCompressMode, boolean bSSL) {
		// A null URI becomes "", so executePost fails with a remote exception, not a null
		// dereference.
		s_strServerUri = strDataServerUri == null ? "" : strDataServerUri;
		s_nPostPort = nStartTag;
		s_nSSLPort = nCompressMode;
		s_bSSL = bSSL;

		// One local service serves the whole app, since transactions and paging cursors live on
		// its database handles; background services that initialise again keep it.
		if (s_objLocalService == null) {
			s_objLocalService = new LocalDBService(ContextApplication.getInstance().getApplicationContext(), objEnvInfo);
		}
		return true;
	}

	/**
	 * The local database service; made with the default settings when initDataService has not run.
	 */
	public static LocalDBService getLocalService() {
		if (s_objLocalService == null) {
			s_objLocalService = new LocalDBService(ContextApplication.getInstance().getApplicationContext(), new EnvironmentInfo());
		}
		return s_objLocalService;
	}

	/**
	 * Names the atom whose data the next calls fetch; server errors carry it.
	 */
	public static void setAtomInfo(String strAtomInfo) {
		s_strAtomInfo = strAtomInfo == null ? "" : strAtomInfo;
	}

	/**
	 * The URL on the given port; a port of 0 or below leaves it as it is.
	 */
	public static URL createURLobj(URL url, int nPort) {
		// A null URL, or one already on that port, comes back unchanged.
		if (url == null || nPort <= 0 || url.getPort() == nPort) {
			return url;
		}
		try {
			// getFile keeps the path and query.
			return new URL(url.getProtocol(), url.getHost(), nPort, url.getFile());
		} catch (MalformedURLException e) {
			return url;
		}
	}

	/**
	 * A POST with input and output, no caches, the session cookie when there is one, and the
	 * timeout in seconds (0 for the default of 100 seconds).
	 */
	public static void setPropertyUrlConnection(HttpURLConnection objConnection, int nTimeOut) {
		// For example, 30 seconds gives 30000 ms.
		int nMilliSec = nTimeOut > 0 ? nTimeOut * 1000 : DEFAULT_TIMEOUT;
		objConnection.setUseCaches(false);
		objConnection.setDoInput(true);
		objConnection.setDoOutput(true);
		objConnection.setConnectTimeout(nMilliSec);
		objConnection.setReadTimeout(nMilliSec);
		// After a 401 the flag is off, so the stored ID is no longer sent until an answer brings a
		// new one.
		if (s_bSessionEnable && s_strSessionID != null && s_strSessionID.length() > 0) {
			objConnection.setRequestProperty("Cookie", "JSESSIONID=" + s_strSessionID);
		}
	}

	/**
	 * Keeps the session of the app server (set at login and by each answer that renews it).
	 */
	static void setSession(String strServerUri, int nPostPort, int nSSLPort, boolean bSSL, String strSessionID) {
		if (strServerUri != null) {
			s_strServerUri = strServerUri;
		}
		s_nPostPort = nPostPort;
		s_nSSLPort = nSSLPort;
		s_bSSL = bSSL;
		s_strSessionID = strSessionID == null ? "" : strSessionID;
		// An empty ID turns the cookie off.
		s_bSessionEnable = s_strSessionID.length() > 0;
		// InstantService gets the same ID so both clients share one session.
		InstantService.m_strJSESSION = s_strSessionID;
	}

	/**
	 * The JSESSIONID of a Set-Cookie header of the answer, or null.
	 */
	static String getSessionCookie(Map<String, List<String>> mapHeaders) {
		if (mapHeaders == null) {
			return null;
		}
		for (Map.Entry<String, List<String>> entry : mapHeaders.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			boolean bCookie = entry.getKey().equalsIgnoreCase("Set-Cookie");
			for (String strValue : entry.getValue()) {
				// A header named JSESSIONID itself gives its value as it stands.
				if (entry.getKey().equalsIgnoreCase("JSESSIONID")) {
					return strValue;
				}
				// The header name is matched without regard to case, the cookie name with it; the
				// first match wins.
				int nIndex = bCookie ? strValue.indexOf("JSESSIONID=") : -1;
				if (nIndex >= 0) {
					// 11 is the length of "JSESSIONID=". "JSESSIONID=ab12; Path=/ups" gives
					// "ab12".
					String strSession = strValue.substring(nIndex + 11);
					int nEnd = strSession.indexOf(';');
					return nEnd >= 0 ? strSession.substring(0, nEnd) : strSession;
				}
			}
		}
		return null;
	}

	/**
	 * Opens a connection to the URL, HTTPS with the project's host name check when the URL asks
	 * for it.
	 */
	static HttpURLConnection openConnection(URL url) throws IOException {
		if ("https".equalsIgnoreCase(url.getProtocol())) {
			HttpsURLConnection objConnection = (HttpsURLConnection) url.openConnection();
			objConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			// Host names are checked by HttpLib instead of the default verifier.
			objConnection.setHostnameVerifier(HttpLib::hostnameVerifier);
			return objConnection;
		}
		return (HttpURLConnection) url.openConnection();
	}

	/**
	 * Posts the parameter to the app server and reads back the answer (null when the answer is no
	 * parameter).
	 */
	private static DataServiceParameter executePost(DataServiceParameter objParameter) throws PQRemoteException, PQSessionTimeOutException {
		String strMessage = ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12);
		// An uninitialised server URI fails before any connection is opened.
		if (s_strServerUri.length() == 0) {
			throw PQRemoteException.create(DataService.class, strMessage, "DataService.do");
		}

		HttpURLConnection objConnection = null;
		try {
			String strUri = s_bSSL ? s_strServerUri.replace("http://", "https://") : s_strServerUri;
			URL url = new URL(strUri);
			// The port follows the scheme after that rewrite. A port of 0 keeps the URI's own.
			url = createURLobj(url, "https".equalsIgnoreCase(url.getProtocol()) ? s_nSSLPort : s_nPostPort);

			objConnection = openConnection(url);
			objConnection.setRequestMethod("POST");
			// These properties must precede sendRequest, since HttpURLConnection refuses request
			// properties once connected.
			setPropertyUrlConnection(objConnection, 0);
			objConnection.setRequestProperty("Content-Type", "application/octet-stream");

			new InstantService("", strUri).sendRequest(objConnection, objParameter);

			int nStatus = objConnection.getResponseCode();
			// A refused session switches the cookie off and throws a session timeout, not a remote
			// error.
			if (nStatus == SESSION_TIMEOUT_STATUS) {
				s_bSessionEnable = false;
				throw PQSessionTimeOutException.create(DataService.class, strMessage, "JSESSIONID");
			}
			if (nStatus != HttpURLConnection.HTTP_OK) {
				throw PQRemoteException.create(DataService.class, strMessage, "HTTP " + nStatus);
			}

			// A renewed cookie replaces the stored one; an answer without one keeps it.
			String strSession = getSessionCookie(objConnection.getHeaderFields());
			if (strSession != null && strSession.length() > 0) {
				s_strSessionID = strSession;
				s_bSessionEnable = true;
				InstantService.m_strJSESSION = strSession;
			}

			InputStream objInputStream = objConnection.getInputStream();
			DataServiceParameter objResult = new DataServiceResponseHandler().handleResponse(objInputStream);
			objInputStream.close();
			return objResult;
		} catch (IOException e) {
			// Connection, write and read failures, and a malformed URI, all become a remote
			// exception with the common message.
			throw PQRemoteException.create(DataService.class, strMessage, e);
		} finally {
			if (objConnection != null) {
				// Runs on every path, including the exceptions thrown above.
				objConnection.disconnect();
			}
		}
	}

	/**
	 * Runs the parameter locally or on the server. A server answer that reports an error becomes a
	 * PQDataServiceException with the server's message.
	 */
	private static DataServiceParameter execute(DataServiceParameter objParameter, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objResult;
		if (bLocal) {
			objResult = getLocalService().execute(objParameter);
		} else {
			objResult = executePost(objParameter);
			// An answer that is no parameter counts as a remote failure naming the event.
			if (objResult == null) {
				throw PQRemoteException.create(DataService.class,
						ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12), objParameter.getEventName());
			}
		}

		// Local and server results are checked the same way.
		if (objResult.getIsOccurException()) {
			// For example, atom "Grid1" and event "DataTable" give "Grid1 [DataTable]".
			String strDetail = s_strAtomInfo.length() == 0 ? objParameter.getEventName() : s_strAtomInfo + " [" + objParameter.getEventName() + "]";
			throw PQDataServiceException.create(DataService.class, objResult.getExceptionMessage(), strDetail);
		}
		return objResult;
	}

	public static JBinDataTable executeOpenX(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// Event names must match those LocalDBService serves.
		return execute(new DataServiceParameter("DataTable", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal).getResultDataTable();
	}

	public static Object[] executeOpenRowX(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		return execute(new DataServiceParameter("DataRow", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal).getResultDataRow();
	}

	public static String executeOpenScalarX(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		return execute(new DataServiceParameter("Scalar", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal).getResultScalar();
	}

	/**
	 * Reads the first column of the first row as bytes.
	 */
	public static Object executeOpenBlob(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		return execute(new DataServiceParameter("OpenBlob", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal).getResultBlob();
	}

	/**
	 * Runs one statement in a transaction of its own.
	 */
	public static void executeSQL(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		execute(new DataServiceParameter("Transaction", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal);
	}

	/**
	 * Runs an insert whose key is marked "[<key>]"; the answer is the key value used, or null when
	 * nothing was inserted.
	 */
	public static String executeKeySQL(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, String strRealValue, boolean bContinueTransaction, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objParameter = new DataServiceParameter("TransactionKey", strSQL, strUniqueID, nDBIndex, strModuleKey);
		objParameter.setRealValue(strRealValue);
		objParameter.setContinueTransaction(bContinueTransaction);
		return execute(objParameter, bLocal).getRealValue();
	}

	/**
	 * Runs the statements in one transaction, which ends with them; the model may then begin
	 * another.
	 */
	public static void executeTranSQL(String[] arSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		try {
			execute(new DataServiceParameter("TransactionEx", arSQL, strUniqueID, nDBIndex, strModuleKey), bLocal);
		} finally {
			// In finally, so the model may begin another transaction even when the statements
			// failed.
			endTransactionState(strUniqueID);
		}
	}

	/**
	 * Writes the bytes into the field of the rows that match the where clause (a new row when none
	 * does).
	 */
	public static void executeBlob(byte[] arData, String strField, String strTable, String strWhere, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objParameter = new DataServiceParameter("executeBlob", "", strUniqueID, nDBIndex, strModuleKey);
		objParameter.setBlobInfo(new BlobInfo(arData, strTable, strField, strWhere));
		execute(objParameter, bLocal);
	}

	/**
	 * A stored procedure call, on the app server only (SQLite has none).
	 */
	public static JBinDataTable executeProcedure(String strSQL, String[][] arParams, int nDBIndex, String strModuleKey, String strUniqueID)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objParameter = new DataServiceParameter("Procedure", strSQL, strUniqueID, nDBIndex, strModuleKey);
		objParameter.setProcedureParams(arParams);
		// Always on the server, whatever the caller's local setting.
		return execute(objParameter, false).getResultDataTable();
	}

	/**
	 * One page of a query kept open between calls: action 0 opens the query, 1 fetches the next page
	 * from the position kept in the atom's cursor info, which takes the new position back.
	 */
	public static JCursorDBTable executeCusor(String strSQL, CursorHandler objCursorHandler, String strAtomVarName, int nCursorAction, int nPageSize,
			int nDBIndex, String strModuleKey, String strUniqueID, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// A new info is made when there is no handler or none for this atom. Its settings are
		// overwritten on every call.
		CursorInfo objCursorInfo = objCursorHandler == null ? null : objCursorHandler.getCursorInfo(strAtomVarName);
		if (objCursorInfo == null) {
			objCursorInfo = new CursorInfo(nCursorAction, nPageSize, nDBIndex);
		}
		objCursorInfo.setCursorAction(nCursorAction);
		objCursorInfo.setPageSize(nPageSize);
		objCursorInfo.setDBIndex(nDBIndex);
		objCursorInfo.setModuleKey(strModuleKey);
		// The query is kept only on opening; paging uses the query kept since the open.
		if (nCursorAction == 0) {
			objCursorInfo.setQuery(strSQL);
		}

		DataServiceParameter objParameter = new DataServiceParameter("Cursor", strSQL, strUniqueID, nDBIndex, strModuleKey);
		objParameter.setCursor(objCursorInfo);
		DataServiceParameter objResult = execute(objParameter, bLocal);

		CursorInfo objResultInfo = objResult.getCursorInfo();
		// A server answer is a deserialized copy, so its query and position go back into the kept
		// info for the next page to start there. The same instance needs no copy.
		if (objResultInfo != null && objResultInfo != objCursorInfo) {
			objCursorInfo.setQuery(objResultInfo.getQuery());
			objCursorInfo.setCursorPosition(objResultInfo.getCursorPosition());
			objCursorInfo.setCursorRemain(objResultInfo.getCursorRemain());
		}
		return objResult.getResultCursorTable();
	}

	public static boolean executeGetCanTransaction(String strUniqueID, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// No entry means no transaction is open.
		Boolean bCan = s_mapCanTransaction.get(strUniqueID);
		return bCan == null || bCan;
	}

	public static void executeSetCanTransaction(String strUniqueID, boolean bCanTransaction) {
		s_mapCanTransaction.put(strUniqueID, bCanTransaction);
	}

	private static void endTransactionState(String strUniqueID) {
		s_mapCanTransaction.put(strUniqueID, true);
		s_mapTransactionModule.remove(strUniqueID);
	}

	/**
	 * Begins a transaction for the model; until it ends the model may not begin another.
	 */
	public static void executeTransactionBegin(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		execute(new DataServiceParameter("TransactionBegin", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal);
		// Recorded only after the begin succeeds, so a failed begin leaves the model free.
		s_mapCanTransaction.put(strUniqueID, false);
		s_mapTransactionModule.put(strUniqueID, strModuleKey);
	}

	public static void executeTransactionCommit(String strSQL, String strUniqueID, boolean bLocal, int nDBIndex)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// Commit and rollback use the module key recorded at begin, or "" when none was recorded.
		String strModuleKey = s_mapTransactionModule.get(strUniqueID);
		try {
			// Commit sends the same event as executeTransactionFinally.
			execute(new DataServiceParameter("TranactionFinally", strSQL, strUniqueID, nDBIndex, strModuleKey == null ? "" : strModuleKey), bLocal);
		} finally {
			// The state ends even when the commit fails.
			endTransactionState(strUniqueID);
		}
	}

	public static void executeTransactionRollback(String strSQL, String strUniqueID, boolean bLocal, int nDBIndex)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		String strModuleKey = s_mapTransactionModule.get(strUniqueID);
		try {
			execute(new DataServiceParameter("TransactionRollback", strSQL, strUniqueID, nDBIndex, strModuleKey == null ? "" : strModuleKey), bLocal);
		} finally {
			// The state ends even when the rollback fails.
			endTransactionState(strUniqueID);
		}
	}

	/**
	 * Commits what the model's transaction still holds.
	 */
	public static void executeTransactionFinally(String strSQL, String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		try {
			// Unlike commit, this uses the caller's module key, not the recorded one.
			execute(new DataServiceParameter("TranactionFinally", strSQL, strUniqueID, nDBIndex, strModuleKey), bLocal);
		} finally {
			endTransactionState(strUniqueID);
		}
	}
}
