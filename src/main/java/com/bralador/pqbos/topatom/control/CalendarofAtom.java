/*
 * Builds a month view whose display comes from two sources: the views that initLayout makes, and
 * the day colours in RunModeFlagMap that DrawCalendarSchedule derives from m_alSchedule.
 * initLayout must run before setEventListener, which does nothing while the grid is missing. Each
 * refreshCalendar drops the loaded schedules, asks the atom to load the shown month, redraws the
 * colours and gives the grid a fresh adapter. Script calls add, recolour and delete schedules;
 * each change is also recorded in the insert, update or delete list, and those lists outlive month
 * changes.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.topatom.CalendarAdapter;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.CalendarAttrib;
import com.bralador.pqbos.topatom.extra.CalendarScheduleData;

import org.apache.james.mime4j.field.datetime.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The month view of a calendar atom: a title row (previous month, "yyyy-MM", next month) over a
 * grid of six weeks (CalendarAdapter). Schedules colour the days they cover: RunModeFlagMap holds
 * for a "yyyy-MM-dd" day its text colour (index 0) and background colour (index 1). Schedules
 * added, changed and removed here are kept in lists until the atom saves them.
 */
public class CalendarofAtom extends LinearLayout {

	/** day "yyyy-MM-dd" -> [text colour, background colour] */
	public HashMap<String, ArrayList<Integer>> RunModeFlagMap = new HashMap<String, ArrayList<Integer>>();

	/**
	 * Parsing, the RunModeFlagMap keys and the selected date all use this pattern with Locale.US,
	 * so the text forms of a day match each other.
	 */
	private static final String DAY_FORMAT = "yyyy-MM-dd";

	private final CalendarAtom m_objAtom;
	/**
	 * The shown month, starting at the current time; the arrow buttons and move_Month move it, and
	 * the adapter only ever gets a clone of it.
	 */
	private final GregorianCalendar m_objMonth = (GregorianCalendar) GregorianCalendar.getInstance();
	/**
	 * Every schedule of the shown month, both loaded ones and ones not saved yet; an entry can
	 * also sit in m_alInsert or m_alUpdate.
	 */
	private final ArrayList<CalendarScheduleData> m_alSchedule = new ArrayList<CalendarScheduleData>();
	/**
	 * Added by the script and not saved yet.
	 */
	private final ArrayList<CalendarScheduleData> m_alInsert = new ArrayList<CalendarScheduleData>();
	/**
	 * Loaded schedules whose colours changed.
	 */
	private final ArrayList<CalendarScheduleData> m_alUpdate = new ArrayList<CalendarScheduleData>();
	/**
	 * Loaded schedules removed here, kept so they can still be deleted from storage.
	 */
	private final ArrayList<CalendarScheduleData> m_alDelete = new ArrayList<CalendarScheduleData>();
	/**
	 * Starts as today's date in the day format.
	 */
	private String m_strSelectedDate;
	private TextView m_wndTitle = null;
	private GridView m_wndGrid = null;
	private CalendarAdapter m_objAdapter = null;
	private Button m_btnPrev = null;
	private Button m_btnNext = null;

	public CalendarofAtom(Context context, CalendarAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		setOrientation(LinearLayout.VERTICAL);
		m_strSelectedDate = format(m_objMonth.getTime());
	}

	private static String format(Date objDate) {
		return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(objDate);
	}

	/** builds the title row and the day grid */
	public void initLayout() {
		// Removing the old views first means a second call rebuilds the layout rather than
		// stacking a second title and grid.
		removeAllViews();
		LinearLayout layTitle = new LinearLayout(getContext());
		layTitle.setOrientation(LinearLayout.HORIZONTAL);
		layTitle.setGravity(Gravity.CENTER_VERTICAL);
		m_btnPrev = new Button(getContext());
		m_btnPrev.setText("<");
		m_btnNext = new Button(getContext());
		m_btnNext.setText(">");
		m_wndTitle = new TextView(getContext());
		m_wndTitle.setGravity(Gravity.CENTER);
		layTitle.addView(m_btnPrev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A width of 0 with weight 1 gives the title all the width the two buttons leave.
		layTitle.addView(m_wndTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		layTitle.addView(m_btnNext, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(layTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		m_wndGrid = new GridView(getContext());
		m_wndGrid.setNumColumns(7);
		// The grid takes all the height below the title row.
		addView(m_wndGrid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		refreshCalendar();
	}

	/** month buttons move the month; a day tap selects it and fires the click script (53) */
	public void setEventListener() {
		// Before initLayout the buttons are null too, so this guard covers them as well.
		if (m_wndGrid == null)
			return;
		m_btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
			}
		});
		m_btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
			}
		});
		m_wndGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are the grid's day strings, so the selection is kept as text
				// in the day format.
				m_strSelectedDate = (String) m_objAdapter.getItem(position);
				m_objAdapter.setSelected(view);
				// The after-action for event 53 runs only when executeScriptAction does not return
				// -1.
				if (m_objAtom.getDocument() != null
						&& -1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 53, null, true))
					m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), 53, null);
			}
		});
	}

	private void updateTitle() {
		if (m_wndTitle != null)
			m_wndTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(m_objMonth.getTime()));
	}

	public void setNextMonth() {
		m_objMonth.add(Calendar.MONTH, 1);
	}

	public void setPreviousMonth() {
		m_objMonth.add(Calendar.MONTH, -1);
	}

	/** shows the month of strDate ("yyyy-MM-dd") with the date selected */
	public void move_Month(String strDate) {
		Date objDate = parse(strDate);
		if (objDate == null)
			return;
		m_objMonth.setTime(objDate);
		m_strSelectedDate = format(objDate);
		refreshCalendar();
	}

	/** re-lays the grid for the shown month, with its schedules read from the database and drawn */
	public void refreshCalendar() {
		updateTitle();
		// Example: a schedule loaded and left unchanged is dropped here and comes back only if
		// loadSchedule adds it again. A recoloured or newly added one stays, because it is also in
		// m_alUpdate or m_alInsert. retainAll matches by equals.
		ArrayList<CalendarScheduleData> alKeep = new ArrayList<CalendarScheduleData>(m_alInsert);
		alKeep.addAll(m_alUpdate);
		m_alSchedule.retainAll(alKeep);			// schedules not saved yet stay
		// Calendar.MONTH counts from 0, so the third month of the year is passed as 3.
		m_objAtom.loadSchedule(m_objMonth.get(Calendar.YEAR), m_objMonth.get(Calendar.MONTH) + 1);
		// On the first call from initLayout there is no adapter yet, so this only fills the map;
		// later calls also notify the old adapter just before it is replaced.
		DrawCalendarSchedule();
		if (m_wndGrid != null) {
			// The clone keeps the adapter's own calendar from moving m_objMonth.
			m_objAdapter = new CalendarAdapter(getContext(), (GregorianCalendar) m_objMonth.clone(), m_wndGrid,
					(CalendarAttrib) m_objAtom.getAttrib(), this);
			m_wndGrid.setAdapter(m_objAdapter);
		}
	}

	public String getSelectedDate() {
		return m_strSelectedDate;
	}

	private static Date parse(String strDate) {
		// Text shorter than 8 characters counts as no date. Slashes and dots become dashes, so
		// "yyyy/MM/dd" and "yyyy.MM.dd" parse like "yyyy-MM-dd".
		if (strDate == null || strDate.length() < 8)
			return null;
		try {
			return new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(strDate.trim().replace('/', '-').replace('.', '-'));
		} catch (ParseException e) {
			return null;
		}
	}

	/** a "yyyy-MM-dd" text as a date value for the script */
	public DateTime getDateParse(String strDate) {
		Date objDate = parse(strDate);
		// Text that does not parse leaves this at the current date, so the script gets today
		// rather than null.
		GregorianCalendar objCal = new GregorianCalendar();
		if (objDate != null)
			objCal.setTime(objDate);
		// The year is passed as text, the month is made 1-based and the time is set to midnight.
		return new DateTime(String.valueOf(objCal.get(Calendar.YEAR)), objCal.get(Calendar.MONTH) + 1,
				objCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
	}

	/** the day cell shown for strDate, null when the date is not in the grid */
	public View getViewFromDate(String strDate) {
		if (m_wndGrid == null || CalendarAdapter.dayString == null)
			return null;
		// The GridView holds child views only for the cells on screen, so the day's adapter index
		// is shifted by the first visible position. Example: a day at index 20 with position 7
		// first visible is child 13.
		int nIndex = CalendarAdapter.dayString.indexOf(strDate) - m_wndGrid.getFirstVisiblePosition();
		return (nIndex > -1 && nIndex < m_wndGrid.getChildCount()) ? m_wndGrid.getChildAt(nIndex) : null;
	}

	public HashMap<String, ArrayList<Integer>> getRunModeFlagMap() {
		return RunModeFlagMap;
	}

	/******************************
	 * schedules
	 ******************************/
	/** the schedule titled strKey, else the one that covers the date strKey; null when none */
	public CalendarScheduleData getCalendarScheduleData(String strKey) {
		// A title match wins over a date match, even when a schedule covering the date comes
		// earlier in the list.
		for (CalendarScheduleData objData : m_alSchedule)
			if (objData.getCalTitle().equals(strKey))
				return objData;
		String strDate = strKey;
		// Zero-padded "yyyy-MM-dd" strings sort in date order, so string comparison tests start <=
		// key <= end, inclusive at both ends.
		for (CalendarScheduleData objData : m_alSchedule)
			if (strDate != null && strDate.compareTo(objData.getstrStartDate()) >= 0 && strDate.compareTo(objData.getEndDate()) <= 0)
				return objData;
		return null;
	}

	/** a schedule added by the script: saved as a new record */
	public void addCalendarScheduleData(String strSerial, String strStart, String strEnd, String strTitle, int nBack, int nFore) {
		// Example: with serials 4 and 7 present, a strSerial of "12" gives 12, while text that is
		// not a number gives 7 + 1 = 8. With no schedules the fallback is 1.
		int nSerial = 0;
		for (CalendarScheduleData objData : m_alSchedule)
			nSerial = Math.max(nSerial, objData.getSerialnum());
		try {
			nSerial = Integer.parseInt(strSerial);
		} catch (NumberFormatException e) {
			nSerial = nSerial + 1;
		}
		// Schedules added by the script start with empty content.
		CalendarScheduleData objData = makeData(nSerial, strStart, strEnd, strTitle, "", nBack, nFore);
		m_alSchedule.add(objData);
		m_alInsert.add(objData);
	}

	/** a schedule loaded from the database */
	public void addDBCalendarScheduleData(int nSerial, String strStart, String strEnd, String strTitle, String strContent, int nBack, int nFore) {
		// Records deleted or recoloured here are not loaded again. The deleted one would come
		// back, and the recoloured one is still in m_alSchedule from retainAll.
		if (hasSerial(m_alDelete, nSerial) || hasSerial(m_alUpdate, nSerial))
			return;
		CalendarScheduleData objData = makeData(nSerial, strStart, strEnd, strTitle, strContent, nBack, nFore);
		objData.setCalDBLoad(true);
		m_alSchedule.add(objData);
	}

	private static boolean hasSerial(ArrayList<CalendarScheduleData> alData, int nSerial) {
		for (CalendarScheduleData objData : alData)
			if (objData.getSerialnum() == nSerial)
				return true;
		return false;
	}

	private static CalendarScheduleData makeData(int nSerial, String strStart, String strEnd, String strTitle, String strContent, int nBack, int nFore) {
		CalendarScheduleData objData = new CalendarScheduleData(nSerial);
		objData.setStartDate(strStart);
		// An end that is null or empty makes a one-day schedule.
		objData.setEndDate(strEnd == null || strEnd.length() == 0 ? strStart : strEnd);
		objData.setCalTitle(strTitle);
		objData.setCalContent(strContent);
		objData.setCalBackground(nBack);
		objData.setCalForeground(nFore);
		return objData;
	}

	/** removes the schedules with the title; loaded ones are kept for the delete query */
	public void deleteCalendarScheduleData(String strTitle) {
		// The loop runs backwards, so remove(i) never shifts an entry that has not been checked
		// yet.
		for (int i = m_alSchedule.size() - 1; i >= 0; i--) {
			CalendarScheduleData objData = m_alSchedule.get(i);
			if (!objData.getCalTitle().equals(strTitle))
				continue;
			m_alSchedule.remove(i);
			// An unsaved schedule just disappears. A loaded one goes to the delete list, and any
			// pending update for it is dropped.
			if (!m_alInsert.remove(objData))
				m_alDelete.add(objData);
			m_alUpdate.remove(objData);
		}
	}

	public void setCalendarScheduleData_Foreground(String strDate, int nColor) {
		// strDate goes through the title-then-date lookup, so a title works here too; only the
		// first match is recoloured.
		CalendarScheduleData objData = getCalendarScheduleData(strDate);
		if (objData == null)
			return;
		objData.setCalForeground(nColor);
		markUpdated(objData);
		DrawCalendarSchedule();
	}

	public void setCalendarScheduleData_Background(String strDate, int nColor) {
		CalendarScheduleData objData = getCalendarScheduleData(strDate);
		if (objData == null)
			return;
		objData.setCalBackground(nColor);
		markUpdated(objData);
		DrawCalendarSchedule();
	}

	/**
	 * An unsaved schedule is inserted whole later, so it is not listed as an update, and one
	 * already listed is not added twice.
	 */
	private void markUpdated(CalendarScheduleData objData) {
		if (!m_alInsert.contains(objData) && !m_alUpdate.contains(objData))
			m_alUpdate.add(objData);
	}

	public ArrayList<CalendarScheduleData> getCalendarScheduleInsertList() { return m_alInsert; }

	public ArrayList<CalendarScheduleData> getCalendarScheduleUpDateList() { return m_alUpdate; }

	public ArrayList<CalendarScheduleData> getCalendarScheduleDeleteList() { return m_alDelete; }

	/** clears the day colours the schedules gave */
	public void remove_ScheduleView() {
		// Only the colours are cleared; the schedules stay, and the next DrawCalendarSchedule or
		// refreshCalendar paints them again.
		RunModeFlagMap.clear();
		if (m_objAdapter != null)
			m_objAdapter.notifyDataSetChanged();
	}

	/** each day of each schedule takes the schedule's colours */
	public void DrawCalendarSchedule() {
		// The map is rebuilt from scratch. On a day that two schedules share, the later one in the
		// list wins, because put replaces the entry.
		RunModeFlagMap.clear();
		for (CalendarScheduleData objData : m_alSchedule) {
			Date objStart = parse(objData.getstrStartDate());
			Date objEnd = parse(objData.getEndDate());
			if (objStart == null)
				continue;
			GregorianCalendar objDay = new GregorianCalendar();
			objDay.setTime(objStart);
			// The do-while always paints the start day, even when the end is missing or earlier
			// than the start. The guard stops the loop after at most 366 days.
			int nGuard = 0;
			do {
				ArrayList<Integer> alColor = new ArrayList<Integer>();
				alColor.add(objData.getCalForeground());
				alColor.add(objData.getCalBackground());
				RunModeFlagMap.put(format(objDay.getTime()), alColor);
				objDay.add(Calendar.DAY_OF_MONTH, 1);
			} while (objEnd != null && !objDay.getTime().after(objEnd) && ++nGuard < 366);
		}
		if (m_objAdapter != null)
			m_objAdapter.notifyDataSetChanged();
	}
}
