package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * An atom that is only a region of the form (CRectX): it has a rectangle, a script and an
 * attribute but makes no view of its own; binders and schedules build on it.
 */
public class RectX extends Atom {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Adds no data of its own; the load order is exactly the atom's.
		super.serialize(ar);
	}

}
