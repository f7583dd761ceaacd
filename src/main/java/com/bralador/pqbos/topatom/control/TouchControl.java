package com.bralador.pqbos.topatom.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A view of an input-like atom: it holds a value, knows its row and column inside a scroll atom,
 * can hide the soft keyboard and draws itself into a report.
 */
public interface TouchControl {
	/**
	 * The implementations here keep -1 for both until this is called.
	 */
	void setScrollPosition(int nRow, int nCol);
	int getScrollRowPos();
	int getScrollColPos();
	void setValue(String strValue);
	String getValue();
	void hideSoftInputWindow();
	/** a report prints the control's value at the left of its cell */
	default void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		String strValue = getValue();
		if (strValue != null)
			canvas.drawText(strValue, rc.left, rc.bottom - paint.descent(), paint);
	}
}
