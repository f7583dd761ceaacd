/*
 * A number spinner: a "-" button, then an edit that takes the remaining width through weight 1,
 * then a "+" button. The value lives only in the edit's text, and getValue and setValue read and
 * write that text. Each button click calls step, which reads the atom's attribute again, so
 * changes to the read-only, disabled or limit settings apply to the next click. refresh and
 * checkForLostFocus reset the text to "0".
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputSpinnerAtom;
import com.bralador.pqbos.topatom.InputSpinnerAttrib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The number spinner of an input spinner atom: a number edit between a "-" and a "+" button.
 * The buttons step the value by 1 within the attribute's minimum and maximum (when max > min).
 */
public class InputSpinnerofAtom extends LinearLayout implements TouchControl, ShapeControl {

	private final InputSpinnerAtom m_objAtom;
	private final EditText m_wndEdit;
	private int m_nRow = -1;
	private int m_nCol = -1;

	public InputSpinnerofAtom(Context context, InputSpinnerAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		setOrientation(LinearLayout.HORIZONTAL);
		Button btnMinus = new Button(context);
		btnMinus.setText("-");
		Button btnPlus = new Button(context);
		btnPlus.setText("+");
		m_wndEdit = new AppCompatEditText(context);
		m_wndEdit.setGravity(Gravity.CENTER);
		m_wndEdit.setSingleLine();
		// The keyboard allows a sign and a decimal point.
		m_wndEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		addView(btnMinus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(m_wndEdit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		addView(btnPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		btnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
	}

	private void step(int nDelta) {
		// The attribute is looked up on each click and is expected to be an InputSpinnerAttrib.
		InputSpinnerAttrib pAttrib = (InputSpinnerAttrib) m_objAtom.getAttrib();
		// A read-only or disabled spinner ignores the buttons.
		if (pAttrib != null && (pAttrib.isReadOnly() || pAttrib.isDisable()))
			return;
		double dValue = TypeX.toDouble(getValue()) + nDelta;
		// Clamping applies only when max > min. For example, with min 0 and max 10, pressing "+"
		// at 10 gives 11, which is clamped back to 10. Equal or inverted limits leave the value
		// unclamped.
		if (pAttrib != null && pAttrib.getMaxNum() > pAttrib.getMinNum())
			dValue = Math.max(pAttrib.getMinNum(), Math.min(pAttrib.getMaxNum(), dValue));
		// Whole numbers are shown without a fraction, so 3.0 shows as "3" while 2.5 stays "2.5".
		setValue(dValue == Math.floor(dValue) ? String.valueOf((long) dValue) : String.valueOf(dValue));
	}

	public EditText getEditText() {
		return m_wndEdit;
	}

	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			GraphicLib.setFontStyle(m_wndEdit, objFont, objAttrib.isDisable());
		// Only the edit is disabled; the buttons stay clickable, but step checks isDisable.
		m_wndEdit.setEnabled(!objAttrib.isDisable());
	}

	public void setValue(String strValue) {
		m_wndEdit.setText(strValue == null ? "" : strValue);
	}

	public String getValue() {
		return m_wndEdit.getText() == null ? "" : m_wndEdit.getText().toString();
	}

	/** an empty spinner shows 0 */
	public boolean refresh() {
		// Always writes "0" and reports success.
		setValue("0");
		return true;
	}

	/** on leaving the edit an empty or non-number text becomes 0 */
	public void checkForLostFocus() {
		String strValue = getValue().trim();
		// Accepts an optional minus sign, digits and an optional fraction with at least one digit:
		// ".5" and "-12" pass, while "12." and "+3" become 0. A valid value keeps its untrimmed
		// text.
		if (strValue.length() == 0 || !strValue.matches("-?\\d*(\\.\\d+)?"))
			setValue("0");
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nRow = nRow;
		m_nCol = nCol;
	}

	public int getScrollRowPos() { return m_nRow; }

	public int getScrollColPos() { return m_nCol; }

	public void hideSoftInputWindow() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit's window token, since the edit is the view that holds the keyboard focus.
		if (imm != null)
			imm.hideSoftInputFromWindow(m_wndEdit.getWindowToken(), 0);
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		// The report draws the edit's current text.
		GraphicLib.drawTextRect(paint, canvas, getValue(), rc, 1, 1);
	}

	public void setScrollRect(Rect rc) {
		// Without layout params the size is left unchanged.
		if (getLayoutParams() != null) {
			getLayoutParams().width = rc.width();
			getLayoutParams().height = rc.height();
			requestLayout();
		}
	}

	public void resetBackgroundResource(Rect rcRender) {
		// Only requests a redraw; the background is not changed.
		invalidate();
	}
}
