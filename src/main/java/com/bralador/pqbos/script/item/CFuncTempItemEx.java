package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Method call whose result is read further through a second property id (e.g. a.b(x).c); the
 * second property may carry its own argument list.
 */
public class CFuncTempItemEx extends CFuncTempItem implements ISerializeX
{
	private int m_nPropIdEx = -1;

	public CFuncTempItemEx()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX arIn) throws PQSerializeException
	{
		super.serialize(arIn);
		if (arIn.isStored() == false)
		{
			// The second property id and the flag come after the base fields, in this order.
			m_nPropIdEx = arIn.toInt();
			// A flag tells whether the second property has arguments of its own.
			if (arIn.toBoolean())
				serializeArgIdListEx(arIn);
		}
	}

	protected int getPropIdEx()
	{
		return m_nPropIdEx;
	}

	@Override
	public CSymbol getValue() throws PQScriptException
	{
		// A null result from the call stops here, before the second property is read.
		CSymbol objSymbol = internalAction(null, null);
		if (objSymbol == null)
			return null;
		return getValueEx(objSymbol, getPropIdEx());
	}
}
