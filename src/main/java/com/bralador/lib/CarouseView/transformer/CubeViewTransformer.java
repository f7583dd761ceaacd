package com.bralador.lib.CarouseView.transformer;

import android.view.View;

import com.bralador.lib.CarouseView.widget.CarouselView;

/**
 * Pages are the faces of a turning cube: a page turns about its edge next to the middle page, a
 * quarter turn per page width.
 */
public class CubeViewTransformer implements CarouselView.ViewTransformer
{
	private final CarouselView m_objCarousel;

	public CubeViewTransformer(CarouselView objCarousel)
	{
		m_objCarousel = objCarousel;
	}

	@Override
	public void transform(View view, float position)
	{
		float fPos = Math.max(-1f, Math.min(1f, position));
		// The camera sits 8 view widths away, times the screen density. For example, a page 300 px
		// wide at density 2 gives 4800.
		view.setCameraDistance(view.getWidth() * 8f * m_objCarousel.getResources().getDisplayMetrics().density);
		// A left page turns about its right edge and a right page about its left, so the edge it
		// shares with the middle page stays put.
		view.setPivotX(fPos < 0 ? view.getWidth() : 0f);
		view.setPivotY(view.getHeight() / 2f);
		view.setRotationY(90f * fPos);
	}
}
