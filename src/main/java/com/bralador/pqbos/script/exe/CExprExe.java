/*
 * Holds an expression as a list of item ids in postfix order. The ids are loaded by serialize and
 * resolved to items through the owner block on initialize. getResult then evaluates them with an
 * operand stack. Owners call getResult directly: execute and getNextExecute both return null, so
 * the node never runs as a step and never touches the shared MessageDialog state.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CExprExe extends CExeCore implements ISerializeX {

	private CWordArrayX m_arExprItemId ;
	private CObArrayX m_arExprItem ;

	public CExprExe() {
		m_arExprItemId = new CWordArrayX() ;
		m_arExprItem = null ;
	}

	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		m_arExprItemId.serialize(obAr) ;
	}
	
	public boolean initialize( CObjectX obj ) throws PQScriptException {
		// An expression with no ids cannot be initialized.
		if( 0 == m_arExprItemId.getSize() )
			return false ;

		// Items are resolved only once; ids that resolve to nothing are dropped, so the list can
		// be shorter than the id list.
		if( null == m_arExprItem )
		{
			m_arExprItem = new CObArrayX() ;
			for( int j=0 ; j < m_arExprItemId.getSize() ; j ++ )
			{
				int nID = Integer.parseInt(m_arExprItemId.getAt(j).toString()) ;
				CExprItem pExpr = queryExprItem(nID) ;
				if ( null != pExpr )
					m_arExprItem.add(pExpr) ;
			}
		}

		return (m_arExprItem.getSize()>0) ;
	}

	public CSymbol getResult() throws PQScriptException {
		if( null == m_arExprItem || 0 == m_arExprItem.getSize() ) return null ;

		CExprItem pExpr0 = (CExprItem)m_arExprItem.getAt(0) ;
		if( null != pExpr0 )
		{
			CSymbol objSymbol0 = pExpr0.getValue() ;
			if( null != objSymbol0 )
			{
				// Evaluate the postfix (reverse polish) expression

				CObStack obsOpStack = new CObStack() ;

				// objSymbol0 acts as the top of the stack; for items a, b, + the loop pushes a,
				// loads b, then pops a as the left operand with b as the right, leaving a + b.
				for( int j=1 ; j < m_arExprItem.getSize() ; j ++ )
				{
					CExprItem pExpr = (CExprItem)m_arExprItem.getAt(j) ;
					if ( pExpr.isKindOf(COpItem.class) )
					{
						COpItem pOp = (COpItem)pExpr ;
						CSymbol pOpdL = null ;
						CSymbol pOpdR = null ;
						if( pOp.isUnary() )
						{
							// A unary operator applies to the current value only.
							pOpdL = objSymbol0 ;
							pOpdR = null ;
						}
						else
						{
							pOpdL = obsOpStack.pop() ;
							pOpdR = objSymbol0 ;
						}

						objSymbol0 = pOp.evaluate( pOpdL,pOpdR ) ;

						// A null result is only reported; evaluation continues with the null
						// value.
						if( null == objSymbol0 )
						{
							// Error : Empty Operand
							System.err.println("ScriptException : Empty Operand");
						}
					}
					else
					{
						obsOpStack.push(objSymbol0) ;
						objSymbol0 = pExpr.getValue() ;
						// Any operand without a value aborts the whole result.
						if( null == objSymbol0 ) return null ;
					}
				}

				return objSymbol0 ;
			}
		}

		return null ;
	}

	public CExprItem getFirstItem() {
		if ( null != m_arExprItem && 0 != m_arExprItem.getSize() )
			return (CExprItem)m_arExprItem.getAt(0) ;
		return null ;
	}

	public CExeCore execute() {
		return null ;
	}
	
	public int getExeKind() {
		return s_EXE_EXPR ;
	}
	
	public CExeCore getNextExecute() {
		return null ;
	}
}
