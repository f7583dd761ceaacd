/*
 * An edit box whose text is the atom's value. setLandStyle takes the font, back colour, alignment
 * and input kind from the attribute. drawBorder rebuilds the background whenever the border flag,
 * the db-input flag or the focus changes, and onFocusChanged passes the focus state in so the
 * stroke thickens while the box is focused. setBorderColor and setBackColor only store a colour;
 * it shows on the next drawBorder call.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The edit box of an input atom. Its text is the atom's value; the box draws a border in the
 * border colour (focused or marked as a db input: thicker), on the attribute's back colour.
 */
public class EditofAtom extends AppCompatEditText implements TouchControl, ShapeControl {

	private Touch   m_objAtom;
	private int     m_nRow = -1;
	private int     m_nCol = -1;
	private boolean m_bBorder = true;
	private boolean m_bDBInput = false;
	/**
	 * Default border colour (grey) and back colour (white), used until they are replaced.
	 */
	private int     m_nBorderColor = 0xFF808080;
	private int     m_nBackColor = 0xFFFFFFFF;

	public EditofAtom(Context context, Touch objAtom) {
		super(context);
		m_objAtom = objAtom;
		// The box gets 4 px of padding on the left and right and none at the top or bottom.
		setPadding(4, 0, 4, 0);
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
		setSingleLine();
	}

	public Touch getobjAtom() {
		return m_objAtom;
	}

	/** font, colours, alignment and input kind from the atom's attribute */
	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont, objAttrib.isDisable());
		// The back colour changes only for a LandAttrib with a non-null colour; otherwise the
		// previous colour stays.
		if (objAttrib instanceof LandAttrib && ((LandAttrib) objAttrib).getBackColor() != null)
			m_nBackColor = ((LandAttrib) objAttrib).getBackColor().getARGB();
		if (objAttrib instanceof InputAttrib) {
			InputAttrib pInput = (InputAttrib) objAttrib;
			// Alignment 1 centres the text, 2 aligns it right, and any other value aligns it left;
			// the text is vertically centred in every case.
			switch (pInput.getHorzAlign()) {
				case 1:  setGravity(Gravity.CENTER); break;
				case 2:  setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); break;
				default: setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); break;
			}
			// A numeric box accepts signed decimals. The password variation is chosen to match the
			// class, so a numeric password ORs in the number password variation.
			int nType = pInput.getIsInputNum() ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
					: InputType.TYPE_CLASS_TEXT;
			if (pInput.getIsPassword())
				nType |= pInput.getIsInputNum() ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
			// Single line must be turned off here because the constructor turned it on.
			if (pInput.getIsMultiline()) {
				nType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				setSingleLine(false);
			}
			setInputType(nType);
			// A read-only or disabled box keeps its text but cannot take focus.
			if (pInput.getIsReadOnly() || pInput.isDisable())
				setDisableFocusable();
		}
		// The border is drawn in its unfocused thickness.
		drawBorder(false);
	}

	public void setValue(String strValue) {
		// Null shows as empty text.
		setText(strValue == null ? "" : strValue);
	}

	public String getValue() {
		return getText() == null ? "" : getText().toString();
	}

	public void setText(String strText) {
		super.setText(strText);
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nRow = nRow;
		m_nCol = nCol;
	}

	public int getScrollRowPos() { return m_nRow; }

	public int getScrollColPos() { return m_nCol; }

	public void hideSoftInputWindow() {
		// The keyboard is hidden only when the input method service is available.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		GraphicLib.drawTextRect(paint, canvas, getValue(), rc, 0, 1);
	}

	public void setScrollRect(Rect rc) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = rc.width();
			getLayoutParams().height = rc.height();
			requestLayout();
		}
	}

	public void resetBackgroundResource(Rect rcRender) {
		drawBorder(false);
	}

	/** read-only: the box keeps its text but takes no focus */
	public void setDisableFocusable() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setCursorVisible(false);
	}

	public void setIsDBInput(boolean bDBInput) {
		// The border is redrawn at once so a db input shows its 2 px stroke.
		m_bDBInput = bDBInput;
		drawBorder(false);
	}

	public boolean isBorder() { return m_bBorder; }

	public void setBorder(boolean bBorder) {
		m_bBorder = bBorder;
		drawBorder(false);
	}

	public void setBorderColor(int nColor) { m_nBorderColor = nColor; }

	public void setBackColor(int nColor) { m_nBackColor = nColor; }

	/** bFocus or a db input draws a 2 px border, else 1 px; no border draws only the back colour */
	public void drawBorder(boolean bFocus) {
		GradientDrawable objShape = new GradientDrawable();
		objShape.setColor(m_nBackColor);
		if (m_bBorder)
			objShape.setStroke((bFocus || m_bDBInput) ? 2 : 1, m_nBorderColor);
		setBackground(objShape);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The border is redrawn after the superclass has handled the focus change.
		drawBorder(focused);
	}
}
