package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Block that declares variables: its symbols are bound to this block when it is initialized, and
 * its plain variables can be reset to empty.
 */
public class CDeclVarExe extends CBlockExe implements ISerializeX {

	public CDeclVarExe() {
		super() ;
	}

	/**
	 * Binds every symbol of the block (function symbols to their steps, field symbols to their
	 * servers); a symbol that cannot be bound yet is left for a later call.
	 */
	public boolean initialize( CObjectX obj ) throws PQScriptException {
		// Null slots are skipped. This runs on every call and always reports true.
		for( int i = 0 ; i < m_arSymbol.getSize() ; i ++ )
		{
			CSymbol objSymbol = (CSymbol)m_arSymbol.getAt(i) ;
			if( null != objSymbol )
				objSymbol.initialize(this) ;
		}
		return true ;
	}

	/**
	 * Clears the plain variables (symbol kind 0) of this block.
	 */
	protected void resetVariables() {
		for( int i = 0 ; i < m_arSymbol.getSize() ; i ++ )
		{
			CSymbol objSymbol = (CSymbol)m_arSymbol.getAt(i) ;
			// Only kind 0 is cleared; other symbol kinds keep their bindings and values.
			if( null != objSymbol && 0 == objSymbol.getSymbolKind() )
				objSymbol.initValue() ;
		}
	}

	public int getExeKind() {
		return s_EXE_DECL_VAR ;
	}
}
