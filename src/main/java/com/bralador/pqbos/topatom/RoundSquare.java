/*
 * Implements a rounded-rectangle screen item. Its arc size is loaded from an archive. It builds
 * either one main RoundSquareofAtom view or separate per-row views for scroll containers. Clicks
 * and long clicks store the attribute's title as the value, play an animation and run script
 * actions. Script reads and writes of numbered members are routed to shared helper methods.
 * Drawing, adding children, animation and invalidation all go through the main view kept in
 * m_objView, so createControl(Context) must have run before any of them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RoundSquare extends Look {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {

			// Width is read before height, and only when loading. The target atom below is reset
			// on every call, in both directions.
			m_objArcSize.setWidth(ar.toInt());
			m_objArcSize.setHeight(ar.toInt());
		}

		m_pAttrib.setTargetAtom(this);
	}

	/**
	 * Returns the field itself, so changing the returned Size changes this atom's arc size.
	 */
	public Size getArcSize() {
		return m_objArcSize;
	}

	@Override
	public void createWindowAtom(Context activityCtx, ViewGroup parentView) {
		super.createWindowAtom(activityCtx, parentView);
	}

    @Override
    protected View createControl(Context activityCtx) {
    	// Uses the document's activity context, not the parameter. The view is kept in m_objView,
    	// which the other view-related methods depend on.
    	m_objView = new RoundSquareofAtom(m_objDoc.getActivityCtx(), this );
    	m_objView.setLandStyle(getAttrib());
        setEventListener(m_objView);
        m_objView.invalidate();
		return m_objView;
    }

	@Override
	protected View createControl(Context activityCtx, int nRow, int nCol) {
		// A per-row view for scroll containers. It is not stored in m_objView, and it gets the
		// same listeners as the main view.
		RoundSquareofAtom objView = new RoundSquareofAtom(activityCtx, this);
    	objView.setLandStyle(getAttrib());
    	objView.setScrollPosition(nRow, nCol);
    	setEventListener(objView);
        objView.invalidate();
        
		return objView;
	}

	/**
	 * Attaches click, touch and long-click handling to the given view. startAnimation calls this
	 * again after rebuilding the main view's contents.
	 */
	protected void setEventListener(final RoundSquareofAtom objView) {
        // On click, the title is saved as the value, animation 100 plays and script action 53
        // runs. If the atom belongs to a group, the group is also sent {"2", variable name}.
        // Inside an ExtensionScrollAtom, the row's click script runs as well.
        objView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 값 저장
                m_strValue = ((RoundSquareAttrib)m_pAttrib).getTitle();

				// 애니메이션 시작
				PlayAnimation(100);

                // 스크립트 실행
                m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);

    			if(groupAtomindex != -1) {
					String strSend[] = { "2", getVarName() };
					m_objDoc.executeScriptAction(groupAtomindex, 53, strSend, false);
    			}

				if (getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) getScrollAtom();
					int nPosition = objScrollAtom.getViewPosition(getAtomView());
					// If the view's position is not found, the scroll atom's selected row is used
					// instead.
					if (nPosition == -1) {
						nPosition = objScrollAtom.getSelectedRow();
					}
					objScrollAtom.scrollClickScript(nPosition, getVarName());
				}


            }
        });
        // Every event is first passed to the view's gesture detector. DOWN, UP and MOVE are then
        // reported as consumed, and any other action returns false.
        objView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                objView.getGestureDetector().onTouchEvent(event);
                int actionMask = event.getAction();
                if (actionMask == MotionEvent.ACTION_DOWN
                        || actionMask == MotionEvent.ACTION_UP
                        || actionMask == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        objView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 값 저장
                m_strValue = ((RoundSquareAttrib)m_pAttrib).getTitle();
                // Plays animation 101 and runs script action 53's counterpart 50. Returning false
                // leaves the long press unconsumed, so Android may also deliver a click
                // afterwards.
                PlayAnimation(101);
                m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true);
                return false;
            }
        });
    }

	@Override
	public void drawItem(Paint pDC, Canvas canvas) {
		super.drawItem(pDC, canvas);

		// After the superclass has drawn, hidden atoms and atoms inside a scroll atom stop here.
		// Only a standalone visible atom reaches the scaled-rectangle call.
		if (m_pAttrib.isHidden())                 // 숨기기 속성이 true면 리턴
            return;

		if (getScrollAtom() != null) {            // 스크롤 되는 동안에는 미적용
            return;
        }
        Rect rcBound = GraphicLib.getScaleRect(getRect());
		drawItem(pDC,canvas,rcBound);
	}

	@Override
	public void drawItem(Paint pDC, Canvas canvas, Rect rcBound) {
		// 영역을 무효화 한다.
		invalidate();
    	// The rectangle and canvas are not used; the view draws itself once it is invalidated.
    	m_objView.viewInvalidate();
	}

    @Override
	public int getProperty(int nMemberID, CVariantX[] pvarParamList, CVariantX pvarRetVal) {
		// User IDs 0 to 24 are aliases for internal member IDs. Each pair is passed to a helper
		// for the matching group: rectangle, drawing, line, reference or atom properties.
		switch (nMemberID) {
		// 0 ~ 99		: 사용자용 멤버					: Property
		case 0		:
		case 203	:
			return get_RectProperty(203, pvarParamList, pvarRetVal);
		case 1		:
		case 279	:
			return get_RectProperty(279, pvarParamList, pvarRetVal);
		case 2		:
		case 323	:
			return get_RectProperty(323, pvarParamList, pvarRetVal);
		case 3		:
		case 421	:
			return get_RectProperty(431, pvarParamList, pvarRetVal);
		case 4		:
		case 337	:
			return get_RectProperty(337, pvarParamList, pvarRetVal);
		case 5		:
		case 338	:
			return get_RectProperty(338, pvarParamList, pvarRetVal);
		case 6		:
		case 316	:
			return get_RectProperty(316, pvarParamList, pvarRetVal);
		case 7		:
		case 286	:
			return get_GdiProperty(286, pvarParamList, pvarRetVal);
		case 8		:
		case 287	:
			return get_GdiProperty(287, pvarParamList, pvarRetVal);
		case 9		:
		case 432	:
			return get_RectProperty(432, pvarParamList, pvarRetVal);
		case 10		:
		case 263	:
			return get_RectProperty(263, pvarParamList, pvarRetVal);
		case 11		:
		case 433	:
			return get_RectProperty(433, pvarParamList, pvarRetVal);
		case 12		:
		case 288	:
			return get_GdiProperty(288, pvarParamList, pvarRetVal);
		case 13		:
		case 426	:
			return get_LineProperty(426, pvarParamList, pvarRetVal);
		case 14		:
		case 427	:
			return get_LineProperty(427, pvarParamList, pvarRetVal);
		case 15		:
		case 428	:
			return get_LineProperty(428, pvarParamList, pvarRetVal);
		case 16		:
		case 429	:
			return get_LineProperty(429, pvarParamList, pvarRetVal);
		case 17		:
		case 430	:
			return get_LineProperty(430, pvarParamList, pvarRetVal);
		case 18		:
		case 302	:
			return get_RefProperty(302, pvarParamList, pvarRetVal);
		case 19		:
		case 303	:
			return get_RefProperty(303, pvarParamList, pvarRetVal);
		case 20		:
		case 304	:
			return get_RefProperty(304, pvarParamList, pvarRetVal);
		case 21		:
		case 305	:
			return get_RefProperty(305, pvarParamList, pvarRetVal);
		case 22		:
		case 251	:
			return get_AtomProperty(251, pvarParamList, pvarRetVal);
		case 23		:
		case 300	:
			return get_AtomProperty(300, pvarParamList, pvarRetVal);
		case 24		:
		case 301	:
			return get_AtomProperty(301, pvarParamList, pvarRetVal);
		}
		// Any ID not listed returns 3, the same value the scroll-index variants use for undefined
		// members.
		return 3;
	}

	@Override
	public int setProperty(int nMemberID, CVariantX[] pvarParamList, CVariantX pvarRetVal) {
		// Follows getProperty, with two exceptions: 18/302 goes to set_NULL_EX instead of a
		// reference setter, and 26/272 adds a window-property write.
		switch (nMemberID) {
		// 0 ~ 99		: 사용자용 멤버					: Property
		case 0		:
		case 203	:
			return set_RectProperty(203, pvarParamList, pvarRetVal);
		case 1		:
		case 279	:
			return set_RectProperty(279, pvarParamList, pvarRetVal);
		case 2		:
		case 323	:
			return set_RectProperty(323, pvarParamList, pvarRetVal);
		case 3		:
		case 421	:
			return set_RectProperty(431, pvarParamList, pvarRetVal);
		case 4		:
		case 337	:
			return set_RectProperty(337, pvarParamList, pvarRetVal);
		case 5		:
		case 338	:
			return set_RectProperty(338, pvarParamList, pvarRetVal);
		case 6		:
		case 316	:
			return set_RectProperty(316, pvarParamList, pvarRetVal);
		case 7		:
		case 286	:
			return set_GdiProperty(286, pvarParamList, pvarRetVal);
		case 8		:
		case 287	:
			return set_GdiProperty(287, pvarParamList, pvarRetVal);
		case 9		:
		case 432	:
			return set_RectProperty(432, pvarParamList, pvarRetVal);
		case 10		:
		case 263	:
			return set_RectProperty(263, pvarParamList, pvarRetVal);
		case 11		:
		case 433	:
			return set_RectProperty(433, pvarParamList, pvarRetVal);
		case 12		:
		case 288	:
			return set_GdiProperty(288, pvarParamList, pvarRetVal);
		case 13		:
		case 426	:
			return set_LineProperty(426, pvarParamList, pvarRetVal);
		case 14		:
		case 427	:
			return set_LineProperty(427, pvarParamList, pvarRetVal);
		case 15		:
		case 428	:
			return set_LineProperty(428, pvarParamList, pvarRetVal);
		case 16		:
		case 429	:
			return set_LineProperty(429, pvarParamList, pvarRetVal);
		case 17		:
		case 430	:
			return set_LineProperty(430, pvarParamList, pvarRetVal);
		case 18		:
		case 302	:
			return set_NULL_EX(302, pvarParamList, pvarRetVal);
		case 19		:
		case 303	:
			return set_RefProperty(303, pvarParamList, pvarRetVal);
		case 20		:
		case 304	:
			return set_RefProperty(304, pvarParamList, pvarRetVal);
		case 21		:
		case 305	:
			return set_RefProperty(305, pvarParamList, pvarRetVal);
		case 22		:
		case 251	:
			return set_AtomProperty(251, pvarParamList, pvarRetVal);
		case 23		:
		case 300	:
			return set_AtomProperty(300, pvarParamList, pvarRetVal);
		case 24		:
		case 301	:
			return set_AtomProperty(301, pvarParamList, pvarRetVal);
		case 26		:
		case 272	:
			return set_WindowProperty(272, pvarParamList, pvarRetVal);
		}

		return 3;
	}

	@Override
	public int getProperty(int nMemberID, CVariantX[] pvarParamList, CVariantX pvarRetVal, int nScrollIndex) throws PQScriptException {
		Scrollable objScrollAtom = getScrollAtom();
		// Outside a scroll atom this does nothing and returns 0. In an ExtensionScrollAtom, the
		// row view is fetched and, if it exists, registered as changed under its tag. In any other
		// container, the row's attribute replaces this atom's attribute before the switch.
		if (objScrollAtom != null) {
            // 스크롤 아톰 안에서 해당 행의 뷰를 가져온다.
			RoundSquareofAtom objContainer;
            if (objScrollAtom instanceof ExtensionScrollAtom) {
                objContainer = (RoundSquareofAtom)((ExtensionScrollAtom)objScrollAtom).getAtomView(this, nScrollIndex, false);
                if (objContainer != null) {
                    ((ExtensionScrollAtom)objScrollAtom).addChangedPropertyView(nScrollIndex, (String)objContainer.getTag(), objContainer);
                }
            }
            else {
        	    objContainer = (RoundSquareofAtom)objScrollAtom.getAtomView(this, nScrollIndex);
                Attrib objAttrib = objScrollAtom.getLookAtomAttrib(this, nScrollIndex);
                if (objAttrib != null) {
                    setAttrib(objAttrib);
                }
            }

			switch (nMemberID) {
			case 1					:
			case 279				:
				// With no row view, pvarRetVal is left untouched but the method still returns 0.
				if (objContainer != null){
					String strText = objContainer.getValue();
					pvarRetVal.setValue(strText);
				}
				break;

            case 2					:
            case 323				:
                return get_RectProperty(323, pvarParamList, pvarRetVal);

            case 23					:
            case 300				:
                return get_AtomProperty(300, pvarParamList, pvarRetVal);

            default:                        //not defined
                return 3;
			}
		}

		return 0;
	}

	@Override
	public int setProperty(int nMemberID, CVariantX[] pvarParamList, CVariantX pvarRetVal, int nScrollIndex) throws PQScriptException {
		Scrollable objScrollAtom = getScrollAtom();
		if (objScrollAtom != null) {
            // 스크롤 아톰 안에서 해당 행의 뷰를 가져온다.
			RoundSquareofAtom objContainer;
            // Unlike the getter, the view is registered as changed under getVarName() rather than
            // its tag, and without a null check.
            if (objScrollAtom instanceof ExtensionScrollAtom) {
                objContainer = (RoundSquareofAtom)((ExtensionScrollAtom)objScrollAtom).getAtomView(this, nScrollIndex, false);
                ((ExtensionScrollAtom)objScrollAtom).addChangedPropertyView(nScrollIndex, getVarName(), objContainer);
            }
            else {
                objContainer = (RoundSquareofAtom)objScrollAtom.getAtomView(this, nScrollIndex);
                Attrib objAttrib = objScrollAtom.getLookAtomAttrib(this, nScrollIndex);
                if (objAttrib != null) {
                    setAttrib(objAttrib);
                }
            }

			switch (nMemberID) {
			case 1					:
			case 279				:
				// The text is converted before the null check, so the conversion runs even when
				// there is no row view to set.
				String strText = pvarRetVal.toStringX();
				if (objContainer != null){
					objContainer.setValue(strText);
				}

				break;

			case 2					:
			case 323				:
				return set_RectProperty(323, pvarParamList, pvarRetVal, nScrollIndex);

			case 7					:
			case 286				:
				return set_GdiProperty(286, pvarParamList, pvarRetVal, nScrollIndex);
			// Here the window property is reached by 66 or 272, while the non-scroll setProperty
			// uses 26 or 272.
			case 66					:
			case 272				:
				return set_WindowProperty(272, pvarParamList, pvarRetVal, nScrollIndex);
            case 13					:
            case 426				:
                return set_LineProperty(426, pvarParamList, pvarRetVal, nScrollIndex);
            case 10					:
            case 263				:
                return set_RectProperty(263, pvarParamList, pvarRetVal, nScrollIndex);
			case 23					:
			case 300				:
				// Atom property 300 uses the helper without a scroll index.
				return set_AtomProperty(300, pvarParamList, pvarRetVal);

            default:                        //not defined
                return 3;
			}
		}

		return 0;
	}

    /**
     * Action Member 실행
     */
    @Override
    public int action(int nMemberID, CVariantX[] pvarParamList, CVariantX pvarRetVal) {
        // Only 25/306 is a real action here. Every other ID falls through to getProperty, so IDs 0
        // to 24 return their property values and unknown IDs return 3.
        switch (nMemberID) {
            case 25     :
            case 306    :
                return set_AtomProperty(306, pvarParamList, pvarRetVal);
            default                     :
                return getProperty(nMemberID, pvarParamList, pvarRetVal);
        }
    }

	@Override
	public void	addView(View objView) {
		m_objView.addView(objView);
	}

	@Override
	public void	startAnimation(Animation objAnimation){
		super.startAnimation(objAnimation);

		// A TextWaveAnimation that is still running gets fresh view contents: children are
		// cleared, an image view is created and listeners are reattached before the view starts
		// the animation.
		if ( m_Animation instanceof TextWaveAnimation  ){
			if(!m_Animation.isDone()) {
				m_objView.removeAllViews();
				m_objView.createImageView(m_objDoc.getActivityCtx());
				setEventListener(m_objView);
			}
		}

		m_objView.startAnimation(objAnimation);
	}

	@Override
	public void	invalidate(){

		// Only the main view is redrawn; per-row views made by the three-argument createControl
		// are not touched.
		m_objView.invalidate();

	}

	/// ////////////////////////////////////////////////////////////////////////
	// member variable
	private RoundSquareofAtom m_objView;
	// attribute의 arc Size.
	private Size m_objArcSize = new Size(6, 6);
}
