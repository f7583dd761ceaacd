package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.VerticalSliderofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Vertical slider atom: an upright bar from the attribute's minimum to its maximum. Its value is the bar's
 * position; moving it fires script event 98 (done by the view).
 */
public class VerticalSliderAtom extends See {

	/**
	 * Only the control made without a row is kept, so getValue and setValue reach only that one.
	 * It stays null until createControl(Context) runs.
	 */
	protected VerticalSliderofAtom m_wndSlider = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The loaded value becomes the text value before any control exists.
		if (m_pAttrib instanceof VerticalSliderAttrib)
			m_strValue = String.valueOf(((VerticalSliderAttrib) m_pAttrib).get_Value());
	}

	@Override
	protected View createControl(Context context) {
		m_wndSlider = new VerticalSliderofAtom(context, this);
		m_wndSlider.setEventListener();
		return m_wndSlider;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// A per-row control is not stored in m_wndSlider.
		VerticalSliderofAtom wndSlider = new VerticalSliderofAtom(context, this);
		wndSlider.setScrollPosition(nRow, nCol);
		wndSlider.setEventListener();
		return wndSlider;
	}

	@Override
	public String getValue() {
		// Once the control exists, its position wins over m_strValue.
		if (m_wndSlider != null)
			return m_wndSlider.getValue();
		return m_strValue;
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		// the bar takes whole numbers only; other text leaves it where it is
		if (m_wndSlider != null && m_strValue.matches("-?\\d+"))
			m_wndSlider.setValue(m_strValue);
	}
}
