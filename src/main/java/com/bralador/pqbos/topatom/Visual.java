package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Base of the atoms that are seen on the form and can be enabled or disabled by the user's
 * actions (CVisual).
 */
public class Visual extends Atom {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/** enabling clears the attribute's disable flag and enables the view */
	public void setEnabled(boolean bEnable) {
		// The attribute and the view are updated separately. When either is null, only the other
		// changes.
		if (m_pAttrib != null)
			m_pAttrib.setDisable(!bEnable);
		if (m_wndView != null)
			m_wndView.setEnabled(bEnable);
	}

}
