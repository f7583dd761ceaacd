package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The alternate view of a land atom: a plain text of the atom's value shown in place of its
 * control (a row too low to edit in). Touching it gives the focus to the owner atom on its row.
 */
public class AlterView extends AppCompatTextView {

	private Atom m_objOwnerAtom = null;
	/**
	 * -1 means no row, and setFocusControl then leaves the scroll's selection alone.
	 */
	private int  m_nScrollRow = -1;

	public AlterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFocusControl();
			}
		});
	}

	public void setOwnerAtom(Atom objAtom) {
		m_objOwnerAtom = objAtom;
	}

	public void setScrollRow(int nRow) {
		m_nScrollRow = nRow;
	}

	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		// Only keys above -1 are looked up; otherwise the view keeps its current font.
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont);
		// Only a LandAttrib with a back colour sets the background.
		if (objAttrib instanceof LandAttrib && ((LandAttrib) objAttrib).getBackColor() != null)
			setBackgroundColor(((LandAttrib) objAttrib).getBackColor().getARGB());
	}

	public void setText(String strText) {
		super.setText(strText);
	}

	public String getValue() {
		return getText() == null ? "" : getText().toString();
	}

	/** tints the background, 0 removes the tint */
	public void setFilterColor(int nColor) {
		// Without a background there is nothing to tint, so the call does nothing.
		if (getBackground() == null)
			return;
		if (nColor == 0)
			getBackground().clearColorFilter();
		else
			getBackground().setColorFilter(nColor, PorterDuff.Mode.SRC_ATOP);
	}

	/** selects the row in the owner's scroll and makes the owner the focus atom */
	public void setFocusControl() {
		if (m_objOwnerAtom == null)
			return;
		// The row is selected before the focus moves. With no scroll atom or no row, only the
		// focus moves.
		Scrollable objScroll = m_objOwnerAtom.getScrollAtom();
		if (objScroll != null && m_nScrollRow > -1)
			objScroll.setSelectedRow(m_nScrollRow);
		if (m_objOwnerAtom.getDocument() != null)
			m_objOwnerAtom.getDocument().setFocusAtom(m_objOwnerAtom);
		// Marks this view as selected; resetFocusControl clears the mark.
		setSelected(true);
	}

	public void resetFocusControl() {
		setSelected(false);
	}
}
