/*
 * Extends the base map attributes by reading one extra string into m_strAppKey when loading;
 * storing writes nothing beyond the base data.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class KakaoMapViewAttrib extends MapViewAttrib {
	public KakaoMapViewAttrib() {
		
	}
	
	@Override
	public void	serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		// 읽기 시 앱 키를 읽어 온다
		if (!ar.isStored())
			m_strAppKey = ar.toStringX();
		
	}
}
