package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TabPageItem;

/**
 * TabView(Tap Panel)
 */
public class TabView extends Land implements ScrollType {

	private TabViewofAtom m_objTabView;		/*!< Fragment TabView Atom. */
	private int m_nScrollX = 0;
	private boolean m_bScrollOn = false;
	protected int m_nTabStartIndex = 0;	/*!< Start Index of Tab. */

	/**
	 * Serialize TabView Data.
	 * @param p_ar
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX p_ar) throws PQSerializeException  {
		// CElement..
		super.serialize(p_ar);
	}

    /**
     * 액상 생성
     * @param p_Activity
     * @param p_Layout
     */
    @Override
    public void createWindowAtom(Context p_Activity, ViewGroup p_Layout) {

        super.createWindowAtom(p_Activity, p_Layout);

        // Graphic Manager Create.. 크기 조절..
        Rect rcControl = GraphicLib.getScaleRect(getRect());

        // The control exists only once createControl has run; without it the window gets no tabs.
        if(m_objTabView != null) {
            m_objTabView.createTabViewControl(p_Activity, (TabViewAttrib) m_pAttrib, rcControl);
            // 선택 탭 지정안한 경우..최초탭을 지정한다..
            m_objTabView.setCurrentTab(0);
        }
    }

	/**
	 * View 객체 생성.
	 * @param context
	 */
	@Override
	protected View createControl(Context context) {

		// Kept so later property calls and layout resets can reach the control; they assume this
		// ran first.
		m_objTabView = new TabViewofAtom( context, this);
		m_objTabView.setLandStyle(((Land)this).getAttrib());

		return m_objTabView;
	}

	/**
	 * Run an Action.
	 * @param p_nID: PQ Wrapper Action ID
	 * @param p_vaArgs: Parameter
	 * @param p_vaRet: Result
	 * @return 0: SUCCESS, Other: ERROR CODE
	 */
	@Override
	public	int		action(int p_nID, CVariantX[] p_vaArgs,	CVariantX  p_vaRet) {
		int nRet;

		switch (p_nID) {
		// Several IDs share one handler; the lower numbers are older aliases of the higher ones.
		case 21:
		case 306:					// Atom Moving Action.
			nRet = raw_MoveAtom(p_vaArgs, p_vaRet);
			break;

		case 20:
		case 23:
		case 218:
		case 273:			// TabViewAction
			nRet = raw_TabViewAction(p_vaArgs, p_vaRet);
			break;

		case 22:
		case 345:				// Land Action
			// Both IDs pass 345 on, so the handler never sees which alias was used.
			nRet = raw_LandAction(345, p_vaArgs, p_vaRet);
			break;

		default:
			// Any ID not listed falls back to a property read, which returns 3 for an unknown ID.
			nRet = getProperty(p_nID, p_vaArgs, p_vaRet);
			break;
		}

		return nRet;
	}

	/**
	 * get Property
	 * @param p_nID
	 * @param p_vaArgs
	 * @param p_vaRet
     * @return
     */
	@Override
	public	int		getProperty(int p_nID, CVariantX[] p_vaArgs, CVariantX p_vaRet) {
		int nRet = 0;

		switch (p_nID) {
		//--- Compatible..
		case	0:
			// Compatible IDs map onto common ones, e.g. 0 reads the same as 447 and 12 the same as
			// 450.
			nRet = get_TabPageProperty(447, p_vaArgs, p_vaRet);
			break;
		case	1:
			nRet = get_TabPageProperty(448, p_vaArgs, p_vaRet);
			break;
		case	12:
			nRet = get_TabViewProperty(450, p_vaArgs, p_vaRet);
			break;
		case	14:
			nRet = get_RefProperty(302, p_vaArgs, p_vaRet);
			break;
		case	15:
			nRet = get_RefProperty(303, p_vaArgs, p_vaRet);
			break;
		case	16:
			nRet = get_RefProperty(304, p_vaArgs, p_vaRet);
			break;
		case	17:
			nRet = get_AtomProperty(251, p_vaArgs, p_vaRet);
			break;
		case	18:
			nRet = get_AtomProperty(300, p_vaArgs, p_vaRet);
			break;
		case	19:
			nRet = get_AtomProperty(301, p_vaArgs, p_vaRet);
			break;
		//--- Common..
		case 251:
			nRet = get_AtomProperty(251, p_vaArgs, p_vaRet);
			break;
		case 300:
			nRet = get_AtomProperty(300, p_vaArgs, p_vaRet);
			break;
		case 301:
			nRet = get_AtomProperty(301, p_vaArgs, p_vaRet);
			break;
		case 302:
			nRet = get_RefProperty(302, p_vaArgs, p_vaRet);
			break;
		case 303:
			nRet = get_RefProperty(303, p_vaArgs, p_vaRet);
			break;
		case 304:
			nRet = get_RefProperty(304, p_vaArgs, p_vaRet);
			break;
		case 447:
			nRet = get_TabPageProperty(447, p_vaArgs, p_vaRet);
			break;
		case 448:
			nRet = get_TabPageProperty(448, p_vaArgs, p_vaRet);
			break;
		case 450:
			nRet = get_TabViewProperty(450, p_vaArgs, p_vaRet);
			break;
		default:
			// 3 means the ID is not a readable property.
			nRet = 3;
			break;
		}

		return	nRet;
	}

	/**
	 * set Property
	 * @param p_nID
	 * @param p_vaArgs
	 * @param p_vaRet
     * @return
     */
	@Override
	public	int		setProperty(int p_nID, CVariantX[] p_vaArgs, CVariantX p_vaRet) {
		int nRet;

		switch (p_nID) {
		//--- Compatible..
		case	0:
			nRet = set_TabPageProperty(447, p_vaArgs, p_vaRet);
			break;
		case	1:
			nRet = set_TabPageProperty(448, p_vaArgs, p_vaRet);
			break;
		// 6 is an alias of 455, the tab back color, which has no read counterpart.
		case	6:
			nRet = set_TabPageProperty(455, p_vaArgs, p_vaRet);
			break;
		case	12:
			nRet = set_TabViewProperty(450, p_vaArgs, p_vaRet);
			break;
		case	15:
			nRet = set_RefProperty(303, p_vaArgs, p_vaRet);
			break;
		case	16:
			nRet = set_RefProperty(304, p_vaArgs, p_vaRet);
			break;
		case	17:
			nRet = set_AtomProperty(251, p_vaArgs, p_vaRet);
			break;
		case	18:
			nRet = set_AtomProperty(300, p_vaArgs, p_vaRet);
			break;
		case	19:
			nRet = set_AtomProperty(301, p_vaArgs, p_vaRet);
			break;
		case	24:
			nRet = set_GdiProperty(286, p_vaArgs, p_vaRet);
			break;
		//--- Common..
		case	286:
			nRet = set_GdiProperty(286, p_vaArgs, p_vaRet);
			break;
		case 251:
			nRet = set_AtomProperty(251, p_vaArgs, p_vaRet);
			break;
		case 300:
			nRet = set_AtomProperty(300, p_vaArgs, p_vaRet);
			break;
		case 301:
			nRet = set_AtomProperty(301, p_vaArgs, p_vaRet);
			break;
		case 303:
			nRet = set_RefProperty(303, p_vaArgs, p_vaRet);
			break;
		case 304:
			nRet = set_RefProperty(304, p_vaArgs, p_vaRet);
			break;
		case 447:
			nRet = set_TabPageProperty(447, p_vaArgs, p_vaRet);
			break;
		case 448:
			nRet = set_TabPageProperty(448, p_vaArgs, p_vaRet);
			break;
		case 455:
			nRet = set_TabPageProperty(455, p_vaArgs, p_vaRet);
			break;
		case 450:
			nRet = set_TabViewProperty(450, p_vaArgs, p_vaRet);
			break;
		default:
			nRet = 3;
			break;
		}

		return	nRet;
	}

	/*************** TabPage 정보를 가져옴 ***************/
	public	int		get_TabPageProperty(Integer p_nID, CVariantX[] p_vaArgs, CVariantX p_vaRet) {
		int nRet;

		// Needs at least two arguments; the tab index is in the second, and 9 is returned
		// otherwise.
		if (p_vaArgs == null || 2 > p_vaArgs.length) {
			return 9;
		}

		// The script index is mapped to the control index before the lookup; an index out of range
		// throws instead of returning a code.
		int nTabID = getRealIndex(p_vaArgs[1].toInt());			// !!!!!! 유념해서 구현되어야 함.
		TabPageItem objItem = (TabPageItem) ((TabViewAttrib)m_pAttrib).getTabPageItemArray().get(nTabID);

		switch	(p_nID) {
		case	448:
			p_vaRet.setValue(objItem.getFieldInfo());
			nRet = 0;
			break;
			
		case	447:
			p_vaRet.setValue(objItem.getTabName());
			nRet = 0;
			break;
		default:
			nRet = 13;
			break;
		}
		return	nRet;
	}

	/*************** TabPage 정보를 Setting ***************/
	public	int		set_TabPageProperty(Integer p_nID, CVariantX[] p_vaArgs, CVariantX	p_vaRet) {
		if (p_vaArgs == null || 2 > p_vaArgs.length) {
			return 9;
		}

		// Read before any change so the same tab can be reselected after the control is rebuilt.
		int nCurPage = m_objTabView.getCurrentTabId();	// 현재 페이지.
		int nTabID = getRealIndex(p_vaArgs[1].toInt());			// !!!!!! 유념해서 구현되어야 함.
		TabPageItem objItem = (TabPageItem) ((TabViewAttrib)m_pAttrib).getTabPageItemArray().get(nTabID);

		switch	(p_nID) {
		case	448:
		    // 탭 정보는 다시 그리지 않는다.
		    objItem.setFieldInfo(p_vaRet.toStringX());
		    // Field info is stored but returns 13 and skips the redraw below.
		    return 13;
			
		case	447:
			objItem.setTabName(p_vaRet.toStringX());
			break;

		case	455:
			int nRGB = p_vaRet.toInt();
			Color clrBack = new Color(nRGB);

			// A zero number is taken to mean the value is a color string, so the color is parsed
			// from text instead.
			if(nRGB == 0) {
				clrBack = new Color(p_vaRet.toStringX(), true);
				clrBack.getRGB();
			}
			objItem.setBackColor(clrBack);
			break;

        default:
        	return 13;
		}

		// 창의 크기 설정 및...
		Rect rcControl = GraphicLib.getScaleRect(getRect());
		// Name and color changes only show after the whole control is rebuilt from the attribute.
		m_objTabView.createTabViewControl(m_objTabView.getContext(), (TabViewAttrib) m_pAttrib, rcControl);
        // Clearing the id first makes the next call select the tab again even when it is the same
        // page.
        m_objTabView.setCurrentTabId(-1);
		m_objTabView.setCurrentTab(nCurPage);

		return	0;
	}

	/*************** TabView에서 원하는 속성을 가져옴. ***************/
	public	int		get_TabViewProperty(Integer p_nID, CVariantX[] p_vaArgs, CVariantX	p_vaRet) {
		int nRet;

		switch	(p_nID) {
			case 449:
			case 451:
			case 452:
			case 453:
			case 454:
				// These view IDs are known but give 13, as with unsupported tab-page IDs.
				nRet = 13;
				break;
			case	450:
			    //실제 인덱스가 나오도록 한다.
				int nCurTabId  = m_objTabView.getCurrentTab();	// 현재 페이지.
				// Converted back to the script's index base before returning.
				p_vaRet.setValue(getRealReturnIndex(nCurTabId));
				nRet = 0;
				break;
			default:
				nRet = 3;
				break;
			}
		return	nRet;
		
	}

	/*************** TabView에서 원하는 속성을 Set. ***************/
	public	int		set_TabViewProperty(Integer p_nID, CVariantX[] p_vaArgs, CVariantX	p_vaRet) {
		int nRet;

		switch	(p_nID) {
			case 449:
			case 451:
			case 452:
			case 453:
			case 454:
				nRet = 13;
				break;
			case	450:
				//실제 인덱스가 나오도록 한다.
				int nCurTabId  = getRealIndex(p_vaRet.toInt());
                int nCurTab = m_objTabView.getCurrentTab();
				//스크립트 바꾸게 하는 것..
				tabChangeScript(nCurTab, nCurTabId);
				m_objTabView.setCurrentTab(nCurTabId);		
				nRet = 0;
				break;
			default:
				nRet = 3;
				break;
			}
		return	nRet;
	}

	/**
	 * 사이즈 변화에 대한 레이아웃 복구
	 * @param p_bScaling 스케일 체크
     */
	@Override
	public	void	resetLayout(boolean p_bScaling) {
		super.resetLayout(p_bScaling);

		if(m_objTabView != null) {
			TabViewAttrib objAttrib = (TabViewAttrib) getAttrib();
			Rect rtControl = GraphicLib.getScaleRect(getRect());
			// 탭 아이템 크기 재구성
			m_objTabView.resizeTabItem(objAttrib, rtControl);
			// 폰드 사이즈 변경
			for(int i = 0; i < m_objTabView.getViewSelect().length; i++) {
				TabPageItem tabPageItem = (TabPageItem) m_objTabView.getTabPageItems().get(i);
				int nFontSize = tabPageItem.getSelectFont().getSize();
				GraphicLib.setFontSize(m_objTabView.getViewSelect()[i], nFontSize);
			}
		}
	}

    /**
     * 탭을 제외한 영역 얻기
     * @return
     */
    public Rect getTabRect() {

        Rect rcControl = GraphicLib.getScaleRect(getRect());
        // Tab height is scaled like the rectangle, e.g. 25 at scale 2.0 takes 50 pixels.
        int nTabSize = (int) (((TabViewAttrib) m_pAttrib).getTabHeight() * GraphicLib.s_fScale);

        // 탭 영역을 설정한다..
        switch (((TabViewAttrib)m_pAttrib).getTabAlignment()) {
            // Numbering is 0 bottom, 1 top, 2 right, 3 left; any other value leaves the full
            // rectangle.
            case 0: //bottom
                rcControl.set(rcControl.left, rcControl.top, rcControl.right, rcControl.bottom - nTabSize);
                break;
            case 1: //top
                rcControl.set(rcControl.left, rcControl.top + nTabSize, rcControl.right, rcControl.bottom);
                break;
            case 3: //left
                rcControl.set(rcControl.left + nTabSize, rcControl.top, rcControl.right, rcControl.bottom);
                break;
            case 2: //right
                rcControl.set(rcControl.left, rcControl.top, rcControl.right - nTabSize, rcControl.bottom);
                break;
            default:
                break;
        }
        // 스크롤된 값을 보정한다..
        rcControl.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return rcControl;
    }

    /**
     * 탭 내부 영역 가져오기
     * @return
     */
    public Rectangle getTabDrawRect() {
        Rectangle rcAtom = getRect().clone();
        // 스크롤된 값을 보정한다..
        rcAtom.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return rcAtom;
    }

	/**
	 * 탭이 바뀔 때 스크립트 실행
	 * @param p_nPrvTabId
	 * @param p_nCurTabId
     */
	public void tabChangeScript(int p_nPrvTabId, int p_nCurTabId) {
		//이전 탭값이 -1이 아닌 경우에만, 값이 바뀌는 경우에만...실행..
		if(p_nPrvTabId == p_nCurTabId || p_nPrvTabId == -1) {
			return;
		}
        String[] strArgs = new String[4];
        //인자.. : 이전 인덱스, 이후 인덱스, 방향, 내부요청 여부
        strArgs[0] = String.valueOf(p_nPrvTabId);
        strArgs[1] = String.valueOf(p_nCurTabId);
        // 방향 체크..
        strArgs[2] = ((p_nPrvTabId < p_nCurTabId)?"1":"0");
        strArgs[3] = "1";

		// 문서 스크립트를 수행한다..
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 67, strArgs, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 67, strArgs);
		}
	}

    /**
     * 슬라이딩 방식이 동적일 때 탭 이동
     * @param p_nX 이동할 탭 수
     */
	public void setSlidingTab(int p_nX) {
		// 여기에서 슬라이딩을 구현한다.
		if(m_objTabView instanceof TabViewofAtom) {
			 // Only sliding style 3 moves pages; p_nX is added to the current tab without bounds
			 // checks.
			 if(((TabViewAttrib)m_pAttrib).getSlidingStyle() == 3) {
    		    // 슬라이딩이 일어날 만큼 페이지를 슬라이딩한다..
                m_objTabView.setCurrentTab((m_objTabView.getCurrentTab() + p_nX));
			}
		}
    }

	/**
	 * 모서리 체크..
	 * @param p_rcSel 검사 영역
	 * @param p_nX Action location.. x
	 * @param p_nY Action location.. y
	 * @return Action Effect..
	 */
	@Override
	public boolean getScrollTypeRect(Rect p_rcSel, int p_nX, int p_nY){

		// 영역 체크
        if( m_objTabView != null) {
            // With a control the point must also lie in a scrollable tab strip.
            return (p_rcSel.contains(p_nX, p_nY) && m_objTabView.isScrollable());
        }
		return(p_rcSel.contains(p_nX, p_nY));
	}

	/**
	 * 컨트롤 해제
     */
	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_objTabView != null) {
			m_objTabView.onDestroyProc();
		}
	}

	/**
	 * 페이지 레이아웃을 가져온다..
	 * @param p_nIndex 가져오고자 하는 페이지 인덱스..
	 * @return 페이지 정보..
	 */
	public RelativeLayout getTabLayout(int p_nIndex) {
		
		// Page indexes from callers include the start offset, so it is taken off before reaching
		// the control.
		return m_objTabView.getTabLayout(p_nIndex - m_nTabStartIndex);
	}

	/**
	 * TabView 액션 실행..
	 * @param p_vaArgs Action Param
	 * @param p_vaRet Result
	 */
	public int raw_TabViewAction(CVariantX[] p_vaArgs, final CVariantX p_vaRet) {
		return 0;
	}

	/**
	 * 테이블의 시작 오프셋.
	 * @param p_nTabStart
     */
	public void setTabStartCount(int p_nTabStart) {
		m_nTabStartIndex = p_nTabStart;
	}

    /**
     * Tab Page Count를 리턴
     * @return
     */
	public int getTabPageCount() {

		return ((TabViewAttrib)m_pAttrib).getTabPageCount();
	}

	/**
	 * 선택된 페이지구성 인덱스
	 * @return
     */
	public int getCurrentTabId() {

		// Adds the start offset back, the reverse of setCurrentTab.
		return m_objTabView.getCurrentTabId() + m_nTabStartIndex;
	}

	/** 
	 * 테이블 선택 설정.
	 * @param p_nTab Selected Page Index
     */
	public void setCurrentTab(int p_nTab) {
		m_objTabView.setCurrentTab(p_nTab - m_nTabStartIndex);
	}

	/**
	 * Tab View Control 얻기
	 * @return
     */
	public TabViewofAtom getControlView() {

		return m_objTabView;		
	}
}
