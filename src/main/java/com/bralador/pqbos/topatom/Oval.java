/*
 * Implements an oval atom: it builds an OvalofAtom view, sends its click, long-click and touch
 * events to script actions and animations, and maps numeric script property codes onto the base
 * class's grouped getters and setters. createControl(Context) builds the main view and keeps it in
 * m_objView. The row/column overload instead builds a separate view for each cell of a scroll
 * container, and setEventListener wires whichever view it is given. The getProperty and
 * setProperty overloads that take a level first fetch that row's view from the scroll atom, then
 * handle a smaller set of codes. drawItem, invalidate, addView and startAnimation all forward to
 * m_objView, so they need createControl(Context) to have run first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Oval extends Look{
	
	/**
	 * Main view set by createControl(Context); it stays null until that call, and every forwarding
	 * method dereferences it.
	 */
	protected OvalofAtom m_objView;
	/**
	 * Number of characters setTest currently shows; it starts at 1 and returns to 1 once the whole
	 * string has been shown.
	 */
	private int m_nStart = 1;
	
	public Oval()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	public void createWindowAtom(Context context, ViewGroup Parent)
	{
		super.createWindowAtom(context, Parent);
	}
	
	@Override
	protected View createControl(Context activity)
	{
		// Built with the document's activity context rather than the argument, and stored in the
		// field so drawing, animation and addView reach it.
		m_objView = new OvalofAtom(m_objDoc.getActivityCtx(), this);
		m_objView.setLandStyle(getAttrib());
		setEventListener(m_objView);
		m_objView.invalidate();
		return m_objView;
	}
	
	@Override
	protected View createControl(Context activity, int nRow, int nCol)
	{
		// This local shadows the field, so each cell gets a fresh view while m_objView keeps
		// pointing at the main view.
		OvalofAtom m_objView = new OvalofAtom(activity, this);
		m_objView.setLandStyle(getAttrib());
		m_objView.setScrollPosition(nRow, nCol);
		setEventListener(m_objView);
		m_objView.invalidate();
		return m_objView;
	}

	protected void setEventListener(final OvalofAtom objView)
	{
		objView.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Runs script action 53 for this atom; an atom in a group also runs action 53 on the
			// group script, passing "2" and its variable name.
			m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
			if (Oval.this.groupAtomindex != -1) {
				String c[] = new String[] { "2", getVarName()};
				m_objDoc.executeScriptAction(groupAtomindex, 53, c, false);
			}
			
			if(getScrollAtom() != null){
				if(getScrollAtom() instanceof ExtensionScrollAtom){
					ExtensionScrollAtom atom = (ExtensionScrollAtom) getScrollAtom();
					// A position of -1 means the view was not found among the container's rows, so
					// the container's selected row is reported instead.
					int row = atom.getViewPosition(getAtomView());
					if(row == -1){
						int position = atom.getSelectedRow();
						atom.scrollClickScript(position, getVarName());
					}
					else{
						atom.scrollClickScript(row, getVarName());
					}
				}
			}
			// The title is copied into m_strValue before the animation plays; the long-click
			// handler keeps the same order.
			m_strValue = ((OvalAttrib)m_pAttrib).getTitle();
			PlayAnimation(100);
		}});
		
		objView.setOnTouchListener(new View.OnTouchListener() {
		 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to the gesture detector first; DOWN, UP and MOVE are then
				// reported as consumed, and any other action returns false.
				objView.getGestureDetector().onTouchEvent(event);
				switch(event.getAction()) {
			    	case MotionEvent.ACTION_DOWN:
			    	case MotionEvent.ACTION_UP:
			    	case MotionEvent.ACTION_MOVE:
			    		return true;
			 	}
				return false;
			}});

		objView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				m_strValue = ((OvalAttrib)m_pAttrib).getTitle();
				PlayAnimation(101);
				m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true);
				// Returning false leaves the long press marked as not consumed.
				return false;
			}
		});
		
	}
	
	@Override
	public void drawItem(Paint pPaint,Canvas pCanv)
	{
		// Base drawing always runs first; hidden atoms and atoms inside a scroll container stop
		// there.
		super.drawItem(pPaint,pCanv);
		
		if(m_pAttrib.isHidden() || getScrollAtom() != null) return;
		
		drawItem(pPaint, pCanv, GraphicLib.getScaleRect(getRect()));
	}
	
	public void drawItem(Paint pPaint,Canvas pCanv,Rect rcWnd)
	{
		// Redraws only by invalidating: invalidate() here forwards to m_objView, and the view is
		// then asked to invalidate itself too.
		invalidate();
		m_objView.viewInvalidate();
	}

	@Override
	public int action(int nAction, CVariantX[] params, CVariantX retval) {
		// Codes 306 and 25 both set atom property 306, and any other code is read as a property;
		// for example, action(3, ...) ends in get_RectProperty(431, ...).
		switch (nAction) {
		case 306:
		case 25:
			return set_AtomProperty(306, params, retval);
		default:
			return getProperty(nAction,params,retval);
		}
	}
	
	@Override
	public int getProperty(int dwProperty, CVariantX[] params, CVariantX retval) {
		// Each case pair maps a short index (0 to 24) and its full property code to one base-class
		// getter group, which always receives the full code; for example, 7 and 286 both call
		// get_GdiProperty(286). Codes not listed return 3.
		switch (dwProperty) {
		case 0:
		case 203:
			return get_RectProperty(203, params, retval);
		case 1:
		case 279:
			return get_RectProperty(279, params, retval);
		case 2:
		case 323:
			return get_RectProperty(323, params, retval);
		case 3:
		case 431:
			return get_RectProperty(431, params, retval);
		case 4:
		case 337:
			return get_RectProperty(337, params, retval);
		case 5:
		case 338:
			return get_RectProperty(338, params, retval);
		case 6:
		case 316:
			return get_RectProperty(316, params, retval);
		case 7:
		case 286:
			return get_GdiProperty(286, params, retval);
		case 8:
		case 287:
			return get_GdiProperty(287, params, retval);
		case 9:
		case 432:
			return get_RectProperty(432, params, retval);
		case 10:
		case 263:
			return get_RectProperty(263, params, retval);
		case 11:
		case 433:
			return get_RectProperty(433, params, retval);
		case 12:
		case 288:
			return get_GdiProperty(288, params, retval);
		case 13:
		case 426:
			return get_LineProperty(426, params, retval);
		case 14:
		case 427:
			return get_LineProperty(427, params, retval);
		case 15:
		case 428:
			return get_LineProperty(428, params, retval);
		case 16:
		case 429:
			return get_LineProperty(429, params, retval);
		case 17:
		case 430:
			return get_LineProperty(430, params, retval);
		case 18:
		case 302:
			return get_RefProperty(302, params, retval);
		case 19:
		case 303:
			return get_RefProperty(303, params, retval);
		case 20:
		case 304:
			return get_RefProperty(304, params, retval);
		case 21:
		case 305:
			return get_RefProperty(305, params, retval);
		case 22:
		case 251:
			return get_AtomProperty(251, params, retval);
		case 23:
		case 300:
			return get_AtomProperty(300, params, retval);
		case 24:
		case 301:
			return get_AtomProperty(301, params, retval);
		}
		return 3;
	}

	@Override
	public int setProperty(int dwProperty, CVariantX[] params, CVariantX retval) {
		// Mirrors the getter map, adds 26/272 for the window property, and sends 18/302 to
		// set_NULL_EX rather than set_RefProperty. Codes not listed return 3.
		switch (dwProperty) {
			case 26:
			case 272:
				return set_WindowProperty(272, params, retval);
			case 0:
			case 203:
				return set_RectProperty(203, params, retval);
			case 1:
			case 279:
				return set_RectProperty(279, params, retval);
			case 2:
			case 323:
				return set_RectProperty(323, params, retval);
			case 3:
			case 431:
				return set_RectProperty(431, params, retval);
			case 4:
			case 337:
				return set_RectProperty(337, params, retval);
			case 5:
			case 338:
				return set_RectProperty(338, params, retval);
			case 6:
			case 316:
				return set_RectProperty(316, params, retval);
			case 7:
			case 286:
				return set_GdiProperty(286, params, retval);
			case 8:
			case 287:
				return set_GdiProperty(287, params, retval);
			case 9:
			case 432:
				return set_RectProperty(432, params, retval);
			case 10:
			case 263:
				return set_RectProperty(263, params, retval);
			case 11:
			case 433:
				return set_RectProperty(433, params, retval);
			case 12:
			case 288:
				return set_GdiProperty(288, params, retval);
			case 13:
			case 426:
				return set_LineProperty(426, params, retval);
			case 14:
			case 427:
				return set_LineProperty(427, params, retval);
			case 15:
			case 428:
				return set_LineProperty(428, params, retval);
			case 16:
			case 429:
				return set_LineProperty(429, params, retval);
			case 17:
			case 430:
				return set_LineProperty(430, params, retval);
			case 18:
			case 302:
				return set_NULL_EX(302, params, retval);
			case 19:
			case 303:
				return set_RefProperty(303, params, retval);
			case 20:
			case 304:
				return set_RefProperty(304, params, retval);
			case 21:
			case 305:
				return set_RefProperty(305, params, retval);
			case 22:
			case 251:
				return set_AtomProperty(251, params, retval);
			case 23:
			case 300:
				return set_AtomProperty(300, params, retval);
			case 24:
			case 301:
				return set_AtomProperty(301, params, retval);
		}
		return 3;
	}
	
	@Override
	public int getProperty(int dwProperty, CVariantX[] params, CVariantX retval, int nLevel) throws PQScriptException {
		// With no scroll container, nothing is read and 0 is returned.
		Scrollable pScroll = getScrollAtom();
		if(pScroll != null){
			OvalofAtom pAtom;
			if(pScroll instanceof ExtensionScrollAtom){
				ExtensionScrollAtom pExtScroll = (ExtensionScrollAtom) pScroll;
				// For an ExtensionScrollAtom, the row's view is fetched and registered as changed
				// under the view's tag.
				pAtom = (OvalofAtom) pExtScroll.getAtomView(this, nLevel, false);
				pExtScroll.addChangedPropertyView(nLevel, (String) pAtom.getTag(), pAtom);
			}
			else{
				pAtom = (OvalofAtom) pScroll.getAtomView(this, nLevel);
				
				// For other containers, this row's attributes, when present, replace the atom's
				// own, so the getters below read the row's values.
				Attrib tempattrib = pScroll.getLookAtomAttrib(this, nLevel);
				if(tempattrib != null) {
					setAttrib(tempattrib);
				}
			}
			switch (dwProperty) {
			case 2:
			case 323:
				return get_RectProperty(323, params, retval);
			case 23:
			case 300:
				return get_AtomProperty(300, params, retval);
			case 1:
			case 279: {
				// Codes 1 and 279 return the row view's current text; the break then leads to a
				// return of 0.
				String value = pAtom.getValue();
				if (pAtom!=null) {
					retval.setValue(value);
				}
				break;
			}
			default:
				return 3;
			}
		}
		return 0;
	}

	@Override
	public int setProperty(int dwProperty, CVariantX[] params, CVariantX retval, int nLevel) throws PQScriptException {
		Scrollable pScroll = getScrollAtom();
		if(pScroll != null){
			OvalofAtom pAtom;
			if(pScroll instanceof ExtensionScrollAtom){
				ExtensionScrollAtom pExtScroll = (ExtensionScrollAtom) pScroll;
				pAtom = (OvalofAtom) pExtScroll.getAtomView(this, nLevel, false);
				// Unlike the getter, this registers the changed view under the atom's variable
				// name rather than the view's tag.
				pExtScroll.addChangedPropertyView(nLevel, getVarName(), pAtom);
			}
			else{
				
				pAtom = (OvalofAtom) pScroll.getAtomView(this, nLevel);
				
				Attrib tempattrib = pScroll.getLookAtomAttrib(this, nLevel);
				if(tempattrib != null) {
					setAttrib(tempattrib);
				}
			}
			switch (dwProperty) {
			case 2:
			case 323:
				// Most setters here get nLevel so they apply to that row; code 300 uses the form
				// without a level.
				return set_RectProperty(323, params, retval, nLevel);
			case 7:
			case 286:
				return set_GdiProperty(286, params, retval, nLevel);
			case 10:
			case 263:
				return set_RectProperty(263, params, retval, nLevel);
			case 13:
			case 426:
				return set_LineProperty(426, params, retval, nLevel);
			case 23:
			case 300:
				return set_AtomProperty(300, params, retval);
			case 66:
			case 272:
				return set_WindowProperty(272, params, retval, nLevel);
			case 1:
			case 279: {
				// The new text comes from retval, not from params.
				String value = retval.toStringX();
				if (pAtom!=null) {
					pAtom.setValue(value);
				}
				break;
			}
			default:
				return 3;
		}
		}
		return 0;
	}
	
	public String getTextForVoice(){
		// Casts m_pAttrib to OvalAttrib, so any other attribute type throws ClassCastException.
		return ((OvalAttrib)m_pAttrib).getTitle();
	}

	/**
	 * Types m_strValue out one character every 200 ms: each step shows the first m_nStart
	 * characters and reschedules itself until the whole string is shown. m_nStart is reset to 1
	 * once the whole string has been shown, so a second run starts over.
	 */
	public void setTest(final int i)
	{
		if(!StringLib.isEmpty(m_strValue))
		{
			// Math.min keeps the substring in bounds; for "abc" with m_nStart at 2, it shows "ab".
			m_objView.setValue(m_strValue.substring(0, Math.min(m_nStart, m_strValue.length())));
			// A Handler built without a Looper argument binds to the calling thread's looper, so
			// setTest must be called from a looper thread such as the main thread.
			Handler handler = new Handler();
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_nStart++;
					// Trace for "abc": the steps show "a", then "ab", then "abc"; then m_nStart
					// reaches 4, which is greater than 3, so it resets to 1 and no further step is
					// scheduled.
					if(m_nStart > m_strValue.length()) { m_nStart = 1; return; }
					setTest(i);
				}}, 200);
		}
	}

	@Override
	public void addView(View view) {
		m_objView.addView(view);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// m_Animation is tested after super.startAnimation has run. For an unfinished
		// TextWaveAnimation, the view's children are replaced by a new image view and the
		// listeners are re-attached before the view starts animating.
		if(m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
			m_objView.removeAllViews();
			m_objView.createImageView(m_objDoc.getActivityCtx());
			setEventListener(m_objView);
		}
		m_objView.startAnimation(animation);
	}
	
	@Override
	public void invalidate() {
		m_objView.invalidate();
	}
	
}
