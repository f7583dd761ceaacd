package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Server of a field symbol: every call goes to the form server (the editor) under the field's
 * name.
 */
public class CFieldServer extends CExeServer {

	private String m_strFieldName;
	private CExeServer m_objEditor;

	public CFieldServer(CScriptDoc objDoc, String strFieldName) {
		super(objDoc);
		// A null name becomes "" so the editor always receives a string.
		m_strFieldName = strFieldName == null ? "" : strFieldName;
		m_objEditor = null;
	}

	/**
	 * objEditor is the server held by the form's editor symbol; anything else leaves the field
	 * server invalid.
	 */
	@Override
	public boolean initialize(CObjectX objEditor) {
		// Anything but a CExeServer leaves the editor null, and every call then answers 3 until a
		// later initialize succeeds.
		m_objEditor = (objEditor instanceof CExeServer) ? (CExeServer) objEditor : null;
		return m_objEditor != null;
	}

	@Override
	public boolean isValidServer() throws PQScriptException {
		// The field is valid only while its editor also reports itself valid.
		return m_objEditor != null && m_objEditor.isValidServer();
	}

	@Override
	public int action(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		if (m_objEditor == null) return 3;
		// The field name picks the field inside the editor; the id and parameters are passed on
		// unchanged.
		return m_objEditor.action(m_strFieldName, nID, arParam, objResult);
	}

	@Override
	public int getProperty(int nID, CVariantX[] arParam, CVariantX objResult) throws PQScriptException {
		if (m_objEditor == null) return 3;
		return m_objEditor.getProperty(m_strFieldName, nID, arParam, objResult);
	}

	@Override
	public int setProperty(int nID, CVariantX[] arParam, CVariantX objValue) throws PQScriptException {
		if (m_objEditor == null) return 3;
		return m_objEditor.setProperty(m_strFieldName, nID, arParam, objValue);
	}
}
