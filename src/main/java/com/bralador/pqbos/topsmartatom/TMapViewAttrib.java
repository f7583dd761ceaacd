/*
 * On load, reads one string after the base map attributes into the inherited app key field.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TMapViewAttrib extends MapViewAttrib {
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			m_strAppKey = ar.toStringX();
		}
	}
}
