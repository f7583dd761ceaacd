package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A cell text of a browse list: one line, vertically centred, cut with an ellipsis.
 */
public class BrowseTextView extends AppCompatTextView {

	/**
	 * One line with an end ellipsis keeps every cell one row high, however long its text.
	 */
	public BrowseTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(android.text.TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
