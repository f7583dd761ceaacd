/*
 * Invokes an operation on an object symbol, using the object id and property id held by
 * CObjectItem. getValue builds the argument array with makeArgumentList and calls action on the
 * bound symbol, with the result going into a temporary symbol. On success exChangeOutputData
 * passes the argument values back to the argument list. setValue assigns a value through
 * setProperty with the same kind of argument array.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * com.bralador.pqbos.script.item class에 포함된 class
 * 함수객체항목의 특징을 기술한다.
 * */

public class CFuncObjItem extends CObjectItem implements ISerializeX {
	
	public CFuncObjItem(){
		super();
		
		createArgIdList();
	}
	
	public void serialize(CArchiveX f) throws PQSerializeException {
		super.serialize(f);
	}
	
	public CSymbol getValue() throws PQScriptException {
		if(m_objSymbol == null){
			return null;
		}
		String strName = m_objSymbol.getClass().getName() + " " + m_nExeId+ "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
		CSymbol pResult = getTempSymbol();
		if (pResult == null){
			// Without a temporary symbol there is nowhere to put the result, so execution fails
			// with an empty detail.
			throw PQScriptException.create(this, 
					new PQExceptionMessage().s_PQScript_FailExecuteScript, 
					"");
		}
	
		CVariantX[] pArgList = null;
		if (m_arArgList != null && m_arArgList.getSize() > 0) {
			int nSize = m_arArgList.getSize();
			pArgList = new CVariantX[nSize+1];
			makeArgumentList(nSize, pArgList);
		}
		
		int nError = m_objSymbol.action(m_nObjId, m_nPropId, pArgList, pResult, isOneBase());
		// Any nonzero code is a failure; the message names the symbol class and the ids, for
		// example "<class> 3_17|5_2".
		if (nError != 0) {
			throw PQScriptException.create(this, 
					new PQExceptionMessage().s_PQScript_FailExecuteScript, 
					strName);
		}
		
		// Output data is exchanged only after a successful action, and only when arguments exist.
		if (pArgList != null) {
			exChangeOutputData(pArgList, m_arArgList);
		}
		return pResult;
	}
	
	/**
	 * Returns silently when the value, the bound symbol or the arguments are missing, so a
	 * property assignment without arguments does nothing here.
	 */
	public void setValue(CSymbol pValue) throws PQScriptException {
		if (pValue == null)
			return;
		if (m_objSymbol == null)
			return;
		if (m_arArgList == null || m_arArgList.getSize() == 0)
			return;
		
		try {
			int nSize = m_arArgList.getSize();
			CVariantX[] pArgList = new CVariantX[nSize+1];
			makeArgumentList(nSize, pArgList);
			String strName = m_nExeId+ "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
			int nError = m_objSymbol.setProperty(m_nObjId, m_nPropId, pArgList, pValue, isOneBase());
			if (nError != 0) {
				throw PQScriptException.create(this, 
						new PQExceptionMessage().s_PQScript_FailExecuteScript, 
						strName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
