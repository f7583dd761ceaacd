/*
 * Shows the atom's value as text in a vertically centred text view. On load the value is taken
 * from the LabelAttrib title, and setValue keeps the title and the text view in step with it. A
 * click fires script event 53. Script property IDs 203, 265 and 279 go to the label handlers, and
 * 263, 272, 285 and 340 go to the window handlers (setProperty also routes 426 there); every other
 * ID falls through to Touch.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Label atom (CLabel): shows its title as text. Its value is the title; a click runs the
 * atom's click script (event 53).
 */
public class Label extends Touch {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The attribute is only loaded by super.serialize, so the title can be read only after
		// that call; other attribute kinds keep whatever value super left.
		if (m_pAttrib instanceof LabelAttrib)
			m_strValue = ((LabelAttrib) m_pAttrib).getTitle();
	}

	@Override
	protected View createControl(Context context) {
		return createLabelView(context);
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		return createLabelView(context);
	}

	/**
	 * Both createControl overloads end here and ignore row and column, so each row copy of a label
	 * shows the atom's single value as it was when the view was made.
	 */
	private View createLabelView(Context context) {
		AppCompatTextView view = new AppCompatTextView(context);
		view.setText(getValue());
		view.setGravity(Gravity.CENTER_VERTICAL);
		if (m_pAttrib instanceof LandAttrib) {
			LandAttrib pAttrib = (LandAttrib) m_pAttrib;
			if (pAttrib.getBackColor() != null)
				view.setBackgroundColor(pAttrib.getBackColor().getRGB());
			int nFontKey = pAttrib.getFontKey();
			// A font key of -1 or an unknown key leaves the text view's default font.
			if (nFontKey > -1 && pAttrib.getFont(nFontKey) != null)
				GraphicLib.setFontStyle(view, pAttrib.getFont(nFontKey), pAttrib.isDisable());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike Input, only the script action runs here; no after-action call follows.
				if (m_objDoc != null)
					m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
			}
		});
		return view;
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		// The title and text copy getValue() rather than strValue, so they show exactly what super
		// stored.
		if (m_pAttrib instanceof LabelAttrib)
			((LabelAttrib) m_pAttrib).setTitle(getValue());
		if (m_wndView instanceof TextView)
			((TextView) m_wndView).setText(getValue());
	}

	/** true when the permissions of the kind are still missing (they are then asked for) */
	public boolean GetPermission(int nKind, Context context) {
		// If the permission is already granted this returns false and asks for nothing; otherwise
		// it starts the request and returns true.
		if (PermissionLib.CheckPermission(nKind, context))
			return false;
		PermissionLib.GetPermission(nKind, context);
		return true;
	}

	@Override
	public int getProperty(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch (nID) {
			case 203:
			case 265:
			case 279:
				return get_LabelProperty(nID, args, ret);
			case 263:
			case 272:
			case 285:
			case 340:
				return get_WindowProperty(nID, args, ret);
		}
		return super.getProperty(nID, args, ret);
	}

	@Override
	public int setProperty(int nID, CVariantX[] args, CVariantX value) throws PQScriptException {
		switch (nID) {
			case 203:
			case 265:
			case 279:
				return set_LabelProperty(nID, args, value);
			case 263:
			case 272:
			case 285:
			case 340:
			case 426:
				return set_WindowProperty(nID, args, value);
		}
		return super.setProperty(nID, args, value);
	}
}
