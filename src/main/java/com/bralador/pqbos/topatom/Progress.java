/*
 * Connects a progress-bar control to the range, step, value and title held in a ProgressAttrib,
 * either as one shared view or as per-row views inside a scrollable container. Numeric action and
 * property IDs arrive through action, getProperty and setProperty, which map short aliases onto
 * canonical IDs and pass them to get_/set_ProgProperty or to the inherited Gdi, Atom and Ref
 * handlers. Writing the value, and the step and reset actions, push the new value and a truncated
 * percentage string into the control. Results are status codes: 0 for success, 3 for an unknown
 * ID, and 7 when no attributes are present.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.control.ProgressofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Progress extends See {
	Context mContext;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	
	/**
	 * The control built by createControl(Context); the row-based overload never sets it, so
	 * setProgressValue() and startAnimation rely on the single-view overload having run first.
	 */
	ProgressofAtom m_wndProgress;
	@Override
	protected View createControl(Context pParentWnd) {
		m_wndProgress = new ProgressofAtom(pParentWnd, this);
		m_wndProgress.setLandStyle(m_pAttrib);
		m_wndProgress.setPercent(getProgressPercent());
		mContext = pParentWnd;
		return m_wndProgress;
	}
	@Override
	protected View createControl(Context pParentWnd, int nRow, int nCol) {
		// a control for a scroll position; m_wndProgress is left untouched
		ProgressofAtom atom = new ProgressofAtom(pParentWnd, this);
		atom.setLandStyle(getAttrib());
		atom.setScrollPosition(nRow, nCol);
		atom.setPercent(getProgressPercent());
		mContext = pParentWnd;
		return atom;
	}

	@Override
	public void moveControl(View p, Rectangle pNewRect) {
		Rectangle r1 = pNewRect.clone();
		r1.getHeight();
		super.moveControl(p,r1);
	}
	
	/**
	 * Divides the stored value by max minus min, multiplies by 100 and truncates to an int, so min
	 * 0, max 3, value 1 gives 33.33 and "33". The value is not offset by min, so min 10, max 110,
	 * value 60 gives "60". When max is not above min, the numerator is forced to 0, and 0 over a
	 * zero or negative range casts to 0, giving "0".
	 */
	public String getProgressPercent() {
		ProgressAttrib l_pAttrib = (ProgressAttrib) getAttrib();
		int len = l_pAttrib.getMaxValue() - l_pAttrib.getMinValue();
		int diff = 0;
		if (len > 0)
			diff = l_pAttrib.getValue();
	    float value = (float) diff/(float) len * 100;    
	    return Integer.toString((int) value);
	}
	
	/**
	 * Same as the no-argument form, but for the given attributes. Min 0, max 200 and value 50
	 * give "25", and "0" when max is not above min. It feeds the per-row views through
	 * setProgressValue(ProgressofAtom, ProgressAttrib).
	 */
	public String getProgressPercent(ProgressAttrib attrib) {
		int len = attrib.getMaxValue() - attrib.getMinValue();
		int diff = 0;
		if (len > 0)
			diff = attrib.getValue();
	    float value = (float) diff/(float) len * 100;
	    return Integer.toString((int) value);
	}

	/**
	 * Entry point of the action of the See.
	 * @return 0 if succeeded, otherwise an error code
	 */
	@Override
	public int action(int nActionID, CVariantX[] At, CVariantX pAs) {
		// Each operation has a short alias and a canonical ID that go to the same handler, for
		// example 18 and 467 both step the bar and 19 and 468 both reset it; the canonical ID is
		// what gets passed on.
		switch(nActionID) {
		case 306: return raw_MoveAtom(  At, pAs);
		case 20:  return raw_MoveAtom(  At, pAs);
		case 344: return raw_LandAction(  344, At, pAs);
		case 21:  return raw_LandAction(  344, At, pAs);
		case 345: return raw_LandAction(  345, At, pAs);
		case 22:  return raw_LandAction(  345, At, pAs);
		case 467: return raw_ProgAction(  467, At, pAs);
		case 18:  return raw_ProgAction(  467, At, pAs);
		case 468: return raw_ProgAction(  468, At, pAs);
		case 19:  return raw_ProgAction(  468, At, pAs);
		default: break;}
		// Any other action ID is treated as a property ID and read through getProperty, so its
		// status code comes from there.
		return this.getProperty( nActionID, At, pAs);

	}
	/**
	 * Reads one property of this object's own attributes into pAs; it returns 7 without attributes
	 * and 3 for an ID outside the listed cases.
	 */
	public int get_ProgProperty(Integer dwProp, CVariantX[] At, CVariantX pAs) {
		ProgressAttrib l_pAttrib = (ProgressAttrib) getAttrib();
		if(l_pAttrib==null) return 7;

		switch(dwProp) {

		// 203 and 485 are two IDs for the same current value.
		case 203:
		case 485:
			pAs.setValue( l_pAttrib.getValue());
			break;
		case 232:
			pAs.setValue( l_pAttrib.getMaxValue());
			break;
		case 231:
			pAs.setValue( l_pAttrib.getMinValue());
			break;
		case 465:
			// accepted without reading a value
			break;
		case 466:
			pAs.setValue( l_pAttrib.getStep());
			break;
		case 279:
			pAs.setValue( l_pAttrib.getTitle());
			break;
		default:
			return 3;
		}
		return 0;
	}
	/**
	 * Same reads as the three-argument form, but from the view at the given row of the scroll
	 * container, returning 3 when there is no container.
	 */
	public int get_ProgProperty(Integer dwProp, CVariantX[] At, CVariantX pAs, int index) {
		Scrollable scrAtom = getScrollAtom();
		if (scrAtom == null) 
			return 3;
		View view = null;
		// An ExtensionScrollAtom is asked through its three-argument getAtomView with false; any
		// other container uses the two-argument form.
		if(scrAtom instanceof ExtensionScrollAtom)
		{
			ExtensionScrollAtom extScrAtom = (ExtensionScrollAtom)scrAtom;
			view = (ProgressofAtom)extScrAtom.getAtomView(this, index, false);
		}
		else
			view = (ProgressofAtom)scrAtom.getAtomView(this, index);

		// The attributes come from the atom behind that row's view, not from this object, so each
		// row keeps its own range and value.
		ProgressAttrib l_pAttrib = (ProgressAttrib) ((ProgressofAtom)view).getProgressAtom().getAttrib();
		if(l_pAttrib==null) return 7;

		switch(dwProp) {

		case 203:
		case 485:
			pAs.setValue( l_pAttrib.getValue());
			break;
		case 232:
			pAs.setValue( l_pAttrib.getMaxValue());
			break;
		case 231:
			pAs.setValue( l_pAttrib.getMinValue());
			break;
		case 465:
			// accepted without reading a value
			break;
		case 466:
			pAs.setValue( l_pAttrib.getStep());
			break;
		case 279:
			pAs.setValue( l_pAttrib.getTitle());
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	/**
	 * Of these writes, only the value writes refresh the control. A new min, max, step or title
	 * does not redraw the bar or the percentage here.
	 */
	public int set_ProgProperty(Integer dwProp, CVariantX[] At, CVariantX pAs) {
		ProgressAttrib l_pAttrib = (ProgressAttrib) getAttrib();
		if(l_pAttrib==null) return 7;

		switch(dwProp) {

		case 203:
		case 485:
			l_pAttrib.setValue(pAs.toInt());
			setProgressValue();
			break;
		case 232:
			l_pAttrib.setMaxValue(pAs.toInt());
			break;
		case 231:
			l_pAttrib.setMinValue(pAs.toInt());
			break;
		case 465:
			// accepted without storing a value
			break;
		case 466:
			l_pAttrib.setStep(pAs.toInt());
			break;
		case 279:
			l_pAttrib.setTitle(pAs.toStringX());
			break;
		default:
			return 3;
		}
		return 0;
	}
	/**
	 * With no scroll container this returns 0, so a row write with nothing to write to still
	 * reports success.
	 */
	public int set_ProgProperty(Integer dwProp, CVariantX[] At, CVariantX pAs, int index) {
		Scrollable scrAtom = getScrollAtom();
		if (scrAtom == null) 
			return 0;
		ProgressofAtom atomView;
		if(scrAtom instanceof ExtensionScrollAtom)
		{
			ExtensionScrollAtom extScrAtom = (ExtensionScrollAtom)scrAtom;
			atomView = (ProgressofAtom)extScrAtom.getAtomView(this, index, false);
			// For an ExtensionScrollAtom, the row view is also recorded as changed under this
			// atom's variable name before any attribute is touched.
			extScrAtom.addChangedPropertyView(index, this.getVarName(), atomView);
		}
		else
			atomView =  (ProgressofAtom)scrAtom.getAtomView(this, index);

		ProgressAttrib l_pAttrib = (ProgressAttrib) atomView.getProgressAtom().getAttrib();
		if(l_pAttrib==null) return 7;

		switch(dwProp) {

		case 203:
		case 485:
			l_pAttrib.setValue(pAs.toInt());
			// Refreshes only this row's view, using the row's own attributes for the percentage.
			setProgressValue(atomView, l_pAttrib);
			break;
		case 232:
			l_pAttrib.setMaxValue(pAs.toInt());
			break;
		case 231:
			l_pAttrib.setMinValue(pAs.toInt());
			break;
		case 465:
			// accepted without storing a value
			break;
		case 466:
			l_pAttrib.setStep(pAs.toInt());
			break;
		case 279:
			l_pAttrib.setTitle(pAs.toStringX());
			break;
		default:
			return 3;
		}
		return 0;
	}

	/**
	 * 467 adds one step to the value, capped at max, and 468 resets it to min; both then redraw
	 * the shared control.
	 */
	public int raw_ProgAction(Integer nActionID, CVariantX[] At, CVariantX pAs) {
		ProgressAttrib l_pAttrib = (ProgressAttrib) getAttrib();

		switch(nActionID) {
		case 467:
			l_pAttrib.progress();
			setProgressValue();
			break;
		case 468:
			l_pAttrib.initProgressValue();
			setProgressValue();
			break;
		default:
			return 3;
		}
		return 0;
	}
	/**
	 * Pushes the raw value into the bar and the percentage string into the text; both need
	 * m_wndProgress to exist.
	 */
	private void setProgressValue() {
		ProgressAttrib l_pAttrib = (ProgressAttrib) getAttrib();
		m_wndProgress.getProgressView().setProgress(l_pAttrib.getValue());		
		m_wndProgress.setPercent(getProgressPercent());
	}
	/**
	 * Updates a row view. Its text shows the percentage from getProgressPercent(ProgressAttrib).
	 */
	private void setProgressValue(ProgressofAtom atomView, ProgressAttrib attrib) {
		atomView.getProgressView().setProgress(attrib.getValue());		
		atomView.setPercent(getProgressPercent(attrib));				
	}
	/**
	 * IDs 0 to 6 alias the progress properties 203, 279, 231, 232, 465, 466 and 485, and 8 and 10
	 * alias the Gdi IDs 286 and 253. 15 to 17 alias the Atom IDs 251, 300 and 301, and 13 and 14
	 * alias the Ref IDs 302 and 303.
	 */
	@Override
	public int getProperty(int nPropertyID, CVariantX[] At, CVariantX pValue) {
		switch(nPropertyID) {
		case 8:
			return this.get_GdiProperty(286, At, pValue);
		case 286:
			return this.get_GdiProperty(286, At, pValue);
		case 10:
			return this.get_GdiProperty(253, At, pValue);
		case 253:
			return this.get_GdiProperty(253, At, pValue);

		case 0:
			return this.get_ProgProperty(203, At, pValue);
		case 203:
			return this.get_ProgProperty(203, At, pValue);
		case 1:
			return this.get_ProgProperty(279, At, pValue);
		case 279:
			return this.get_ProgProperty(279, At, pValue);
		case 2:
			return this.get_ProgProperty(231, At, pValue);
		case 231:
			return this.get_ProgProperty(231, At, pValue);
		case 3:
			return this.get_ProgProperty(232, At, pValue);
		case 232:
			return this.get_ProgProperty(232, At, pValue);
		case 4:
			return this.get_ProgProperty(465, At, pValue);
		case 465:
			return this.get_ProgProperty(465, At, pValue);
		case 5:
			return this.get_ProgProperty(466, At, pValue);
		case 466:
			return this.get_ProgProperty(466, At, pValue);
		case 6:
			return this.get_ProgProperty(485, At, pValue);
		case 485:
			return this.get_ProgProperty(485, At, pValue);

		case 15:
			return this.get_AtomProperty(251, At, pValue);
		case 251:
			return this.get_AtomProperty(251, At, pValue);
		case 16:
			return this.get_AtomProperty(300, At, pValue);
		case 300:
			return this.get_AtomProperty(300, At, pValue);
		case 17:
			return this.get_AtomProperty(301, At, pValue);
		case 301:
			return this.get_AtomProperty(301, At, pValue);

		case 13:
			return this.get_RefProperty(302, At, pValue);
		case 302:
			return this.get_RefProperty(302, At, pValue);
		case 14:
			return this.get_RefProperty(303, At, pValue);
		case 303:
			return this.get_RefProperty(303, At, pValue);

		default:
			return 3;
		}		
	}

	/**
	 * Only the progress properties use the row index. A missing scroll container gives 3 before
	 * any ID is checked.
	 */
	@Override
	public int getProperty(int nPropertyID, CVariantX[] At, CVariantX pValue, int index) {
		if (getScrollAtom() == null) 
			return 3;

		switch(nPropertyID) {
		case 8:
			return this.get_GdiProperty(286, At, pValue);
		case 286:
			return this.get_GdiProperty(286, At, pValue);
		case 10:
			return this.get_GdiProperty(253, At, pValue);
		case 253:
			return this.get_GdiProperty(253, At, pValue);

		case 0:
			return this.get_ProgProperty(203, At, pValue, index);
		case 203:
			return this.get_ProgProperty(203, At, pValue, index);
		case 1:
			return this.get_ProgProperty(279, At, pValue, index);
		case 279:
			return this.get_ProgProperty(279, At, pValue, index);
		case 2:
			return this.get_ProgProperty(231, At, pValue, index);
		case 231:
			return this.get_ProgProperty(231, At, pValue, index);
		case 3:
			return this.get_ProgProperty(232, At, pValue, index);
		case 232:
			return this.get_ProgProperty(232, At, pValue, index);
		case 4:
			return this.get_ProgProperty(465, At, pValue, index);
		case 465:
			return this.get_ProgProperty(465, At, pValue, index);
		case 5:
			return this.get_ProgProperty(466, At, pValue, index);
		case 466:
			return this.get_ProgProperty(466, At, pValue, index);
		case 6:
			return this.get_ProgProperty(485, At, pValue, index);
		case 485:
			return this.get_ProgProperty(485, At, pValue, index);

		// Atom and Ref reads ignore the index and answer from this object, whatever row was asked
		// for.
		case 15:
			return this.get_AtomProperty(251, At, pValue);
		case 251:
			return this.get_AtomProperty(251, At, pValue);
		case 16:
			return this.get_AtomProperty(300, At, pValue);
		case 300:
			return this.get_AtomProperty(300, At, pValue);
		case 17:
			return this.get_AtomProperty(301, At, pValue);
		case 301:
			return this.get_AtomProperty(301, At, pValue);

		case 13:
			return this.get_RefProperty(302, At, pValue);
		case 302:
			return this.get_RefProperty(302, At, pValue);
		case 14:
			return this.get_RefProperty(303, At, pValue);
		case 303:
			return this.get_RefProperty(303, At, pValue);

		default:
			return 3;
		}		
	}
	
	/**
	 * Writable IDs differ from readable ones: 9 and 287 are Gdi writes with no getter case, while
	 * 13 and 302 cannot be written and fall through to 3.
	 */
	@Override
	public int setProperty(int nPropertyID, CVariantX[] At, CVariantX pValue) {
		switch (nPropertyID) {

		case 0:
			return this.set_ProgProperty(203, At, pValue);
		case 203:
			return this.set_ProgProperty(203, At, pValue);
		case 1:
			return this.set_ProgProperty(279, At, pValue);
		case 279:
			return this.set_ProgProperty(279, At, pValue);
		case 2:
			return this.set_ProgProperty(231, At, pValue);
		case 231:
			return this.set_ProgProperty(231, At, pValue);
		case 3:
			return this.set_ProgProperty(232, At, pValue);
		case 232:
			return this.set_ProgProperty(232, At, pValue);
		case 4:
			return this.set_ProgProperty(465, At, pValue);
		case 465:
			return this.set_ProgProperty(465, At, pValue);
		case 5:
			return this.set_ProgProperty(466, At, pValue);
		case 466:
			return this.set_ProgProperty(466, At, pValue);
		case 6:
			return this.set_ProgProperty(485, At, pValue);
		case 485:
			return this.set_ProgProperty(485, At, pValue);

		case 8: 
			return this.set_GdiProperty(286, At, pValue);
		case 286: 
			return this.set_GdiProperty(286, At, pValue);
		case 9: 
			return this.set_GdiProperty(287, At, pValue);
		case 287: 
			return this.set_GdiProperty(287, At, pValue);
		case 10: 
			return this.set_GdiProperty(253, At, pValue);
		case 253: 
			return this.set_GdiProperty(253, At, pValue);

		case 15: 
			return this.set_AtomProperty(251, At, pValue); 
		case 251: 
			return this.set_AtomProperty(251, At, pValue); 
		case 16: 
			return this.set_AtomProperty(300, At, pValue); 
		case 300: 
			return this.set_AtomProperty(300, At, pValue); 
		case 17: 
			return this.set_AtomProperty(301, At, pValue); 
		case 301: 
			return this.set_AtomProperty(301, At, pValue); 

		case 14: 
			return this.set_RefProperty(303, At, pValue);
		case 303: 
			return this.set_RefProperty(303, At, pValue);
		}

		return 3;
	}

	/**
	 * The progress and Gdi writes are passed the index, so they act on the row. A missing scroll
	 * container gives 3 here, while set_ProgProperty itself would report 0.
	 */
	@Override
	public int setProperty(int nPropertyID, CVariantX[] At, CVariantX pValue, int index) {
		if (getScrollAtom() == null) 
			return 3;

		switch (nPropertyID) {

		case 0:
			return this.set_ProgProperty(203, At, pValue, index);
		case 203:
			return this.set_ProgProperty(203, At, pValue, index);
		case 1:
			return this.set_ProgProperty(279, At, pValue, index);
		case 279:
			return this.set_ProgProperty(279, At, pValue, index);
		case 2:
			return this.set_ProgProperty(231, At, pValue, index);
		case 231:
			return this.set_ProgProperty(231, At, pValue, index);
		case 3:
			return this.set_ProgProperty(232, At, pValue, index);
		case 232:
			return this.set_ProgProperty(232, At, pValue, index);
		case 4:
			return this.set_ProgProperty(465, At, pValue, index);
		case 465:
			return this.set_ProgProperty(465, At, pValue, index);
		case 5:
			return this.set_ProgProperty(466, At, pValue, index);
		case 466:
			return this.set_ProgProperty(466, At, pValue, index);
		case 6:
			return this.set_ProgProperty(485, At, pValue, index);
		case 485:
			return this.set_ProgProperty(485, At, pValue, index);

		case 8: 
			return this.set_GdiProperty(286, At, pValue, index);
		case 286: 
			return this.set_GdiProperty(286, At, pValue, index);
		case 9: 
			return this.set_GdiProperty(287, At, pValue, index);
		case 287: 
			return this.set_GdiProperty(287, At, pValue, index);
		case 10: 
			return this.set_GdiProperty(253, At, pValue, index);
		case 253: 
			return this.set_GdiProperty(253, At, pValue, index);

		// Atom and Ref writes drop the index and change this object, not the row.
		case 15: 
			return this.set_AtomProperty(251, At, pValue); 
		case 251: 
			return this.set_AtomProperty(251, At, pValue); 
		case 16: 
			return this.set_AtomProperty(300, At, pValue); 
		case 300: 
			return this.set_AtomProperty(300, At, pValue); 
		case 17: 
			return this.set_AtomProperty(301, At, pValue); 
		case 301: 
			return this.set_AtomProperty(301, At, pValue); 

		case 14: 
			return this.set_RefProperty(303, At, pValue);
		case 303: 
			return this.set_RefProperty(303, At, pValue);
		}
		return 3;
	}

	/**
	 * Animates only the shared control, never the per-row views.
	 */
	@Override
	public void startAnimation(Animation anim) {
		m_wndProgress.startAnimation(anim);
	}
}
