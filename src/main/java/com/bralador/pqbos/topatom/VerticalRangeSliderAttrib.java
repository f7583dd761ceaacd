/*
 * Vertical range slider attributes add no state of their own; serialization is delegated entirely
 * to RangeSliderAttrib.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class VerticalRangeSliderAttrib extends RangeSliderAttrib
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
}
