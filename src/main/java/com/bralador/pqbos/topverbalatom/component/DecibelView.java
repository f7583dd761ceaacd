package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Level meter shown while speech is recognized: a bar whose height follows the microphone level
 * (RMS in dB, about -2 .. 10 as the recognizer reports it); hidden outside of speech.
 */
public class DecibelView extends View {
	private static final float MIN_RMS = -2.0f;
	private static final float MAX_RMS = 10.0f;

	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float m_fLevel = 0.0f;		// 0.0 .. 1.0
	private boolean m_bSpeaking = false;

	public DecibelView(Context context) {
		super(context);
		m_paint.setColor(Color.argb(160, 47, 109, 181));
	}

	public void setBeginningOfSpeech() {
		m_bSpeaking = true;
		m_fLevel = 0.0f;
		invalidate();
	}

	public void setEndOfSpeech() {
		m_bSpeaking = false;
		m_fLevel = 0.0f;
		invalidate();
	}

	public void setRmsChanged(float fRms) {
		// Maps -2..10 onto 0..1. For example, rms 4 gives (4 + 2) / 12 = 0.5, and values outside
		// the range are clamped.
		float fLevel = (fRms - MIN_RMS) / (MAX_RMS - MIN_RMS);
		m_fLevel = Math.max(0.0f, Math.min(1.0f, fLevel));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn outside speech, whatever the last level was.
		if (!m_bSpeaking) return;
		// Level 0.5 on a 200 px tall view puts the top at 100, filling the lower half.
		float fTop = getHeight() * (1.0f - m_fLevel);
		canvas.drawRect(0, fTop, getWidth(), getHeight(), m_paint);
	}
}
