package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.SlidingViewAttrib;

/**
 * Vertical sliding panel of the sliding view atom (direction 0 from the top edge, 3 from the
 * bottom edge). Collapsed, it shows only its anchor size (nothing without anchor mode); expanded,
 * all of it. The content sits in a vertical and/or horizontal scroller as the attributes set.
 * A full open runs script event 76, a close event 77, as the horizontal panel does.
 */
public class SlidingViewofAtom extends FrameLayout {
	private static final long ANIMATION_MILLIS = 250;

	private final SlidingView m_objAtom;
	private final SlidingViewAttrib m_objAttrib;
	private final LightJDoc m_objDoc;
	private RelativeLayout m_mainLayout;
	private int m_nPanelHeight;
	private boolean m_bExpanded = false;

	public SlidingViewofAtom(Context context, SlidingView atom) {
		super(context);
		m_objAtom = atom;
		m_objAttrib = (SlidingViewAttrib) atom.getAttrib();
		m_objDoc = atom.getDocument();

		// the scroll panel keeps the panel in its place on the screen while the form scrolls
		if (m_objDoc.getActivityCtx() instanceof MapModelActivity) {
			ScrollPanel panel = ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView().getParentScrollView();
			if (panel != null)
				panel.setSlidingView(atom);
		}
	}

	public void setLandStyle(Attrib attrib) {
		SlidingViewAttrib objView = (SlidingViewAttrib) attrib;
		m_mainLayout = new RelativeLayout(getContext());
		m_mainLayout.setBackgroundColor(Color.WHITE);
		ViewGroup.LayoutParams lpFill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The scrollers wrap from the inside out: the horizontal one goes around the layout first,
		// so with both on, the vertical scroller is the outer view added to the panel.
		View content = m_mainLayout;
		if (objView.isHorzScroll()) {
			HorizontalScrollView horizontal = new HorizontalScrollView(getContext());
			// fillViewport stretches the layout to the scroller's size when the content is
			// smaller, so the white background still fills the panel.
			horizontal.setFillViewport(true);
			horizontal.addView(content, lpFill);
			content = horizontal;
		}
		if (objView.isVertScroll()) {
			ScrollView vertical = new ScrollView(getContext());
			vertical.setFillViewport(true);
			vertical.addView(content, lpFill);
			content = vertical;
		}
		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes the panel's height from its scaled rectangle and shows the start state: anchor state
	 * 0 collapsed, 1 at the anchor size, 2 expanded.
	 */
	public void createTabViewControl(Context context, SlidingViewAttrib attrib, Rect rect) {
		// Must be set before getCollapsedOffset runs, which reads this height; before this call
		// the offset is worked out from a height of 0.
		m_nPanelHeight = rect.height();
		m_bExpanded = (attrib.getAnchorState() == 2);
		setTranslationY(m_bExpanded ? 0 : getCollapsedOffset());
	}

	/**
	 * How far the collapsed panel moves out of its place: up for a top panel, down for a bottom
	 * panel, leaving the anchor size in view when anchor mode is on.
	 */
	private float getCollapsedOffset() {
		// The anchor size is scaled like the rectangle. Example: anchor 40 at scale 2.0 on a 300
		// px panel leaves 80 px in view and hides 220 px, so a top panel sits at -220 and a bottom
		// one at +220.
		int nVisible = m_objAttrib.isAnchorModeOn()
				? (int) (m_objAttrib.getAnchorSize() * GraphicLib.s_fScale) : 0;
		// Clamped at 0 so an anchor taller than the panel never moves the panel the other way.
		int nHidden = Math.max(0, m_nPanelHeight - nVisible);
		// Every direction other than 0 is treated as a bottom panel.
		return (m_objAttrib.getSlidingDirection() == 0) ? -nHidden : nHidden;
	}

	public void expand() {
		// The flag guard keeps a repeated expand from running event 76 again; the event runs when
		// the animation starts, not when it ends.
		if (m_bExpanded) return;
		m_bExpanded = true;
		animate().translationY(0).setDuration(ANIMATION_MILLIS).start();
		m_objDoc.getScriptAction().execute(m_objAtom.getScriptIndex(), 76, null, false);
	}

	public void collapse() {
		// Same guard as expand: a repeated collapse neither animates again nor runs event 77
		// twice.
		if (!m_bExpanded) return;
		m_bExpanded = false;
		animate().translationY(getCollapsedOffset()).setDuration(ANIMATION_MILLIS).start();
		m_objDoc.getScriptAction().execute(m_objAtom.getScriptIndex(), 77, null, false);
	}

	public RelativeLayout getCurrentTabView() {
		return m_mainLayout;
	}
}
