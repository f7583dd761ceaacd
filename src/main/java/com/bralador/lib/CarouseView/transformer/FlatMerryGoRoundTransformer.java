package com.bralador.lib.CarouseView.transformer;

import android.view.View;

import com.bralador.lib.CarouseView.widget.CarouselView;

/**
 * Pages ride a flat merry-go-round of numPies seats seen from the front: a page away from the
 * middle moves towards the centre line and back (smaller, fainter).
 */
public class FlatMerryGoRoundTransformer implements CarouselView.ViewTransformer
{
	private int m_nNumPies = 4;

	/**
	 * Kept at 1 or more so getAngle never divides by zero.
	 */
	public void setNumPies(int nNumPies) { m_nNumPies = Math.max(1, nNumPies); }

	/**
	 * The seat angle (radians) of a page position.
	 */
	public double getAngle(float position)
	{
		// For example, with 4 seats position 1 gives PI/2 (a quarter turn) and position 2 gives PI
		// (the far side).
		return 2 * Math.PI * position / m_nNumPies;
	}

	@Override
	public void transform(View view, float position)
	{
		double dAngle = getAngle(position);
		// Depth is 1 in the middle and 0 at the far side. It sets scale 0.5..1, alpha 0.3..1 and
		// elevation 0..10.
		float fDepth = (float) ((1 + Math.cos(dAngle)) / 2);
		// The normal scroll offset is cancelled, and the page is placed on the circle at up to
		// half a width off the centre line.
		view.setTranslationX((float) (Math.sin(dAngle) * view.getWidth() / 2 - position * view.getWidth()));
		view.setScaleX(0.5f + 0.5f * fDepth);
		view.setScaleY(0.5f + 0.5f * fDepth);
		view.setAlpha(0.3f + 0.7f * fDepth);
		view.setTranslationZ(fDepth * 10f);
	}
}
