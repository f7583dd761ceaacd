/*
 * Shows a sliding panel atom on top of the tab view, picking a vertical SlidingViewofAtom or a
 * horizontal SlidingViewofAtomLR by the attribute's sliding direction. createControl builds one of
 * them and createWindowAtom then fills its tabs using the scaled rect. Later methods cast
 * m_objTabView by asking isSlidingUPDownView again, so the direction must stay as it was when the
 * control was made. invalidatetheMove records a vertical offset that getScrollTypeRect subtracts
 * when hit-testing. action and setSlidingTab expand or collapse the panel.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SlidingView extends TabView {

    /**
     * Holds whichever panel class createControl picked.
     */
    private View m_objTabView;
    /**
     * Set only through setCheckOnFlingMode; when true, the hit test skips the direction and
     * slideable checks.
     */
    private boolean isFlingMode;
    /**
     * The last vertical offset in unscaled layout units, written only in up/down mode; it is 0
     * until invalidatetheMove runs.
     */
    private int realMove = 0;

    @Override
    protected View createControl(Context context) {
        if(isSlidingUPDownView()) {
            SlidingViewofAtom wnd = new SlidingViewofAtom(context, this);
            m_objTabView = wnd;
            wnd.setLandStyle(getAttrib());

            return m_objTabView;
        } else {
            SlidingViewofAtomLR wnd = new SlidingViewofAtomLR(context, this);
            m_objTabView = wnd;
            wnd.setLandStyle(getAttrib());

            return m_objTabView;
        }
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup layoutUI) {
        // By this point m_objTabView must already hold the panel from createControl, or the calls
        // below fail.
        super.createWindowAtom(context, layoutUI);

        // Converts the layout rect to screen pixels; getTabRect returns the same scaled rect.
        Rect boundRect = GraphicLib.getScaleRect(getRect());

        if(isSlidingUPDownView())
            ((SlidingViewofAtom)m_objTabView).createTabViewControl(context, (SlidingViewAttrib)(m_pAttrib), boundRect);
        else
            ((SlidingViewofAtomLR)m_objTabView).createTabViewControl(context, (SlidingViewAttrib)(m_pAttrib), boundRect);

    }

    public void invalidatetheMove(int y) {
        if(isSlidingUPDownView()) {
            // y arrives in screen pixels and is divided back to layout units. For example, y=30 at
            // scale 1.5 gives realMove 20, and y=-31 gives -20, because the int cast truncates
            // toward zero.
            realMove = (int) (y / GraphicLib.s_fScaleY);
            Rectangle rnew = getRect().clone();
            rnew.setY(rnew.getY() + realMove);
            moveControl(m_objTabView, rnew);
        }
    }

    /**
     * The touch point is shifted by realMove before it is tested against frameRect. For example,
     * with realMove 20 a touch at t=120 is tested at y=100.
     */
    public boolean getScrollTypeRect(Rect frameRect, int l, int t) {
        if(isFlingMode) {
            if(frameRect.contains(l ,  t - realMove)) {
                return true;
            } else {
                return false;
            }
        }

        if(isSlidingUPDownView()) {
            if(frameRect.contains(l ,  t - realMove)) {
                return true;
            } else {
                return false;
            }
        } else {
            // A horizontal panel that is not slideable never claims the touch. The plain test at
            // the end is reached only when m_objTabView is null or is not an LR panel.
            if(m_objTabView != null) {
                if (m_objTabView instanceof SlidingViewofAtomLR) {
                    if(((SlidingViewofAtomLR) m_objTabView).isSlideable()) {
                        if (frameRect.contains(l, t - realMove)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            if(frameRect.contains(l ,  t - realMove)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void serialize(CArchiveX kar) throws PQSerializeException
    {
        super.serialize(kar);
    }

    public int getProperty(int index,  CVariantX[] param, CVariantX propVal)
    {
        switch (index) {
            default :
                return super.getProperty(index, param, propVal);
        }
    }

    public int setProperty(int index,  CVariantX[] param, CVariantX propVal)
    {
        switch (index) {
            default :
                return super.setProperty(index, param, propVal);
        }
    }

    public int action(int Index, CVariantX[] param, CVariantX propVal)
    {
        switch (Index) {
            case 25 :
            case 582 :
                // Indexes 25 and 582 expand the panel. An anchored LR panel first gets
                // setAnchorHeight and then expands.
                if(isSlidingUPDownView())
                    ((SlidingViewofAtom)m_objTabView).expand();
                else {
                    if(((SlidingViewofAtomLR)m_objTabView).getState() == SlidingViewofAtomLR.PanelLRState.ANCHORED) {
                        ((SlidingViewofAtomLR) m_objTabView).setAnchorHeight();
                    }
                    ((SlidingViewofAtomLR)m_objTabView).expand();
                }
                return 0;
            case 26:
            // Indexes 26 and 583 collapse the panel in either direction; other indexes go to
            // TabView.
            case 583:
                if(isSlidingUPDownView())
                    ((SlidingViewofAtom)m_objTabView).collapse();
                else {
                    ((SlidingViewofAtomLR) m_objTabView).collapse();
                }
                return 0;
            default:
                return super.action(Index, param, propVal);
        }
    }

    public RelativeLayout getTabLayout(int index) {
        if(isSlidingUPDownView()) {
            // The index argument is ignored: the panel's current tab layout is always returned.
            return ((SlidingViewofAtom)(m_objTabView)).getCurrentTabView();
        } else {
            return ((SlidingViewofAtomLR)(m_objTabView)).getCurrentTabView();
        }
    }

    @Override
    public Rect getTabRect() {
        return GraphicLib.getScaleRect(getRect());
    }

    @Override
    public Rectangle getTabDrawRect() {
        return  getRect().clone();
    }

    @Override
    public int getCurrentTabId() {
        // Reports the tab start index field as the current tab.
        return m_nTabStartIndex;
    }

    @Override
    public int getTabPageCount() {
        return ((SlidingViewAttrib)(m_pAttrib)).getTabPageCount();
    }

    /**
     * In vertical mode nothing happens. For a Gravity.END panel, vy > 0 expands; for other panels,
     * vy < 0 expands; every other value collapses, so vy = 0 always collapses. A panel already in
     * the target state is left alone.
     */
    public void setSlidingTab(int vy) {
        if(isSlidingUPDownView()) {
        } else {
            if(((SlidingViewofAtomLR) m_objTabView).getDirection() == Gravity.END) {
                if(vy > 0) {
                    if(((SlidingViewofAtomLR) m_objTabView).getState() == SlidingViewofAtomLR.PanelLRState.EXPANDED)
                        return;
                    ((SlidingViewofAtomLR) m_objTabView).setAnchorHeight();
                    ((SlidingViewofAtomLR) m_objTabView).expand();
                } else {
                    if(((SlidingViewofAtomLR) m_objTabView).getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED)
                        return;
                    ((SlidingViewofAtomLR) m_objTabView).collapse();
                }
            } else {
                if(vy < 0) {
                    if(((SlidingViewofAtomLR) m_objTabView).getState() == SlidingViewofAtomLR.PanelLRState.EXPANDED)
                        return;
                    ((SlidingViewofAtomLR) m_objTabView).setAnchorHeight();
                    ((SlidingViewofAtomLR) m_objTabView).expand();
                } else {
                    if(((SlidingViewofAtomLR) m_objTabView).getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED)
                        return;
                    ((SlidingViewofAtomLR) m_objTabView).collapse();
                }
            }
        }
    }


    public boolean isSlidingUPDownView() {
        // Directions 0 and 3 count as up/down; every other value selects the left/right panel.
        if(((SlidingViewAttrib)(getAttrib())).getSlidingDirection() == 0 || ((SlidingViewAttrib)(getAttrib())).getSlidingDirection() == 3)
            return true;
        else
            return false;
    }

    public boolean isHorizontalScrollOnly() {
        // True only when horizontal scroll is on and vertical scroll is off.
        if(((SlidingViewAttrib)(getAttrib())).isHorzScroll() && !((SlidingViewAttrib)(getAttrib())).isVertScroll()) {
            return true;
        } else {
            return false;
        }
    }

    // While a finger is on the panel the scroll panel under it may not take the touch.
    public void setScrollAllowance(MotionEvent ev, View panel) {
        int nAction = ev.getActionMasked();
        // Each action except UP and CANCEL, such as DOWN and MOVE, passes true; lifting the finger
        // or a cancel passes false again. panel must have a parent.
        panel.getParent().requestDisallowInterceptTouchEvent(nAction != MotionEvent.ACTION_UP && nAction != MotionEvent.ACTION_CANCEL);
    }

    public void setCheckOnFlingMode(boolean isFling) {
        // Stays in effect until it is set again.
        isFlingMode = isFling;
    }

    public View getControl() {
        return m_objTabView;
    }
}
