/*
 * Backs a vertical progress atom. createControl builds a VerticalProgressofAtom view, styled from
 * the progress attributes and filled to the current percent. Script access arrives through action,
 * getProperty and setProperty, which turn short alias IDs into long IDs and pass them to the
 * get_/set_ helpers. The unindexed helpers use the atom's own ProgressAttrib and redraw the stored
 * m_wndProgress. The indexed helpers fetch the view at nIndex from the scroll atom and work on
 * that view's attributes instead. Every helper returns a status code: 0 when handled, 3 for an ID
 * its switch lacks, 7 when no attributes exist.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ProgressofAtom;
import com.bralador.pqbos.topatom.control.VerticalProgressofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/** 세로 프로그레스를 나타낸다.
 */
public class VerticalProgress extends Progress
{
	/**
	 * Set by the one-argument createControl, or by the three-argument one when that ran first;
	 * the unindexed setProgressValue() redraws this view, so it is null until one of them has run.
	 */
	private VerticalProgressofAtom m_wndProgress;
	
	/**
	 * Delegates wholly to Progress, so this subclass reads and writes no fields of its own.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	/**
	 * Builds the single view, applying the style and the current percent before returning so it
	 * first appears already filled; each run replaces m_wndProgress with the new view.
	 */
	@Override
	protected View createControl(Context context) {
		m_wndProgress = new VerticalProgressofAtom(context, this);

		m_wndProgress.setLandStyle(m_pAttrib);
		m_wndProgress.setPercent(getProgressPercent());
		
        mContext = context;

		return m_wndProgress;
	}
	@Override
	protected View createControl(Context context, int nRow, int nCol ) {
		// This view is stored in m_wndProgress only when the one-argument overload has not run
		// yet, so that unindexed updates have a view to reach.
		VerticalProgressofAtom wndVerticalProgress = new VerticalProgressofAtom(context, this);
		if (m_wndProgress == null)
			m_wndProgress = wndVerticalProgress;
		
		wndVerticalProgress.setLandStyle(getAttrib());
		wndVerticalProgress.setPercent(getProgressPercent());
		mContext = context;
		return wndVerticalProgress;
	}
	/**
	 * Positioning is left entirely to the base class.
	 */
	@Override
	public void moveControl(View hWndParent, Rectangle r) {
		super.moveControl(hWndParent, r);
	}
	/**
	 * Sends 467/468 to raw_ProgAction, 344/345 to raw_LandAction and 306 to raw_MoveAtom; any
	 * other ID is treated as a property read, so an unknown ID ends as 3 from getProperty.
	 */
	@Override
	public int action(int messageID, CVariantX[] ppParams, CVariantX pVal) {
		switch (messageID) {
		case 467: return this.raw_ProgAction(467, ppParams, pVal);
		case 468: return this.raw_ProgAction(468, ppParams, pVal);
		case 344: return this.raw_LandAction(344, ppParams, pVal);
		case 345: return this.raw_LandAction(345, ppParams, pVal);
		case 306: return this.raw_MoveAtom(ppParams, pVal);

		// Short IDs are turned into long IDs before the call because raw_ProgAction only matches
		// 467 and 468; for example, action(18) runs raw_ProgAction(467), which advances the value
		// and redraws.
		case 18: return this.raw_ProgAction(467, ppParams, pVal);
		case 19: return this.raw_ProgAction(468, ppParams, pVal);
		case 21: return this.raw_LandAction(344, ppParams, pVal);
		case 22: return this.raw_LandAction(345, ppParams, pVal);

		case 20: return this.raw_MoveAtom(ppParams, pVal);
		}
		return this.getProperty(messageID, ppParams, pVal);
	}
	/**
	 * Copies one field of the atom's own ProgressAttrib into pVal; 485 and 203 both give
	 * getValue(), and 465 is accepted but leaves pVal untouched.
	 */
	@Override
	public int get_ProgProperty(Integer property, CVariantX[] ppParams, CVariantX pVal) {
		Object oAttrib = this.getAttrib();
		
		if (oAttrib == null)
			return 7;

		ProgressAttrib pAtom = (ProgressAttrib) oAttrib;
		
        switch(property){
        case 279:
            pVal.setValue(pAtom.getTitle());
			break;
        case 485:
            pVal.setValue(pAtom.getValue());
			break;
        case 203:
            pVal.setValue(pAtom.getValue());
			break;
        case 231:
            pVal.setValue(pAtom.getMinValue());
			break;
        case 232:
            pVal.setValue(pAtom.getMaxValue());
			break;
        case 465:
            // accepted, but no value is returned
			break;
        case 466:
            pVal.setValue(pAtom.getStep());
			break;
		default:
			return 3;
        }
		return 0;
	}
	/**
	 * Reads the attributes of the view at nIndex rather than this atom's own, so each row of a
	 * scroll container reports its own title, value and range; returns 3 when there is no scroll
	 * atom.
	 */
	@Override
	public int get_ProgProperty(Integer property, CVariantX[] ppParams, CVariantX pVal, int nIndex)
	{
        Scrollable pScroll = this.getScrollAtom();
        if(pScroll == null)
            return 3;

        ProgressofAtom wndProgress;
        
        // An ExtensionScrollAtom is queried through its three-argument getAtomView with false; any
        // other scrollable uses the two-argument form.
        if(pScroll instanceof ExtensionScrollAtom)
        {
            wndProgress = 
            	(ProgressofAtom)((ExtensionScrollAtom )pScroll).getAtomView(this, nIndex, false);
        }
        else
        {

            wndProgress = 
            	(ProgressofAtom)pScroll.getAtomView(this, nIndex);
        }
		// The attributes come from the atom behind the row's view, and the check below returns 7
		// when that atom has none.
		ProgressAttrib pAtomAttrib = (ProgressAttrib) wndProgress.getProgressAtom().getAttrib();
		
		if (pAtomAttrib == null)
			return 7;

        switch(property){
        case 279:
            pVal.setValue(pAtomAttrib.getTitle());
			break;
        case 485:
        case 203:
            pVal.setValue(pAtomAttrib.getValue());
			break;
        case 231:
            pVal.setValue(pAtomAttrib.getMinValue());
			break;
        case 232:
            pVal.setValue(pAtomAttrib.getMaxValue());
			break;
        case 465:
            // accepted, but no value is returned
			break;
        case 466:
            pVal.setValue(pAtomAttrib.getStep());
			break;
		default:
			return 3;
        }
		return 0;
	}
	/**
	 * Stores pVal into the shared attributes; only a value change (485 or 203) redraws, so title,
	 * min, max and step are stored without refreshing the view here.
	 */
	@Override
	public int set_ProgProperty(Integer property, CVariantX[] ppParams, CVariantX pVal) {
		Object oAttrib = this.getAttrib();
		
		if (oAttrib == null)
			return 7;

		ProgressAttrib pAtom = (ProgressAttrib) oAttrib;
		
        switch(property){
        case 279:
            pAtom.setTitle(pVal.toStringX());
			break;
        case 485:
        case 203:
            pAtom.setValue(pVal.toInt());
            
            // Redraws only after the value is stored, so the percent is computed from the new
            // value.
            this.setProgressValue();
			break;
        case 231:
            pAtom.setMinValue(pVal.toInt());
			break;
        case 232:
            pAtom.setMaxValue(pVal.toInt());
			break;
        case 465:
            // accepted, but nothing is changed
			break;
        case 466:
            pAtom.setStep(pVal.toInt());
			break;
		default:
			return 3;
        }
		return 0;
	}
	/**
	 * Writes to the attributes of the view at nIndex and redraws only that view when the value
	 * changes; with no scroll atom it returns 0 and changes nothing.
	 */
	@Override
	public int set_ProgProperty(Integer property, CVariantX[] ppParams, CVariantX pVal, int nIndex)
	{
        Scrollable pScroll = this.getScrollAtom();
        if(pScroll == null)
            return 0;

        
        VerticalProgressofAtom wndVerticalProgress = null;
        
        if(pScroll instanceof ExtensionScrollAtom)
        {
            ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)pScroll;
            View view = extensionScrollAtom.getAtomView(this, nIndex, false);
            wndVerticalProgress = (VerticalProgressofAtom)view;
            // The ExtensionScrollAtom records the changed view under nIndex and this atom's
            // variable name.
            extensionScrollAtom.addChangedPropertyView(nIndex, this.getVarName(), view);
        }
        else
        {
            wndVerticalProgress = (VerticalProgressofAtom)pScroll.getAtomView(this, nIndex);
        }
		
		ProgressAttrib pAtomAttrib = (ProgressAttrib) wndVerticalProgress.getProgressAtom().getAttrib();
		
		if (pAtomAttrib == null)
			return 7;

        switch(property){
        case 279:
            pAtomAttrib.setTitle(pVal.toStringX());
			break;
        case 485:
        case 203:
            pAtomAttrib.setValue(pVal.toInt());
            
            // Uses the overload that takes the row's attributes, so the percent comes from this
            // row's values and not from the atom's own.
            this.setProgressValue(wndVerticalProgress, pAtomAttrib);
			break;
        case 231:
            pAtomAttrib.setMinValue(pVal.toInt());
			break;
        case 232:
            pAtomAttrib.setMaxValue(pVal.toInt());
			break;
        case 465:
            // accepted, but nothing is changed
			break;
        case 466:
            pAtomAttrib.setStep(pVal.toInt());
			break;
		default:
			return 3;
        }
		return 0;
	}

	/**
	 * 467 advances the value through progress() and 468 resets it through initProgressValue();
	 * both then redraw m_wndProgress, and any other ID returns 3.
	 */
	@Override
	public int raw_ProgAction(Integer messageID, CVariantX[] ppParams, CVariantX pVal) {
		ProgressAttrib pAtomProg = (ProgressAttrib) this.getAttrib();
	    switch(messageID){
		case 467:
			pAtomProg.progress();
			this.setProgressValue();
			break;

		case 468:
			pAtomProg.initProgressValue();
			this.setProgressValue();
			break;
		default:
			return 3;
		}
        return 0;
	}

	/**
	 * Redraws m_wndProgress, so it depends on a createControl overload having run first.
	 */
	private void setProgressValue()
	{
		m_wndProgress.setProgress();
		m_wndProgress.setPercent(getProgressPercent());
	}
	
	/**
	 * Computes the percent from the given attributes, so a row view redraws from its own value and
	 * range.
	 */
	private void setProgressValue(VerticalProgressofAtom wndVerticalProgress, ProgressAttrib whitenessAttrib)
	{
		wndVerticalProgress.setProgress();
		wndVerticalProgress.setPercent(getProgressPercent(whitenessAttrib));
	}
	
	/**
	 * Accepts each property by its long ID or a short alias (1→279, 8→286, 10→253, 2→231, 3→232,
	 * 6→485, 0→203, 4→465, 5→466, 16→300, 17→301, 15→251, 13→302, 14→303) and passes on the long
	 * ID; for example, getProperty(6) calls get_ProgProperty(485), which puts getValue() into
	 * value and returns 0.
	 */
	@Override
	public int getProperty(int property, CVariantX[] ppParams, CVariantX value) {
		switch (property) {
		case 279:
		case 1:
			return get_ProgProperty(279, ppParams, value);
		case 286:
		case 8:
			return get_GdiProperty(286, ppParams, value);
		case 253:
		case 10:
			return get_GdiProperty(253, ppParams, value);
		case 231:
		case 2:
			return get_ProgProperty(231, ppParams, value);
		case 232:
		case 3:
			return get_ProgProperty(232, ppParams, value);
		case 485:
		case 6:
			return get_ProgProperty(485, ppParams, value);
		case 0:
		case 203:
			return get_ProgProperty(203, ppParams, value);
		case 465:
		case 4:
			return get_ProgProperty(465, ppParams, value);
		case 466:
		case 5:
			return get_ProgProperty(466, ppParams, value);

		case 300:
		case 16:
			return get_AtomProperty(300, ppParams, value);
		case 301:
		case 17:
			return get_AtomProperty(301, ppParams, value);
		case 251:
		case 15:
			return get_AtomProperty(251, ppParams, value);

		case 302:
		case 13:
			return get_RefProperty(302, ppParams, value);
		case 303:
		case 14:
			return get_RefProperty(303, ppParams, value);
		default:
			return 3;
		}
	}
	/**
	 * Returns 3 when there is no scroll atom; only the progress fields go to the indexed helpers,
	 * while GDI, atom and ref reads are passed on without nIndex.
	 */
	@Override
	public int getProperty(int property, CVariantX[] ppParams, CVariantX value, int nIndex) {

        Scrollable pScroll = this.getScrollAtom();
        if(pScroll == null)
            return 3;

		switch (property) {
		case 279:
		case 1:
			return get_ProgProperty(279, ppParams, value, nIndex);
		case 286:
		case 8:
			return get_GdiProperty(286, ppParams, value);
		case 253:
		case 10:
			return get_GdiProperty(253, ppParams, value);
		case 231:
		case 2:
			return get_ProgProperty(231, ppParams, value, nIndex);
		case 232:
		case 3:
			return get_ProgProperty(232, ppParams, value, nIndex);
		case 485:
		case 6:
			return get_ProgProperty(485, ppParams, value, nIndex);
		case 0:
		case 203:
			return get_ProgProperty(203, ppParams, value, nIndex);
		case 465:
		case 4:
			return get_ProgProperty(465, ppParams, value, nIndex);
		case 466:
		case 5:
			return get_ProgProperty(466, ppParams, value, nIndex);

		case 300:
		case 16:
			return get_AtomProperty(300, ppParams, value);
		case 301:
		case 17:
			return get_AtomProperty(301, ppParams, value);
		case 251:
		case 15:
			return get_AtomProperty(251, ppParams, value);

		case 302:
		case 13:
			return get_RefProperty(302, ppParams, value);
		case 303:
		case 14:
			return get_RefProperty(303, ppParams, value);
		default:
			return 3;
		}
	}
	/**
	 * Uses the same aliases as getProperty, plus 287/9 as a GDI write; 302/13 has no case here, so
	 * it returns 3.
	 */
	@Override
	public int setProperty(int property, CVariantX[] ppParams, CVariantX value) {

		switch (property) {
		case 279:
		case 1:
			return set_ProgProperty(279, ppParams, value);
		case 286:
		case 8:
			return set_GdiProperty(286, ppParams, value);
		case 253:
		case 10:
			return set_GdiProperty(253, ppParams, value);
		case 287:
		case 9:
			return set_GdiProperty(287, ppParams, value);
		case 231:
		case 2:
			return set_ProgProperty(231, ppParams, value);
		case 232:
		case 3:
			return set_ProgProperty(232, ppParams, value);
		case 485:
		case 6:
			return set_ProgProperty(485, ppParams, value);
		case 0:
		case 203:
			return set_ProgProperty(203, ppParams, value);
		case 465:
		case 4:
			return set_ProgProperty(465, ppParams, value);
		case 466:
		case 5:
			return set_ProgProperty(466, ppParams, value);
		case 300:
		case 16:
			return set_AtomProperty(300, ppParams, value);
		case 301:
		case 17:
			return set_AtomProperty(301, ppParams, value);
		case 251:
		case 15:
			return set_AtomProperty(251, ppParams, value);
		case 303:
		case 14:
			return set_RefProperty(303, ppParams, value);
		default:
			return 3;
		}
	}
	/**
	 * Progress and GDI writes carry nIndex, while atom and ref writes are passed on without it; an
	 * unmatched ID leaves the switch and reaches the final return 3.
	 */
	@Override
	public int setProperty(int property, CVariantX[] ppParams, CVariantX value, int nIndex) {
		Scrollable pScroll = this.getScrollAtom();
		if(pScroll == null)
			return 3;

		switch (property) {
		case 279:
		case 1:
			return set_ProgProperty(279, ppParams, value, nIndex);
		case 286:
		case 8:
			return set_GdiProperty(286, ppParams, value, nIndex);
		case 253:
		case 10:
			return set_GdiProperty(253, ppParams, value, nIndex);
		case 287:
		case 9:
			return set_GdiProperty(287, ppParams, value, nIndex);
		case 231:
		case 2:
			return set_ProgProperty(231, ppParams, value, nIndex);
		case 232:
		case 3:
			return set_ProgProperty(232, ppParams, value, nIndex);
		case 485:
		case 6:
			return set_ProgProperty(485, ppParams, value, nIndex);
		case 0:
		case 203:
			return set_ProgProperty(203, ppParams, value, nIndex);
		case 465:
		case 4:
			return set_ProgProperty(465, ppParams, value, nIndex);
		case 466:
		case 5:
			return set_ProgProperty(466, ppParams, value, nIndex);
		case 300:
		case 16:
			return set_AtomProperty(300, ppParams, value);
		case 301:
		case 17:
			return set_AtomProperty(301, ppParams, value);
		case 251:
		case 15:
			return set_AtomProperty(251, ppParams, value);
		case 303:
		case 14:
			return set_RefProperty(303, ppParams, value);
	}
	return 3;
	}
}
