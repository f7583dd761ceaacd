/*
 * A text field that keeps a date, a time or a date and time in a fixed stored form and shows it in
 * a display format taken from the atom's attribute. setLandStyle chooses the kind (0, 1 or 2) and
 * the display format. setValue runs any accepted input through parse and then writes both the
 * stored string and the shown text. A click opens showPicker, whose listeners send the picked
 * value back through setValue and then call the atom's onDateSelected. Values set before
 * setLandStyle runs are parsed and stored as plain dates, because parse and both formats depend on
 * m_nDateKind.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The field of a date atom. It holds the date as "yyyy-MM-dd" (a time as "HH:mm:ss", a date and
 * time as "yyyy-MM-dd HH:mm:ss") and shows it in the attribute's format; a click opens a date
 * picker (a time picker, a date and time picker).
 */
public class DateofAtom extends AppCompatTextView implements TouchControl, ShapeControl {

	public static final String VALUE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_VALUE_FORMAT = "HH:mm:ss";
	public static final String DATETIME_VALUE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** the value format of a date (0), a time (1) or a date and time (2), as DateAttrib.isDateAtom() */
	public static String getValueFormat(int nDateKind) {
		// Any kind other than 1 or 2, including an unknown number, falls back to the date form.
		return nDateKind == 1 ? TIME_VALUE_FORMAT : nDateKind == 2 ? DATETIME_VALUE_FORMAT : VALUE_FORMAT;
	}

	private final DateAtom m_objAtom;
	private Context m_objActivity = null;
	private String  m_strValue = "";
	/**
	 * SimpleDateFormat pattern for the shown text; it stays the stored date form unless
	 * setLandStyle replaces it.
	 */
	private String  m_strDisplayFormat = VALUE_FORMAT;
	private int     m_nDateKind = 0;	// DateAttrib.isDateAtom(): 0 date, 1 time, 2 date and time
	/**
	 * Row and column are -1 until setScrollPosition gives them.
	 */
	private int     m_nRow = -1;
	private int     m_nCol = -1;
	/**
	 * Kept so that setLandStyle and resetBackgroundResource redraw the same border state.
	 */
	private boolean m_bBorder = true;

	public DateofAtom(Context context, DateAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicker();
			}
		});
	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;
	}

	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont, objAttrib.isDisable());
		if (objAttrib instanceof DateAttrib && ((DateAttrib) objAttrib).isDateAtom() != 0) {
			// formats 100-199 are times ("AP h:m" is "a hh:mm"), 200 and up dates with a time
			DateAttrib objDateAttrib = (DateAttrib) objAttrib;
			m_nDateKind = objDateAttrib.isDateAtom();
			// Tracing "AP h:m": it becomes "a h:m", then "a hh:m", then "a hh:mm". Kind 2 takes
			// the attribute's combined date and time format as it is.
			String strFormat = m_nDateKind == 1 ? objDateAttrib.getTimeFormat().replace("AP", "a").replace("H", "HH")
					.replace("h", "hh").replace("m", "mm").replace("s", "ss") : objDateAttrib.getFormatedDateTime();
			// An empty result falls back to the stored time form, and this happens for kind 2 as
			// well.
			m_strDisplayFormat = strFormat.length() > 0 ? strFormat : TIME_VALUE_FORMAT;
		}
		else if (objAttrib instanceof DateAttrib) {
			// For example "YYYY/MM/DD" matches and becomes "yyyy/MM/dd", while a pattern with any
			// other letter leaves the display format unchanged.
			String strFormat = ((DateAttrib) objAttrib).getDateFormat();
			// only a numeric Y/M/D pattern is shown as is; names of months are shown as the value
			if (strFormat != null && strFormat.matches("[YMD/\\-. ]+"))
				m_strDisplayFormat = strFormat.replace('Y', 'y').replace('D', 'd');
		}
		// For every attribute kind, the enabled state follows isDisable and the border is redrawn.
		setEnabled(!objAttrib.isDisable());
		setBorder(m_bBorder);
	}

	private void showPicker() {
		// The calendar starts at the current moment, and a parsable current value moves it so the
		// picker opens on that value.
		final Calendar objCal = Calendar.getInstance();
		Date objDate = parse(m_strValue);
		if (objDate != null)
			objCal.setTime(objDate);
		// Without an owner activity the dialog is built on the view's own context.
		Context context = m_objActivity != null ? m_objActivity : getContext();
		if (m_nDateKind == 1) {
			// The time listener overwrites only the hour, minute and second and keeps the
			// calendar's date part; pick then stores the result as a time.
			new DatePickerDialogEx(context, new TimePickerEx.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePickerEx view, int nHourOfDay, int nMinute, int nSecond) {
					objCal.set(Calendar.HOUR_OF_DAY, nHourOfDay);
					objCal.set(Calendar.MINUTE, nMinute);
					objCal.set(Calendar.SECOND, nSecond);
					pick(objCal);
				}
			}, objCal.get(Calendar.HOUR_OF_DAY), objCal.get(Calendar.MINUTE), objCal.get(Calendar.SECOND)).showDialog(context, context);
			return;
		}
		if (m_nDateKind == 2) {
			// the date comes first, then the time ends the pick
			new DatePickerDialogEx(context, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
					// The date listener only updates the calendar, so nothing is stored until the
					// time listener fires.
					objCal.set(year, month, dayOfMonth);
				}
			}, new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker view, int nHourOfDay, int nMinute) {
					objCal.set(Calendar.HOUR_OF_DAY, nHourOfDay);
					objCal.set(Calendar.MINUTE, nMinute);
					// This listener gets only hours and minutes, so the seconds are reset to 0.
					objCal.set(Calendar.SECOND, 0);
					pick(objCal);
				}
			}, m_objAtom.getVarName(), objCal.get(Calendar.YEAR), objCal.get(Calendar.MONTH), objCal.get(Calendar.DAY_OF_MONTH),
					objCal.get(Calendar.HOUR_OF_DAY), objCal.get(Calendar.MINUTE), objCal.get(Calendar.SECOND)).showDialog(context, context);
			return;
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The picker's month is 0 based, so month 0 with day 5 is stored as "-01-05" after
				// the year.
				setValue(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
				m_objAtom.onDateSelected(DateofAtom.this);
			}
		}, objCal.get(Calendar.YEAR), objCal.get(Calendar.MONTH), objCal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void pick(Calendar objCal) {
		// The formatted string goes back through setValue, which parses it again and renders the
		// shown text from it.
		setValue(new SimpleDateFormat(getValueFormat(m_nDateKind), Locale.US).format(objCal.getTime()));
		m_objAtom.onDateSelected(this);
	}

	/**
	 * The formats are tried in order, and none is lenient, so a month of 13 fails instead of
	 * rolling over. Kind 2 also accepts a date alone, which gives midnight.
	 */
	private Date parse(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return null;
		String[] arFormats = { VALUE_FORMAT, "yyyyMMdd", "yyyy/MM/dd" };
		if (m_nDateKind == 1)
			arFormats = new String[] { TIME_VALUE_FORMAT, "HH:mm" };
		else if (m_nDateKind == 2)
			arFormats = new String[] { DATETIME_VALUE_FORMAT, "yyyy-MM-dd HH:mm", VALUE_FORMAT };
		for (String strFormat : arFormats) {
			try {
				SimpleDateFormat objFormat = new SimpleDateFormat(strFormat, Locale.US);
				objFormat.setLenient(false);
				return objFormat.parse(strValue);
			} catch (ParseException e) {
				// try the next format
			}
		}
		// When no format matches, the caller gets null and setValue keeps the raw text.
		return null;
	}

	/** a date in any known form is kept as "yyyy-MM-dd" (or as a time, a date and time); other text is kept as it is */
	public void setValue(String strValue) {
		Date objDate = parse(strValue);
		if (objDate != null) {
			// The stored form depends on the kind, so a slashed date such as "yyyy/MM/dd" input is
			// stored with dashes.
			m_strValue = new SimpleDateFormat(getValueFormat(m_nDateKind), Locale.US).format(objDate);
			setText(new SimpleDateFormat(m_strDisplayFormat, Locale.US).format(objDate));
		}
		else {
			// Null is stored as an empty string.
			m_strValue = strValue == null ? "" : strValue;
			setText(m_strValue);
		}
	}

	public String getValue() {
		return m_strValue;
	}

	/** a row that has no value yet shows no date */
	public void initNullCheck() {
		// An empty string fails to parse, so the field stores "" and shows no text.
		setValue("");
	}

	public void setBorder(boolean bBorder) {
		m_bBorder = bBorder;
		// A new drawable is built on each call: a white fill, with a 1 px grey stroke only when
		// bBorder is set.
		GradientDrawable objShape = new GradientDrawable();
		objShape.setColor(0xFFFFFFFF);
		if (bBorder)
			objShape.setStroke(1, 0xFF808080);
		setBackground(objShape);
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nRow = nRow;
		m_nCol = nCol;
	}

	public int getScrollRowPos() { return m_nRow; }

	public int getScrollColPos() { return m_nCol; }

	public void hideSoftInputWindow() {
		clearFocus();
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		// The report shows the displayed text, not the stored value.
		GraphicLib.drawTextRect(paint, canvas, getText().toString(), rc, 0, 1);
	}

	public void setScrollRect(Rect rc) {
		// Without layout params, for example before the view is added to a parent, the size is
		// left unchanged.
		if (getLayoutParams() != null) {
			getLayoutParams().width = rc.width();
			getLayoutParams().height = rc.height();
			requestLayout();
		}
	}

	public void resetBackgroundResource(Rect rcRender) {
		// rcRender is not used; the background is rebuilt from the stored border flag.
		setBorder(m_bBorder);
	}
}
