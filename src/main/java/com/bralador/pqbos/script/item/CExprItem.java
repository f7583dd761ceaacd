/*
 * Expression item that holds an executable id and a symbol id loaded from an archive, and turns
 * them into a live symbol. The intended order is serialize (load), then initialize with the
 * executing CExeCore, then getValue or setValue. initialize looks the symbol up through
 * querySymbol only while none is cached, so later calls reuse it. Temporary result symbols and the
 * one-based flag come from the CFormExe given to setFormExe, so that call must come before
 * getTempSymbol or isOneBase.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CExprItem extends CObjectX implements ISerializeX {
	
	protected int m_nExeId;
	protected int m_nSymbolId;
	protected CSymbol m_objSymbol;
	protected CFormExe m_objFormExe;
	protected int m_nSourceLine;
	  
	public CExprItem() {
		m_nExeId = -1;
		// Integer.MAX_VALUE means that no symbol id has been read; initialize skips the lookup for
		// it and for -1.
		m_nSymbolId = Integer.MAX_VALUE;
		m_objSymbol = null;
		m_objFormExe = null;
	}
	
	public CFormExe getFormExe() {  
		return m_objFormExe;
	}
	
	public CSymbol getSymbol() { 
		return m_objSymbol;
	}
	  
	public int getSymbolId() {
		return m_nSymbolId;
	}
	  
	public CSymbol getTempSymbol() {
		return (m_objFormExe != null)? m_objFormExe.getTempSymbol() : null;
	}
	  
	public CSymbol getValue() throws PQScriptException { 
		return m_objSymbol;
	}
	
	/**
	 * p must be a CExeCore, or the cast throws; the return value tells whether a symbol is now
	 * bound.
	 */
	public boolean initialize(CObjectX p) throws PQScriptException {
		if (m_objSymbol == null)  {
			if (Integer.MAX_VALUE != m_nSymbolId && -1 != m_nSymbolId)  {
				CExeCore app = (CExeCore)p;
				
				m_objSymbol = app.querySymbol(m_nExeId, m_nSymbolId);
				if (m_objSymbol != null) {
					m_objSymbol.initialize(p);
				}      
			}
		}
		return (m_objSymbol != null);
	}
	
	public void releaseTempSymbol(CSymbol p) {
		if (m_objFormExe != null && p != null) {
			m_objFormExe.releaseTempSymbol(p);
		}
	}
	  
	public void serialize(CArchiveX f) throws PQSerializeException {
		super.serialize(f);
		if (!f.isStored()) {
			int nVersion = f.getScriptVersion();
			if (nVersion > 0) {
				// A version of 10 or more stores the exe id as an int and versions 1 to 9 store it
				// as a short; version 0 or below leaves it at -1, and the source line is read only
				// above version 1.
				if (10 <= nVersion) {
					m_nExeId = f.toInt();  
				} else {
					m_nExeId = f.toShort();
				}
			}
			m_nSymbolId = f.toInt();
			if (1 < nVersion) {
				m_nSourceLine = f.toInt();  
			}
		}
	}
	  
	public void setFormExe(CFormExe p) {
		m_objFormExe = p;
	}
	  
	public void setValue(CSymbol p) throws PQScriptException {
		;
	}
	
	/**
	 * Dereferences the form exe without a check, so setFormExe must have been called.
	 */
	protected boolean isOneBase() {
		return m_objFormExe.useEBLSource();
	}
}
