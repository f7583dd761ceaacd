/*
 * Attribute type that the radial progress atom casts its attributes to; serialization adds nothing
 * beyond the ProgressAttrib fields.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RadiaProgressAttrib extends ProgressAttrib {
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
}
