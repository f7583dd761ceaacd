package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Base view of the clock atoms (analog and digital): a running state driven by a tick on the main
 * thread (start, pause keeps the time, stop ends it) and setTime from the script value.
 */
public abstract class SmartClockofAtom extends RelativeLayout {
	/**
	 * About ten ticks a second.
	 */
	protected static final long TICK_MILLIS = 100;

	protected boolean m_bRunning = false;
	private final Handler m_tickHandler = new Handler(Looper.getMainLooper());
	private final Runnable m_tick = new Runnable() {
		@Override
		public void run() {
			// Checked on every run so that a tick never posts the next one once paused.
			if (!m_bRunning) return;
			onTick();
			m_tickHandler.postDelayed(this, TICK_MILLIS);
		}
	};

	public SmartClockofAtom(Context context) {
		super(context);
	}

	/**
	 * Sets the time shown from a script value.
	 */
	public abstract void setTime(String strTime);

	/**
	 * Called on every tick while running.
	 */
	protected void onTick() {
		invalidate();
	}

	public void start() {
		// The guard keeps a second start from posting a second tick loop, which would double the
		// tick rate.
		if (m_bRunning) return;
		m_bRunning = true;
		m_tickHandler.post(m_tick);
	}

	public void pause() {
		m_bRunning = false;
		m_tickHandler.removeCallbacks(m_tick);
	}

	/**
	 * In this class stopping is the same as pausing.
	 */
	public void stop() {
		pause();
	}
}
