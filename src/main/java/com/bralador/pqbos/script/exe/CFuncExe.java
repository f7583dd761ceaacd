package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * Function body: its first m_nArgCount symbols are the parameters; the value of a return step is
 * stored in the form's function symbol that names this step.
 */
public class CFuncExe extends CDeclVarExe implements ISerializeX {

	protected int m_nArgCount ;
	/**
	 * The caller sets this before each run; getReturnSymbol matches on it.
	 */
	protected int m_nExeId ;

	public CFuncExe() {
		super() ;
		m_nArgCount = 0 ;
		m_nExeId = -1 ;
	}

	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		if( !obAr.isStored() )
			m_nArgCount = obAr.toInt() ;
	}

	public void setExeId(int nExeId) {
		m_nExeId = nExeId ;
	}

	/**
	 * Prepares a call: the locals are cleared and the block's symbols are bound again.
	 */
	public boolean initialize(CFormExe objFormExe) throws PQScriptException {
		// The document is taken from the form first, so the reset and the binding use it.
		setDocument(objFormExe.getDocument()) ;
		resetVariables() ;
		return super.initialize(this) ;
	}

	/**
	 * Slot 0 holds the argument count, the values follow from slot 1; surplus arguments are
	 * dropped and missing ones leave the parameter empty.
	 */
	public void attachArgList(CVariantX[] arArgs) {
		if( null == arArgs || 0 == arArgs.length ) return ;
		// For example, with {3, a, b} the count is min(3, 2) = 2, and with m_nArgCount 1 only a is
		// bound. A count of zero or less binds nothing.
		int nCount = Math.min(arArgs[0].toInt(), arArgs.length - 1) ;
		for( int i = 0 ; i < nCount && i < m_nArgCount ; i ++ )
		{
			CSymbol objParam = getSymbol(i) ;
			// A null argument leaves the parameter as it was after the reset.
			if( null != objParam && null != arArgs[i + 1] )
				objParam.setValue(arArgs[i + 1]) ;
		}
	}

	/**
	 * The form symbol of kind 2 whose step id is this function's id, or null.
	 */
	public CFuncSymbol getReturnSymbol() {
		CFormExe objFormExe = getFormExe() ;
		if( null == objFormExe ) return null ;
		CObArrayX arSymbol = objFormExe.getSymbolTable() ;
		for( int i = 0 ; i < arSymbol.getSize() ; i ++ )
		{
			Object obj = arSymbol.getAt(i) ;
			if( obj instanceof CFuncSymbol && m_nExeId == ((CFuncSymbol)obj).getFuncExeID() )
				return (CFuncSymbol)obj ;
		}
		return null ;
	}

	/**
	 * Runs the body; a pending return ends here, so the caller's chain goes on.
	 */
	public CExeCore execute() throws PQScriptException {
		executeBlock() ;
		CFormExe objFormExe = getFormExe() ;
		// Only a return is consumed here; a pending break or continue is left for the caller.
		if( null != objFormExe.getPendingControl() && s_EXE_RETURN == objFormExe.getPendingControl().getExeKind() )
			objFormExe.setPendingControl(null) ;
		return null ;
	}

	public CExeCore getNextExecute() {
		return null ;
	}

	public int getExeKind() {
		return s_EXE_FUNC ;
	}
}
