package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Variant whose device name is indexed by an atom expression and, optionally, an extra property-id
 * expression.
 */
public class CTempItemS extends CTempItem implements ISerializeX
{
	private int m_nAtomIndex;
	private CExprExe m_objAtomIndex;				// run-time item
	protected int m_nPropIDEx;
	protected CExprExe m_objPropIDEx;				// run-time item
	
	public CTempItemS()
	{
		super();
		m_nAtomIndex = -1;
		m_nPropIDEx = -1;
		m_objAtomIndex = null;
	}

	@Override
	public void serialize(CArchiveX arIn)  throws PQSerializeException
	{
		super.serialize(arIn);	

		if (arIn.isStored() == false)
		{
			m_nAtomIndex = arIn.toInt();
			// The extra property id is stored only from script version 5 onward; older scripts
			// leave it at -1.
			if (4 < arIn.getScriptVersion())
				m_nPropIDEx = arIn.toInt();
		}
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
		
		// A field that was never read stays -1, so no property-id expression is looked up for
		// older scripts.
		if (-1 != m_nPropIDEx )
		{
			if (m_objPropIDEx == null)
				m_objPropIDEx = initAtomIndex((CExeCore)objIn, m_nPropIDEx);
		}
		
		// Only the atom index is required; a missing property-id expression is allowed.
		if (m_objAtomIndex == null)
			return false;
		return true;
	}

	@Override
	public CSymbol getValue() throws PQScriptException
	{
		return internalGetProperty(m_objAtomIndex, m_objPropIDEx);
	}

	@Override
	public void setValue( CSymbol objRight) throws PQScriptException
	{
		internalSetProperty(objRight, m_objAtomIndex, m_objPropIDEx);
	}
}
