/*
 * Builds a multi-choice dialog from the browse atoms of an attribute. Labels and current
 * visibility are copied into parallel arrays, and ticks change only the local array. OK writes
 * each entry back with setVisible and then calls the listener. Cancel leaves the columns
 * unchanged.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Lets the user pick the shown columns of a browse: a check list of the column labels. The
 * choices are put into the columns (BrowseAtom.setVisible) and the listener runs on OK.
 */
public class BrowseVisibleDialog {

	private final Context m_objContext;
	private DialogInterface.OnClickListener m_objListener = null;

	public BrowseVisibleDialog(Context context) {
		m_objContext = context;
	}

	public void setOnClickListener(DialogInterface.OnClickListener objListener) {
		m_objListener = objListener;
	}

	public void showDialog(Context objActivity, BrowseAttrib objAttrib) {
		// Position i in arLabels and arChecked matches position i here; the OK handler relies on
		// this to write the choices back.
		final CObArray oaAtoms = objAttrib.getBrowseAtoms();
		int nCount = oaAtoms.getCount();
		String[] arLabels = new String[nCount];
		final boolean[] arChecked = new boolean[nCount];
		for (int i = 0; i < nCount; i++) {
			BrowseAtom objAtom = (BrowseAtom) oaAtoms.getAt(i);
			arLabels[i] = objAtom.getColumLabel();
			arChecked[i] = objAtom.isVisible();
		}
		// Uses the given activity, or the constructor context when that is null.
		new AlertDialog.Builder(objActivity != null ? objActivity : m_objContext)
				.setMultiChoiceItems(arLabels, arChecked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						arChecked[which] = isChecked;
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (int i = 0; i < arChecked.length; i++)
							((BrowseAtom) oaAtoms.getAt(i)).setVisible(arChecked[i]);
						// The listener gets the dialog and the OK button's which value, after the
						// columns are already updated.
						if (m_objListener != null)
							m_objListener.onClick(dialog, which);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
