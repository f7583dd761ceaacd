package com.bralador.pqbos.script;

import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Script variable bound to a document by name; property reads, writes and actions are forwarded to
 * the document under m_strProperVar.
 */
public class CVariableServer extends CExeServer {

	protected CScriptDoc m_pDoc ;
	protected String m_strProperVar ;
	
	public CVariableServer(CScriptDoc scriptDoc, String v) {
		super(scriptDoc) ;
		m_pDoc = scriptDoc ;
		m_strProperVar = v ;
	}

	public CVariableServer(String v) {
		super(null) ;
		m_strProperVar = v ;
	}

	public void setDocument(CScriptDoc doc) {
		m_pDoc = doc ;
	}
	
	public String get_strProperVar() {
		return m_strProperVar ;
	}
	
	public void set_strProperVar(String v) {
		m_strProperVar = v ;
	}

	/**
	 * Throws if m_strProperVar is null; an empty name counts as invalid.
	 */
	public boolean IsValidServer() {
		return (0 < m_strProperVar.length()) ;
	}
	
	public int get_Value(CVariantX[] indice,CVariantX result) {
		// Returns 0 only when at least one index is given, otherwise 9, for both null and empty
		// arrays.
		if( indice != null && (1<=indice.length)) return 0 ;
		return 9 ;
	}
	
	public int set_Value(CVariantX[] indice,CVariantX value ) {
		if( indice != null && (1<=indice.length)) return 0 ;
		return 9 ;
	}
	
	public int get_Property(int nID,CVariantX[] indice,CVariantX result) {
		int nRet = 0 ;
		try {
			// A PQScriptException is caught and 9 is returned, as in get_Value for a failure;
			// m_pDoc stays null after the one-argument constructor until
			// setDocument is called.
			nRet = m_pDoc.getProperty(m_strProperVar, nID, indice, result) ;
		} catch (PQScriptException e) {
			nRet = 9 ;
		}
		return nRet ;
	}
	
	public int set_Property(int nID,CVariantX[] indice,CVariantX result) {
		int nRet = 0 ;
		try {
			nRet = m_pDoc.setProperty(m_strProperVar, nID, indice, result) ;
		} catch (PQScriptException e) {
			nRet = 9 ;
		}
		return nRet ;
	}
	
	public int action(String strName, int nID,CVariantX[] indice,CVariantX result) {
		int nRet = 0 ;
		try {
			// Unlike the property methods this catches every Exception, and strName is not passed
			// on; a failure returns 9 as they do.
			nRet = m_pDoc.action(m_strProperVar, nID, indice, result) ;
		} catch (Exception e) {
			nRet = 9 ;
		}
		return nRet ;
	}
}
