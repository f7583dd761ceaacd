/*
 * Calls a script function whose symbol is bound by the base item. initialize turns the serialized
 * argument ids into CExprExe objects tied to the owner block of the CExeCore. getValue runs the
 * function only for a function symbol of kind 2. It registers the function exe on the form's call
 * stack, attaches the evaluated arguments, executes it, unregisters it, and returns the function
 * symbol itself. makeArgumentList builds the argument array and is shared with subclasses such as
 * CFuncObjItem.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CFuncItem extends CExprItem implements ISerializeX {
	/**
	 * Argument expression ids as loaded from the archive; subclasses can null it with
	 * clearArgIdList.
	 */
	protected CWordArrayX m_arArgIdList;
	/**
	 * Resolved argument expressions, built once by initialize.
	 */
	protected CObArrayX m_arArgList;
	
	public CFuncItem(){
		m_arArgList = null;
		
		createArgIdList();
	}
	
  public void serialize(CArchiveX f) throws PQSerializeException {
	  super.serialize(f);
	  // The argument ids follow the base fields in the archive; with a null list nothing more is
	  // read.
	  if (m_arArgIdList != null){
		  m_arArgIdList.serialize(f);
	  }
  }
  
  public boolean initialize(CObjectX p) throws PQScriptException {
	  if (!super.initialize(p)) {
		  return false;
	  }
	  
	  // A call without arguments needs no further setup once the symbol is bound.
	  if (m_arArgIdList == null || m_arArgIdList.getSize() == 0)
		  return true;
	  if (m_arArgList == null) {
		  m_arArgList = new CObArrayX();
		  int nSize = m_arArgIdList.getSize();
		  int nID;
		  CExeCore app = (CExeCore)p;
		  CExprExe pExprExe;
		  for (int i = 0; i < nSize; ++i) {
			  // Each stored id is converted through its string form before the lookup.
			  nID = Integer.parseInt(m_arArgIdList.get(i).toString());	      
			  pExprExe = app.queryExprExe(nID);
			  if (pExprExe != null) {
				  pExprExe.setOwnerBlock(app.getOwnerBlock());
				  pExprExe.initialize(p);
				  m_arArgList.add(pExprExe);
			  }
		  }
	  }
	  
	  // Fails only when ids exist but none of them resolved; a list that resolved only in part
	  // still counts as success.
	  return !(m_arArgIdList.getSize()!= 0 && (m_arArgList == null || m_arArgList.getSize() <= 0));
  }
  
  public CSymbol getValue() throws PQScriptException {
	  CSymbol pValue = getSymbol();
	  CFuncSymbol pFuncSymbol = null;
	  CObjectX obj = pValue;
	  if (obj instanceof CFuncSymbol) {
		  pFuncSymbol = (CFuncSymbol)pValue;
	  }
	  
	  // Symbols that are not functions, or have any kind other than 2, fall through to return
	  // null.
	  if(pFuncSymbol!= null && 2 == pFuncSymbol.getSymbolKind()) {
		  CFormExe   pFormExe = getFormExe();
	      if (pFormExe != null) {
	    	  CFuncExe pFuncExe = pFuncSymbol.getFuncExe();
			  if (pFuncExe != null) {
				  pFuncExe.setExeId(pFuncSymbol.getFuncExeID());
				  pFuncExe.setOwnerBlock(pFormExe);
				  pFormExe.regCallStack(pFuncExe);
				  CVariantX[] pArgList = null;
				  if (m_arArgList != null && m_arArgList.getSize() > 0)
				  {
					  int nSize = m_arArgList.getSize();
					  // Slot 0 holds the argument count and the arguments go in slots 1 to n; with
					  // 2 arguments the array has 3 entries.
					  pArgList = new CVariantX[nSize + 1];
					  makeArgumentList(nSize, pArgList);
				  }
				  // The symbol is reset and the exe initialized with the form before the arguments
				  // are attached and execute runs.
				  pFuncSymbol.initValue();
				  pFuncExe.initialize(pFormExe);
				  if (pArgList != null)
					  pFuncExe.attachArgList(pArgList);
				  pFuncExe.execute();
				  pFormExe.unRegCallStack(pFuncExe);
				  return pValue;
			  }
	      }
	
	      // Reached when either the form exe or the function exe is missing; the message carries
	      // the ids, for example "3_17|_".
	      String strName = m_nExeId + "_" + m_nSymbolId + "|_";
	      throw PQScriptException.create(this, 
			  new PQExceptionMessage().s_PQScript_FailExecuteScript, 
			  strName + new PQExceptionReason().s_PQScript_FailCreateSymbol);
	  }
	  return null;
  }
  
  public boolean makeArgumentList(int nSize, CVariantX[] pArgList) throws PQScriptException {
	  // Returns false and fills nothing when there are no resolved arguments, the count is zero or
	  // no array is given.
	  if (m_arArgList == null || nSize == 0 || pArgList == null) {
		  return false;
	  }
	  
	  pArgList[0] = new CVariantX(nSize);
	  CExprExe pExprExe;
	  for (int i = 0; i < nSize; ++i) {
		  pExprExe = (CExprExe )m_arArgList.getAt(i);
		  if(pExprExe!= null) {
			  CSymbol pValue = pExprExe.getResult();
			  // Each argument is first wrapped as its result symbol, and may be replaced below.
			  pArgList[i+1] = new CVariantX(pValue);
			  
			  // row/column servers are passed as trimmed string arrays
			  if(pValue != null && pValue.getType() == 4){
				  // The server's class must match exactly, so subclasses of the row or column
				  // server keep the plain symbol wrapping.
				  if(pValue.toExeServer().getClass() == CDataRowServer.class || pValue.toExeServer().getClass() == CDataColServer.class){
					  CStringArray arValueExArray = new CStringArray();
					  ((CDataTableServer)pValue.toExeServer()).getStringArrayData(arValueExArray);
					  for(int arS = 0; arS < arValueExArray.getCount(); arS++){
						  arValueExArray.setAt(arS, StringLib.trimEnd(arValueExArray.get(arS).toString()));
					  }
					  pArgList[i+1] = new CVariantX(arValueExArray);
				  }
			  }
			  // The result symbol is handed back to the form's temporary pool once its value has
			  // been wrapped.
			  if (pValue != null)
				  releaseTempSymbol(pValue);
		  }
	  }
	  return true;
  }
  
  protected CObArrayX getArgList(){
	  return m_arArgList;
  }
  
  protected void createArgIdList() {
	  m_arArgIdList = new CWordArrayX();
  }
  
  /**
   * With the id list null, serialize reads no argument ids and initialize treats the call as
   * having no arguments.
   */
  protected void clearArgIdList() {
	  if (m_arArgIdList != null) {
		  m_arArgIdList = null;
	  }
  }
}
