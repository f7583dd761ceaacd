/*
 * A check box cell that maps its two states onto text values. The constructor or setOptionList
 * sets the checked and unchecked values. The first setValue fixes the origin, and the check-change
 * listener tells the parent GridTableRow through changedCell whenever the new value differs from
 * it.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bralador.pqbos.model.event.GridEventListener;

/**
 * A check cell of a grid. Its items ("checked value,unchecked value", default "1,0") give the
 * value of each state; the first value set is the origin, and a change marks the row changed.
 */
public class GridCheckCell extends AppCompatCheckBox implements GridCell {

	private String m_strCheckValue = "1";
	private String m_strUncheckValue = "0";
	private String m_strOrigin = null;

	public GridCheckCell(Context context, GridEventListener eventGrid, String strItems) {
		super(context);
		// Splits at the first comma only: "Y,N" gives "Y" and "N", while "Y,N,X" gives unchecked
		// "N,X". Items without a comma keep "1" and "0".
		if (strItems != null && strItems.indexOf(',') > -1) {
			m_strCheckValue = strItems.substring(0, strItems.indexOf(','));
			m_strUncheckValue = strItems.substring(strItems.indexOf(',') + 1);
		}
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The first setValue fires this listener before the origin is set, so loading a
				// value never marks the row. Going back to the origin value later does not report
				// either.
				if (m_strOrigin != null && !m_strOrigin.equals(getValue()) && getParent() instanceof GridTableRow)
					((GridTableRow) getParent()).changedCell();
			}
		});
	}

	public String getOrigin() {
		return m_strOrigin;
	}

	@Override
	public String getValue() {
		return isChecked() ? m_strCheckValue : m_strUncheckValue;
	}

	@Override
	public void setValue(String strValue) {
		// Any value other than the checked value, null included, leaves the box unchecked.
		setChecked(m_strCheckValue.equals(strValue));
		if (m_strOrigin == null)
			m_strOrigin = getValue();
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
		// Any state other than VISIBLE, GONE included, becomes INVISIBLE, so the cell keeps its
		// space.
		setVisibility(nVisibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setOptionList(String[] arOptions, String strDefaultValue) {
		if (arOptions != null && arOptions.length > 1) {
			m_strCheckValue = arOptions[0];
			m_strUncheckValue = arOptions[1];
		}
		if (strDefaultValue != null)
			setValue(strDefaultValue);
	}
}
