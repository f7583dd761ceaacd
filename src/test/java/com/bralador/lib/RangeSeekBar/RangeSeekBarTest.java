/*
 * Checks under Robolectric that a range seek bar keeps its thumbs ordered and within the range,
 * reports changes to its listener, and moves the nearer thumb on a drag. It also checks that a
 * vertical single-thumb bar counts from the bottom up. The listener records each callback as a
 * short string, so a whole sequence is compared at once.
 */
package com.bralador.lib.RangeSeekBar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.RangeSliderAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest
{
	private final ArrayList<String> m_alEvent = new ArrayList<String>();

	private OnRangeChangedListener listener()
	{
		return new OnRangeChangedListener() {
			// Progress values are cut to int, and " user" and " done" mark changes caused by touch
			// and finished changes.
			public void onRangeChanged(RangeSeekBar view, float l, float r, boolean bUser, boolean bDone) { m_alEvent.add((int) l + "-" + (int) r + (bUser ? " user" : "") + (bDone ? " done" : "")); }
			public void onStartTrackingTouch(RangeSeekBar view, boolean bLeft) { m_alEvent.add(bLeft ? "start left" : "start right"); }
			public void onStopTrackingTouch(RangeSeekBar view, boolean bLeft) { m_alEvent.add("stop"); }
		};
	}

	@Test
	public void rangeThumbsStayOrderedAndReportChanges()
	{
		RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), new RangeSliderAttrib());
		bar.setRange(0, 100);
		bar.initProgress(20, 80);
		bar.setOnRangeChangedListener(listener());

		bar.setProgress(90, 50);	// left past right: the left thumb stops at the right one
		assertEquals(50f, bar.getLeftSeekBar().getProgress(), 0.01f);
		assertEquals(50f, bar.getRightSeekBar().getProgress(), 0.01f);
		bar.setProgress(50, 50);	// unchanged: no event
		bar.setProgress(-10, 500);	// kept within the range
		assertEquals(0f, bar.getLeftSeekBar().getProgress(), 0.01f);
		assertEquals(100f, bar.getRightSeekBar().getProgress(), 0.01f);

		// a drag takes the nearer thumb (right, at 100) to the finger
		bar.layout(0, 0, 208, 40);
		long t = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 104, 20, 0));
		assertEquals(50f, bar.getRightSeekBar().getProgress(), 0.5f);
		// The first setProgress reports 50-50, the unchanged call adds nothing and the clamped
		// call reports 0-100; the touch then adds a start on the right thumb, a user move, a final
		// user change marked done, and a stop.
		assertEquals("[50-50, 0-100, start right, 0-100 user, 0-50 user done, stop]", m_alEvent.toString());
	}

	@Test
	public void singleThumbSliderMovesOnlyTheLeftThumb()
	{
		VerticalRangeSeekBar bar = new VerticalRangeSeekBar(RuntimeEnvironment.getApplication(), new LandAttrib());
		bar.setRange(0, 10);
		bar.setProgress(7);
		assertEquals(7f, bar.getLeftSeekBar().getProgress(), 0.01f);

		// upright: the bottom is the minimum
		bar.layout(0, 0, 40, 108);
		long t = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 104, 0));
		// A touch near the bottom edge sets the single thumb to the minimum, while the right thumb
		// stays at the range maximum.
		assertEquals(0f, bar.getLeftSeekBar().getProgress(), 0.01f);
		assertEquals(10f, bar.getRightSeekBar().getProgress(), 0.01f);
	}
}
