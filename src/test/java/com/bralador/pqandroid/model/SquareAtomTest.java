/*
 * Tests that a square atom tells a tap from a long press. openSquare opens a form through
 * openReading, whose handler I4M50 records the square's Value (property 203) as a global. press
 * sends a down event, advances the main looper by the hold time, then sends an up event with the
 * same down time. A short hold leaves the handler unrun, so last stays "", while a long hold lets
 * the long click fire and record the title "Go".
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A square atom on a form: a tap runs its click script only, a long press its long-click script. */
@RunWith(RobolectricTestRunner.class)
public class SquareAtomTest {

	private static View openSquare() throws Exception {
		// Square (142) with a SquareAttrib (143): pen, shadow, pen fill, brush, brush fill, font, title,
		// aligns, period, prime, flags; then the Look's included tab order
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> {
			w.addValue((short) 142); w.addValue("sqGo");
			// Rect 10, 60, 210, 100 packed as 16-bit fields; tab order 1, script index 4.
			w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 100L); w.addValue(1); w.addValue(4); w.addValue(-1);
			w.addValue((short) 143);
			w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
			w.addValue(-1); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(false);
			// "Go" is the title, which the handler later reads back as the square's Value.
			w.addValue(-1); w.addValue("Go"); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);
			w.addValue("");
		}, "sqGo", "I4M50").get();
		return activity.getDocument().getAtomByVarName("sqGo").getAtomView();
	}

	private static void press(View view, long nHoldMillis) {
		// Both events share nDown as their down time, so the view treats them as one gesture.
		long nDown = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(nDown, nDown, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Advancing the clock lets the view's long-press timer fire when the hold outlasts the
		// platform's long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nHoldMillis));
		view.dispatchTouchEvent(MotionEvent.obtain(nDown, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapHeldBrieflyIsNoLongClick() throws Exception {
		press(openSquare(), 200);

		// 200 ms stays under the long-press timeout, and "" shows the handler never ran.
		assertEquals("", ScriptedForm.last("I4M50"));
	}

	@Test
	public void longPressRunsTheLongClickScript() throws Exception {
		press(openSquare(), 1000);

		// A 1000 ms hold passes the timeout, so the long-click script recorded the title.
		assertEquals("Go", ScriptedForm.last("I4M50"));
	}
}
