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
		view.setTranslationX(0f);
		view.setAlpha(1f);
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
