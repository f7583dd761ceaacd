/*
 * Shows an accordion-style tab container whose drawing and interaction are handled by an
 * AccordionViewofAtom control, while tab numbering, properties and serialization come from
 * TabView. createControl creates the control, createWindowAtom builds its tabs from the
 * AccordionViewAttrib, and the tab-geometry and navigation methods then ask that control for its
 * current state. Tab ids outside this class are offset by m_nTabStartIndex. The control works with
 * zero-based positions, so ids are shifted one way on the way in and the other way on the way out.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.AccordionViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class AccordionView extends TabView implements ScrollType {
    /**
     * Assigned only in createControl, so every method that uses it depends on that call having run
     * first.
     */
    private AccordionViewofAtom m_objTabView;

    @Override
    protected View createControl(Context ctx) {
        m_objTabView = new AccordionViewofAtom(ctx, this);
        return m_objTabView;
    }

    @Override
    public Rectangle getTabDrawRect() {
        // Clones the atom rect so the offset below does not move the atom's own rectangle.
        Rectangle r = getRect().clone();
        r.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return r;
    }

    @Override
    public Rect getTabRect() {
        // Works in device pixels: the atom rect is scaled first, and the tab height is scaled by
        // the same factor before it is subtracted.
        Rect r = GraphicLib.getScaleRect(getRect());
        int height = (int)(((AccordionViewAttrib)m_pAttrib).getTabHeight() * GraphicLib.s_fScale);

        // Removes the tab strip's thickness from one side. Example: scaled rect (0,0,300,600), tab
        // height 20, scale 1.5 gives height 30, and alignment 0 gives (0,0,300,570). Any other
        // alignment value leaves the rect unchanged.
        switch(((AccordionViewAttrib)m_pAttrib).getTabAlignment()) {
        case 0: // TV_POS_TOP
            r.set(r.left, r.top, r.right, r.bottom-height);
            break;
        case 1: // TV_POS_BOTTOM
            r.set(r.left, r.top+height, r.right, r.bottom);
            break;
        case 2: // TV_POS_LEFT
            r.set(r.left, r.top, r.right-height, r.bottom);
            break;
        case 3: // TV_POS_RIGHT
            r.set(r.left+height, r.top, r.right, r.bottom);
            break;
        }

        // The offset is applied after trimming, so it shifts the trimmed area as a whole.
        r.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());

        return r;
    }

    @Override
    public void createWindowAtom(Context ctx, ViewGroup layout) {
        super.createWindowAtom(ctx, layout);
        Rect r = GraphicLib.getScaleRect(getRect());
        m_objTabView.createTabViewControl(getDocument().getActivityCtx(), (AccordionViewAttrib)m_pAttrib, r);
    }

    @Override
    public int getCurrentTabId() {
        // Maps the control's zero-based tab to the external id. With a start index of 3, control
        // tab 0 is reported as 3.
        return m_objTabView.getCurrentTabId() + m_nTabStartIndex;
    }

    @Override
    public void setSlidingTab(int visibleTab) {
    }

    @Override
    public boolean getScrollTypeRect(
            Rect rc, int x, int y) {
        // Returns true only when the point lies inside rc, using Rect.contains with exclusive
        // right and bottom edges.
        return rc.contains(x, y);
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        m_objTabView.onDestroyProc();
    }

    @Override
    public RelativeLayout getTabLayout(int id) {
        // Reverses the offset added in getCurrentTabId, so an id of 3 with start index 3 reaches
        // control tab 0.
        return m_objTabView.getTabLayout(id - m_nTabStartIndex);
    }

    @Override
    public void resetLayout(boolean force) {
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public int setProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        return super.setProperty(nID, avArgs, pvReturn);
    }

    @Override
    public int getProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        return super.getProperty(nID, avArgs, pvReturn);
    }

    @Override
    public int action(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        switch (nID) {
            case 25:    //GDI_MoveTabPreviousPageWithoutScroll
            case 582:    //GDI_MoveTabPreviousPageWithScroll
                // The tab id comes from the second argument, so a call with fewer than two
                // arguments does nothing and still returns 0.
                if(avArgs.length > 1) {

                    int nTabID = avArgs[1].toInt();
                    int mapID = this.getRealIndex(nTabID);
                    // Passes true for the previous direction. The with-scroll and without-scroll
                    // ids both lead to this same animation request.
                    this.m_objTabView.requestAnimation(true, mapID);
                }
                break;
            case 26:    //GDI_MoveTabNextPageWithoutScroll
            case 583:    //GDI_MoveTabNextPageWithScroll
                if(avArgs.length > 1) {
                    int nTabID = avArgs[1].toInt();
                    int mapID = this.getRealIndex(nTabID);

                    this.m_objTabView.requestAnimation(false, mapID);
                }
                break;
            default:
                // Unhandled action ids go to the parent action handler, so they return its result
                // instead of 0.
                return super.action(nID, avArgs, pvReturn);
        }
        return 0;
    }

    @Override
    public AccordionViewofAtom getControlView() {
        return m_objTabView;
    }

}
