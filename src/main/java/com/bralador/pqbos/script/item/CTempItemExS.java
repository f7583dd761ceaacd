/*
 * Reads a value in two steps: first an indexed object property found by name, then a property of
 * that result chosen by getPropIdEx. Loading adds an expression index after the superclass fields,
 * and initialize resolves it once into the run-time expression.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CTempItemExS extends CTempItemEx implements ISerializeX
{
	private int m_nAtomIndex;
	private CExprExe m_objAtomIndex;				// run-time item
	
	public CTempItemExS()
	{
		super();
		m_nAtomIndex = -1;
		m_objAtomIndex = null;
	}

	@Override
	public void serialize(CArchiveX arIn) throws PQSerializeException
	{
		super.serialize(arIn);	

		if (arIn.isStored() == false)
			m_nAtomIndex = arIn.toInt();
	}

	@Override
	public boolean initialize(CObjectX objIn)  throws PQScriptException
	{
		if (super.initialize(objIn) == false)
			return false;
		
		if (-1 != m_nAtomIndex )
		{
			if (m_objAtomIndex == null)
				m_objAtomIndex = initAtomIndex((CExeCore)objIn, m_nAtomIndex);
		}
		
		// Initialization fails when no index was loaded or the block has no expression at that
		// index.
		if (m_objAtomIndex == null)
			return false;
		return true;
	}

	@Override
	public CSymbol getValue() throws PQScriptException
	{
		CSymbol objSymbol = internalGetProperty(m_objAtomIndex, null);
		if (objSymbol == null)
			return (CSymbol) null;
		else
		{
			// getValueEx releases objSymbol after use, so the intermediate value is not released
			// here.
			return getValueEx(objSymbol, getPropIdEx());
		}
	}

	@Override
	public void setValue( CSymbol objRight) throws PQScriptException
	{
		
	}
}
