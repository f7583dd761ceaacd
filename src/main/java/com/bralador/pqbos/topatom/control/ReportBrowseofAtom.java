package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;

import com.bralador.pqbos.topatom.ReportBrowseAttrib;

/**
 * The list of a report browse: a browse list whose column titles may wrap onto more lines.
 */
public class ReportBrowseofAtom extends BrowseofAtom {

	public ReportBrowseofAtom(Context context) {
		super(context);
	}

	/** with bAutoWrap the column titles wrap; else each keeps to one line */
	public void setAutoWrapHeaderControl(ReportBrowseAttrib objAttrib, Rect rc, boolean bAutoWrap) {
		int nCount = getColumnCount();
		for (int i = 0; i < nCount; i++) {
			ColumnItemView objItem = getColumnItemView(i);
			// A column without an item view is skipped.
			if (objItem != null)
				objItem.setSingleLine(!bAutoWrap);
		}
		// The header is laid out again so its height follows the new wrapping.
		if (getColumnHeader() != null)
			getColumnHeader().requestLayout();
	}
}
