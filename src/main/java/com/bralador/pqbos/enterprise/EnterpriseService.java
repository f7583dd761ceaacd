/*
 * Sends a form request to the enterprise server and spreads the answer back. SetFilterAtomMap can
 * first narrow which atoms a search sends; ExecuteService then builds a Request document whose
 * Service, Query and Atoms children the three helpers fill, posts it as UTF-8 XML to the service
 * URL, parses the reply and hands it to readResponse. The query helper is shared state: cleared at
 * the start of each call, it holds the results afterwards for getQueryHelper.
 */
package com.bralador.pqbos.enterprise;

import android.util.Log;

import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.helper.ServiceHelper;
import com.bralador.pqbos.enterprise.helper.atom.TouchAtomHelper;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * A form request to the enterprise server as XML: <Request> holds <Service> (ServiceHelper),
 * <Query> (QueryHelper) and <Atoms> (AtomHelper); the answer <Response> holds the <Query> result,
 * read by QueryHelper by the query kind, and the <Atoms> values, bound back to the atoms.
 */
public class EnterpriseService {

	private ServiceHelper m_objServiceHelper = new ServiceHelper();
	private QueryHelper m_objQueryHelper = new QueryHelper();
	private AtomHelper m_objAtomHelper = new AtomHelper();

	public QueryHelper getQueryHelper() {
		return m_objQueryHelper;
	}

	/**
	 * A search sends only the atoms linked to the query, and the atom that raised it.
	 */
	public void SetFilterAtomMap(ServiceParameter parameter, Atom atom, DocQueryMgr objSQL) {
		// Each name maps to itself, so the map acts as a set and duplicates collapse.
		HashMap<String, String> mapFilterAtoms = new HashMap<String, String>();
		if (objSQL != null) {
			// Linked variables come as a comma list; e.g. " #A, ,B" gives A and B: spaces trimmed,
			// one leading # dropped, empty names skipped.
			for (String strVariable : objSQL.getLinkedVariables().split(",")) {
				String strName = strVariable.trim();
				if (strName.startsWith("#")) {
					strName = strName.substring(1);
				}
				if (strName.length() > 0) {
					mapFilterAtoms.put(strName, strName);
				}
			}
		}
		// The raising atom is added even when the query does not link it.
		if (atom != null) {
			mapFilterAtoms.put(atom.getVarName(), atom.getVarName());
		}
		// With a null objSQL and null atom the map is set empty, not null.
		parameter.setFilterAtoms(mapFilterAtoms);
	}

	/**
	 * True when the server answered; the results are then in the query helper and the atoms.
	 */
	public boolean ExecuteService(ServiceParameter parameter, SERVICE_DEFINE serviceName, SERVICE_EVENT_DEFINE serviceEventName) {
		parameter.setServiceName(serviceName);
		parameter.setServiceEventName(serviceEventName);
		// Cleared first, so a failed call leaves no results from an earlier one.
		m_objQueryHelper.ClearData();

		HttpURLConnection objConnection = null;
		try {
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Node root = request.appendChild(request.createElement("Request"));
			m_objServiceHelper.MakeRequest(parameter, XmlLib.createChildWithValue(root, "Service", null));
			m_objQueryHelper.MakeRequest(parameter, XmlLib.createChildWithValue(root, "Query", null));
			m_objAtomHelper.MakeRequest(parameter, XmlLib.createChildWithValue(root, "Atoms", null));

			StringWriter writer = new StringWriter();
			// An identity transform turns the DOM into the text of the request body.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request), new StreamResult(writer));

			objConnection = (HttpURLConnection) new URL(EnterpriseEnvironment.getServiceUrl()).openConnection();
			objConnection.setRequestMethod("POST");
			DataService.setPropertyUrlConnection(objConnection, 0);
			objConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = objConnection.getOutputStream();
			out.write(writer.toString().getBytes("utf-8"));
			out.close();

			// An HTTP error status makes getInputStream throw, which lands in the catch and
			// returns false.
			InputStream in = objConnection.getInputStream();
			Document response = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			readResponse(parameter, response.getDocumentElement());
			return true;
		} catch (Exception e) {
			Log.e("EnterpriseService", "ExecuteService : " + e.getMessage());
			return false;
		} finally {
			// The connection is released on success and on failure alike.
			if (objConnection != null) {
				objConnection.disconnect();
			}
		}
	}

	private void readResponse(ServiceParameter parameter, Node root) {
		// Only the first Query child is read, and its handler is picked by the query kind set on
		// the parameter; NONE is the only kind that reads nothing.
		Node queryNode = XmlLib.selectSingleChildNode(root, "Query");
		if (queryNode != null) {
			QUERY_EVENT eventName = parameter.getEventName();
			if (eventName == QUERY_EVENT.SCALAR) {
				m_objQueryHelper.ResponseResultScalar(queryNode);
			} else if (eventName == QUERY_EVENT.DATAROW) {
				// Row and table results are filed under the name "0".
				m_objQueryHelper.ResponseResultDataRow("0", queryNode);
			} else if (eventName == QUERY_EVENT.DATATABLE || eventName == QUERY_EVENT.PROCEDURE) {
				m_objQueryHelper.ResponseResultDataTable("0", queryNode);
			} else if (eventName == QUERY_EVENT.OPENCURSOR || eventName == QUERY_EVENT.NEXTCURSOR) {
				m_objQueryHelper.ResponseResultCursorTable(queryNode);
			} else if (eventName == QUERY_EVENT.TRANSACTION || eventName == QUERY_EVENT.TRANSACTIONEX) {
				m_objQueryHelper.ResponseResultTransaction(queryNode);
			}
		}

		Node atomsNode = XmlLib.selectSingleChildNode(root, "Atoms");
		// The condition also covers a missing Atoms element; text and other non-element children
		// are skipped, and each atom element is bound through TouchAtomHelper.
		for (int i = 0; atomsNode != null && i < atomsNode.getChildNodes().getLength(); i++) {
			Node atomNode = atomsNode.getChildNodes().item(i);
			if (atomNode.getNodeType() == Node.ELEMENT_NODE) {
				TouchAtomHelper.BindingResponse(parameter, atomNode);
			}
		}
	}
}
