package com.bralador.pqbos.topanimation.animation.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that an atom's view draws itself: the view reads getProgress (0..1) in onDraw
 * while the animation runs; isDone once the last frame has passed.
 */
public class SmartBookAnimation extends Animation
{
	private float m_fProgress = 0f;
	private boolean m_bDone = false;
	private boolean m_bStarted = false;
	private boolean m_bPlayingAnimation = false;

	public SmartBookAnimation(long lDuration)
	{
		setDuration(lDuration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Progress after the interpolator.
		m_fProgress = interpolatedTime;
		// Playing only before the last frame. isDone stays true once reached; nothing here clears
		// it, so a repeat keeps it.
		m_bPlayingAnimation = interpolatedTime < 1f;
		if (interpolatedTime >= 1f)
			m_bDone = true;
	}

	public float getProgress() { return m_fProgress; }

	public boolean isDone() { return m_bDone; }

	public boolean isStarted() { return m_bStarted; }

	public void setStarted(boolean bStarted) { m_bStarted = bStarted; }

	public boolean isPlayingAnimation() { return m_bPlayingAnimation; }

	public void setPlayingAnimation(boolean bPlaying) { m_bPlayingAnimation = bPlaying; }
}
