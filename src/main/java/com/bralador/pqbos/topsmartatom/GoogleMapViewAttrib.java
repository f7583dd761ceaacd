/*
 * Map attributes that, when loading, read an app key string after the MapViewAttrib fields;
 * storing adds nothing here.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class GoogleMapViewAttrib extends MapViewAttrib {
	public GoogleMapViewAttrib() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if(ar.isStored() == false) {
			m_strAppKey = ar.toStringX();
		}
	}
}
