package com.bralador.pqbos.topatom.control.grid;

import android.graphics.Rect;

/**
 * A cell of a grid atom: holds a text value, can show it as a link, be laid out in a merged
 * area, be hidden, and (for cells that choose) take a list of options.
 */
public interface GridCell {
	String getValue();
	void setValue(String strValue);
	void setLinkMovement(boolean bLinkMovement);
	void resetLayout(Rect rcMargin);
	/**
	 * nVisibility takes a View visibility constant.
	 */
	void setCellVisibility(int nVisibility);
	void setOptionList(String[] arOptions, String strDefaultValue);
}
