package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Property of a named object read further through a second property id (e.g. a.b.c); the second
 * property may carry its own argument list.
 */
public class CTempItemEx extends CTempItem implements ISerializeX
{
	private int m_nPropIdEx = -1;

	public CTempItemEx()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX arIn) throws PQSerializeException
	{
		super.serialize(arIn);
		if (arIn.isStored() == false)
		{
			// The second property id and its flag are read after the base fields, in this order.
			m_nPropIdEx = arIn.toInt();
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
		// Unlike CFuncTempItemEx, the first level is a property read, not an action.
		CSymbol objSymbol = internalGetProperty(null, null);
		if (objSymbol == null)
			return null;
		return getValueEx(objSymbol, getPropIdEx());
	}

	/**
	 * Assignment to the second-level property is not supported and is ignored, as in
	 * CTempItemExS.
	 */
	@Override
	public void setValue(CSymbol objRight) throws PQScriptException
	{
		;
	}
}
