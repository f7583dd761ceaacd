/*
 * A time entry built from an AM/PM button and hour, minute and second text fields separated by
 * colons, all in one horizontal row. setFormatIndex sets the 12- or 24-hour mode and which fields
 * show. The getters parse the fields. In 12-hour mode, hour of day is turned into a display hour
 * plus the AM flag and back again. m_bAm is shared by the button, setCurrentHour and
 * getCurrentHour.
 */
package com.bralador.pqbos.topatom.control.timepickerex;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A time picker with hour, minute and second fields and an AM/PM button. The date format index
 * decides what shows: 100 H:m:s, 101 AP h:m:s, 102 H:m, 103 AP h:m, 104 m:s.
 */
public class TimePickerEx extends LinearLayout {

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePickerEx view, int nHourOfDay, int nMinute, int nSecond);
	}

	private final EditText m_txtHour;
	private final EditText m_txtMinute;
	private final EditText m_txtSecond;
	private final Button   m_btnAmPm;
	/**
	 * Set only by setFormatIndex. While false, the hour field holds a 12-hour value and m_bAm
	 * gives the half of the day.
	 */
	private boolean m_b24Hour = true;
	private boolean m_bAm = true;

	public TimePickerEx(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		m_btnAmPm = new Button(context);
		m_txtHour = makeField(context);
		m_txtMinute = makeField(context);
		m_txtSecond = makeField(context);
		addView(m_btnAmPm);
		addView(m_txtHour);
		addView(makeColon(context));
		addView(m_txtMinute);
		addView(makeColon(context));
		addView(m_txtSecond);
		m_btnAmPm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bAm = !m_bAm;
				m_btnAmPm.setText(m_bAm ? "AM" : "PM");
			}
		});
		// Starts in format 100: 24-hour with seconds and no AM/PM button.
		setFormatIndex(100);
	}

	private static EditText makeField(Context context) {
		EditText objText = new EditText(context);
		objText.setInputType(InputType.TYPE_CLASS_NUMBER);
		objText.setEms(2);
		objText.setGravity(Gravity.CENTER);
		objText.setText("00");
		return objText;
	}

	private static TextView makeColon(Context context) {
		TextView objColon = new TextView(context);
		objColon.setText(":");
		return objColon;
	}

	/** shows the fields the time format (100..104) has */
	public void setFormatIndex(int nFormatIndex) {
		// Only 101 and 103 are 12-hour. Any other value, including one outside 100..104, is
		// 24-hour. The hour field hides only for 104, the seconds field only for 102 and 103.
		m_b24Hour = !(nFormatIndex == 101 || nFormatIndex == 103);
		m_btnAmPm.setVisibility(m_b24Hour ? View.GONE : View.VISIBLE);
		m_txtHour.setVisibility(nFormatIndex == 104 ? View.GONE : View.VISIBLE);
		m_txtSecond.setVisibility(nFormatIndex == 102 || nFormatIndex == 103 ? View.GONE : View.VISIBLE);
		// The label is set here as well because the button only sets it when clicked.
		m_btnAmPm.setText(m_bAm ? "AM" : "PM");
	}

	private static int read(EditText objText) {
		try {
			// Empty or non-numeric text gives 0. The value is not range-checked, so "75" comes
			// back as 75.
			return Integer.parseInt(objText.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** the hour of day (0..23) */
	public int getCurrentHour() {
		int nHour = read(m_txtHour);
		if (m_b24Hour)
			return nHour;
		// Examples: 12 AM gives 0, 12 PM gives 12, 7 PM gives 19.
		return (nHour % 12) + (m_bAm ? 0 : 12);
	}

	public void setCurrentHour(int nHourOfDay) {
		if (m_b24Hour)
			m_txtHour.setText(String.format("%02d", nHourOfDay));
		else {
			// Examples: 0 shows "12" AM, 12 shows "12" PM, 13 shows "01" PM.
			m_bAm = nHourOfDay < 12;
			int nHour = nHourOfDay % 12;
			m_txtHour.setText(String.format("%02d", nHour == 0 ? 12 : nHour));
			m_btnAmPm.setText(m_bAm ? "AM" : "PM");
		}
	}

	public int getCurrentMinute() { return read(m_txtMinute); }

	public void setCurrentMinute(int nMinute) { m_txtMinute.setText(String.format("%02d", nMinute)); }

	public int getCurrentSecond() { return read(m_txtSecond); }

	public void setCurrentSecond(int nSecond) { m_txtSecond.setText(String.format("%02d", nSecond)); }

	public boolean is24HourView() { return m_b24Hour; }

	public boolean isAm() { return m_bAm; }

	public EditText getmHourText() { return m_txtHour; }

	public EditText getmMinuteText() { return m_txtMinute; }

	public EditText getmSecondText() { return m_txtSecond; }
}
