/*
 * Passes form property reads, property writes and actions, keyed by either an int or a String id,
 * straight to the owning script document m_objDoc. When no document is attached, each call returns
 * 0 without doing anything.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CFormServer extends CExeServer {

	public CFormServer(CScriptDoc objParent){
		super(objParent);
	}

	@Override
	public boolean isValidServer() {
		// The server counts as valid only while a parent document is attached.
		return m_objDoc != null ? true : false;
	}

	@Override
	public int getProperty(int lIndexid, int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		if(m_objDoc != null) {
			// The document's result code is returned unchanged to the caller.
			return m_objDoc.getProperty(lIndexid, lDomidx, arParam, ret_value);
		}
		return 0;
	}

	@Override
	public int getProperty(String lIndexid, int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		if(m_objDoc != null) {
			return m_objDoc.getProperty(lIndexid, lDomidx, arParam, ret_value);
		}
		return 0;
	}

	@Override
	public int setProperty(int lIndexid, int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		if(m_objDoc != null) {
			return m_objDoc.setProperty(lIndexid, lDomidx, arParam, ret_value);
		}
		return 0;
	}

	@Override
	public int setProperty(String lIndexid, int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		if(m_objDoc != null) {
			return m_objDoc.setProperty(lIndexid, lDomidx, arParam, ret_value);
		}
		return 0;
	}

	@Override
	public int action(int lIndexid, int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		if(m_objDoc != null) {
			return m_objDoc.action(lIndexid, lDomidx, arParam, ret_value);
		}
		return 0;
	}

	@Override
	public int action(String lIndexid, int lDomidx, CVariantX[] arParam, CVariantX ret_value) throws PQScriptException {
		if(m_objDoc != null) {
			return m_objDoc.action(lIndexid, lDomidx, arParam, ret_value);
		}
		return 0;
	}
}
