/*
 * Adds the radial menu's data to the base land attributes and persists both through one archive.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.components.RadialMenu.Data.RadialMenuInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RadialMenuAttrib  extends LandAttrib {

	private RadialMenuInfo m_RadialMenuInfo;

	public RadialMenuAttrib() {
		m_RadialMenuInfo = new RadialMenuInfo();
	}

    @Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Both branches make the same call, so on load and on store the menu data follows the base
		// attributes in the archive, and that order must match both ways.
		if (ar.isStored()) {
			m_RadialMenuInfo.serialize(ar);
		} else {
			m_RadialMenuInfo.serialize(ar);
		}
    }

	public RadialMenuInfo getRadialMenuInfo() {
		return m_RadialMenuInfo;
	}

}
