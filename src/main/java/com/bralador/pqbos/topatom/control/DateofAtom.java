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

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The field of a date atom. It holds the date as "yyyy-MM-dd" and shows it in the attribute's
 * format; a click opens a date picker.
 */
public class DateofAtom extends AppCompatTextView implements TouchControl, ShapeControl {

	public static final String VALUE_FORMAT = "yyyy-MM-dd";

	private final DateAtom m_objAtom;
	private Context m_objActivity = null;
	private String  m_strValue = "";
	private String  m_strDisplayFormat = VALUE_FORMAT;
	private int     m_nRow = -1;
	private int     m_nCol = -1;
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
		if (objAttrib instanceof DateAttrib) {
			String strFormat = ((DateAttrib) objAttrib).getDateFormat();
			// only a numeric Y/M/D pattern is shown as is; names of months are shown as the value
			if (strFormat != null && strFormat.matches("[YMD/\\-. ]+"))
				m_strDisplayFormat = strFormat.replace('Y', 'y').replace('D', 'd');
		}
		setEnabled(!objAttrib.isDisable());
		setBorder(m_bBorder);
	}

	private void showPicker() {
		Calendar objCal = Calendar.getInstance();
		Date objDate = parse(m_strValue);
		if (objDate != null)
			objCal.setTime(objDate);
		Context context = m_objActivity != null ? m_objActivity : getContext();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				setValue(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
				m_objAtom.onDateSelected(DateofAtom.this);
			}
		}, objCal.get(Calendar.YEAR), objCal.get(Calendar.MONTH), objCal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private static Date parse(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return null;
		String[] arFormats = { VALUE_FORMAT, "yyyyMMdd", "yyyy/MM/dd" };
		for (String strFormat : arFormats) {
			try {
				SimpleDateFormat objFormat = new SimpleDateFormat(strFormat, Locale.US);
				objFormat.setLenient(false);
				return objFormat.parse(strValue);
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	/** a date in any known form is kept as "yyyy-MM-dd"; other text is kept as it is */
	public void setValue(String strValue) {
		Date objDate = parse(strValue);
		if (objDate != null) {
			m_strValue = new SimpleDateFormat(VALUE_FORMAT, Locale.US).format(objDate);
			setText(new SimpleDateFormat(m_strDisplayFormat, Locale.US).format(objDate));
		}
		else {
			m_strValue = strValue == null ? "" : strValue;
			setText(m_strValue);
		}
	}

	public String getValue() {
		return m_strValue;
	}

	/** a row that has no value yet shows no date */
	public void initNullCheck() {
		setValue("");
	}

	public void setBorder(boolean bBorder) {
		m_bBorder = bBorder;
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
		GraphicLib.drawTextRect(paint, canvas, getText().toString(), rc, 0, 1);
	}

	public void setScrollRect(Rect rc) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = rc.width();
			getLayoutParams().height = rc.height();
			requestLayout();
		}
	}

	public void resetBackgroundResource(Rect rcRender) {
		setBorder(m_bBorder);
	}
}
