/*
 * Drives a tab-view atom through an ExpandViewofAtom control that can expand and collapse.
 * createControl builds that control, and the other methods use it, so it must run first.
 * createWindowAtom then builds the tabs from the ExpandViewAttrib and the scaled atom rectangle.
 * Atom tab ids and control tab indexes differ by m_nTabStartIndex. A move flag, raised by certain
 * property ids or by enableMoveinExpandView, lets the next resetLayout move and relayout the
 * control once.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.ExpandViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class ExpandView extends TabView {
	
	/**
	 * Cleared by resetLayout after one relayout, so each raise of the flag causes at most one
	 * move.
	 */
	private boolean isMovingset = false;
	private ExpandViewofAtom m_objTabView;

	public ExpandView() {
		super();
	}

	@Override
	protected View createControl(Context context)
	{
		m_objTabView = new ExpandViewofAtom(context, this);
		m_objTabView.setLandStyle(getAttrib());
		return m_objTabView;
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup wndParenet) 
	{
		super.createWindowAtom(context, wndParenet);
		
		Rect objRect = GraphicLib.getScaleRect(getRect());		
		m_objTabView.createTabViewControl(context, (ExpandViewAttrib)m_pAttrib, objRect);
	}
	
	public RelativeLayout getTabLayout(int i_nTabId) {
		// Atom tab ids are shifted down to the control's index; with a start index of 10, id 12
		// maps to control tab 2.
		return m_objTabView.getTabLayout(i_nTabId - m_nTabStartIndex);
	}


	/**
	 * 컨트롤이 표시되는 하위 Atom에 대한 영역
	 * @return 컨트롤의 영역 반환
	 */
	@Override
	public Rectangle getTabDrawRect() {
		Rectangle objRect = getRect().clone();
		objRect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
		return objRect;
	}

	@Override
	public Rect getTabRect() { 
		Rect objRect = GraphicLib.getScaleRect(getRect());
		
		// Tab height in scaled pixels; for example, 40 at scale 1.5 gives 60. Alignment 1 trims
		// that much from the top, 0 from the bottom, 2 from the right and 3 from the left; any
		// other value leaves the rectangle whole.
		int nTabHeight = (int)(((ExpandViewAttrib)m_pAttrib).getTabHeight() * GraphicLib.s_fScale);
		switch(((ExpandViewAttrib)m_pAttrib).getTabAlignment()) {
			case 1: objRect.set(objRect.left, objRect.top + nTabHeight, objRect.right, objRect.bottom);
				break;
			case 0: objRect.set(objRect.left, objRect.top, objRect.right, objRect.bottom - nTabHeight);
				break;
			case 2: objRect.set(objRect.left, objRect.top, objRect.right - nTabHeight, objRect.bottom);
				break;
			case 3: objRect.set(objRect.left + nTabHeight, objRect.top, objRect.right, objRect.bottom);
				break;
		}
		objRect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
		return objRect;
	}
	
	/**
	 * 환경총괄 아토미가 구성하고 있는 컨트롤에서 현재 선택된 탭의 ID를 반환한다.
	 * 아토미의 자식에서 있는 정보 반환이 필요한 경우 컨트롤로 직접접근하여 처리
	 * @return int - 탭 ID 반환
	 */
	public int getCurrentTabId() {
		// Reverses the shift that getTabLayout applies.
		return m_objTabView.getCurrentTabId() + m_nTabStartIndex;
	}

	public void setSlidingTab(int i_nTabId) {
	}
	
	/**
	 * 환경총괄 아토미의 Destroy 처리 부분 오버라이드
	 */
	public void onDestroyProc() {
 		super.onDestroyProc();
 		m_objTabView.onDestroyProc();
 	}

	
	@Override
	public void resetLayout(boolean isPageFitZoom) {
		// Without the flag, resetLayout does nothing at all.
		if(isMovingset) {
			if(m_wndView != null) {
				moveControl(m_wndView, getRect());
			}
			m_objTabView.resetLayout();
			isMovingset = false;
		}
		
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	@Override
	public int setProperty(int dwMandayaID, CVariantX[] pVarParamList, CVariantX VarResult) // 속성설정
	{
		// Ids 17 and 251 mark the next resetLayout to move the control; the parent class still
		// sets the property itself.
		if(17 == dwMandayaID || 251 == dwMandayaID)
			isMovingset = true;
		
		return super.setProperty(dwMandayaID, pVarParamList, VarResult);
	}

	@Override
	public int action(int dwMandayaID, CVariantX[] pVarParamList, CVariantX VarResult) {
		int nRet = 0;

		ExpandViewofAtom objView = m_objTabView;
		// The expand and collapse ids return 0; any other id is answered as a property read.
		switch(dwMandayaID) {
			case 25:
			case 582: objView.expandView();
				break;
			case 26:
			case 583: objView.collapseView();
				break;
			
			default:
				nRet = getProperty(dwMandayaID, pVarParamList, VarResult);
		}
		
		return nRet;
	}

	@Override
	public ExpandViewofAtom getControlView() {
		return m_objTabView;
	}
	
	/**
	 * 이동을 허용할 수 있도록 설정한다.
	 */
	public void enableMoveinExpandView() {
		isMovingset = true;
	}

}
