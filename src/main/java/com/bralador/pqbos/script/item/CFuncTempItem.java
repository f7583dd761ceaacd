package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Method call on a named object of a server (e.g. a.b(x, y)): unlike CTempItem it keeps an
 * argument list, which is read before the object and property ids.
 */
public class CFuncTempItem extends CTempItem implements ISerializeX
{
	public CFuncTempItem()
	{
		super();
		createArgIdList();
	}

	@Override
	public void serialize(CArchiveX arIn) throws PQSerializeException
	{
		super.serialize(arIn);
	}

	@Override
	public CSymbol getValue() throws PQScriptException
	{
		// The first level runs as an action, not a property read.
		return internalAction(null, null);
	}

	@Override
	public void setValue(CSymbol objRight) throws PQScriptException
	{
		// Assignment goes through the property path with no extra arguments.
		internalSetProperty(objRight, null, null);
	}
}
