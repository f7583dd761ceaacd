package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Base of the atoms that show data rather than take input: browse lists, grids, progress bars,
 * search boxes and range sliders (CSee). They never take part in the form's input order.
 */
public class See extends Land {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Adds no data of its own; the load order is exactly Land's.
		super.serialize(ar);
	}

}
