/*
 * Executes an assignment statement. serialize loads the keys of the left expression item and the
 * right expression; execute resolves them lazily through initialize on first use, evaluates the
 * right side, writes the result into the left item and returns the next statement to run.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CAssignExe extends CExeCore implements ISerializeX {
	
	private int m_nLOpndKey = -1;
	private int	m_nROpndKey = -1;
	private CExprItem m_objLOpnd = null;
	private CExprExe	  m_objROpnd = null;
	
	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		if( !obAr.isStored() )
		{
			m_nLOpndKey = obAr.toInt() ;
			m_nROpndKey = obAr.toInt() ;
		}
	}
	
	public CExeCore execute() throws PQScriptException {		
		if ( null == m_objROpnd )
		{
			// If the right side cannot be resolved, the assignment is skipped and flow moves on.
			if ( !initialize(this) )
			{
				return getNextExecute();
			}
		}

		CSymbol objSymbol = m_objROpnd.getResult() ;

		if ( null != m_objLOpnd && null != objSymbol )
		{
			m_objLOpnd.setValue(objSymbol) ;
		}

		// The result is handed back to the form's temporary symbol pool once copied into the
		// target.
		releaseTempSymbol(objSymbol);

		return getNextExecute();
	}

	public boolean initialize( CObjectX obj ) throws PQScriptException {
		if ( null == m_objLOpnd && -1 != m_nLOpndKey )
		{
			m_objLOpnd = queryExprItem( m_nLOpndKey );
		}

		if ( null == m_objROpnd && -1 != m_nROpndKey )
		{
			m_objROpnd = queryExprExe( m_nROpndKey );
			if ( null != m_objROpnd )
			{
				// Owner block and document are set before initialize because the expression looks
				// up its items through its owner block.
				m_objROpnd.setOwnerBlock( getOwnerBlock() );
				m_objROpnd.setDocument( m_objDoc );
				m_objROpnd.initialize( this );
			}
		}
		
		return (null != m_objROpnd);
	}

	
	public int getExeKind() {
		return s_EXE_ASSIGN ;
	}
}
