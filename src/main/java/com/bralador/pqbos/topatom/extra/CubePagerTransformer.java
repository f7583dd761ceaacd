package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.pqbos.topatom.control.TabViewofAtom;

/**
 * Tab pages turn like the faces of a cube: each page rotates about its edge towards the one
 * coming in, and pages more than one away are hidden.
 */
public class CubePagerTransformer implements ViewPager2.PageTransformer {

    private final TabViewofAtom m_objTabView;

    public CubePagerTransformer(TabViewofAtom objTabView) {
        m_objTabView = objTabView;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Only the leaving and incoming pages (|position| < 1) are shown.
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        // Before layout the page width can be 0, so the tab view's width is used.
        int nWidth = page.getWidth() > 0 ? page.getWidth() : m_objTabView.getWidth();
        page.setCameraDistance(nWidth * 20f);
        // The pivot sits on the edge shared with the neighbour, and position 0.5 turns the page
        // 45°.
        page.setPivotX(position < 0f ? nWidth : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
