/*
 * Extends CFuncTempItemEx with an atom index, stored as one more int after the base fields.
 * initialize turns that index into an expression exe through initAtomIndex. getValue runs
 * internalAction with that expression, then reads from the result with getValueEx and getPropIdEx.
 * setValue does nothing, so the item is read-only.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CFuncTempItemExS extends CFuncTempItemEx implements ISerializeX {
	private int m_nAtomIndex;
	private CExprExe m_objAtomIndex;
	
	public CFuncTempItemExS(){
		super();
		
		m_nAtomIndex = -1;
		m_objAtomIndex = null;
	}
	
	public void serialize(CArchiveX f) throws PQSerializeException {
		super.serialize(f);
		// The atom index is read only when loading.
		if (!f.isStored()) {
			m_nAtomIndex = f.toInt();
		}
	}
	public boolean initialize(CObjectX p) throws PQScriptException {
		if (!super.initialize(p)) {
			return false;  
		}
		if (-1 != m_nAtomIndex && m_objAtomIndex == null) {
			m_objAtomIndex = initAtomIndex((CExeCore)p, m_nAtomIndex);
		}
		// An atom index of -1 leaves the expression null, so initialize then returns false.
		return (m_objAtomIndex!= null);
	}
	
	public CSymbol getValue() throws PQScriptException {
		CSymbol pResult = internalAction(m_objAtomIndex, null);
		// A null action result is returned as it is, without the second step.
		if (pResult == null) {
			return null;  
		}
	    
		return getValueEx(pResult, getPropIdEx());
	}
	
	public void setValue(CSymbol p) throws PQScriptException {
		;  
	}
}
