/*
 * Puts a page back to its plain look, for a carousel that has no effect.
 */
package com.bralador.lib.CarouseView.transformer;

import android.view.View;

import com.bralador.lib.CarouseView.widget.CarouselView;

/**
 * Pages slide by side by side, unchanged.
 */
public class LinearViewTransformer implements CarouselView.ViewTransformer
{
	@Override
	public void transform(View view, float position)
	{
		// Undoes the translation, rotation, depth, alpha and scale that the other transformers
		// change; the position is not used.
		view.setTranslationX(0f);
		view.setTranslationY(0f);
		view.setRotation(0f);
		view.setRotationX(0f);
		view.setRotationY(0f);
		view.setTranslationZ(0f);
		view.setAlpha(1f);
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
