/*
 * Opens a form holding one calendar atom bound to a select over a schedule table, then checks
 * which dates the calendar view marks and with which colour. The table gets one entry this month
 * and one next month. The view's flag map should hold only this month's days until the month is
 * advanced by clicking the header's third child, after which only next month's entry is present.
 */
package com.bralador.pqbos.topatom;

import static com.bralador.pqbos.function.DataForm.id;
import static com.bralador.pqbos.function.DataForm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar: a form's calendar shows the schedules of its month, read with its select query
 * (group 4, index 0) from the schedule table, on opening and on moving to the next month.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarAtomTest {

	private static void calendar(CArchiveX w) {
		w.setVersion("__CalendarAttrib", 101);
		w.addValue(id(CalendarAtom.class));
		// The long packs 300 into both 16-bit halves: (300 << 16) | 300 = 19,661,100.
		w.addValue("calPlan"); w.addValue((300L << 16) | 300L); w.addValue(1); w.addValue(-1); w.addValue(0);
		w.addValue(id(CalendarAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue("calPlan"); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(0); w.addValue(0); w.addValue(false);			// pen, shadow, pen fill
		w.addValue(0); w.addValue(true);						// brush
		for (int i = 0; i < 9; i++) w.addValue(0);
		w.addValue(false); w.addValue(false); w.addValue("");
		w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(1);	// SQL indexes, DB 1
		w.addValue("");
	}

	/**
	 * Sets the day on the caller's Calendar in place, so each call moves that calendar and later
	 * calls see the new date. Locale.US keeps the digits and separators ASCII for the SQL text and
	 * the map keys.
	 */
	private static String day(Calendar cal, int nDay, String strPattern) {
		cal.set(Calendar.DAY_OF_MONTH, nDay);
		return new SimpleDateFormat(strPattern, Locale.US).format(cal.getTime());
	}

	@Test
	public void calendarShowsTheSchedulesOfItsMonth() throws Exception {
		DataForm.login();
		sql("CREATE TABLE schedule (Serialnum TEXT, Startdate TEXT, Enddate TEXT, Title TEXT, Content TEXT, BackColor TEXT, FontColor TEXT)");
		Calendar cal = Calendar.getInstance();
		// BackColor -65536 is the signed int form of 0xFFFF0000, the colour asserted later. The
		// entry spans the 10th to the 11th.
		sql("INSERT INTO schedule VALUES ('1', '" + day(cal, 10, "yyyyMMdd") + "', '" + day(cal, 11, "yyyyMMdd") + "', 'Visit', '', '-65536', '-1')");
		String strThis = day(cal, 10, "yyyy-MM-dd");
		// The calendar was last set to the 10th, so adding a month needs no end-of-month clamping.
		// It stays on next month for the insert below and for the check after the click.
		cal.add(Calendar.MONTH, 1);
		sql("INSERT INTO schedule VALUES ('2', '" + day(cal, 5, "yyyyMMdd") + "', '" + day(cal, 5, "yyyyMMdd") + "', 'Fair', '', '-16776961', '-1')");
		// Five object arrays are written: the first four are empty, and the fifth (index 4) holds
		// the single select query the calendar reads.
		LightJDoc doc = DataForm.open(w -> {
			w.addValue(5);
			for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			w.addValue(id(CObArray.class)); w.addValue(1);
			DataForm.query(w, 5, null, "SELECT Serialnum, Startdate, Enddate, Title, Content, BackColor, FontColor FROM schedule");
		}, 1, CalendarAtomTest::calendar);
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));

		// Building the ModelView creates the atom views; the instance itself is not kept.
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		CalendarofAtom view = (CalendarofAtom) doc.getAtomByVarName("calPlan").getAtomView();
		assertEquals(0xFFFF0000, (int) view.getRunModeFlagMap().get(strThis).get(1));
		assertEquals(2, view.getRunModeFlagMap().size());		// the 10th and the 11th

		((ViewGroup) view.getChildAt(0)).getChildAt(2).performClick();	// next month
		assertEquals(0xFF0000FF, (int) view.getRunModeFlagMap().get(day(cal, 5, "yyyy-MM-dd")).get(1));
		assertTrue(!view.getRunModeFlagMap().containsKey(strThis));
	}
}
