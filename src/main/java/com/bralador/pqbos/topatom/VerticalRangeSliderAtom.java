/*
 * Connects a vertical range slider control to a script-driven atom. createControl builds the
 * control from the attrib's min, max, start and end values. Each setProperty and getProperty
 * accepts a property id or its short index and routes it to the slider, gdi, window, atom or ref
 * helper. The plain forms act on the atom's own view, while the trIdx forms act on the view for
 * one row of the enclosing scroll atom, found through getAtomView. Min and max are written to the
 * attrib only on the plain set path; start and end live only in the view.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.VerticalRangeSliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerticalRangeSliderAtom extends RangeSliderAtom
{
	/**
	 * Assigned only in createControl, so until a control is built it stays null and the getters
	 * skip their bar colour override.
	 */
	private VerticalRangeSliderAttrib   sliderAttrib;
	private VerticalRangeSliderofAtom m_wndSldier;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Adds nothing to the archive beyond what RangeSliderAtom writes or reads.
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context)
	{
		sliderAttrib = (VerticalRangeSliderAttrib)m_pAttrib;
		
		// The control is kept in m_wndSldier because the bar colour case talks to this field
		// directly.
		m_wndSldier = new VerticalRangeSliderofAtom(context, this);
		// The range is applied before the start and end values, and all four come from the same
		// attrib.
		m_wndSldier.initRange(sliderAttrib.getMinValue(), sliderAttrib.getMaxValue());
		m_wndSldier.initValue(sliderAttrib.getStartValue(), sliderAttrib.getEndValue());

		return m_wndSldier;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		sliderAttrib = (VerticalRangeSliderAttrib) m_pAttrib;

		// This local shadows the field, so row controls are never stored on the atom and
		// m_wndSldier keeps only the control from the single-argument form; each row's control is
		// later reached through the scroll atom.
		VerticalRangeSliderofAtom m_wndSldier = new VerticalRangeSliderofAtom(context, this);
		m_wndSldier.initRange(sliderAttrib.getMinValue(), sliderAttrib.getMaxValue());
		m_wndSldier.initValue(sliderAttrib.getStartValue(), sliderAttrib. getEndValue());

		return m_wndSldier;
	}

	@Override
	public int setProperty(int nPropId, CVariantX[] param, CVariantX value)
	{
		// Starts at 3, the same code the default branch returns, so an unhandled id yields 3.
		int hr = 3;

		// each property is reachable by its id and by its short index
		switch (nPropId)
		{
			// VerticalRangeSlider properties ----------------------------------------------------------------
			case 231:
			case 2:
				hr = set_SliderProperty(231, param, value);
				break;
			case 232:
			case 3:
				hr = set_SliderProperty(232, param, value);
				break;
			case 721:
			case 4:
				hr = set_SliderProperty(721, param, value);
				break;
			case 722:
			case 5:
				hr = set_SliderProperty(722, param, value);
				break;

			// gdi properties -------------------------------------------------------------------------------
			case 286:
			case 6:
				hr = set_GdiProperty(286, param, value);
				break;
			case 253:
			case 7:
				hr = set_GdiProperty(253, param, value);
				break;

			// wnd properties ---------------------------------------------------------------
			case 263:
			case 8:
				// The colour is pushed to the control before the window helper runs; with no plain
				// control built, only set_WindowProperty takes effect.
				if (m_wndSldier != null)
					m_wndSldier.drawColorForSliderBar(value.toInt());
				hr = set_WindowProperty(263, param, value);
				break;
			// <<----------------------------------------------------------------------------------------------

			// atom properties -------------------------------------------------------------------------------
			case 251:
			case 9:
				hr = set_AtomProperty(251, param, value);
				break;
			case 300:
			case 10:
				hr = set_AtomProperty(300, param, value);
				break;
			case 301:
			case 11:
				hr = set_AtomProperty(301, param, value);
				break;
			case 306:
			case 12:
				hr = set_AtomProperty(306, param, value);
				break;
			// <<---------------------------------------------------------------------------------------------

			default:
				hr = 3;
				break;
		}
		return hr;
	}

	@Override
	public int setProperty(int nPropId, CVariantX[] param, CVariantX value, int trIdx) throws PQScriptException
	{
		int hr = 3;

		// With no scroll atom nothing is registered or changed and 3 is returned.
		ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)this.getScrollAtom();

		if(scrollAtom != null )
		{
			View targetView = scrollAtom.getAtomView(this, trIdx, false);

			// 현재 속성을 바꾼 view를 등록해 둔다. (해당 속성 정보만을 저장, update)
			scrollAtom.addChangedPropertyView(trIdx, getVarName(), targetView);

			switch (nPropId)
			{
				// The short indices differ between setProperty and getProperty: index 8 sets the
				// bar colour (263) here but reads gdi 286 in getProperty.
				case 231:
				case 2:
					hr = set_SliderProperty(231, param, value, trIdx);
					break;
				case 232:
				case 3:
					hr = set_SliderProperty(232, param, value, trIdx);
					break;
				case 721:
				case 4:
					hr = set_SliderProperty(721, param, value, trIdx);
					break;
				case 722:
				case 5:
					hr = set_SliderProperty(722, param, value, trIdx);
					break;

				// gdi properties -------------------------------------------------------------------------------
				case 286:
				case 6:
					hr = set_GdiProperty(286, param, value, trIdx);
					break;
				case 253:
				case 7:
					hr = set_GdiProperty(253, param, value, trIdx);
					break;

				// wnd properties ---------------------------------------------------------------
				case 263:
				case 8:
					if (targetView != null)
						((VerticalRangeSliderofAtom) targetView).drawColorForSliderBar(value.toInt());
					hr = set_WindowProperty(263, param, value, trIdx);
					break;
				// <<----------------------------------------------------------------------------------------------

				// atom properties -------------------------------------------------------------------------------
				case 251:
				case 9:
					// Atom properties go to the non-row helper even in this row form, so they
					// change the atom as a whole rather than the row's view.
					hr = set_AtomProperty(251, param, value);
					break;
				case 300:
				case 10:
					hr = set_AtomProperty(300, param, value);
					break;
				case 301:
				case 11:
					hr = set_AtomProperty(301, param, value);
					break;
				case 306:
				case 12:
					hr = set_AtomProperty(306, param, value);
					break;
				// <<---------------------------------------------------------------------------------------------
				default:
					hr = 3;
					break;
			}
		}
		return hr;
	}

	@Override
	public int action(int nPropId, CVariantX[] param, CVariantX value) throws PQScriptException
	{
		int hr = 3;
		switch (nPropId)
		{
			// Ids 21 and 22 are aliases of 344 and 345, and 306 moves the atom.
			case 21:
			case 344:
				hr = raw_LandAction(344, param, value);
				break;
			case 22:
			case 345:
				hr = raw_LandAction(345, param, value);
				break;

			case 306:
				hr = raw_MoveAtom(param, value);
				break;

			default:
				// Any other id is treated as a read, so an action call with a property id fills
				// value as getProperty would.
				hr = getProperty(nPropId, param, value);
				break;
		}
		return hr;
	}

	@Override
	public int getProperty(int nPropId, CVariantX[] param, CVariantX value)
	{
		int hr = 3;
		switch (nPropId)
		{
			// VerticalRangeSlider properties ----------------------------------------------------------------
			case 231:
			case 2:
				hr = get_SliderProperty(231, param, value);
				break;
			case 232:
			case 3:
				hr = get_SliderProperty(232, param, value);
				break;
			case 721:
			case 4:
				hr = get_SliderProperty(721, param, value);
				break;
			case 722:
			case 5:
				hr = get_SliderProperty(722, param, value);
				break;

			// gdi properties ----------------------------------------------------------------------------------              
			case 286:
			case 8:
				hr = get_GdiProperty(286, param, value);
				break;
			case 287:
			case 9:
				hr = get_GdiProperty(287, param, value);
				break;
			case 253:
			case 10:
				hr = get_GdiProperty(253, param, value);
				break;
			case 288:
			case 12:
				hr = get_GdiProperty(288, param, value);
				break;

			// wnd properties ---------------------------------------------------------------
			case 263:
			case 11:

				// hr keeps the window helper's result even when value is replaced below; for
				// example, if the window reports 0xFF0000 and the attrib holds 0x00FF00, value
				// becomes 0x00FF00 and hr is unchanged.
				hr = get_WindowProperty(263, param, value);

				// report the bar color kept in the attrib
				if(sliderAttrib != null && value.toInt() != sliderAttrib.getClrBarColor())
				{
						value.setValue(sliderAttrib.getClrBarColor());
				}

				break;
			// <<-------------------------------------------------------------------------------------------------

			// atom properties -------------------------------------------------------------------------------
			case 340:
			// Index 7 (id 340) sits in the atom section but is read through the window helper.
			case 7:
				hr = get_WindowProperty(340, param, value);
				break;
			case 251:
			case 15:
				hr = get_AtomProperty(251, param, value);
				break;
			case 300:
			case 16:
				hr = get_AtomProperty(300, param, value);
				break;
			case 302:
			case 13:
				// Ids 302 and 303 are resolved by get_RefProperty rather than the atom helper.
				hr = get_RefProperty(302, param, value);
				break;
			case 303:
			case 14:
				hr = get_RefProperty(303, param, value);
				break;
			case 301:
			case 17:
				hr = get_AtomProperty(301, param, value);
				break;
			// <<---------------------------------------------------------------------------------------------

			default:
				hr = 3;
				break;
		}
		return hr;
	}

	@Override
	public int getProperty(int nPropId, CVariantX[] param, CVariantX value, int trIdx) throws PQScriptException
	{
		int hr = 3;
		switch (nPropId)
		{
			// VerticalRangeSlider properties ----------------------------------------------------------------
			case 231:
			case 2:
				hr = get_SliderProperty( 231, param, value, trIdx);
				break;
			case 232:
			case 3:
				hr = get_SliderProperty( 232, param, value, trIdx);
				break;
			case 721:
			case 4:
				hr = get_SliderProperty( 721, param, value, trIdx);
				break;
			case 722:
			case 5:
				hr = get_SliderProperty( 722, param, value, trIdx);
				break;

			// gdi properties ----------------------------------------------------------------------------------
			case 286:
			case 8:
				// Only the slider ids above are read per row; gdi, window, atom and ref reads use
				// the non-row helpers and so report the atom's own values.
				hr = get_GdiProperty(286, param, value);
				break;
			case 287:
			case 9:
				hr = get_GdiProperty(287, param, value);
				break;
			case 253:
			case 10:
				hr = get_GdiProperty(253, param, value);
				break;
			case 288:
			case 12:
				hr = get_GdiProperty(288, param, value);
				break;

			// wnd properties ---------------------------------------------------------------
			case 263:
			case 11:

				// The override uses the single sliderAttrib, so every row reports the same attrib
				// bar colour.
				hr = get_WindowProperty(263, param, value);

				// report the bar color kept in the attrib
				if(sliderAttrib != null && value.toInt() != sliderAttrib.getClrBarColor())
				{
					value.setValue(sliderAttrib.getClrBarColor());
				}

				break;
			// <<-------------------------------------------------------------------------------------------------

			// atom properties -------------------------------------------------------------------------------
			case 340:
			case 7:
				hr = get_WindowProperty(340, param, value);
				break;
			case 251:
			case 15:
				hr = get_AtomProperty(251, param, value);
				break;
			case 300:
			case 16:
				hr = get_AtomProperty(300, param, value);
				break;
			case 302:
			case 13:
				hr = get_RefProperty(302, param, value);
				break;
			case 303:
			case 14:
				hr = get_RefProperty(303, param, value);
				break;
			case 301:
			case 17:
				hr = get_AtomProperty(301, param, value);
				break;
			// <<---------------------------------------------------------------------------------------------

			default:
				hr = 3;
				break;
		}
		return hr;
	}

	@Override
	public int get_SliderProperty(int nPropId, CVariantX[] param, CVariantX value)
	{
		// Min and max are read from the attrib, while start and end come from the atom's view.
		// The start and end reads therefore need that view to exist.
		VerticalRangeSliderAttrib attrib = (VerticalRangeSliderAttrib)getAttrib();

		// A missing attrib returns 7 before any id is examined.
		if (attrib == null)
			return 7;

		VerticalRangeSliderofAtom self = (VerticalRangeSliderofAtom)getAtomView();

		switch (nPropId)
		{
			case 231:
				value.setValue(attrib.getMinValue());
				break;
			case 232:
				value.setValue(attrib.getMaxValue());
				break;

			case 721:
				value.setValue(self.getStartValue());
				break;
			case 722:
				value.setValue(self.getEndValue());
				break;

			default:
				return 3;
		}
		return 0;
	}

	@Override
	public int get_SliderProperty(int nPropId, CVariantX[] param, CVariantX value, int trIdx)
	{
		// Returns 0 with value untouched when there is no scroll atom, trIdx is negative or the
		// row has no view; 3 comes back only for an unknown id on an existing view.
		ExtensionScrollAtom scrollObj = (ExtensionScrollAtom)this.getScrollAtom();

		if (scrollObj != null)
		{
			if( trIdx >= 0 )
			{
				VerticalRangeSliderofAtom self = (VerticalRangeSliderofAtom) scrollObj.getAtomView(this, trIdx, false);

				if( self != null )
				{
					// scroll atom(table)에서 해당 행의 atom control의 속성값을 갖고 온다.
					switch (nPropId)
					{
						case 231:
							// Min and max come from the row's view here, not from the attrib as in
							// the plain form.
							value.setValue(self.getMinValue());
							break;
						case 232:
							value.setValue(self.getMaxValue());
							break;

						case 721:
							value.setValue(self.getStartValue());
							break;
						case 722:
							value.setValue(self.getEndValue());
							break;

						default:
							return 3;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int set_SliderProperty(int nPropId, CVariantX[] param, CVariantX value)
	{
		VerticalRangeSliderAttrib attrib = (VerticalRangeSliderAttrib)getAttrib();
		VerticalRangeSliderofAtom self = (VerticalRangeSliderofAtom)getAtomView();
		// Both the attrib and the view must exist, even for min and max, otherwise 7 is returned.
		if (attrib == null || self == null)
			return 7;

		switch (nPropId)
		{
			case 231:
				attrib.setMinValue(value.toInt());
				self.setMinValue(value.toInt());  // attrib - view 동기화 처리
				break;
			case 232:
				attrib.setMaxValue(value.toInt());
				self.setMaxValue(value.toInt());
				break;

			case 721:
				// Start and end go only to the view, so a later createControl still starts from
				// the attrib's start and end values.
				self.setStartValue(value.toInt(), false);
				break;
			case 722:
				self.setEndValue(value.toInt(), false);
				break;

			default:
				return 3;
		}
		return 0;
	}

	@Override
	public int set_SliderProperty(int nPropId, CVariantX[] param, CVariantX value, int trIdx)
	{
		// A null value returns 3 before any scroll atom lookup.
		if(value == null)
			return 3;

		ExtensionScrollAtom scrollObj = (ExtensionScrollAtom)this.getScrollAtom();

		if (scrollObj != null && trIdx >= 0 )
		{
			// table view의 rowaddcount가 늘었는지 확인,
			// 항목 추가시 rowaddcnt가 포함된다.
			scrollObj.checkAndMakeRowViewSize( trIdx + 1 );

			VerticalRangeSliderofAtom atomView = (VerticalRangeSliderofAtom) scrollObj.getAtomView(this, trIdx, false);
			// 현재 table에서 속성변경된 view를 등록한다.
			scrollObj.addChangedPropertyView( trIdx, (String) atomView.getTag(), atomView );

			switch (nPropId)
			{
				case 231:
					// Row changes never touch the attrib, so other rows and the plain control keep
					// their own ranges.
					atomView.setMinValue(value.toInt());
					break;
				case 232:
					atomView.setMaxValue(value.toInt());
					break;

				case 721:
					atomView.setStartValue(value.toInt(), false);
					break;
				case 722:
					atomView.setEndValue(value.toInt(), false);
					break;

				default:
					return 3;
			}
		}
		// With no scroll atom or a negative trIdx nothing changes and 0 is returned.
		return 0;
	}

}
