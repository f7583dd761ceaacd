package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * Block step: owns the symbols, expression steps and expression items of its scope (indexed by
 * id) and runs the chain of steps that starts at its first step.
 */
public class CBlockExe extends CExeCore implements ISerializeX {

	/**
	 * -1 means the block has no first step; getFirstExecute then gives null and the block runs
	 * nothing.
	 */
	protected int m_nFirstExeId ;
	protected CObArrayX m_arSymbol ;		// symbol table, index = symbol id
	protected CObArrayX m_arExprExe ;		// expression steps, index = expression id
	protected CObArrayX m_arExprItem ;	// expression items, index = item id

	private CExeCore m_objFirstExecute ;

	public CBlockExe() {
		m_nFirstExeId = -1 ;
		m_arSymbol = new CObArrayX() ;
		m_arExprExe = new CObArrayX() ;
		m_arExprItem = new CObArrayX() ;
		m_objFirstExecute = null ;
	}

	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		// Only loading reads anything here. The order (first step id, symbols, expression steps,
		// items) must match the archive.
		if( !obAr.isStored() )
		{
			m_nFirstExeId = obAr.toInt() ;
			readTable(obAr, m_arSymbol) ;
			readTable(obAr, m_arExprExe) ;
			readTable(obAr, m_arExprItem) ;
		}
	}

	/**
	 * A table is stored as a count followed by that many objects with their class ids.
	 */
	protected void readTable(CArchiveX obAr, CObArrayX arTable) throws PQSerializeException {
		int nCount = obAr.toInt() ;
		// A count of zero or less reads nothing. Objects are appended, so the index equals the id
		// only when the table starts empty.
		for( int i = 0 ; i < nCount ; i ++ )
			arTable.add(obAr.readObject()) ;
	}

	public CObArrayX getSymbolTable() {
		return m_arSymbol ;
	}

	public CSymbol getSymbol(int nID) {
		if( nID < 0 || nID >= m_arSymbol.getSize() ) return null ;
		return (CSymbol)m_arSymbol.getAt(nID) ;
	}

	public CExprExe getExprExe(int nID) {
		if( nID < 0 || nID >= m_arExprExe.getSize() ) return null ;
		CExprExe objExprExe = (CExprExe)m_arExprExe.getAt(nID) ;
		// Each fetch points the expression at this block's current document before it is used.
		if( null != objExprExe ) objExprExe.setDocument(m_objDoc) ;
		return objExprExe ;
	}

	public CExprItem getExprItem(int nID) {
		if( nID < 0 || nID >= m_arExprItem.getSize() ) return null ;
		return (CExprItem)m_arExprItem.getAt(nID) ;
	}

	public CExeCore getFirstExecute() {
		// The lookup is cached once it succeeds; a null result is looked up again on the next
		// call.
		if( null == m_objFirstExecute && -1 != m_nFirstExeId )
			m_objFirstExecute = queryExecute(m_nFirstExeId) ;
		return m_objFirstExecute ;
	}

	/**
	 * Runs the steps of this block in order; it stops at the end of the chain or as soon as a
	 * break, continue or return is pending on the form.
	 */
	protected void executeBlock() throws PQScriptException {
		CFormExe objFormExe = getFormExe() ;
		CExeCore objExe = getFirstExecute() ;
		while( null != objExe && null == objFormExe.getPendingControl() )
		{
			// Owner and document are set on every pass, so a step always runs with this block as
			// owner and this block's document.
			objExe.setOwnerBlock(this) ;
			objExe.setDocument(m_objDoc) ;
			objExe = objExe.execute() ;
		}
	}

	public CExeCore execute() throws PQScriptException {
		executeBlock() ;
		// Returning null while a control is pending also stops the enclosing block's chain.
		if( null != getFormExe().getPendingControl() ) return null ;
		return getNextExecute() ;
	}

	public int getExeKind() {
		return s_EXE_BLOCK ;
	}
}
