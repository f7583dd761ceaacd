/*
 * Base class for executable script nodes, which run as a chain: execute performs a node's work and
 * returns the node to run next. Each node holds a document, an owner block and the id of its
 * successor. Forms, blocks, expressions, items and temporary symbols are all reached through the
 * owner chain, whose root is the form. getNextExecute also reads and writes shared static state in
 * MessageDialog, so a pending dialog can take over the next step.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CExeCore extends CObjectX implements ISerializeX {
	
	/**
	 * Kind codes returned by getExeKind, one for each node subclass.
	 */
	protected static final int s_EXE_CORE = 		0 ;
	
	//CEntryExeÀÇ Å¬·¡½º Á¾·ù Á¤ÀÇ
	protected static final int s_EXE_BLOCK = 		1 ;
	protected static final int s_EXE_FORM = 		2 ;
	protected static final int s_EXE_DECL_VAR = 3 ;
	protected static final int s_EXE_FUNC = 		4 ;
	protected static final int s_EXE_COND = 		5 ;
	protected static final int s_EXE_IF = 			6 ;
	protected static final int s_EXE_WHILE = 		7 ;
	protected static final int s_EXE_ASSIGN = 	8 ;
	protected static final int s_EXE_EXPR = 		9 ;
	protected static final int s_EXE_CONTROL = 	10 ;
	protected static final int s_EXE_BREAK = 		11 ;
	protected static final int s_EXE_CONTINUE = 	12 ;
	protected static final int s_EXE_RETURN = 	13 ;
	protected static final int s_EXE_END = 			14 ;

	protected static final int s_EXE_END_FUNC = 	15 ;
	protected static final int s_EXE_END_IF = 		16 ;
	protected static final int s_EXE_END_WHILE = 17 ;

//////////////////////////////////////////////////////////////////////////////////
// Member Variable
	protected CScriptDoc	m_objDoc ;
	/**
	 * Id of the successor node, resolved through the form; -1 means there is none.
	 */
	protected int					m_nNextExeId ;		//¾îµð¼­ ½ÇÇàÁß?

	/**
	 * Values above 0 mark the node as a server execute; it stays 0 for archives of script version
	 * 7 or lower.
	 */
	protected int m_nServerUseLevel ;
	
	private CBlockExe m_objOwnerBlock ;
	private CExeCore	m_objNextExecute ; //½ÇÁ¦ ³»ºÎ¿¡ ´ã°áµÈ °´Ã¼ÀÇ ÁÖ¼Ò 

//////////////////////////////////////////////////////////////////////////////////
// Member Function
	
	public CExeCore() {
		m_nNextExeId = -1 ;
		m_nServerUseLevel = 0 ;
		
		m_objOwnerBlock = null ;
		m_objNextExecute = null ;
	}

	public boolean isServerExecute() {
		return (m_nServerUseLevel>0) ;
	}

	public int getServerUseLevel() {
		return m_nServerUseLevel ;
	}
	
	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		if( !obAr.isStored() )
		{
			m_nNextExeId = obAr.toInt() ;
			
			int scriptVer = obAr.getScriptVersion() ;
			// Versions 6 and 7, or an __ExeCore version of 100, carry a boolean that is read and
			// discarded; version 8, for example, skips it unless __ExeCore is 100 and then reads
			// the server level.
			if ((scriptVer > 5 && scriptVer < 8) || (100 == obAr.getVersion("__ExeCore")))
				obAr.toBoolean() ;
			
			if (scriptVer > 7)
				m_nServerUseLevel = obAr.toInt() ;
		}
	}

	public CScriptDoc getDocument() {
		return m_objDoc ;
	}
	
	public void setDocument(CScriptDoc obj) {
		m_objDoc = obj ;
	}
	
	public CExeCore getNextExecute() {
		// While a dialog node is stored and no dialog action is flagged, that node replaces this
		// node's own successor.
		if ( null != MessageDialog.s_objCExeCore && false == MessageDialog.s_bAction )
			return MessageDialog.s_objCExeCore;
		
		if ( null == m_objNextExecute && -1 != m_nNextExeId )
			m_objNextExecute = queryExecute( m_nNextExeId ) ;
		
		// The resolved successor is recorded in the shared static, so while s_bAction stays false,
		// later calls from any node return it.
		MessageDialog.s_objCExeCore = m_objNextExecute;
		
		return m_objNextExecute ;
	}

	public void setOwnerBlock(CBlockExe objBlockExe) {
		m_objOwnerBlock = objBlockExe ;
	}

	public CBlockExe getOwnerBlock() {
		return m_objOwnerBlock ;
	}

	public CFormExe getFormExe() {
		// A node without an owner is taken to be the form itself; the cast throws if that root is
		// not a CFormExe.
		if ( null == m_objOwnerBlock ) return (CFormExe)this ;
		return m_objOwnerBlock.getFormExe() ;
	}
	
	public CSymbol querySymbol(int nBlockExeId,int nID) throws PQScriptException {
		CBlockExe objBlockExe = null ;
		// -1 selects the form as the block to search.
		if ( -1 == nBlockExeId )
			objBlockExe = getFormExe() ;
		else 
			objBlockExe = (CBlockExe)queryExecute(nBlockExeId) ;
		
		try {
			// Returns null when the block is missing or is not a CBlockExe.
			if ( null == objBlockExe || !TypeX.isKindOf(objBlockExe, Class.forName(CBlockExe.class.getName())) ) return null ;
			return objBlockExe.getSymbol(nID) ;
		} catch (ClassNotFoundException e) {
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e) ;
		}
	}

	public CExeCore queryExecute(int nID) {
		CExeCore objExe = null ;
		
		CFormExe objFormExe = getFormExe() ;
		if ( null != objFormExe )
		{
			// Execute ids are global to the form, so lookup always goes through it.
			objExe = objFormExe.getExecute(nID) ;
			if( null != objExe ) return objExe ;
		}

		return null ;
	}
	
	public CExprExe queryExprExe(int nID) {
		// ½ÇÇà°´Ã¼ ºí·° °´Ã¼¿¡´Ù exprId¸¦ ÅëÇØ ExprExeÀÇ ÁÖ¼Ò °ªÀ» ¾ò¾î¿Â´Ù
		if( null != m_objOwnerBlock )
		{
			CExprExe objExecute = m_objOwnerBlock.getExprExe(nID) ;
			if( null != objExecute ) return objExecute ;
		}
		return null ;
	}

	public CExprItem queryExprItem(int nID) throws PQScriptException {
		if( null != m_objOwnerBlock )
		{
			CExprItem pExpr = m_objOwnerBlock.getExprItem(nID) ;
			if( null != pExpr )
			{
				// Each fetched item is bound to the form and initialized with this node on every
				// call.
				pExpr.setFormExe(getFormExe()) ;
				pExpr.initialize( this);
				return pExpr ;
			}
		}
		return null ;
	}

	public CSymbol getTempSymbol() {
		CFormExe objFormExe = getFormExe() ;
		if( null != objFormExe ) return objFormExe.getTempSymbol() ;
		return null ;
	}
	
	public void releaseTempSymbol(CSymbol pSymbol) {
		CFormExe objFormExe = getFormExe() ;
		if( null != objFormExe ) objFormExe.releaseTempSymbol(pSymbol) ;
	}

	public CExeCore execute() throws PQScriptException {
		return this ;
	}

	public int getExeKind() {
		return s_EXE_CORE ;
	}
}
