package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.topsmartatom.DigitalClockAttrib;
import com.bralador.pqbos.topsmartatom.SmartClockAtom;
import com.bralador.pqcore.topapp.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Digital clock view. Function kind 0 is a clock (the time of day, which setTime can shift);
 * kind 1 a timer counting down from the timer seconds to zero, where it stops; any other kind a
 * stopwatch counting up to the stopwatch seconds. Display style 0 shows HH:mm:ss, style 1 mm:ss.
 * An auto-play clock starts at once.
 */
public class DigitalClockofAtom extends SmartClockofAtom {
	private final Calendar	m_calendar = Calendar.getInstance();
	private final TextView	m_tvTime;
	private final int		m_nFunctionKind;
	private final int		m_nDisplayStyle;
	private final long		m_lInitSpan;		// timer: start value; stopwatch: limit
	private long			m_lClockOffset = 0;	// clock: shift from the system time
	private long			m_lSpan;			// timer / stopwatch value when last paused
	private long			m_lRunSince;		// uptime when the last run began

	public DigitalClockofAtom(Context context, SmartClockAtom atom) {
		super(context);
		DigitalClockAttrib attrib = (DigitalClockAttrib) atom.getAttrib();
		m_nFunctionKind = attrib.getFunctionKind();
		m_nDisplayStyle = attrib.getDisplayStyle();
		// Seconds to ms, e.g. 90 s gives 90000. The timer starts full and the stopwatch at zero.
		m_lInitSpan = (long) ((m_nFunctionKind == 1 ? attrib.getTimerSeconds() : attrib.getStopWatchSeconds()) * 1000);
		m_lSpan = (m_nFunctionKind == 1) ? m_lInitSpan : 0;

		m_tvTime = new TextView(context);
		m_tvTime.setGravity(Gravity.CENTER);
		if (attrib.getForeColor() != null)
			m_tvTime.setTextColor(attrib.getForeColor().getRGB());
		addView(m_tvTime, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showTime();

		// A clock always runs; a timer or stopwatch only runs with auto play.
		if (m_nFunctionKind == 0 || attrib.isAutoPlay())
			start();
	}

	public Calendar getCalendar() {
		return m_calendar;
	}

	/**
	 * Clock: the time shown, in epoch milliseconds; timer and stopwatch: the value in ms.
	 */
	public long getNowTime() {
		if (m_nFunctionKind == 0)
			return System.currentTimeMillis() + m_lClockOffset;
		if (!m_bRunning)
			return m_lSpan;
		// Uptime is not moved by changes to the wall clock, so runs measured with it stay steady.
		long lElapsed = SystemClock.uptimeMillis() - m_lRunSince;
		if (m_nFunctionKind == 1)
			return Math.max(0, m_lSpan - lElapsed);
		return Math.min(m_lInitSpan, m_lSpan + lElapsed);
	}

	public TimeSpan getCurrentTimeSpan() {
		return new TimeSpan(getNowTime(), TimeUnit.MILLISECONDS);
	}

	public void setCurrentTimeSpan(TimeSpan span) {
		if (span == null) return;
		setSpan(span.toMillis());
	}

	/**
	 * Clock: shows this time from now on (a value under one day is a time of today); timer and
	 * stopwatch: take its epoch milliseconds as their value.
	 */
	public void setTime(Date date) {
		long lMillis = date.getTime();
		if (m_nFunctionKind != 0) {
			setSpan(lMillis);
			return;
		}
		// For a value under one day, today's local midnight is added. E.g. 3600000 ms becomes
		// 01:00 today.
		if (lMillis < TimeUnit.DAYS.toMillis(1)) {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			lMillis += today.getTimeInMillis();
		}
		// An offset is kept rather than a fixed time, so the clock keeps ticking on from the new
		// time.
		m_lClockOffset = lMillis - System.currentTimeMillis();
		showTime();
	}

	/**
	 * "HHmmss" (or "mmss") digits.
	 */
	@Override
	public void setTime(String strTime) {
		long lMillis;
		// E.g. "013005" gives (1*60+30)*60+5 = 5405 s, or 5405000 ms. Other lengths are ignored,
		// and non-digits throw NumberFormatException.
		if (strTime.length() == 6)
			lMillis = ((Long.parseLong(strTime.substring(0, 2)) * 60 + Long.parseLong(strTime.substring(2, 4))) * 60
					+ Long.parseLong(strTime.substring(4, 6))) * 1000;
		else if (strTime.length() == 4)
			lMillis = (Long.parseLong(strTime.substring(0, 2)) * 60 + Long.parseLong(strTime.substring(2, 4))) * 1000;
		else
			return;
		setTime(new Date(lMillis));
	}

	private void setSpan(long lMillis) {
		m_lSpan = lMillis;
		// A running timer or stopwatch now counts from the new value.
		m_lRunSince = SystemClock.uptimeMillis();
		showTime();
	}

	@Override
	public void start() {
		if (m_bRunning) return;
		// a finished timer or stopwatch starts over
		if (m_nFunctionKind == 1 && m_lSpan <= 0) m_lSpan = m_lInitSpan;
		if (m_nFunctionKind > 1 && m_lSpan >= m_lInitSpan) m_lSpan = 0;
		// getNowTime counts the run from this moment on top of m_lSpan.
		m_lRunSince = SystemClock.uptimeMillis();
		super.start();
	}

	@Override
	public void pause() {
		// Must come before super.pause, because getNowTime still needs m_bRunning set to add the
		// time elapsed.
		if (m_bRunning)
			m_lSpan = getNowTime();
		super.pause();
		showTime();
	}

	/**
	 * Ends the run; timer and stopwatch go back to their start value.
	 */
	@Override
	public void stop() {
		// super.pause, not pause, so the value is reset rather than frozen. The clock keeps its
		// offset.
		super.pause();
		if (m_nFunctionKind != 0)
			m_lSpan = (m_nFunctionKind == 1) ? m_lInitSpan : 0;
		showTime();
	}

	@Override
	protected void onTick() {
		showTime();
		// Ends the run once the timer reaches zero or the stopwatch its limit. pause then shows
		// the final value.
		if (m_nFunctionKind == 1 && getNowTime() <= 0)
			pause();
		else if (m_nFunctionKind > 1 && getNowTime() >= m_lInitSpan)
			pause();
	}

	private void showTime() {
		String strPattern = (m_nDisplayStyle == 1) ? "mm:ss" : "HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(strPattern, Locale.getDefault());
		if (m_nFunctionKind != 0)
			format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		m_tvTime.setText(format.format(new Date(getNowTime())));
	}

}
