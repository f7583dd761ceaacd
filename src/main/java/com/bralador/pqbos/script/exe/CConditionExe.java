/*
 * A statement node that owns a condition expression, found by key and made ready in initialize
 * after the base class has initialized. Both keys are loaded in serialize, and -1 means no key.
 * initialize returns true only once the condition expression is resolved.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CConditionExe extends CDeclVarExe implements ISerializeX {

	protected int m_nConditionKey ;
	protected int m_nBranchKey ;
	private CExprExe	m_objConditionExe ;
	private CExeCore	m_objBranchExe ;
	
	public CConditionExe() throws PQScriptException {
		m_nConditionKey = -1 ;
		m_nBranchKey = -1 ;
		
		m_objConditionExe = null ;
		m_objBranchExe		= null ;
	}

	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		if( !obAr.isStored() )
		{
			m_nConditionKey = obAr.toInt() ;
			m_nBranchKey = obAr.toInt() ;
		}
	}
	
	public boolean initialize( CObjectX obj ) throws PQScriptException {
		boolean bRet = super.initialize(obj) ;
		if( !bRet ) return false ;
		
		if( null == m_objConditionExe )
		{
			if ( -1 != m_nConditionKey )
			{
				CBlockExe objBlockExe = getOwnerBlock() ;
				
				// queryExprExe searches the current owner block, so the owner is pointed at this
				// node to find the condition among its own expressions.
				setOwnerBlock((CBlockExe)this) ;
							
				m_objConditionExe = queryExprExe(m_nConditionKey) ;
				
				// The owner is restored right away, because getFormExe and the other lookups walk
				// upward through it.
				setOwnerBlock(objBlockExe) ;
				
				if( null != m_objConditionExe )
				{
					// Binding the condition to this node makes its item lookups resolve in this
					// block too.
					m_objConditionExe.setOwnerBlock((CBlockExe)this) ;
					m_objConditionExe.initialize((CExeCore)this) ;
				}
			}
		}
		
		return (null != m_objConditionExe) ;
	}
	
	public CExeCore execute() throws PQScriptException {
		return super.execute() ;
	}
	
	public int getConditionKey() {
		return m_nConditionKey ;
	}

	public int getBranchKey() {
		return m_nBranchKey ;
	}
	
	public CExprExe getConditionExe() {
		return m_objConditionExe ;
	}
	
	public CExeCore getBranchExe() {
		return m_objBranchExe ;
	}
	
	public int getExeKind() {
		return s_EXE_COND ;
	}
}
