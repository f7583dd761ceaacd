/*
 * Shows a date picker and a 24-hour time picker together in one dialog. setData stores the
 * listeners, title and start values; call it before show, or every value starts at zero. When OK
 * is pressed, each listener that was given is called once with the picked values. Cancel only
 * closes the dialog.
 */
package com.bralador.pqbos.topatom.control.timepickerex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * A dialog to pick a date and a time together. On OK the date listener gets the date and the
 * time listener the time.
 */
public class DateTimePickerEx {

	private final Context m_objContext;
	private DatePicker.OnDateChangedListener m_objDateListener = null;
	private TimePicker.OnTimeChangedListener m_objTimeListener = null;
	private String m_strTitle = "";
	/**
	 * The month is zero-based, as DatePicker.init and getMonth use it.
	 */
	private int m_nYear, m_nMonth, m_nDay, m_nHour, m_nMinute;

	public DateTimePickerEx(Context context) {
		m_objContext = context;
	}

	/** the listeners, the atom name (dialog title) and the date and time to start from */
	public void setData(DatePicker.OnDateChangedListener objDateListener, TimePicker.OnTimeChangedListener objTimeListener,
			String strAtomName, int nYear, int nMonth, int nDay, int nHour, int nMinute) {
		m_objDateListener = objDateListener;
		m_objTimeListener = objTimeListener;
		m_strTitle = strAtomName == null ? "" : strAtomName;
		m_nYear = nYear;
		m_nMonth = nMonth;
		m_nDay = nDay;
		m_nHour = nHour;
		m_nMinute = nMinute;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(m_objContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(m_objContext);
		// With no listener here, changes made while the dialog is open are not reported; the
		// values are only read when OK is pressed.
		datePicker.init(m_nYear, m_nMonth, m_nDay, null);
		final TimePicker timePicker = new TimePicker(m_objContext);
		timePicker.setIs24HourView(true);
		// TimePicker.setHour and setMinute exist from API level 23 on.
		timePicker.setHour(m_nHour);
		timePicker.setMinute(m_nMinute);
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(m_objContext).setTitle(m_strTitle).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (m_objDateListener != null)
							m_objDateListener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						if (m_objTimeListener != null)
							m_objTimeListener.onTimeChanged(timePicker, timePicker.getHour(), timePicker.getMinute());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
