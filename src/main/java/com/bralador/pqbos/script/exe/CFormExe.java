package com.bralador.pqbos.script.exe;

import android.content.res.Resources;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * The compiled form script: the outermost block, the table of all steps (index = step id), the
 * names used by object items, the temp symbol pool and the call stack. Symbol slots 0 to 2 are
 * the function library, the global script and the form; slot 4 is the form's service.
 */
public class CFormExe extends CDeclVarExe implements ISerializeX {

	/**
	 * The index is the step id used by getExecute.
	 */
	private CObArrayX m_arExecute ;
	private CStringArray m_arTempString ;
	private ArrayList<CSymbol> m_alTempSymbol ;
	private ArrayList<CFuncExe> m_alCallStack ;
	private CExeCore m_objPendingControl ;
	private CScriptDoc m_objParentForm ;
	private boolean m_bUseEBLSource ;

	public CFormExe() throws PQScriptException {
		super() ;
		m_arExecute = new CObArrayX() ;
		m_arTempString = new CStringArray() ;
		m_alTempSymbol = new ArrayList<CSymbol>() ;
		m_alCallStack = new ArrayList<CFuncExe>() ;
		m_objPendingControl = null ;
		m_objParentForm = null ;
		m_bUseEBLSource = false ;
	}

	public void serialize(CArchiveX obAr) throws PQSerializeException {
		super.serialize(obAr) ;
		if( !obAr.isStored() )
		{
			readTable(obAr, m_arExecute) ;
			// Temp strings follow the step table in the archive, as a count and then the strings.
			int nCount = obAr.toInt() ;
			for( int i = 0 ; i < nCount ; i ++ )
				m_arTempString.add(obAr.toStringX()) ;
		}
	}

	public CObArrayX getExeTable() {
		return m_arExecute ;
	}

	public CExeCore getExecute(int nID) {
		if( nID < 0 || nID >= m_arExecute.getSize() ) return null ;
		return (CExeCore)m_arExecute.getAt(nID) ;
	}

	public String getTempString(int nID) {
		// An out-of-range id gives "" rather than null.
		if( nID < 0 || nID >= m_arTempString.getSize() ) return "" ;
		return (String)m_arTempString.getAt(nID) ;
	}

	public CFormExe getFormExe() {
		return this ;
	}

	public void setParentForm(CScriptDoc objParentForm) {
		m_objParentForm = objParentForm ;
	}

	public void setUseEBLSource(boolean bUse) {
		m_bUseEBLSource = bUse ;
	}

	public boolean useEBLSource() {
		return m_bUseEBLSource ;
	}

	//////////////////////////////////////////////////////////////////////////////
	// temp symbols : only CTempSymbol objects go back to the pool

	public CSymbol getTempSymbol() {
		if( !m_alTempSymbol.isEmpty() )
		{
			CSymbol objSymbol = m_alTempSymbol.remove(m_alTempSymbol.size() - 1) ;
			// A reused symbol is cleared first, so no value from an earlier use is carried over.
			objSymbol.initValue() ;
			return objSymbol ;
		}
		return new CTempSymbol() ;
	}

	public void releaseTempSymbol(CSymbol objSymbol) {
		// The contains check keeps a symbol released twice from being handed out twice. Symbols
		// that are not CTempSymbol never enter the pool.
		if( objSymbol instanceof CTempSymbol && !m_alTempSymbol.contains(objSymbol) )
			m_alTempSymbol.add(objSymbol) ;
	}

	//////////////////////////////////////////////////////////////////////////////
	// call stack and pending break / continue / return

	public void regCallStack(CFuncExe objFuncExe) {
		m_alCallStack.add(objFuncExe) ;
	}

	public void unRegCallStack(CFuncExe objFuncExe) {
		// lastIndexOf removes the innermost entry, so a function that is on the stack more than
		// once unwinds in order.
		int nIndex = m_alCallStack.lastIndexOf(objFuncExe) ;
		if( -1 != nIndex ) m_alCallStack.remove(nIndex) ;
	}

	public CFuncExe getCurrentFunction() {
		if( m_alCallStack.isEmpty() ) return null ;
		return m_alCallStack.get(m_alCallStack.size() - 1) ;
	}

	public CExeCore getPendingControl() {
		return m_objPendingControl ;
	}

	public void setPendingControl(CExeCore objControl) {
		m_objPendingControl = objControl ;
	}

	//////////////////////////////////////////////////////////////////////////////
	// servers and functions

	/**
	 * Slot 0 gets the function library and slot 2 the form server; both are required. Slot 1
	 * gets the global script when one is registered, slot 4 the form's service (ServiceStart,
	 * Timer, InitSensor). The other symbols are bound afterwards.
	 */
	public boolean initServerSymbol(CScriptDoc objDoc, Resources res) throws PQScriptException {
		setDocument(objDoc) ;

		CSymbol objSymbol = getSymbol(0) ;
		// Slot 0 and slot 2 are required; if either is missing, the method returns false before
		// initialize runs.
		if( null == objSymbol ) return false ;
		objSymbol.setValue(new CFuncServer(objDoc, res)) ;

		objSymbol = getSymbol(1) ;
		CScriptServer objGlobal = CScriptApp.getGlobalScript() ;
		// Without a registered global script, slot 1 is left as it is.
		if( null != objSymbol && null != objGlobal )
			objSymbol.setValue(objGlobal) ;

		objSymbol = getSymbol(2) ;
		if( null == objSymbol ) return false ;
		objSymbol.setValue(new CFormServer(objDoc)) ;

		// slot 4: the form's service, for a form's own script
		objSymbol = getSymbol(4) ;
		// Only an exact CSymbol is filled, not a subclass, and only when this step is the one the
		// document's own script server runs.
		if( null != objSymbol && CSymbol.class == objSymbol.getClass() && objDoc instanceof LightJDoc
				&& this == objDoc.getScriptServer().getFormExe() )
			objSymbol.setValue(((LightJDoc)objDoc).getServiceServer()) ;

		// initialize runs last, after the server slots are filled.
		return initialize(this) ;
	}

	/**
	 * Runs the statements outside the functions (global variable set-up).
	 */
	public CExeCore execute() throws PQScriptException {
		// The pending control is cleared before the run, so a stale one cannot stop the first
		// step, and after it, so a top-level break or return does not reach a later call.
		m_objPendingControl = null ;
		executeBlock() ;
		m_objPendingControl = null ;
		return null ;
	}

	/**
	 * The form is the outermost block, so nothing follows it.
	 */
	public CExeCore getNextExecute() {
		return null ;
	}

	public CFuncSymbol findFuncSymbol(String strName) {
		if( null == strName ) return null ;
		for( int i = 0 ; i < m_arSymbol.getSize() ; i ++ )
		{
			Object obj = m_arSymbol.getAt(i) ;
			// Names must match exactly, case included; the first match in table order wins.
			if( obj instanceof CFuncSymbol && strName.equals(((CFuncSymbol)obj).getFunctionName()) )
				return (CFuncSymbol)obj ;
		}
		return null ;
	}

	public boolean findFunction(String strName) {
		return null != findFuncSymbol(strName) ;
	}

	/**
	 * Runs the named function with pArgs (slot 0 = count) and copies its return value into
	 * pResult; false when there is no such function.
	 */
	public boolean callMsgHandler(String strName, CVariantX[] pArgs, CVariantX pResult) throws PQScriptException {
		CFuncSymbol objFuncSymbol = findFuncSymbol(strName) ;
		if( null == objFuncSymbol ) return false ;

		CExeCore objExe = getExecute(objFuncSymbol.getFuncExeID()) ;
		if( !(objExe instanceof CFuncExe) ) return false ;
		CFuncExe objFuncExe = (CFuncExe)objExe ;

		// The id comes from the symbol so that getReturnSymbol finds this same symbol.
		objFuncExe.setExeId(objFuncSymbol.getFuncExeID()) ;
		objFuncExe.setOwnerBlock(this) ;
		// The return value is cleared first, so a function that ends without a return gives an
		// empty result.
		objFuncSymbol.initValue() ;
		// The step is pushed before initialize. The finally block pops it even on an exception and
		// clears any pending control for the next handler.
		regCallStack(objFuncExe) ;
		try {
			objFuncExe.initialize(this) ;
			if( null != pArgs ) objFuncExe.attachArgList(pArgs) ;
			objFuncExe.execute() ;
		} finally {
			unRegCallStack(objFuncExe) ;
			m_objPendingControl = null ;
		}
		// The value is copied only after a normal end; on an exception nothing is copied.
		if( null != pResult ) pResult.copy(objFuncSymbol) ;
		return true ;
	}

	public boolean CallFunction(String strName, CVariantX[] pArgs, CVariantX pResult) {
		try {
			return callMsgHandler(strName, pArgs, pResult) ;
		} catch (PQScriptException e) {
			e.printStackTrace() ;
		}
		return false ;
	}

	public int getExeKind() {
		return s_EXE_FORM ;
	}
}
