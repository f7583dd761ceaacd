package com.bralador.lib.CarouseView.transformer;

import android.view.View;

import com.bralador.lib.CarouseView.widget.CarouselView;

/**
 * Pages stay in place and cross-fade: a page fades out as it leaves the middle.
 */
public class FaidInViewTransformer implements CarouselView.ViewTransformer
{
	@Override
	public void transform(View view, float position)
	{
		// This cancels the scroll offset, so every page stays over the middle. Alpha reaches 0 one
		// page away.
		view.setTranslationX(-position * view.getWidth());
		view.setAlpha(Math.max(0f, 1f - Math.abs(position)));
	}
}
