/*
 * Stores a time interval as one millisecond count and converts it to whole seconds, minutes, hours
 * or days, each truncated by TimeUnit, or to an hours:minutes:seconds string.
 */
package com.bralador.pqcore.topapp;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** 시간 간격. 밀리초로 갖고, 단위마다 전체 간격을 그 단위로 돌려준다. (예: 90분 -> toHours() 1, toMinutes() 90)
 */
public class TimeSpan {

	private long m_lMillis;

	public TimeSpan(long lDuration, TimeUnit unit) {
		m_lMillis = unit.toMillis(lDuration);
	}

	public TimeSpan(int nHours, int nMinutes, int nSeconds) {
		this(0, nHours, nMinutes, nSeconds);
	}

	public TimeSpan(int nDays, int nHours, int nMinutes, int nSeconds) {
		// Widening to long at the first multiply keeps large day counts from overflowing int; for
		// example 1 day 2 h 3 min 4 s gives ((24+2)*60+3)*60+4 = 93784 s, or 93784000 ms.
		m_lMillis = (((nDays * 24L + nHours) * 60L + nMinutes) * 60L + nSeconds) * 1000L;
	}

	public long toMillis() {
		return m_lMillis;
	}

	public long toSeconds() {
		return TimeUnit.MILLISECONDS.toSeconds(m_lMillis);
	}

	public long toMinutes() {
		return TimeUnit.MILLISECONDS.toMinutes(m_lMillis);
	}

	public long toHours() {
		return TimeUnit.MILLISECONDS.toHours(m_lMillis);
	}

	public long toDays() {
		return TimeUnit.MILLISECONDS.toDays(m_lMillis);
	}

	/** "HH:mm:ss" (24시간을 넘으면 시간이 24 이상) */
	@Override
	public String toString() {
		// The sign is printed once in front and the parts come from the absolute seconds, so
		// -90000 ms gives "-00:01:30"; hours are not wrapped at 24.
		long lSeconds = Math.abs(toSeconds());
		return String.format(Locale.US, "%s%02d:%02d:%02d", m_lMillis < 0 ? "-" : "", lSeconds / 3600, (lSeconds / 60) % 60, lSeconds % 60);
	}
}
