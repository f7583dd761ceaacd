/*
 * Scrolling grid container that adds horizontal scrolling to the inherited vertical list of atoms.
 * The inherited scroll view is switched into matrix mode with the row count, then nested inside a
 * horizontal scroll view that becomes this view's child. Table rows go into the inherited
 * container's child layouts, with the control index taken modulo the row count. Click handling for
 * the bound atoms, the root view and the horizontal scroller is switched off and on together.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.FixedScrollView;
import com.bralador.pqbos.topatom.control.HorzScrollView;
import com.bralador.pqbos.topatom.control.ScrollTableRow;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class MatrixScrollofAtom extends ScrollofAtom {
	protected FixedScrollView		m_fixedScroll;
	protected HorzScrollView 		m_horzScroll;
	protected FrameLayout 			m_scrollContainer;
	protected TableLayout 			m_listView;

	private final boolean 			MATRIX_SCROLL 	= true;
	private int 					m_nColumnCount;
	private int 					m_nRowCount;
	private int 					m_nAllColumnCount = 10;


	/**
	 * The superclass constructor must run first because m_scrollView is used right after it.
	 * initListViewEx comes last because it moves that scroll view under a new parent.
	 */
	public MatrixScrollofAtom(Context ctx, ArrayList<Atom> alIntegerData, LightJDoc objLightDoc, int nScriptIndex, int nColumnCount, int nRowCount) {
		super(ctx, alIntegerData, objLightDoc, nScriptIndex);

		m_scrollView.setMatrixScroll(MATRIX_SCROLL, nRowCount);

		m_nColumnCount = nColumnCount;
		m_nRowCount = nRowCount;

		this.setHorizontalScrollBarEnabled(true);
		this.setFillViewport(true);
		m_scrollView.setHorizontalScrollBarEnabled(true);
		
		initListViewEx(ctx);
	}

	public int getColumnCount() {
		return m_nColumnCount;
	}

	public int getRowCount() {
		return m_nRowCount;
	}

	/**
	 * Wraps the inherited scroll view in a horizontal scroller and adds the scroller through
	 * super.addView. The hierarchy becomes this view, then the horizontal scroller, then the
	 * inherited scroll view. This must run only once, because a second call would add m_scrollView
	 * to a second parent, which Android rejects.
	 */
	public void initListViewEx(Context ctx) {

		m_horzScroll = createHorzScrollView(ctx);
		m_horzScroll.setFillViewport(true);

		m_horzScroll.addView(m_scrollView);
		
		super.addView(m_horzScroll);
	}
	
	/**
	 * Subclasses can override this to supply a differently configured horizontal scroller.
	 */
	protected HorzScrollView createHorzScrollView(Context ctx) {
		HorzScrollView horzScroll = new HorzScrollView(ctx);
		horzScroll.setHorizontalScrollBarEnabled(true);
		horzScroll.setHorizontalFadingEdgeEnabled(true);
		
		return horzScroll;
	}

	@Override
	public void setOnTouchListener(OnTouchListener middleListener) {
		super.setOnTouchListener(middleListener);
	}

	@Override
	public void addTableRowItem(ScrollTableRow tr, int iControlIndex) {
		// Maps the index onto a row slot, which equals iControlIndex modulo m_nRowCount for
		// non-negative indices. With 3 rows, index 7 gives 7 - 3 * 2 = 1, while index 2 is left
		// unchanged. With a row count of zero, any positive index throws ArithmeticException in
		// the integer division.
		if (iControlIndex / (double)m_nRowCount >= 1) {
			iControlIndex -= m_nRowCount * (iControlIndex / m_nRowCount);
		}
		
		// Relies on the container having a LinearLayout child at the computed slot; otherwise
		// getChildAt returns null.
		LinearLayout ll = (LinearLayout) m_scrollView.getScrollTableContainerLayout().getChildAt(iControlIndex);
		ll.addView(tr);
		Log.d("MatrixofAtom", iControlIndex + " View addTableRowItem, ControlRowCount : " + getControlRowCount());
	}

	/**
	 * Turns off click and long-click on each bound atom's view and on the horizontal scroller. It
	 * turns off click on the root view only while this view has a parent. setClickOn reverses
	 * exactly these settings.
	 */
	public void setClickOff() {
		for(Atom a : m_alBindAtom) {
			a.getAtomView().setClickable(false);
			a.getAtomView().setLongClickable(false);
		}
		
		if(getParent() != null)
			getRootView().setClickable(false);
		
		m_horzScroll.setClickable(false);
		m_horzScroll.setLongClickable(false);
	}
	
	public void setClickOn() {
		for(Atom a : m_alBindAtom) {
			a.getAtomView().setClickable(true);
			a.getAtomView().setLongClickable(true);
		}
		
		if(getParent() != null)
			getRootView().setClickable(true);
		
		m_horzScroll.setClickable(true);
		m_horzScroll.setLongClickable(true);
	}
}
