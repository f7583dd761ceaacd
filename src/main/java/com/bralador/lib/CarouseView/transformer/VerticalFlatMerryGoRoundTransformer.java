/*
 * Reuses the seat angle of FlatMerryGoRoundTransformer but moves pages up and down instead of
 * sideways.
 */
package com.bralador.lib.CarouseView.transformer;

import android.view.View;

/**
 * The merry-go-round turned upright: pages go round above and below the middle.
 */
public class VerticalFlatMerryGoRoundTransformer extends FlatMerryGoRoundTransformer
{
	@Override
	public void transform(View view, float position)
	{
		double dAngle = getAngle(position);
		float fDepth = (float) ((1 + Math.cos(dAngle)) / 2);
		// Cancels the row's sideways scroll, so only the sine moves a page: with 4 pies, position
		// 1 gives angle π/2, depth 0.5, a drop of half the height, scale 0.75 and alpha 0.65.
		view.setTranslationX(-position * view.getWidth());
		view.setTranslationY((float) (Math.sin(dAngle) * view.getHeight() / 2));
		view.setScaleX(0.5f + 0.5f * fDepth);
		view.setScaleY(0.5f + 0.5f * fDepth);
		view.setAlpha(0.3f + 0.7f * fDepth);
		view.setTranslationZ(fDepth * 10f);
	}
}
