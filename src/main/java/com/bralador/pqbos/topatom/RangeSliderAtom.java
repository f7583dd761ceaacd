/*
 * Exposes a two-handle range slider as a scriptable atom. The control is built from a
 * RangeSliderAttrib's min, max, start and end, and scripts read and write it through numbered
 * property and action ids. Each entry point accepts a short id and a longer id for the same
 * property, maps both to the longer one, and forwards it to a slider, window, GDI, atom or
 * reference handler. The overloads that take a row number act on the view the enclosing
 * ExtensionScrollAtom holds for that row, not on this atom's own view and attribute. Unknown ids
 * give 3.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.RangeSliderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RangeSliderAtom extends See
{
	/**
	 * Null until the single-argument createControl has run; the bar colour cases test for that
	 * before repainting.
	 */
	private RangeSliderofAtom m_wndSldier;
	/**
	 * Set by either createControl overload from m_pAttrib; while it is still null, the bar colour
	 * getters return the window handler's value unchanged.
	 */
	private RangeSliderAttrib sliderAttrib;

	public RangeSliderAtom()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX pArchive) throws PQSerializeException 
	{
		super.serialize(pArchive);
	}

	@Override
	protected View createControl(Context context) 
	{
		// Only this overload stores the control in m_wndSldier, for the bar colour cases.
		sliderAttrib = (RangeSliderAttrib)m_pAttrib;
		m_wndSldier = new RangeSliderofAtom(context, this);
		m_wndSldier.initRange(sliderAttrib.getMinValue(), sliderAttrib.getMaxValue());
		m_wndSldier.initValue(sliderAttrib.getStartValue(), sliderAttrib.getEndValue());
		return m_wndSldier;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		sliderAttrib = (RangeSliderAttrib)m_pAttrib;
		// The row/column overload returns a fresh control and leaves m_wndSldier unchanged, so the
		// bar colour cases keep using the earlier control.
		RangeSliderofAtom sliderOfAtom = new RangeSliderofAtom(context, this);
		sliderOfAtom.initRange(sliderAttrib.getMinValue(), sliderAttrib.getMaxValue());
		sliderOfAtom.initValue(sliderAttrib.getStartValue(), sliderAttrib.getEndValue());
		return sliderOfAtom;
	}
	
	@Override
	public int setProperty(int nPropID, CVariantX[] pVar, CVariantX value) 
	{
		// Both ids of a pair land on the same case and the longer one is passed on, e.g. 2 and 231
		// both call set_SliderProperty(231, ...).
		switch (nPropID)
		{
			case 231:
			case 2:
				return set_SliderProperty(231, pVar, value);
				
			case 232:
			case 3:
				return set_SliderProperty(232, pVar, value);
				
			case 251:
			case 9:
				return set_AtomProperty(251, pVar, value);
				
			case 253:
			case 7:
				return set_GdiProperty(253, pVar, value);
				
			case 263:
			case 8:
				// The colour is applied to the stored control at once and then also handed to the
				// window handler; value must be non-null here, since toInt is called on it
				// whenever a control exists.
				if (m_wndSldier != null)
					m_wndSldier.drawColorForSliderBar(value.toInt());
				
				return set_WindowProperty(263, pVar, value);
				
			case 286:
			case 6:
				return set_GdiProperty(286, pVar, value);
				
			case 306:
			case 12:
				return set_AtomProperty(306, pVar, value);
				
			case 300:
			case 10:
				return set_AtomProperty(300, pVar, value);
				
			case 301:
			case 11:
				return set_AtomProperty(301, pVar, value);
				
			case 721:
			case 4:
				return set_SliderProperty(721, pVar, value);
				
			case 722:
			case 5:
				return set_SliderProperty(722, pVar, value);
				
			default:
				return 3;
		}
	}
	
	@Override
	public int setProperty(int nPropID, CVariantX[] pVar, CVariantX pValue, int rownumber) throws PQScriptException
	{
        // With no scroll atom the call returns 3 before any handler runs, so row-based writes only
        // take effect inside a scroll atom. Otherwise the row's current view is first recorded as
        // changed under this atom's variable name.
        ExtensionScrollAtom scrollAtomViewGroup = (ExtensionScrollAtom) getScrollAtom();
        if (scrollAtomViewGroup != null)
        {
            View scrollAtomViewAtDisplay = scrollAtomViewGroup.getAtomView(this, rownumber, false);
            /// change property of see at display via setProperty
            scrollAtomViewGroup.addChangedPropertyView(rownumber, this.getVarName(),scrollAtomViewAtDisplay);
        }
        else
            return 3;

		// Slider, GDI and window cases pass rownumber on, while the atom-property cases (251, 306,
		// 300, 301) call the row-less handler.
		switch (nPropID)
		{
			case 231:
			case 2:
				return set_SliderProperty(231, pVar, pValue, rownumber);
				
			case 232:
			case 3:
				return set_SliderProperty(232, pVar, pValue, rownumber);
				
			case 251:
			case 9:
				return set_AtomProperty(251, pVar, pValue);
				
			case 253:
			case 7:
				return set_GdiProperty(253, pVar, pValue, rownumber);
				
			case 263:
			case 8:
				// This repaints the control held in m_wndSldier, not the view for rownumber, while
				// the window handler does receive the row.
				if (m_wndSldier != null)
					m_wndSldier.drawColorForSliderBar(pValue.toInt());
				
				return set_WindowProperty(263, pVar, pValue, rownumber);
				
			case 286:
			case 6:
				return set_GdiProperty(286, pVar, pValue, rownumber);
				
			case 306:
			case 12:
				return set_AtomProperty(306, pVar, pValue);
				
			case 300:
			case 10:
				return set_AtomProperty(300, pVar, pValue);
				
			case 301:
			case 11:
				return set_AtomProperty(301, pVar, pValue);
				
			case 721:
			case 4:
				return set_SliderProperty(721, pVar, pValue, rownumber);
				
			case 722:
			case 5:
				return set_SliderProperty(722, pVar, pValue, rownumber);
				
			default:
				return 3;
		}
	}

    @Override
    public int action(int type, CVariantX[] args, CVariantX retValue) throws PQScriptException {
        // Action ids form their own table: 21 and 344 run land action 344, 22 and 345 run 345, and
        // 306 moves the atom.
        switch (type)
        {

            case 21:
            case 344:
                return raw_LandAction(344, args, retValue);

            case 22:
            case 345:
                return raw_LandAction(345, args, retValue);
				
			case 306:
				return raw_MoveAtom(args, retValue);

        }

        // Any other id is read as a property, so getProperty's ids also work as actions, and
        // anything unmatched there returns 3.
        return getProperty(type, args, retValue);
    }
	
	@Override
    public int getProperty(int nPropID, CVariantX[] pVar, CVariantX value)
    {
		// Some short ids here differ from setProperty's: 251 pairs with 15 here but with 9 there,
		// and 253 with 10 here but with 7 there.
		switch (nPropID)
		{
			case 2:
			case 231:
				return get_SliderProperty(231, pVar, value);
				
			case 3:
			case 232:
				return get_SliderProperty(232, pVar, value);
				
			case 4:
			case 721:
				return get_SliderProperty(721, pVar, value);
				
			case 5:
			case 722:
				return get_SliderProperty(722, pVar, value);
				
			case 15:
			case 251:
				return get_AtomProperty(251, pVar, value);
				
			case 10:
			case 253:
				return get_GdiProperty(253, pVar, value);
				
			case 11:
			case 263:
				int rl = 0;
				rl = get_WindowProperty(263, pVar, value);
				// The attribute's bar colour overrides what the window handler reported, but the
				// handler's return code is kept. E.g. if the handler writes 255 and
				// getClrBarColor() is 65280, the caller receives 65280.
				if(sliderAttrib != null && value.toInt() != sliderAttrib.getClrBarColor())
				{
					value.setValue(sliderAttrib.getClrBarColor());
				}
				return rl;
				
			case 7:
			case 340:
				return get_WindowProperty(340, pVar, value);
				
			case 8:
			case 286:
				return get_GdiProperty(286, pVar, value);
				
			case 9:
			case 287:
				return get_GdiProperty(287, pVar, value);
				
			case 12:
			case 288:
				return get_GdiProperty(288, pVar, value);
				
			case 13:
			case 302:
				return get_RefProperty(302, pVar, value);
				
			case 14:
			case 303:
				return get_RefProperty(303, pVar, value);
				
			case 16:
			case 300:
				return get_AtomProperty(300, pVar, value);
				
			case 17:
			case 301:
				return get_AtomProperty(301, pVar, value);
				
			default:
				break;
		}
		
		return 3;
    }

    @Override
    public int getProperty(int nPropID, CVariantX[] pVar, CVariantX value, int rownumber)throws PQScriptException
    {
		// Only the slider cases use rownumber; every other case answers from the atom itself,
		// exactly as the row-less getProperty does.
		switch (nPropID)
		{
			case 2:
			case 231:
				return get_SliderProperty(231, pVar, value, rownumber);
				
			case 3:
			case 232:
				return get_SliderProperty(232, pVar, value, rownumber);
				
			case 4:
			case 721:
				return get_SliderProperty(721, pVar, value, rownumber);
				
			case 5:
			case 722:
				return get_SliderProperty(722, pVar, value, rownumber);
				
			case 15:
			case 251:
				return get_AtomProperty(251, pVar, value);
				
			case 10:
			case 253:
				return get_GdiProperty(253, pVar, value);
				
			case 11:
			case 263:
				int rl = 0;
				rl = get_WindowProperty(263, pVar, value);
				if(sliderAttrib != null && value.toInt() != sliderAttrib.getClrBarColor())
				{
					value.setValue(sliderAttrib.getClrBarColor());
				}
				return rl;
				
			case 7:
			case 340:
				return get_WindowProperty(340, pVar, value);
				
			case 8:
			case 286:
				return get_GdiProperty(286, pVar, value);
				
			case 9:
			case 287:
				return get_GdiProperty(287, pVar, value);
				
			case 12:
			case 288:
				return get_GdiProperty(288, pVar, value);
				
			case 13:
			case 302:
				return get_RefProperty(302, pVar, value);
				
			case 14:
			case 303:
				return get_RefProperty(303, pVar, value);
				
			case 16:
			case 300:
				return get_AtomProperty(300, pVar, value);
				
			case 17:
			case 301:
				return get_AtomProperty(301, pVar, value);
				
			default:
				break;
		}
		
		return 3;
    }
	
	public int get_SliderProperty(int nPropID, CVariantX[] pVar, CVariantX value)
	{
		// Returns 7 when no RangeSliderAttrib is attached, before the view is looked up.
		RangeSliderAttrib pAttrib = (RangeSliderAttrib)getAttrib();
		if (pAttrib == null)
			return 7;
		
		RangeSliderofAtom wndSlider = (RangeSliderofAtom)getAtomView();
		switch (nPropID)
		{
			case 231:
				// Min and max come from the attribute, which the row-less set_SliderProperty keeps
				// equal to the view for these two values.
				value.setValue(pAttrib.getMinValue());
				break;
				
			case 232:
				value.setValue(pAttrib.getMaxValue());
				break;
				
			case 721:
				// Start and end are read from the atom's view, not from the attribute. They therefore
				// need that view to exist.
				value.setValue(wndSlider.getStartValue());
				break;
			case 722:
				value.setValue(wndSlider.getEndValue());
				break;
				
			default:
				return 3;
		}
		
		return 0;
    }
	
	public int get_SliderProperty(int nPropID, CVariantX[] pVar, CVariantX value, int rowIndex)
	{
		ExtensionScrollAtom scrollAtomViewGroup = (ExtensionScrollAtom) getScrollAtom();
		// A missing scroll atom, a negative row or a row with no view returns 0 and leaves value
		// as the caller passed it.
		if (scrollAtomViewGroup != null && rowIndex >= 0)
		{
			View v = scrollAtomViewGroup.getAtomView(this,rowIndex,false);
			if (v != null)
			{
				RangeSliderofAtom wndSlider = (RangeSliderofAtom) v;
				switch (nPropID)
				{
				case 231:
					// Unlike the row-less getter, min and max are read from the row's own view,
					// which row writes change without touching the attribute.
					value.setValue(wndSlider.getMinValue());
					break;
				case 232:
					value.setValue(wndSlider.getMaxValue());
					break;
				case 721:
					value.setValue(wndSlider.getStartValue());
					break;
				case 722:
					value.setValue(wndSlider.getEndValue());
					break;
				default:
					return 3;
				}
			}
		}

        return 0;
    }
	
	public int set_SliderProperty(int nPropID, CVariantX[] pVar, CVariantX value)
	{
		RangeSliderAttrib pAttrib = (RangeSliderAttrib)getAttrib();
		RangeSliderofAtom wndSlider = (RangeSliderofAtom)getAtomView();
		
		// Both the attribute and the view are needed; if either is missing the method returns 7
		// and nothing is written.
		if (pAttrib == null || wndSlider == null)
			return 7;
		
		switch (nPropID)
		{
			case 231:
				// Min and max are written to both the attribute and the view, which keeps the
				// row-less getter's attribute reads in step with the slider.
				pAttrib.setMinValue(value.toInt());
				wndSlider.setMinValue(value.toInt());
				break;
				
			case 232:
				pAttrib.setMaxValue(value.toInt());
				wndSlider.setMaxValue(value.toInt());
				break;
				
			case 721:
				// Start and end go only to the view; the attribute's start and end keep their
				// loaded values.
				wndSlider.setStartValue(value.toInt(), false);
				break;
			case 722:
				wndSlider.setEndValue(value.toInt(), false);
				break;
				
			default:
				return 3;
		}

		return 0;
	}
	
	public int set_SliderProperty(int nPropID, CVariantX[] pVar, CVariantX value, int rowIndex)
	{
		// A null value returns 3 before the scroll atom is consulted.
		if (value == null)
			return 3;
		ExtensionScrollAtom scrollAtomViewGroup = (ExtensionScrollAtom) getScrollAtom();
		// Without a scroll atom, or with a negative row, nothing is changed and 0 is returned.
		if (scrollAtomViewGroup != null && rowIndex >= 0)
		{
            // Called with a count one above the index, e.g. 5 for row 4, before that row's view is
            // fetched.
            scrollAtomViewGroup.checkAndMakeRowViewSize(rowIndex + 1);
            View scrollAtomViewAtDisplay = scrollAtomViewGroup.getAtomView(this, rowIndex, false);
            // Here the change is keyed by the view's tag, cast to String, rather than by
            // getVarName as in the row-based setProperty.
            scrollAtomViewGroup.addChangedPropertyView(rowIndex, (String) scrollAtomViewAtDisplay.getTag(), scrollAtomViewAtDisplay);
            RangeSliderofAtom wndSlider = (RangeSliderofAtom) scrollAtomViewAtDisplay;

		    switch (nPropID)
		    {
		    // Only the row's view is changed; the attribute and m_wndSldier stay as they were.
		    case 231:
		        wndSlider.setMinValue(value.toInt());
		        break;
		    case 232:
		        wndSlider.setMaxValue(value.toInt());
		        break;
		    case 721:
		    	wndSlider.setStartValue(value.toInt(), false);
		    	break;
		    case 722:
		    	wndSlider.setEndValue(value.toInt(), false);
		    	break;
		    default:
		        return 3;
		    }
		}
		return 0;
	}
}
