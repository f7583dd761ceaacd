/*
 * Shrinks, shifts and raises ViewPager2 pages by their left edge measured against the width of the
 * owning atom's scaled rectangle, which is computed once in the constructor.
 */
package com.bralador.pqbos.topatom.extra;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

public class FlatMerryGoRoundViewpagerTransformer implements ViewPager2.PageTransformer {
    private Atom m_objAtom = null;
    private Rect rcView;

    public FlatMerryGoRoundViewpagerTransformer(Atom objAtom) {
        m_objAtom = objAtom;
        rcView = GraphicLib.getScaleRect(m_objAtom.getOriginRect());
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float myOffset;
        float myXOffset;
        // Clamped copy used for the horizontal shift; the alpha check uses the raw position
        float myPosition = position;

        if(position >= 1f)
            myPosition = 1f;
        else if(position <= -1f)
            myPosition = -1f;

        // The two width halves cancel, so the offset is left * 0.38 / width. Example: width 1000
        // and left 500 give 0.19 and a scale of 0.81.
        myOffset = ((float)page.getLeft()+rcView.width()/2-rcView.width()/2)*0.38f/rcView.width();
        page.setScaleX(1f-Math.abs(myOffset));
        page.setScaleY(1f-Math.abs(myOffset));

        myXOffset = -rcView.width()*2*myOffset+(rcView.width()*myPosition/6f)+rcView.width()/6;
        page.setTranslationX(myXOffset);

        // The raw position is tested here, so pages up to 1.5 pages away stay visible.
        if(Math.abs(position)>1.5f)
            page.setAlpha(0);
        else
            page.setAlpha(1);

        // Pages with a smaller absolute offset get a higher elevation and draw above the others.
        ViewCompat.setElevation(page, 1f - Math.abs(myOffset));
    }
}
