package com.bralador.pqandroid.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;

/** @brief 모델 화면 객체
 *  @details 문서 첫 화면의 atom을 생성해 스크롤 판넬 안의 폼 레이아웃에 붙인다.
 *  Views added to the model view itself (sliding views, covers) lie over the scrolled form.
 */
public class ModelView extends RelativeLayout {

	/** 화면에 보여주는 문서 */
	private LightJDoc m_objDocument;
	/** 폼을 세로로 스크롤하는 판넬 */
	private ScrollPanel m_objScrollPanel;
	/** atom 뷰가 붙는 폼 레이아웃 */
	private RelativeLayout m_objFormLayout;

	public ModelView(Context context, LightJDoc objDocument) {
		super(context);
		m_objDocument = objDocument;

		m_objScrollPanel = new ScrollPanel(context, objDocument);
		m_objFormLayout = new RelativeLayout(context);
		// Atom views go into the form layout inside the scroll panel; views added to this view
		// directly are not scrolled.
		m_objScrollPanel.addMainLayout(m_objFormLayout);
		addView(m_objScrollPanel, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The form layout is sized before any atom view is added to it.
		setInitLayout(context);
		createAtomViews(context);
	}

	/** 첫 화면(view)의 atom 들을 그리는 순서대로 화면에 만든다. (다른 tab 화면은 TabView가 만든다) */
	protected void createAtomViews(Context context) {
		LightDMTView objView = m_objDocument.getFirstView();
		// A document without a first view shows an empty form.
		if (objView == null)
			return;
		MultiList objAtomList = objView.getAtomList();
		groupRadios(objAtomList);
		for (int nIdx = 0; nIdx < objAtomList.getCount(); nIdx++) {
			((Atom) objAtomList.get(nIdx)).createWindowAtom(context, m_objFormLayout);
		}
		// 모든 atom 의 뷰가 생긴 뒤에 초기화한다.
		for (int nIdx = 0; nIdx < objAtomList.getCount(); nIdx++) {
			((Atom) objAtomList.get(nIdx)).initAtom();
		}
	}

	/**
	 * Groups the form's radios (not those of a scroll, which ScrollofAtom groups by row) as the
	 * scroll rows do: a radio marked as a group starts a group and the unmarked radios after it
	 * join it; unmarked radios before any mark form one group. Done before the views are made, so
	 * that each radio starts checked or not by its group.
	 */
	private void groupRadios(MultiList objAtomList) {
		for (int nIdx = 0; nIdx < objAtomList.getCount(); nIdx++) {
			// The scrollables are bound first; radios that then belong to a scroll are skipped
			// below.
			if (objAtomList.get(nIdx) instanceof Scrollable)
				((Scrollable) objAtomList.get(nIdx)).bindAtoms();
		}
		ArrayList<Radio> alGroup = null;
		ArrayList<Radio> alUnGroup = null;
		for (int nIdx = 0; nIdx < objAtomList.getCount(); nIdx++) {
			Atom objAtom = (Atom) objAtomList.get(nIdx);
			if (!(objAtom instanceof Radio) || objAtom.getScrollAtom() != null)
				continue;
			Radio objRadio = (Radio) objAtom;
			ArrayList<Radio> alJoin;
			// Example: radios X, Y, A(marked), B, C(marked), D give the groups {X,Y}, {A,B} and
			// {C,D}.
			if (objRadio.getAttrib() instanceof RadioAttrib && ((RadioAttrib) objRadio.getAttrib()).getIsGroup()) {
				alGroup = new ArrayList<Radio>();
				alJoin = alGroup;
			} else if (alGroup != null) {
				alJoin = alGroup;
			} else {
				if (alUnGroup == null)
					alUnGroup = new ArrayList<Radio>();
				alJoin = alUnGroup;
			}
			// Every member takes the first member's variable name as its group name and shares one
			// list.
			objRadio.setGroupName(alJoin.isEmpty() ? objRadio.getVarName() : alJoin.get(0).getGroupName());
			alJoin.add(objRadio);
			objRadio.setGroupList(alJoin);
		}
	}

	/**
	 * Sizes the form layout to the frame size in screen pixels; called again after an atom changed
	 * the frame size, or grew the first view's form size (dynamic form change), at run time.
	 */
	public void setInitLayout(Context context) {
		FrameAttrib objFrame = m_objDocument.getFrameAttrib();
		int nFormWidth = objFrame.getFormWidth();
		int nFormHeight = objFrame.getFormHeight();
		LightDMTView objView = m_objDocument.getFirstView();
		if (objView != null && objView.getViewAttrib() != null && objView.getViewAttrib().isDynamicFormChange()) {
			// A dynamic form only grows the size; it never shrinks below the frame size.
			nFormWidth = Math.max(nFormWidth, objView.getViewAttrib().getFormWidth());
			nFormHeight = Math.max(nFormHeight, objView.getViewAttrib().getFormHeight());
		}
		// Truncated to whole pixels. For example, a 360-unit form at scale 3.0 is 1080 pixels
		// wide.
		int nWidth = (int) (nFormWidth * GraphicLib.s_fScale);
		int nHeight = (int) (nFormHeight * GraphicLib.s_fScaleY);

		ViewGroup.LayoutParams params = m_objFormLayout.getLayoutParams();
		// On the first call the layout has no parameters yet.
		if (params == null) {
			params = new ViewGroup.LayoutParams(nWidth, nHeight);
		} else {
			params.width = nWidth;
			params.height = nHeight;
		}
		m_objFormLayout.setLayoutParams(params);
	}

	public LightJDoc getLightJDoc() {
		return m_objDocument;
	}

	public ScrollPanel getParentScrollView() {
		return m_objScrollPanel;
	}

	/** The part of the form on screen, in screen pixels. */
	public Rect getDisplayViewRect() {
		Rect rect = new Rect();
		// When no part is visible the rect is emptied rather than left with partial values.
		if (getLocalVisibleRect(rect) == false)
			rect.setEmpty();
		return rect;
	}

	/** 표시 모드를 바꾸고 폼을 다시 그린다. */
	public void setDisplayMode(DISPLAY_MODE eDisplayMode) {
		DisplayMode.setDisplayMode(eDisplayMode);
		m_objFormLayout.invalidate();
		requestLayout();
	}
}
