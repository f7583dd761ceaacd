/*
 * Shows an image whose path is the atom's value, kept in three places: m_strValue, the attribute's
 * image path and the view. serialize copies the attribute's path into the value, and setValue
 * writes all three. Only the atom's own view is kept in m_wndImage; scroll-row copies are not
 * tracked, so setValue does not reach them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Decor image atom: shows the attribute's image (DecorImageofAtom); its value is the image path.
 */
public class DecorImage extends Look {

	protected DecorImageofAtom m_wndImage = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// A null path leaves the value from the base serialization unchanged.
		if (m_pAttrib instanceof DecorImgAttrib && ((DecorImgAttrib) m_pAttrib).getImagePath() != null)
			m_strValue = ((DecorImgAttrib) m_pAttrib).getImagePath();
	}

	@Override
	protected View createControl(Context context) {
		m_wndImage = new DecorImageofAtom(context, this);
		return m_wndImage;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		DecorImageofAtom wndImage = new DecorImageofAtom(context, this);
		wndImage.setScrollPosition(nRow, nCol);
		return wndImage;
	}

	public DecorImageofAtom getControl() {
		return m_wndImage;
	}

	@Override
	public void setValue(String strValue) {
		// Null becomes "", so the attribute and the view never get null.
		m_strValue = strValue == null ? "" : strValue;
		if (m_pAttrib instanceof DecorImgAttrib)
			((DecorImgAttrib) m_pAttrib).setImagePath(m_strValue);
		if (m_wndImage != null)
			m_wndImage.setValue(m_strValue);
	}
}
