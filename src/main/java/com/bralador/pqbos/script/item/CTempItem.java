/*
 * Reads, writes or invokes a property on the item's symbol, where the target is named by a string
 * from the form's string table instead of an id. The base name comes from the object id, or from
 * the property id when the object id is -1. Bracketed suffixes from an index expression and a
 * property-id expression, evaluated at run time, can be added to that name. getValue and setValue
 * use the plain name, while subclasses pass index expressions built by initAtomIndex into the
 * internal methods. Failures raise a script exception and release any temp symbol already taken.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CTempItem extends CObjectItem implements ISerializeX
{
	public CTempItem()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX arIn) throws PQSerializeException
	{
		super.serialize(arIn);	
	}
	
	@Override
	public CSymbol getValue()  throws PQScriptException
	{
		return internalGetProperty(null,null);
	}

	@Override
	public void setValue( CSymbol objRight) throws PQScriptException
	{
		internalSetProperty(objRight, null, null);
	}
	
	protected CExprExe initAtomIndex( CExeCore objBlock, int nAtomIndex) throws PQScriptException
	{
		// Returns null when the block has no expression at that index; otherwise the owner is set
		// before the expression is initialized.
		CExprExe objAtomIndex = objBlock.queryExprExe(nAtomIndex);
		if (objAtomIndex != null)
		{
			objAtomIndex.setOwnerBlock(objBlock.getOwnerBlock());
			objAtomIndex.initialize(objBlock);
		}
		return objAtomIndex;
	}

	protected CSymbol internalGetProperty(CExprExe objAtomIndex, CExprExe objPropIDEx)  throws PQScriptException
	{
		CFormExe objFormExe = getFormExe();
		CSymbol objSymbol = getSymbol();
		if (objFormExe == null || objSymbol == null)
			return (CSymbol) null;

		CSymbol objTempSymbol = null;
		CVariantX[] pPropValue = null;
		try
		{
			String szName = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
			
			objTempSymbol = getTempSymbol();
			if (objTempSymbol == null)
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szName);

			String szDevName;
			// With object id -1 the name is empty unless an index suffix is appended below, and an
			// empty name raises the exception.
			if (-1 != m_nObjId)			// Find DevObjName !!!
				szDevName = m_objFormExe.getTempString(m_nObjId);
			else
				szDevName = "";
			
			// With both expressions, only the index goes into the name; the property-id value is
			// passed as a single argument, with slot 0 holding the count 1.
			if (objAtomIndex != null && objPropIDEx != null)
			{
				szDevName =	getRealAtomName(szDevName, objAtomIndex, null);	
	
				CSymbol objPropIDSymbol =  objPropIDEx.getResult();
				pPropValue = new CVariantX[2];
				pPropValue[0] = new CVariantX(1);
				pPropValue[1] = new CVariantX(objPropIDSymbol);
			}
			else if (objAtomIndex != null)
				szDevName = getRealAtomName(szDevName, objAtomIndex, objPropIDEx);	
							
			// getPropId supplies m_nPropId here, and a nonzero return code counts as failure.
			if (StringLib.isEmpty(szDevName) || objSymbol.getProperty(szDevName, getPropId(), pPropValue, objTempSymbol) != 0)
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
			return objTempSymbol;
		}
		catch (PQScriptException se)
		{ 
			releaseTempSymbol(objTempSymbol);

			throw se;
		}
		
	}
	
	protected void internalSetProperty(CSymbol objTempSymbol, CExprExe objAtomIndex, CExprExe objPropIDEx) throws PQScriptException
	{
		CFormExe objFormExe = getFormExe();
		CSymbol objSymbol = getSymbol();

		// A null value, form or symbol turns the write into a silent no-op.
		if (objTempSymbol == null || objFormExe == null || objSymbol == null)
			return;
		
		CVariantX[] pPropValue = null;
		CObArrayX objArgList = getArgList();
		// Arguments come from the inherited argument list, with the count in slot 0.
		if (objArgList != null && objArgList.getSize() > 0)
		{
			int iArgs = objArgList.getSize();
			pPropValue = new CVariantX[iArgs + 1];
			makeArgumentList(iArgs, pPropValue);
		}
		
		int nPropId;
		nPropId = m_nPropId;

		String szDevName = "";
		
		// With object id -1, the property id's string names the target and -1 is passed as the
		// property id; for example, object -1 and property 4 write to the name held at string 4.
		if (-1 == m_nObjId)
		{
			if (-1 != m_nPropId)		// Find Real Object Name
				szDevName = m_objFormExe.getTempString(m_nPropId);
			nPropId = -1;				
		}
		else if (-1 != m_nObjId)
			szDevName = m_objFormExe.getTempString(m_nObjId);

		// The property-id expression becomes an argument only if no arguments were built;
		// otherwise it is appended to the name, so "grid" with index 2 and property id 5 becomes
		// "grid[2][5]".
		if (objAtomIndex != null && objPropIDEx != null && pPropValue == null)
		{
			szDevName = getRealAtomName(szDevName, objAtomIndex, null);

			CSymbol objPropIDSymbol = objPropIDEx.getResult();
			pPropValue = new CVariantX[2];
			pPropValue[0] = new CVariantX(1);
			pPropValue[1] = new CVariantX(objPropIDSymbol);
		}
		else if (objAtomIndex != null)
			szDevName = getRealAtomName(szDevName, objAtomIndex, objPropIDEx);

		// An empty name or a nonzero return code raises the exception, which carries the ids key.
		if (StringLib.isEmpty(szDevName) == true || objSymbol.setProperty(szDevName, nPropId, pPropValue, objTempSymbol) != 0)
		{
			String szName = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
			throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szName);
		}

	}
	
	protected CSymbol internalAction(CExprExe objAtomIndex, CExprExe objPropIDEx)  throws PQScriptException
	{
		CSymbol objSymbol = getSymbol();
		CSymbol objTempSymbol = null;
		CVariantX[] argRetVal = null;
		
		if (objSymbol == null)
			return (CSymbol) null;
		
		try
		{
			String szName = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
			
			objTempSymbol = getTempSymbol();
			if (objTempSymbol == null)
				throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szName);

			// Arguments are evaluated before the name is checked.
			CObArrayX objArgList = getArgList();
			if (objArgList != null && objArgList.getSize() > 0)
			{
				int nCount = objArgList.getSize();
				argRetVal = new CVariantX[nCount + 1];
				makeArgumentList(nCount, argRetVal);
			}
			
			int nPropId;
			String szDevName;
			nPropId = m_nPropId;

			if (-1 == m_nObjId)
			{
				if (-1 != m_nPropId)		// Find Real Object Name
					szDevName = m_objFormExe.getTempString(m_nPropId);
				else
					szDevName = "";
				nPropId = -1;				
			}
			else
			{
				if (-1 != m_nObjId)
					szDevName = m_objFormExe.getTempString(m_nObjId);
				else
					szDevName = "";
			}

			// Unlike the read and write paths, an empty base name fails here before any index
			// suffix can be added.
			if (szDevName.length() == 0)
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript,  "");

			if (objAtomIndex != null)
				szDevName = getRealAtomName(szDevName, objAtomIndex, objPropIDEx);

			if (StringLib.isEmpty(szDevName) || objSymbol.action(szDevName, nPropId, argRetVal, objTempSymbol) != 0)
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript,  "");

			// After a successful action, output arguments are written back to their variables
			// through exChangeOutputData.
			if (argRetVal != null)
				exChangeOutputData(argRetVal, objArgList);
				
			return objTempSymbol;
		}
		catch (PQScriptException se)
		{ 
			releaseTempSymbol(objTempSymbol);

			throw se;
		}		
	}

	protected String getRealAtomName( String szAtomName, CExprExe objAtomIndex, CExprExe objPropIDEx) throws PQScriptException
	{
		if (objAtomIndex != null)
		{
			CSymbol objRetVal = objAtomIndex.getResult();					
			// Type 1 results append as an integer and type 3 results through toStringX, so "list"
			// with index 3 gives "list[3]"; other types append nothing.
			if (objRetVal.getType() == 1)
				szAtomName += ("[" + objRetVal.toInt() + "]");			
			else if (objRetVal.getType() == 3)
				szAtomName += ("[" + objRetVal.toStringX() + "]");			

			releaseTempSymbol(objRetVal);
		}
		
		if (objPropIDEx != null)
		{
			CSymbol objRetVal = objPropIDEx.getResult();						
			// The property-id result is always read as an integer, and its temp symbol is released
			// right after.
			int nIndex = objRetVal.toInt();
			releaseTempSymbol(objRetVal);
			szAtomName += ("[" + nIndex + "]");		
		}
		return szAtomName;
	}
}
