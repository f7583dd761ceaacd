/*
 * Shows a one-based row number for a scroll row, centred on a single line. setRow keeps the index
 * and the text in step, setLandStyle copies font and background from an attribute, and
 * onDrawReport paints the current text into a report rectangle.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The row number label of a scroll row: shows the row's number (row index + 1).
 */
public class LabelNumofAtom extends AppCompatTextView {

	private String m_strScrollName = "";
	/**
	 * Zero-based index; the shown text is one more, so row 0 reads "1".
	 */
	private int    m_nRow = 0;

	public LabelNumofAtom(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine();
	}

	/** the label of row nRow of the scroll named strScrollName */
	public LabelNumofAtom(Context context, int nRow, String strScrollName) {
		this(context);
		m_strScrollName = strScrollName;
		setRow(nRow);
	}

	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		// A negative font key means no font, so getFont is only asked for keys of zero or above.
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont);
		// Only a LandAttrib with a back color changes the background; any other attribute leaves
		// it as it was.
		if (objAttrib instanceof LandAttrib && ((LandAttrib) objAttrib).getBackColor() != null)
			setBackgroundColor(((LandAttrib) objAttrib).getBackColor().getARGB());
	}

	public void setRow(int nRow) {
		m_nRow = nRow;
		setText(String.valueOf(nRow + 1));
	}

	public void setText(String strText) {
		super.setText(strText);
	}

	public void setBorder(boolean bBorder) {
		GradientDrawable objShape = new GradientDrawable();
		objShape.setColor(0x00000000);
		if (bBorder)
			objShape.setStroke(1, 0xFF808080);
		// This replaces the whole background, so calling setBorder after setLandStyle drops the
		// land back color for a transparent fill.
		setBackground(objShape);
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		GraphicLib.drawTextRect(paint, canvas, getText().toString(), rc, 1, 1);
	}
}
