/*
 * Connects a slider view with its SliderAttrib and with the form's script. Property and action ids
 * are sent to get_SliderProperty, set_SliderProperty and raw_SliderAction, which return 0 when
 * handled, 3 for an id they do not take and 7 when there is no attribute. The value is the text in
 * m_strValue until the main view exists; after that it is read from the view.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Slider atom: a seek bar from the attribute's minimum to its maximum. Its value is the bar's
 * position; moving it fires script event 98 (done by the view).
 */
public class SliderAtom extends See {

	protected SliderofAtom m_wndSlider = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Starts the value from the attribute's loaded value, so getValue has a number to return
		// before any view is made.
		if (m_pAttrib instanceof SliderAttrib)
			m_strValue = String.valueOf(((SliderAttrib) m_pAttrib).get_Value());
	}

	@Override
	protected View createControl(Context context) {
		// Only this view is kept in m_wndSlider, so it is the one that getValue, setValue and the
		// step actions use.
		m_wndSlider = new SliderofAtom(context, this);
		m_wndSlider.setEventListener();
		return m_wndSlider;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// This view is placed at a row and column and is not stored, so value reads and writes
		// still go to the main view or to m_strValue.
		SliderofAtom wndSlider = new SliderofAtom(context, this);
		wndSlider.setScrollPosition(nRow, nCol);
		wndSlider.setEventListener();
		return wndSlider;
	}

	/** 203/485 value, 231 minimum, 232 maximum, 466 step; 465 is accepted and has no value */
	public int get_SliderProperty(int nID, CVariantX[] args, CVariantX ret) {
		SliderAttrib pAttrib = (SliderAttrib) getAttrib();
		// With no attribute, min, max and step cannot be read, so the call fails with 7 before the
		// id is checked.
		if (pAttrib == null)
			return 7;
		switch (nID) {
			case 203:
			case 485: ret.setValue(getValue()); break;
			case 231: ret.setValue(pAttrib.get_MinValue()); break;
			case 232: ret.setValue(pAttrib.get_MaxValue()); break;
			case 465: break;
			case 466: ret.setValue(pAttrib.getM_nStep()); break;
			default: return 3;
		}
		return 0;
	}

	/** as get_SliderProperty; a value (203) outside minimum..maximum is ignored, 279 sets the title */
	public int set_SliderProperty(int nID, CVariantX[] args, CVariantX value) {
		SliderAttrib pAttrib = (SliderAttrib) getAttrib();
		if (pAttrib == null || value == null)
			return 7;
		switch (nID) {
			// Id 203 is kept inside the range and still returns 0 when it rejects a value. With
			// min 0 and max 100, 150 changes nothing, and 60 sets both the attribute and the view.
			case 203: {
				int nValue = value.toInt();
				if (pAttrib.get_MinValue() <= nValue && nValue <= pAttrib.get_MaxValue()) {
					pAttrib.set_Value(nValue);
					setValue(String.valueOf(nValue));
				}
			} break;
			// Id 485 takes any whole number and does not check it against min and max.
			case 485:
				pAttrib.set_Value(value.toInt());
				setValue(String.valueOf(value.toInt()));
				break;
			case 279: pAttrib.setTitle(value.toStringX()); break;
			case 231: pAttrib.set_MinValue(value.toInt()); break;
			case 232: pAttrib.set_MaxValue(value.toInt()); break;
			case 465: break;
			case 466: pAttrib.set_Step(value.toInt()); break;
			default: return 3;
		}
		return 0;
	}

	/** 467 moves the bar one step on, 468 puts it back to its start */
	public int raw_SliderAction(int nID, CVariantX[] args, CVariantX ret) {
		if (getAttrib() == null)
			return 7;
		// The actions move the view itself, so they return 3 until createControl has made the main
		// view.
		if (m_wndSlider == null)
			return 3;
		switch (nID) {
			case 467: m_wndSlider.InnerAction_PerformStep(); break;
			case 468: m_wndSlider.InnerAction_InitSliderBar(); break;
			default: return 3;
		}
		return 0;
	}

	@Override
	public int getProperty(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch (nID) {
			// Only the slider ids go to get_SliderProperty; 279 can be set but not read here, so
			// reading it is passed to the base class.
			case 203: case 231: case 232: case 465: case 466: case 485:
				return get_SliderProperty(nID, args, ret);
		}
		return super.getProperty(nID, args, ret);
	}

	@Override
	public int setProperty(int nID, CVariantX[] args, CVariantX value) throws PQScriptException {
		switch (nID) {
			case 203: case 231: case 232: case 279: case 465: case 466: case 485:
				return set_SliderProperty(nID, args, value);
		}
		return super.setProperty(nID, args, value);
	}

	@Override
	public int action(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		if (nID == 467 || nID == 468)
			return raw_SliderAction(nID, args, ret);
		return super.action(nID, args, ret);
	}

	@Override
	public String getValue() {
		// The view holds the live position after the user drags the bar.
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
