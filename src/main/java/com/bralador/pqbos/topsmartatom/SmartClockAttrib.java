/*
 * Attribute type for the clock atom; it serializes nothing beyond its LandAttrib base.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartClockAttrib extends LandAttrib {
	public SmartClockAttrib() {
		super();
	}

	@Override
	public void serialize (CArchiveX objAr) throws	PQSerializeException {
		super.serialize(objAr);
	}
}
