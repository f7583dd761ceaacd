package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Tab pages as a cover flow: the centre page is full size and flat, pages beside it are turned
 * and shrunk, and the nearer page is drawn above.
 */
public class CoverFlowTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Clamped so that pages further out keep the edge pose, for example position 1 gives scale
        // 0.8 and -45° turn.
        float fPos = Math.max(-1f, Math.min(1f, position));
        float fScale = 1f - 0.2f * Math.abs(fPos);
        page.setScaleX(fScale);
        page.setScaleY(fScale);
        page.setRotationY(-45f * fPos);
        // Alpha uses the unclamped position, so it hides pages more than 1.5 pages away.
        page.setAlpha(Math.abs(position) > 1.5f ? 0f : 1f);
        // Elevation is 1 at the centre and 0 at ±1, so the nearer page draws above.
        ViewCompat.setElevation(page, 1f - Math.abs(fPos));
    }
}
