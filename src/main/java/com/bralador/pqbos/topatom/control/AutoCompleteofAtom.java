package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.AutoCompleteAtom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

/**
 * The edit of an auto complete atom. Its items are "value=value=..." strings; the list shows
 * them and filters them by the typed text. Picking one puts its values, in order, into the atoms
 * bound to the auto complete atom.
 */
public class AutoCompleteofAtom extends AppCompatAutoCompleteTextView {

	private final AutoCompleteAtom m_objAtom;
	private final ArrayList<String> m_alOrgData = new ArrayList<String>();
	private final ArrayAdapter<String> m_objAdapter;
	private ShadowLayout m_objParentShadow = null;

	public AutoCompleteofAtom(Context context, AutoCompleteAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		setSingleLine();
		// Filtering starts from the first typed character.
		setThreshold(1);
		// The list starts empty until SetOrgData fills it.
		m_objAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
		setAdapter(m_objAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position refers to the filtered list shown, so the item is read from the parent
				// and not from m_alOrgData.
				Object objItem = parent.getItemAtPosition(position);
				if (objItem != null)
					selectItem(objItem.toString());
			}
		});
	}

	public void setParentShadowLayout(ShadowLayout objLayout) {
		m_objParentShadow = objLayout;
	}

	public void setLandStyle() {
		Attrib objAttrib = m_objAtom.getAttrib();
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont, objAttrib.isDisable());
		// Enabled state follows the disable flag even when no font is found.
		setEnabled(!objAttrib.isDisable());
	}

	/** the items of the list; bShow opens the list at once when the edit has focus */
	public void SetOrgData(CStringArray saItems, boolean bShow) {
		// Both lists are cleared so a new set replaces the old one instead of adding to it.
		m_alOrgData.clear();
		m_objAdapter.clear();
		for (int i = 0; i < saItems.getSize(); i++) {
			Object objItem = saItems.getAt(i);
			// null entries are skipped and never reach the list.
			if (objItem == null)
				continue;
			m_alOrgData.add(objItem.toString());
			m_objAdapter.add(objItem.toString());
		}
		m_objAdapter.notifyDataSetChanged();
		// showDropDown needs the view attached to a window, so the list opens only while the edit
		// has focus and a window token.
		if (bShow && hasFocus() && getWindowToken() != null)
			showDropDown();
	}

	/** an item's values go to the bound atoms in order; the edit shows the first value */
	protected void selectItem(String strItem) {
		// "a=b=c" puts a, b and c into the first three bound atoms. split drops trailing empty
		// parts, so "a==" gives only a, and "=" gives no values at all.
		String[] arValues = strItem.split("=");
		ArrayList<Atom> alAtoms = m_objAtom.getBindedAtoms();
		// Values beyond the bound atoms are dropped. With fewer values, the remaining atoms keep
		// their own.
		for (int i = 0; i < arValues.length && i < alAtoms.size(); i++)
			alAtoms.get(i).setValue(arValues[i]);
		// Passing false sets the text without filtering, so picking does not reopen the list.
		setText(arValues.length > 0 ? arValues[0] : "", false);
	}
}
