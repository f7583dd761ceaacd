package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.content.res.Resources;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A structured data feed as the model defines it: the service function, how it is reached, the
 * request parameters, the cookies it sends and takes back, the fields it sends and the fields of
 * the answer bound to form variables, and the kind of the answer (0 JSON, 1 XML, 2 text).
 */
public class StructDataObject extends CObjectX {

	private String m_strServiceFunction = "";
	private ExternalEnv m_objExtEnv = new ExternalEnv();
	private ArrayList<RequestData> m_alRequestData = new ArrayList<RequestData>();
	private ArrayList<MapEntry> m_alSendCookie = new ArrayList<MapEntry>();
	private ArrayList<MapEntry> m_alReceiveCookie = new ArrayList<MapEntry>();
	private ArrayList<IStructDataNode> m_alSendStructData = new ArrayList<IStructDataNode>();
	private ArrayList<IStructDataNode> m_alRecvStructData = new ArrayList<IStructDataNode>();
	private int m_nRecvStructType = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The stored order is: function, environment, request parameters, sent cookies, received
		// cookies, sent fields, answer fields, then answer kind. The reads must follow that order.
		if (ar.isStored()) return;
		m_strServiceFunction = ar.toStringX();
		m_objExtEnv.serialize(ar);
		int nCount = ar.toInt();
		// The parameter name is read before its value, because Java evaluates arguments left to
		// right.
		for (int i = 0; i < nCount; i++)
			m_alRequestData.add(new RequestData(ar.toStringX(), ar.toStringX()));
		readEntries(ar, m_alSendCookie);
		readEntries(ar, m_alReceiveCookie);
		readNodes(ar, m_alSendStructData);
		readNodes(ar, m_alRecvStructData);
		m_nRecvStructType = ar.toInt();
	}

	/**
	 * The count comes first, then the key and value of each entry in that order.
	 */
	private static void readEntries(CArchiveX ar, ArrayList<MapEntry> alEntry) throws PQSerializeException {
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++)
			alEntry.add(new MapEntry(ar.toStringX(), ar.toStringX()));
	}

	private static void readNodes(CArchiveX ar, ArrayList<IStructDataNode> alNode) throws PQSerializeException {
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			StructDataNode objNode = new StructDataNode();
			objNode.serialize(ar);
			alNode.add(objNode);
		}
	}

	public String getServiceFunction() { return m_strServiceFunction; }

	/**
	 * The stored environment of the feed; the resources are those of the form that runs it.
	 */
	public ExternalEnv getExtEnv(Resources res) { return m_objExtEnv; }

	public ArrayList<RequestData> getRequestDataList() { return m_alRequestData; }
	public ArrayList<MapEntry> getSendCookieList() { return m_alSendCookie; }
	public ArrayList<MapEntry> getReceiveCookieList() { return m_alReceiveCookie; }
	public ArrayList<IStructDataNode> getSendStructDataList() { return m_alSendStructData; }
	public ArrayList<IStructDataNode> getRecvStructDataList() { return m_alRecvStructData; }
	public int getRecvStructType() { return m_nRecvStructType; }

	/**
	 * The feed URL, with "/function" when a function is given.
	 */
	public String getRequestURL(String strServiceFunction) {
		// With request text "svc" and function "find" the result is "svc/find". With "svc/" it is
		// also "svc/find", because a trailing '/' is not doubled.
		String strURL = m_objExtEnv.getReqeustString();
		if (strServiceFunction == null || strServiceFunction.length() == 0) return strURL;
		return strURL.endsWith("/") ? strURL + strServiceFunction : strURL + "/" + strServiceFunction;
	}

	/**
	 * This is empty until ExternalEnvManager.initExtFuncEnv has run with a server URL.
	 */
	public String getMbizRequestURL() {
		return ExternalEnvManager.getRelayURL();
	}

	/**
	 * The relay's parameters up to the one that carries the request parameters: the target URL,
	 * then "p=".
	 */
	public String getMbizRequestParam() {
		// The target URL is URL-encoded, so its own '?' and '&' do not split the relay's
		// parameters. The result ends with "p=" so the request parameters can follow directly.
		try {
			return "url=" + URLEncoder.encode(getRequestURL(m_strServiceFunction), "UTF-8") + "&p=";
		} catch (UnsupportedEncodingException e) {
			return "url=" + getRequestURL(m_strServiceFunction) + "&p=";
		}
	}

	/**
	 * The answer field with this key (a dotted path), also inside groups; null when none.
	 */
	public IStructDataNode findReceiveStructDataNode(String strKey) {
		if (strKey == null) return null;
		for (IStructDataNode objNode : m_alRecvStructData) {
			// Answer fields are searched in stored order, each one depth-first, and the first
			// match wins. The cast holds because readNodes only adds StructDataNode.
			IStructDataNode objFound = ((StructDataNode) objNode).find(strKey);
			if (objFound != null) return objFound;
		}
		return null;
	}
}
