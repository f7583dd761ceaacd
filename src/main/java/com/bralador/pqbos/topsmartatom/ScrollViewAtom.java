/*
 * Implements a scroll-type tab container on top of TabView, drawn by a ScrollViewofAtom view.
 * createControl makes the view, and createWindowAtom, after the superclass, builds its tab
 * controls in the scaled atom rectangle. The tab methods convert between the view's local tab
 * positions and the container's tab IDs using m_nTabStartIndex. Property, action and layout calls
 * go to TabView unchanged.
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
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class ScrollViewAtom extends TabView implements ScrollType {
    private ScrollViewofAtom m_objTabView;

    public void serialize(CArchiveX pArchive) throws PQSerializeException {
        super.serialize(pArchive);
    }

    @Override
    protected View createControl(Context context) {
        m_objTabView = new ScrollViewofAtom(context, this);
        m_objTabView.setLandStyle(this.getAttrib());
        return m_objTabView;
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup pViewParent) {
        super.createWindowAtom(context, pViewParent);
        Rectangle rc = this.getRect();
        android.graphics.Rect rt = GraphicLib.getScaleRect(rc);

        // m_objTabView must already be set by createControl; it is used here without a null check.
        m_objTabView.createTabViewControl(context, (ScrollViewAttrib) m_pAttrib, rt);

    }

    @Override
    public RelativeLayout getTabLayout(int index) {
        // The global tab ID minus the start index gives the view's local position; with a start
        // index of 2, tab 3 is local index 1.
        return m_objTabView.getTabLayout(index-m_nTabStartIndex);
    }

    @Override
    public Rectangle getTabDrawRect() {
        Rectangle rcRt = getRect().clone();
        rcRt.offset(m_objTabView.getTabLeftMost(),m_objTabView.getTabTopMost());
        return rcRt;
    }

    @Override
    public Rect getTabRect() {
        Rectangle rc = this.getRect();
        android.graphics.Rect rt = GraphicLib.getScaleRect(rc);


        // Tab height in scaled pixels, truncated by the int cast; for example, a height of 40 at
        // scale 1.5 gives 60.
        int nTabHeight = (int) ((((ScrollViewAttrib) m_pAttrib).getTabHeight()) * GraphicLib.s_fScale);

        // 탭이 차지하는 쪽을 뺀 영역
        switch (((ScrollViewAttrib) m_pAttrib).getTabAlignment()) {

            // Alignment 0 trims the tab strip from the bottom, 1 from the top, 2 from the right
            // and 3 from the left; other values keep the full rectangle. With top 0, bottom 400
            // and nTabHeight 60, alignment 0 gives bottom 340.
            case 0:
                rt.set(rt.left, rt.top, rt.right, rt.bottom - nTabHeight);
                break;
            case 1:
                rt.set(rt.left, rt.top + nTabHeight, rt.right, rt.bottom);
                break;
            case 2:
                rt.set(rt.left, rt.top, rt.right - nTabHeight, rt.bottom);
                break;
            case 3:
                rt.set(rt.left + nTabHeight, rt.top, rt.right, rt.bottom);
                break;

        }
        // getTabDrawRect applies the same leftmost and topmost offsets to the unscaled rectangle.
        rt.offset(m_objTabView.getTabLeftMost(),m_objTabView.getTabTopMost());

        return rt;
    }

    @Override
    public int getCurrentTabId() {
        // Adds the start index back, the inverse of the subtraction in getTabLayout.
        return m_objTabView.getCurrentTabId() + m_nTabStartIndex;
    }

    @Override
    public void onDestroyProc() {
        // The superclass is torn down before the tab view.
        super.onDestroyProc();
        m_objTabView.onDestroyProc();
    }

    @Override
    public void resetLayout(boolean bTemplate) {
        super.resetLayout(bTemplate);
    }

    @Override
    public int getProperty(int nProperty, CVariantX[] vParams, CVariantX vReturn) {
        return super.getProperty(nProperty, vParams, vReturn);
    }

    @Override
    public int setProperty(int nProperty, CVariantX[] vParams, CVariantX vValue) {
        return super.setProperty(nProperty, vParams, vValue);
    }

    @Override
    public int action(int dwAction, CVariantX[] vParams, CVariantX vReturn) {
        return super.action(dwAction, vParams, vReturn);
    }

    @Override
    public void setSlidingTab(int page) {

    }

    @Override
    public boolean getScrollTypeRect(android.graphics.Rect rtTotal, int nX, int nY) {

        // Rect.contains counts points on the left and top edges as inside but those on the right
        // and bottom edges as outside.
        return rtTotal.contains(nX,nY);
    }
}
