/*
 * A text cell whose value is its text. setOptionList stores the choices, and a tap opens a dialog
 * listing them; the chosen item goes through setValue. The first setValue records the origin, and
 * later ones that differ from it call changedCell on the parent GridTableRow.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * A choice cell of a grid: shows its value; a tap lists the options to choose from. The first
 * value set is the origin, and a change marks the row changed.
 */
public class GridComboCell extends AppCompatTextView implements GridCell {

	private String[] m_arOptions = new String[0];
	private String m_strOrigin = null;

	public GridComboCell(Context context, GridEventListener eventGrid, int nTextColor, ObjectFont objFont) {
		super(context);
		setTextColor(nTextColor);
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine();
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no options, a tap does nothing.
				if (m_arOptions.length == 0)
					return;
				new AlertDialog.Builder(getContext()).setItems(m_arOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setValue(m_arOptions[which]);
					}
				}).show();
			}
		});
	}

	public String getOrigin() {
		return m_strOrigin;
	}

	@Override
	public String getValue() {
		return getText() == null ? "" : getText().toString();
	}

	@Override
	public void setValue(String strValue) {
		// Null is stored as "", so a cell first set with null has the origin "".
		setText(strValue == null ? "" : strValue);
		if (m_strOrigin == null)
			m_strOrigin = getValue();
		else if (!m_strOrigin.equals(getValue()) && getParent() instanceof GridTableRow)
			((GridTableRow) getParent()).changedCell();
	}

	@Override
	public void setLinkMovement(boolean bLinkMovement) {
	}

	@Override
	public void resetLayout(Rect rcMargin) {
		requestLayout();
	}

	@Override
	public void setCellVisibility(int nVisibility) {
		setVisibility(nVisibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setOptionList(String[] arOptions, String strDefaultValue) {
		// Null becomes an empty array, so the tap handler's length check never meets null.
		m_arOptions = arOptions == null ? new String[0] : arOptions;
		// The default is applied only to an empty cell. If the origin was already "", applying the
		// default counts as a change and marks the row.
		if (strDefaultValue != null && getValue().length() == 0)
			setValue(strDefaultValue);
	}
}
