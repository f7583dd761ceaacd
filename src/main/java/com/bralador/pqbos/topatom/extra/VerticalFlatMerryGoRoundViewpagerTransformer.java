/*
 * Arranges pages in a vertical carousel: each page shrinks and moves up according to how far its
 * top sits from the page area's top. The unit for both is the height of the atom's origin rect,
 * scaled once in the constructor.
 */
package com.bralador.pqbos.topatom.extra;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

/**
 * The merry-go-round of FlatMerryGoRoundViewpagerTransformer turned upright: pages above and
 * below the centre page shrink with their distance and are shifted towards it.
 */
public class VerticalFlatMerryGoRoundViewpagerTransformer implements ViewPager2.PageTransformer {
    /**
     * Only its height is read.
     */
    private final Rect rcView;

    public VerticalFlatMerryGoRoundViewpagerTransformer(Atom objAtom) {
        rcView = GraphicLib.getScaleRect(objAtom.getOriginRect());
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The clamped position drives the translation, while the alpha test uses the raw position.
        float myPosition = Math.max(-1f, Math.min(1f, position));
        // Example with height 600 and a page top of 300: 300 * 0.38 / 600 = 0.19, so the scale is
        // 0.81. A zero height would divide by zero, so the offset is 0 then.
        float myOffset = rcView.height() == 0 ? 0f : (float)page.getTop() * 0.38f / rcView.height();
        page.setScaleX(1f - Math.abs(myOffset));
        page.setScaleY(1f - Math.abs(myOffset));
        // With height 600, offset 0.19 and position 0.5: -228 + 50 + 100 = -78. The last term uses
        // integer division.
        float myYOffset = -rcView.height() * 2 * myOffset + (rcView.height() * myPosition / 6f) + rcView.height() / 6;
        page.setTranslationY(myYOffset);
        page.setAlpha(Math.abs(position) > 1.5f ? 0f : 1f);
        // Pages with a smaller offset get higher elevation, so they draw above the others.
        ViewCompat.setElevation(page, 1f - Math.abs(myOffset));
    }
}
