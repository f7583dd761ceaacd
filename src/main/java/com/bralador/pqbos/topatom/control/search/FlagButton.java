package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;

/**
 * The compare sign of a search unit. It shows the unit's flag; a tap lists the signs and the
 * chosen one (1 "=", 2 ">", 3 ">=", 4 "<", 5 "<=", 6 "-", 7 "%") becomes the unit's flag.
 */
public class FlagButton extends AppCompatButton {

	private static final String[] FLAGS = { "=", ">", ">=", "<", "<=", "-", "%" };

	private final SEARCH_UNIT m_objUnit;

	public FlagButton(Context context, SEARCH_UNIT objUnit) {
		super(context);
		m_objUnit = objUnit;
		showFlag();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext()).setItems(FLAGS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list position is 0-based and flags are 1-based: position 0 "=" gives
						// flag 1, position 6 "%" gives 7.
						m_objUnit.nFlagValue = which + 1;
						showFlag();
					}
				}).show();
			}
		});
	}

	private void showFlag() {
		int nFlag = m_objUnit.nFlagValue;
		// A flag outside 1..7, such as 0, shows "=" but leaves the unit's value unchanged.
		setText(nFlag > 0 && nFlag <= FLAGS.length ? FLAGS[nFlag - 1] : FLAGS[0]);
	}
}
