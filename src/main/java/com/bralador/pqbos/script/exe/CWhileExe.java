package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * While step: runs its block as long as the condition is true; break ends the loop, continue
 * goes to the next test and return leaves the loop with the return still pending.
 */
public class CWhileExe extends CConditionExe implements ISerializeX {

	public CWhileExe() throws PQScriptException {
		super() ;
	}

	public CExeCore execute() throws PQScriptException {
		initialize(this) ;
		CFormExe objFormExe = getFormExe() ;
		while( CIfExe.isConditionTrue(this) )
		{
			executeBlock() ;
			CExeCore objControl = objFormExe.getPendingControl() ;
			// With nothing pending, the loop goes to the next test.
			if( null == objControl ) continue ;
			// The return stays pending, and null ends the enclosing chain.
			if( s_EXE_RETURN == objControl.getExeKind() ) return null ;
			// Break and continue are consumed here, so they go no further than this loop.
			objFormExe.setPendingControl(null) ;
			if( s_EXE_BREAK == objControl.getExeKind() ) break ;
		}
		return getNextExecute() ;
	}

	public int getExeKind() {
		return s_EXE_WHILE ;
	}
}
