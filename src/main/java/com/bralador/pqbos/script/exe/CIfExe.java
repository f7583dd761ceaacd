package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * If step: runs its own block when the condition is true, otherwise the branch step (an else
 * block or a further if), when there is one.
 */
public class CIfExe extends CConditionExe implements ISerializeX {

	public CIfExe() throws PQScriptException {
		super() ;
	}

	public CExeCore execute() throws PQScriptException {
		// The condition is prepared again on every run, before the test.
		initialize(this) ;
		if( isConditionTrue(this) )
			executeBlock() ;
		else if( -1 != m_nBranchKey )
		{
			CExeCore objBranch = queryExecute(m_nBranchKey) ;
			if( null != objBranch )
			{
				// The branch runs with this if's owner. Its returned next step is ignored, and
				// this if continues with its own next step.
				objBranch.setOwnerBlock(getOwnerBlock()) ;
				objBranch.setDocument(m_objDoc) ;
				objBranch.execute() ;
			}
		}
		if( null != getFormExe().getPendingControl() ) return null ;
		return getNextExecute() ;
	}

	/**
	 * A condition that did not resolve counts as false.
	 */
	static boolean isConditionTrue(CConditionExe objCond) throws PQScriptException {
		if( null == objCond.getConditionExe() ) return false ;
		CSymbol objResult = objCond.getConditionExe().getResult() ;
		boolean bTrue = (null != objResult && objResult.toBoolean()) ;
		// The result goes back to the pool once it has been converted to a boolean.
		objCond.releaseTempSymbol(objResult) ;
		return bTrue ;
	}

	public int getExeKind() {
		return s_EXE_IF ;
	}
}
