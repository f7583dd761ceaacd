/*
 * Temp item that also carries an atom index, stored as one more int after the fields of
 * CFuncTempItem. initialize turns the index into an expression exe through initAtomIndex, once the
 * base setup has succeeded. getValue passes that expression to internalAction, and setValue passes
 * it with the new value to internalSetProperty. Both depend on initialize having run first.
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

/**
 * com.bralador.pqbos.script.item class에 포함된 class
 * Temp, Atom 객체항목의 특징을 설정한다.
 * */

public class CFuncTempItemS extends CFuncTempItem implements ISerializeX {
	
	public CFuncTempItemS(){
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
		
		// An atom index of -1, or one that did not resolve, makes initialize return false.
		return (m_objAtomIndex!= null);
	}
	
	public CSymbol getValue() throws PQScriptException {
		return internalAction(m_objAtomIndex, null);  
	}

	public void setValue(CSymbol p) throws PQScriptException {
		internalSetProperty(p, m_objAtomIndex, null);
	}
	
	/**
	 * Field initializers run before the constructor body, so declaring these fields last does not
	 * change the -1 and null defaults.
	 */
	private int m_nAtomIndex;
	private CExprExe m_objAtomIndex;
}
