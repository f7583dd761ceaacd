package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Break, continue or return step. It leaves itself pending on the form, which ends the running
 * blocks up to the loop (break, continue) or the function (return) that handles it.
 */
public class CControlExe extends CExeCore implements ISerializeX {

	private int m_nControlKind ;		// s_EXE_BREAK, s_EXE_CONTINUE or s_EXE_RETURN
	private int m_nValueKey ;			// return value expression, -1 for none
	private CExprExe m_objValueExe ;

	public CControlExe() {
		// The default is a return without a value.
		m_nControlKind = s_EXE_RETURN ;
		m_nValueKey = -1 ;
		m_objValueExe = null ;
	}

	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		if( !obAr.isStored() )
		{
			m_nControlKind = obAr.toInt() ;
			m_nValueKey = obAr.toInt() ;
		}
	}

	public CExeCore execute() throws PQScriptException {
		CFormExe objFormExe = getFormExe() ;
		if( s_EXE_RETURN == m_nControlKind && -1 != m_nValueKey )
		{
			// The value expression is looked up and initialized on the first run only, then
			// reused.
			if( null == m_objValueExe )
			{
				m_objValueExe = queryExprExe(m_nValueKey) ;
				if( null != m_objValueExe )
				{
					m_objValueExe.setOwnerBlock(getOwnerBlock()) ;
					m_objValueExe.initialize(this) ;
				}
			}
			CFuncExe objFuncExe = objFormExe.getCurrentFunction() ;
			// With an empty call stack the value is not evaluated, but the return still becomes
			// pending.
			if( null != m_objValueExe && null != objFuncExe )
			{
				CSymbol objValue = m_objValueExe.getResult() ;
				CFuncSymbol objReturn = objFuncExe.getReturnSymbol() ;
				if( null != objReturn && null != objValue )
					objReturn.copy(objValue) ;
				// The result goes back to the pool even when no return symbol took it; only
				// CTempSymbol objects are pooled.
				releaseTempSymbol(objValue) ;
			}
		}
		// This is set after the value is stored, so the value is in place before the enclosing
		// blocks unwind.
		objFormExe.setPendingControl(this) ;
		return null ;
	}

	public int getExeKind() {
		return m_nControlKind ;
	}
}
