/*
 * Draws five rounded bars centred vertically, one in each equal slot of the view's width. play
 * turns drawing on, and stop turns it off and clears the speech state. Between them,
 * setBeginningOfSpeech, setRmsChanged and setEndOfSpeech only change fields, so the bars show a
 * new level on the next redraw, which these methods do not request themselves. Colours and heights
 * repeat by index when fewer than five are given.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Animated bars shown by the speech recognizer views: idle bars while listening (play), bars that
 * follow the voice level while speech is heard, and nothing once stopped.
 */
public class RecognitionProgressView extends View {
	private static final int BAR_COUNT = 5;
	private static final float MIN_RMS = -2.0f;
	private static final float MAX_RMS = 10.0f;

	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Five entries, one per bar; setColors may swap in an array of any length, which onDraw reads
	 * modulo its length.
	 */
	private int[] m_arColors = { 0xFF2F6DB5, 0xFF2F6DB5, 0xFF2F6DB5, 0xFF2F6DB5, 0xFF2F6DB5 };
	private int[] m_arMaxHeightsDp = { 30, 40, 30, 40, 30 };
	private float m_fLevel = 0.0f;
	private boolean m_bPlaying = false;
	private boolean m_bSpeaking = false;

	public RecognitionProgressView(Context context) {
		super(context);
	}

	public void setColors(int[] arColors) {
		if (arColors != null && arColors.length > 0) m_arColors = arColors;
	}

	public void setBarMaxHeightsInDp(int[] arHeights) {
		if (arHeights != null && arHeights.length > 0) m_arMaxHeightsDp = arHeights;
	}

	public void play() {
		m_bPlaying = true;
		invalidate();
	}

	public void stop() {
		m_bPlaying = false;
		m_bSpeaking = false;
		m_fLevel = 0.0f;
		invalidate();
	}

	public void setBeginningOfSpeech() {
		m_bSpeaking = true;
	}

	public void setEndOfSpeech() {
		m_bSpeaking = false;
		m_fLevel = 0.0f;
	}

	public void setRmsChanged(float fRms) {
		// Maps the recognizer's RMS linearly onto 0..1 and clamps it: -2 gives 0, 4 gives 0.5, and
		// 10 or more gives 1.
		float fLevel = (fRms - MIN_RMS) / (MAX_RMS - MIN_RMS);
		m_fLevel = Math.max(0.0f, Math.min(1.0f, fLevel));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!m_bPlaying) return;

		float fDensity = getResources().getDisplayMetrics().density;
		float fSlot = getWidth() / (float) BAR_COUNT;
		float fBarWidth = fSlot / 2;
		float fCenterY = getHeight() / 2.0f;
		for (int i = 0; i < BAR_COUNT; i++) {
			// The maximum height in dp times the screen density gives pixels; for example, 40 dp
			// at density 2 is 80 px.
			float fMax = m_arMaxHeightsDp[i % m_arMaxHeightsDp.length] * fDensity;
			// idle bars are a fifth of their height; speech scales them by the voice level
			float fHeight = m_bSpeaking ? Math.max(fBarWidth, fMax * m_fLevel) : Math.max(fBarWidth, fMax / 5);
			// Each bar is half its slot wide and centred in it: a 500 px wide view gives 100 px
			// slots and 50 px bars, so the third bar runs from 225 to 275. The height is never
			// less than the width, so a quiet bar is drawn as a circle.
			float fLeft = i * fSlot + (fSlot - fBarWidth) / 2;
			m_paint.setColor(m_arColors[i % m_arColors.length]);
			canvas.drawRoundRect(new RectF(fLeft, fCenterY - fHeight / 2, fLeft + fBarWidth, fCenterY + fHeight / 2),
					fBarWidth / 2, fBarWidth / 2, m_paint);
		}
	}
}
