/*
 * Lays each ViewPager2 page over the same spot by cancelling its slide with an opposite
 * translation, then fades it by its offset, hiding pages one or more pages away.
 */
package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.pqcore.library.TypeX;

public class FaidInPagerTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(0f);

        if (Math.abs(position) >= 1f)
            page.setAlpha(0f);
        else
            page.setAlpha(1 - Math.abs(position - TypeX.toInt(position)));
    }
}
