package com.bralador.lib.CarouseView.transformer;

import android.view.View;

import com.bralador.lib.CarouseView.widget.CarouselView;

/**
 * Cover flow: the middle page faces the viewer, the others turn away and shrink.
 */
public class CoverFlowViewTransformer implements CarouselView.ViewTransformer
{
	@Override
	public void transform(View view, float position)
	{
		// Beyond one page width a page keeps the end pose. For example, position 1 or more gives
		// scale 0.7 and a turn of -45 degrees.
		float fPos = Math.max(-1f, Math.min(1f, position));
		float fScale = 1f - 0.3f * Math.abs(fPos);
		view.setScaleX(fScale);
		view.setScaleY(fScale);
		view.setRotationY(-45f * fPos);
	}
}
