/*
 * A single-line search field whose input type and alignment follow the BrowseAtom's type. getValue
 * and setValue read and write its text as a plain string.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.BrowseAtom;

public class SearchEditText extends EditText {
	public SearchEditText(Context context, BrowseAtom objAtom) {
		super(context);
		
		GraphicLib.setBackgroundDrawable(this,  R.drawable.textfield_selected, R.drawable.textfield_default);
		
		// The pixel padding matches the edit field in the filter dialog.
		setPadding(10, 5, 10, 5);
		setTextSize(16);
		setTextColor(Color.BLACK);
		
		// every type other than char is entered as a right-aligned number
		if (!objAtom.getType().equals("char")) {
			setInputType(InputType.TYPE_CLASS_NUMBER);
			setGravity(Gravity.RIGHT);
		}
		
		setHorizontalFadingEdgeEnabled(true);
		setHorizontallyScrolling(true);
		setSingleLine(true);
	}
	
	public String getValue() {
		return getText().toString();
	}
	
	public void setValue(String strValue) {
		setText(strValue);
	}
}
