/*
 * Binds a radial progress view to the script runtime. createControl builds the view from the
 * atom's RadiaProgressAttrib, and numeric dispatch ids arriving through action, getProperty and
 * setProperty are routed to helpers that read or change that view. Non-indexed calls work on the
 * single view kept in m_wndRadiaProgress. Indexed calls are used when the atom sits inside a
 * scroll atom; they look up the view for row nIdx and apply the same logic to it. createControl
 * must run first, since the non-indexed helpers dereference m_wndRadiaProgress and the indexed
 * ones check m_objAttrib, both of which it sets.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.RadiaProgressofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RadiaProgressAtom extends Progress {
	/**
	 * The view built by createControl(Context); every non-indexed getter, setter and action reads
	 * or writes this one instance.
	 */
	RadiaProgressofAtom m_wndRadiaProgress;
	/**
	 * Attributes cached by either createControl overload; the indexed helpers return 7 while this
	 * is still null.
	 */
	RadiaProgressAttrib m_objAttrib ;
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{			
		// Only the base fields are archived; this class adds no serialized state of its own.
		super.serialize(ar);
	}
	
	@Override
	protected View createControl(Context pContext) {
		// The cast assumes the atom was configured with a RadiaProgressAttrib; any other attribute
		// type throws ClassCastException here.
		m_objAttrib = (RadiaProgressAttrib)getAttrib();
		m_wndRadiaProgress = new RadiaProgressofAtom(pContext, m_objAttrib);
		return (View)m_wndRadiaProgress;
	}
	@Override
	protected View createControl(Context pContext, int nRow, int nCol) {
		m_objAttrib = (RadiaProgressAttrib)getAttrib();
		// Each row/column cell gets its own view, which is returned but not stored, so
		// m_wndRadiaProgress keeps pointing at the main view.
		return (View) new RadiaProgressofAtom(pContext, m_objAttrib);
	}
	@Override
	public void moveControl(View pControl, Rectangle rcRect) {		
		super.moveControl(pControl, rcRect);
	}


	// Each member has a full dispatch id and a short alias id; both go to the same handler.
	// Results: 0 = done, 3 = unknown member, 7 = no attributes.
	@Override
	public int action(int dispID, CVariantX[] pParams, CVariantX pArgResult) {
		switch(dispID)
		{
		// Move and land go to helpers this class inherits; only step (467) and reset (468) are
		// implemented in this file.
		case 306:
		case 20:
			return raw_MoveAtom(pParams, pArgResult);
		case 467:
		case 18:
			return raw_ProgAction(467, pParams, pArgResult);
		case 468:
		case 19:
			return raw_ProgAction(468, pParams, pArgResult);
		case 344:
		case 21:
			return raw_LandAction(344, pParams, pArgResult);
		case 345:
		case 22:
			return raw_LandAction(345, pParams, pArgResult);
		default:
			// Ids that are not actions fall through to the property getter, so a property can also
			// be read through action.
			return getProperty(dispID, pParams, pArgResult);
		}
	}

	@Override
	public int action(int dispID, CVariantX[] pParams, CVariantX pArgResult, int nIdx) throws PQScriptException {
		// Without a scroll atom the index is dropped and the call is handled as a plain action on
		// the shared view.
		if(getScrollAtom() != null)	
		{			
			// Only step and reset are row-aware here; move and land ids reach the indexed getter,
			// which returns 3 for them.
			switch(dispID)
			{
			case 467:
			case 18:
				return raw_ProgAction(467, pParams, pArgResult, nIdx);
			case 468:
			case 19:
				return raw_ProgAction(468, pParams, pArgResult, nIdx);
			default:
				// Property ids reached here are read with the index.
				return getProperty(dispID, pParams, pArgResult, nIdx);
			}
		}		
		else		
			return action(dispID, pParams, pArgResult);		
	}
	
	@Override
	public int getProperty(int dispID, CVariantX[] pParams, CVariantX pArgResult) {
		// Id 287 (alias 9) is handled only by setProperty and 302 (alias 13) only here, so reading
		// 287 or writing 302 yields 3.
		switch(dispID)
		{
		case 286:
		case 8:
			return get_GdiProperty(286, pParams, pArgResult);
		case 253:
		case 10:
			return get_GdiProperty(253, pParams, pArgResult);
		case 251:
		case 15:
			return get_AtomProperty(251, pParams, pArgResult);
		case 232:
		case 3:	
			return get_ProgProperty(232, pParams, pArgResult);
		case 231:
		case 2:
			return get_ProgProperty(231, pParams, pArgResult);
		case 203:
		case 0:
			return get_ProgProperty(203, pParams, pArgResult);
		case 466:
		case 5:
			return get_ProgProperty(466, pParams, pArgResult);
		case 279:
		case 1:
			return get_ProgProperty(279, pParams, pArgResult);
		case 300:
		case 16:
			return get_AtomProperty(300, pParams, pArgResult);
		case 302:
		case 13:
			return get_RefProperty(302, pParams, pArgResult);
		case 303:
		case 14:
			return get_RefProperty(303, pParams, pArgResult);
		case 485:
		case 6:
			return get_ProgProperty(485, pParams, pArgResult);
		case 465:
		case 4:
			return get_ProgProperty(465, pParams, pArgResult);
		case 301:
		case 17:
			return get_AtomProperty(301, pParams, pArgResult);
		default :
			return 3; 
		}		
	}

	@Override
	public int getProperty(int dispID, CVariantX[] pParams, CVariantX pArgResult, int nIdx) {
		if(getScrollAtom() != null)
		{
			// Drawing, atom and reference ids ignore nIdx and act on the shared atom; only the
			// progress ids are resolved against the row's view.
			switch(dispID)
			{
			case 286:
			case 8:
				return get_GdiProperty(286, pParams, pArgResult);
			case 253:
			case 10:
				return get_GdiProperty(253, pParams, pArgResult);
			case 251:
			case 15:
				return get_AtomProperty(251, pParams, pArgResult);
			case 232:
			case 3:				
				return get_ProgProperty(232, pParams, pArgResult, nIdx);
			case 231:
			case 2:
				return get_ProgProperty(231, pParams, pArgResult, nIdx);
			case 203:
			case 0:
				return get_ProgProperty(203, pParams, pArgResult, nIdx);
			case 466:
			case 5:
				return get_ProgProperty(466, pParams, pArgResult, nIdx);
			case 279:
			case 1:
				return get_ProgProperty(279, pParams, pArgResult, nIdx);
			case 300:
			case 16:
				return get_AtomProperty(300, pParams, pArgResult);
			case 302:
			case 13:
				return get_RefProperty(302, pParams, pArgResult);
			case 303:
			case 14:
				return get_RefProperty(303, pParams, pArgResult);
			case 485:
			case 6:
				return get_ProgProperty(485, pParams, pArgResult,nIdx);
			case 465:
			case 4:
				return get_ProgProperty(465, pParams, pArgResult, nIdx);
			case 301:
			case 17:
				return get_AtomProperty(301, pParams, pArgResult);
			default :
				return 3;
			}		
		}else
			return 3;
	}

	@Override
	public int setProperty(int dispID, CVariantX[] pParams, CVariantX pArgResult) {
		switch(dispID)
		{
		case 286:
		case 8:
			return set_GdiProperty(286, pParams, pArgResult);
		case 253:
		case 10:
			return set_GdiProperty(253, pParams, pArgResult);
		case 251:
		case 15:
			return set_AtomProperty(251, pParams, pArgResult);
		case 287:
		case 9:
			return set_GdiProperty(287, pParams, pArgResult);
		case 232:
		case 3:	
			return set_ProgProperty(232, pParams, pArgResult);
		case 231:
		case 2:
			return set_ProgProperty(231, pParams, pArgResult);
		case 203:
		case 0:
			return set_ProgProperty(203, pParams, pArgResult);
		case 466:
		case 5:
			return set_ProgProperty(466, pParams, pArgResult);
		case 279:
		case 1:
			return set_ProgProperty(279, pParams, pArgResult);
		case 300:
		case 16:
			return set_AtomProperty(300, pParams, pArgResult);
		case 303:
		case 14:
			return set_RefProperty(303, pParams, pArgResult);
		case 485:
		case 6:
			return set_ProgProperty(485, pParams, pArgResult);
		case 465:
		case 4:
			return set_ProgProperty(465, pParams, pArgResult);
		case 301:
		case 17:
			return set_AtomProperty(301, pParams, pArgResult);			
		default :
			return 3;
		}		
	}

	@Override
	public int setProperty(int dispID, CVariantX[] pParams, CVariantX pArgResult, int nIdx) {
		if(getScrollAtom() != null)
		{
			// Unlike the indexed getter, the drawing ids 286, 253 and 287 pass nIdx on; atom and
			// reference ids still act on the shared atom.
			switch(dispID)
			{
			case 286:
			case 8:
				return set_GdiProperty(286, pParams, pArgResult,nIdx);
			case 253:
			case 10:
				return set_GdiProperty(253, pParams, pArgResult,nIdx);
			case 251:
			case 15:
				return set_AtomProperty(251, pParams, pArgResult);
			case 287:
			case 9:
				return set_GdiProperty(287, pParams, pArgResult,nIdx);
			case 232:
			case 3:	
				return set_ProgProperty(232, pParams, pArgResult,nIdx);
			case 231:
			case 2:
				return set_ProgProperty(231, pParams, pArgResult,nIdx);
			case 203:
			case 0:
				return set_ProgProperty(203, pParams, pArgResult,nIdx);
			case 466:
			case 5:
				return set_ProgProperty(466, pParams, pArgResult,nIdx);
			case 279:
			case 1:
				return set_ProgProperty(279, pParams, pArgResult,nIdx);
			case 300:
			case 16:
				return set_AtomProperty(300, pParams, pArgResult);
			case 303:
			case 14:
				return set_RefProperty(303, pParams, pArgResult);
			case 485:
			case 6:
				return set_ProgProperty(485, pParams, pArgResult,nIdx);
			case 465:
			case 4:
				return set_ProgProperty(465, pParams, pArgResult,nIdx);
			case 301:
			case 17:
				return set_AtomProperty(301, pParams, pArgResult);
			default :
				return 3;
			}		
		}else
			return 3;
	}
	
	@Override
	public int get_ProgProperty(Integer dispID, CVariantX[] pParams, CVariantX pArgResult) {
		// Only the attribute object is checked; the values themselves come from the live view,
		// which exists only after createControl has run.
		if((ProgressAttrib)getAttrib()== null) 
			return 7;		

		switch(dispID)
		{
		case 232 : pArgResult.setValue( m_wndRadiaProgress.getMaxValue() ); break;
		case 231 : pArgResult.setValue( m_wndRadiaProgress.getMinValue() ); break;
		case 466 :        pArgResult.setValue( m_wndRadiaProgress.getStep() ); break;
		// Id 465 is accepted but sets no result, so the caller gets 0 with pArgResult unchanged.
		case 465 : break;
		case 203 :  pArgResult.setValue( m_wndRadiaProgress.getValue() ); break;
		// 485 reads the same getter as 203, so both ids report the current value.
		case 485:    pArgResult.setValue( m_wndRadiaProgress.getValue() ); break;
		case 279:  pArgResult.setValue( m_wndRadiaProgress.getTitle()); break;				
		default :return 3;
		}
		return 0;
	}	

	@Override
	public int get_ProgProperty(Integer dispID, CVariantX[] pParams, CVariantX pArgResult, int nIdx) {
		Scrollable pScrollAtom = getScrollAtom();

		if(pScrollAtom != null)		
		{		
			RadiaProgressofAtom pAtomView = null;	
			// ExtensionScrollAtom is asked through its three-argument getAtomView with false;
			// other scroll atoms use the two-argument form.
			if(pScrollAtom instanceof ExtensionScrollAtom)
			{
				ExtensionScrollAtom pExtens = (ExtensionScrollAtom) pScrollAtom;
				pAtomView = (RadiaProgressofAtom)pExtens.getAtomView(this,nIdx,false);
			}
			else
				pAtomView = (RadiaProgressofAtom)pScrollAtom.getAtomView(this,nIdx);

			// The view lookup above runs before this check, so it happens even when 7 is returned.
			if(m_objAttrib== null) 
				return 7;		

			switch(dispID)
			{
			case 232 : pArgResult.setValue(pAtomView.getMaxValue() ); break;
			case 231 : pArgResult.setValue(pAtomView.getMinValue() ); break;
			case 466 :        pArgResult.setValue(pAtomView.getStep() ); break;
			case 465 : break;
			case 203 :  pArgResult.setValue(pAtomView.getValue() ); break;
			case 485:    pArgResult.setValue(pAtomView.getValue() ); break;
			case 279:  pArgResult.setValue( pAtomView.getTitle()); break;				
			default :
				return 3;
			}
			return 0;
		}else
			return 3;
	}

	@Override
	public int set_ProgProperty(Integer dispID, CVariantX[] pParams, CVariantX pArgResult) {
		RadiaProgressAttrib pAttr = (RadiaProgressAttrib)getAttrib();
		if( pAttr == null ) return 7; 			
		switch(dispID)
		{
		// Range and title changes call invalidate to schedule a redraw; the step and value setters
		// here are not followed by one.
		case 232 : m_wndRadiaProgress.setMaxValue(pArgResult.toInt());  m_wndRadiaProgress.invalidate();   break;
		case 231 : m_wndRadiaProgress.setMinValue(pArgResult.toInt());  m_wndRadiaProgress.invalidate();   break;
		case 466 :        m_wndRadiaProgress.setStep(pArgResult.toInt());  break;
		case 465 : break;
		// Both 203 and 485 write through setProgressValue, the value that raw_ProgAction reads
		// with getProgressValue when stepping.
		case 203 :	  m_wndRadiaProgress.setProgressValue(pArgResult.toInt());   break;
		case 485:   m_wndRadiaProgress.setProgressValue(pArgResult.toInt());   break;
		case 279:	          m_wndRadiaProgress.setTitle(pArgResult.toStringX());  m_wndRadiaProgress.invalidate(); break;		

		default :
			return 3;
		}
		return 0;
	}

	@Override
	public int set_ProgProperty(Integer dispID, CVariantX[] pParams, CVariantX pArgResult, int nIdx) {		
		View pControl;
		Scrollable pScrollAtom = getScrollAtom();
		if(pScrollAtom != null)		
		{
			RadiaProgressofAtom pAtomView = null;
			if(pScrollAtom instanceof ExtensionScrollAtom)
			{
				ExtensionScrollAtom pExtens = (ExtensionScrollAtom) pScrollAtom;
				pControl = pExtens.getAtomView(this,nIdx,false);	
				pAtomView = (RadiaProgressofAtom)pControl;
				// Registers this row's view as changed under the atom's variable name before the
				// new value is applied to it.
				pExtens.addChangedPropertyView(nIdx,getVarName(), pControl);
			}
			else {				
				pAtomView = (RadiaProgressofAtom)pScrollAtom.getAtomView(this,nIdx);
			}	

			if(m_objAttrib== null) return 7; 			
			switch(dispID)
			{
			case 232 : pAtomView.setMaxValue(pArgResult.toInt());  pAtomView.invalidate();   break;
			case 231 : pAtomView.setMinValue(pArgResult.toInt());  pAtomView.invalidate();   break;
			case 466 :        pAtomView.setStep(pArgResult.toInt());  break;
			case 465 : break;
			// The row view gets both setValue and setProgressValue, whereas the non-indexed setter
			// calls only setProgressValue.
			case 203 :	  pAtomView.setValue(pArgResult.toInt());  pAtomView.setProgressValue(pArgResult.toInt());   break;
			case 485:	  pAtomView.setValue(pArgResult.toInt());  pAtomView.setProgressValue(pArgResult.toInt());   break;
			case 279:	  pAtomView.setTitle(pArgResult.toStringX());  pAtomView.invalidate(); break;	
			default :
				return 3;				
			}
		}
		// Also reached when there is no scroll atom, so an indexed set outside a scroll atom
		// changes nothing and still reports 0.
		return 0;
	}

	@Override
	public int raw_ProgAction(Integer dispID, CVariantX[] pParams, CVariantX pArgResult) {
		ProgressAttrib pAtt = (ProgressAttrib)getAttrib();
		switch(dispID)
		{
		case 467:
			int nCurPos = 0;
			// Steps forward and clamps at the maximum: progress 90, step 15 and max 100 give 105,
			// which is cut to 100.
			nCurPos = m_wndRadiaProgress.getProgressValue() + m_wndRadiaProgress.getStep();
			if(m_wndRadiaProgress.getMaxValue() < nCurPos)
				nCurPos = m_wndRadiaProgress.getMaxValue();

			m_wndRadiaProgress.setProgressValue(nCurPos);			
			break;
		case 468:			
			 // Reset moves progress back to the configured minimum, not to zero.
			 m_wndRadiaProgress.setProgressValue(m_wndRadiaProgress.getMinValue());
			break;
		default: 
			return 3;
		}
		return 0;
	}

	/**
	 * Row-aware version of the step and reset actions; it returns 3 when the atom is not inside a
	 * scroll atom.
	 */
	public int raw_ProgAction(Integer dispID, CVariantX[] pParams, CVariantX pArgResult,int nIdx) {
		View pControl;
		Scrollable pScrollAtom = getScrollAtom();
		if(pScrollAtom != null)		
		{
			ExtensionScrollAtom pExtens = null;
			RadiaProgressofAtom pAtomView = null;
			if(pScrollAtom instanceof ExtensionScrollAtom)
			{
				pExtens = (ExtensionScrollAtom) pScrollAtom;
				pControl = pExtens.getAtomView(this,nIdx,false);	
				pAtomView = (RadiaProgressofAtom)pControl;
				pExtens.addChangedPropertyView(nIdx,getVarName(), pControl);
			}
			else {				
				pAtomView = (RadiaProgressofAtom)pScrollAtom.getAtomView(this,nIdx);
			}	

			if(m_objAttrib== null) return 7; 
			
			switch(dispID)
			{
			case 467:
				int nCurPos = 0;
				// Same clamp as the non-indexed step, applied to this row's view only.
				nCurPos = pAtomView.getProgressValue() + pAtomView.getStep();
				if(pAtomView.getMaxValue() < nCurPos)
					nCurPos = pAtomView.getMaxValue();

				pAtomView.setProgressValue(nCurPos);			
				break;
			case 468:			
				pAtomView.setProgressValue(pAtomView.getMinValue());
				break;
			default: 
				return 3;
			}
			return 0;
		}
		return 3;
	}
	
}
