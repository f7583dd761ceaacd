package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The match kind of a browse filter: 0 contains ("%"), 1 ends with ("~"), 2 equals ("="). A tap
 * on the button, in the filter dialog's window, lists the kinds.
 */
public class BrowseFilterButton extends AppCompatButton {

	private static final String[] SIGNS = { "%", "~", "=" };

	/**
	 * Starts at 2 (equals), though no text is set until the user picks a kind.
	 */
	private int m_nFilterIndex = 2;

	public BrowseFilterButton(Context ctxWindow, final Context ctxDialog) {
		super(ctxWindow);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog context is used when given, else the button's own.
				new AlertDialog.Builder(ctxDialog != null ? ctxDialog : getContext()).setItems(SIGNS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list position is the index into SIGNS, so the index and the sign
						// agree.
						m_nFilterIndex = which;
						setText(SIGNS[which]);
					}
				}).show();
			}
		});
	}

	public int getFilterIndex() {
		return m_nFilterIndex;
	}
}
