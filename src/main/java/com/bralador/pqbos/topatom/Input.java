package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Input atom (CInput): an edit box (EditofAtom) whose text is the atom's value. Finishing the edit
 * (the IME's next/done) runs the inquiry of a load field, fires script event 64 with the tab order
 * and moves the focus to the next atom; a click fires script event 53.
 */
public class Input extends Label implements Cloneable {

	protected EditofAtom m_wndEdit = null;
	private boolean m_bSetting = false;
	private boolean m_bStrVarInfo = false;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (m_pAttrib instanceof InputAttrib) {
			((InputAttrib) m_pAttrib).setOwnerAtom(this);
			// The attribute points back to this atom, and its default becomes the value, with null
			// stored as "".
			m_strValue = ((InputAttrib) m_pAttrib).getDefaultValue();
			if (m_strValue == null)
				m_strValue = "";
		}
	}

	/** null for an input with another attribute (a number atom has an InputSpinnerAttrib) */
	public InputAttrib get_InputAttrib() {
		return m_pAttrib instanceof InputAttrib ? (InputAttrib) m_pAttrib : null;
	}

	@Override
	public void setAttrib(Attrib objAttrib) {
		super.setAttrib(objAttrib);
		// A replaced attribute also gets this atom as its owner.
		if (objAttrib instanceof InputAttrib)
			((InputAttrib) objAttrib).setOwnerAtom(this);
	}

	@Override
	protected View createControl(Context context) {
		m_wndEdit = createEdit(context, -1);
		return m_wndEdit;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		EditofAtom wndEdit = createEdit(context, nRow);
		wndEdit.setScrollPosition(nRow, nCol);
		return wndEdit;
	}

	private EditofAtom createEdit(Context context, final int nRow) {
		final EditofAtom wndEdit = new EditofAtom(context, this);
		wndEdit.setLandStyle(getAttrib());
		// getValue reads m_wndEdit when it exists. For the atom's own box, m_wndEdit is assigned
		// only after this returns, so the earlier box's text, or m_strValue, seeds the new one.
		wndEdit.setValue(getValue());
		wndEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Next, done and the Enter key-down all count; the key-up of Enter returns false,
				// so one press ends the edit once. event is null for IME actions.
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Only the atom's own box updates m_strValue; a row box passes just its row
					// on.
					if (wndEdit == m_wndEdit)
						m_strValue = wndEdit.getValue();
					return editorNextAction(wndEdit.getScrollRowPos());
				}
				return false;
			}
		});
		wndEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Scrollable scrollAtom = getScrollAtom();
				// A click selects the row in plain scrolls only, never in an ExtensionScrollAtom.
				if (scrollAtom != null && !(scrollAtom instanceof ExtensionScrollAtom))
					scrollAtom.setSelectedRow(wndEdit.getScrollRowPos());
				// The after-action script runs only when executeScriptAction does not return -1.
				if (m_objDoc != null && -1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				PlayAnimation(100);
			}
		});
		return wndEdit;
	}

	/** column of this input in its scroll's rows, -1 outside a scroll */
	public int getCol() {
		return getScrollAtom() != null ? getScrollAtom().getColumnIndex(this) : -1;
	}

	public EditofAtom getControl() {
		return m_wndEdit;
	}

	/** the edit box of the input (as the translator and voice atoms write into it) */
	public EditofAtom getEditAtom() {
		return m_wndEdit;
	}

	/** the text put before the value in generated SQL */
	public String getPrefix() {
		return get_InputAttrib() != null ? get_InputAttrib().getPrefix() : "";
	}

	@Override
	public View createAlterView(Rectangle rect, Context context, int nMatrixIndex) {
		AlterView alterview = new AlterView(context);
		alterview.setOwnerAtom(this);
		alterview.setLandStyle(getAttrib());
		alterview.setScrollRow(nMatrixIndex);
		return alterview;
	}

	@Override
	public String getValue() {
		if (m_wndEdit != null)
			m_strValue = m_wndEdit.getValue();
		return m_strValue;
	}

	/** a copy of the input (same attribute, document and value) for the input bar to edit */
	@Override
	public Input clone() throws CloneNotSupportedException {
		return (Input) super.clone();
	}

	/** the value is a text variable of a connection (kept as text, not as a number) */
	public void setIsStrVarInfo(boolean bStrVarInfo) {
		m_bStrVarInfo = bStrVarInfo;
	}

	/** true once a value was set (by the user, a script or data) */
	public boolean isSetting() {
		return m_bSetting;
	}

	@Override
	public void setValue(String strValue) {
		// Every call sets the flag, including refresh's "", and nothing here clears it.
		m_bSetting = true;
		m_strValue = (strValue == null) ? "" : strValue;
		if (m_wndEdit != null)
			m_wndEdit.setValue(m_strValue);
	}

	/** puts text into the edit box without any other side effect (popup, voice input) */
	public void setContentString(String strContent) {
		setValue(strContent);
		// The cursor is put at the end of the new text.
		if (m_wndEdit != null)
			m_wndEdit.setSelection(m_wndEdit.getText().length());
	}

	/** the value as shown: numbers by the attribute's not-zero, comma and period settings */
	public String getDisplayValue() {
		String strValue = getValue();
		InputAttrib pAttrib = get_InputAttrib();
		if (pAttrib == null || StringLib.isEmpty(strValue))
			return strValue;
		// The not-zero check comes before the comma check. For example, "0.0" with not-zero set
		// shows as "", and commas are inserted only into non-zero values.
		if (pAttrib.getIsNotZero() && 0.0 == TypeX.toDouble(strValue))
			return "";
		if (pAttrib.getIsInsertComma() && 0.0 != TypeX.toDouble(strValue))
			return StringLib.insertComma(strValue);
		return strValue;
	}

	@Override
	public boolean refresh() {
		setValue("");
		return true;
	}

	/** a popup filled this input: a load field runs the inquiry for the selected key */
	public void afterPopupSelect() {
		if (isLoadField() && m_objDoc != null)
			m_objDoc.getActionManager().executeInquiryAction(0, "");
	}

	/**
	 * Ends an edit: the formulas using the input recompute, a load field runs the inquiry, script
	 * event 64 gets the tab order, and focus moves on. Always true.
	 */
	public boolean editorNextAction(int nRow) {
		if (m_objDoc == null)
			return true;
		// Outside a scroll the atom's own operations run; inside one, the row's operations run.
		if (nRow < 0)
			m_objDoc.executeAtomOperation(this);
		else
			m_objDoc.executeScrollAtomOperation(this, nRow);
		if (isLoadField())
			m_objDoc.getActionManager().executeInquiryAction(0, "");
		// Script event 64 gets the tab order and an empty second parameter. The after-action gets
		// a fresh array with the same contents, not astrParams.
		String[] astrParams = new String[] { String.valueOf(m_nOrder), "" };
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, astrParams, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[] { String.valueOf(m_nOrder), "" });
		// Focus moves whatever the scripts returned. Returning true tells Android the editor
		// action was handled.
		moveNextTabAtom(nRow);
		return true;
	}

	/**
	 * Ends an edit made in the dual (input bar) view: a required input refuses an empty text and
	 * a number outside the attribute's range is refused; else the text becomes the value.
	 */
	public boolean editorNextActionDualView(Context context, TextView view) {
		String strText = view.getText().toString();
		InputAttrib pAttrib = get_InputAttrib();
		if (pAttrib != null) {
			// Returning false leaves the value unchanged: an empty text is refused when the input
			// is required or sure-input.
			if ((pAttrib.isRequiredInput() || pAttrib.getIsSureInput()) && strText.length() == 0)
				return false;
			// The range applies only when max is above min, so equal bounds such as 0 and 0 mean
			// no range. The bounds are inclusive: with 1 to 10, "10" passes and "11" is refused.
			if (pAttrib.getIsInputNum() && strText.length() > 0 && pAttrib.getMaxNum() > pAttrib.getMinNum()) {
				double dValue = TypeX.toDouble(strText);
				if (dValue < pAttrib.getMinNum() || dValue > pAttrib.getMaxNum())
					return false;
			}
		}
		setValue(strText);
		// Unlike editorNextAction, this runs only the atom's operation and event 64: no row
		// operation, no inquiry and no focus move.
		if (m_objDoc != null)
			m_objDoc.executeAtomOperation(this);
		if (m_objDoc != null && -1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[] { String.valueOf(m_nOrder), "" }, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[] { String.valueOf(m_nOrder), "" });
		return true;
	}

	public void moveControl(EditofAtom view, Rectangle rc) {
		super.moveControl(view, rc);
	}

	@Override
	public int getProperty(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch (nID) {
			case 203:
			case 323:
			case 337:
			case 338:
				return get_InputProperty(nID, args, ret);
			case 316:
				return get_DataProperty(nID, args, ret);
			// 307 to 310 can be read here but not set; setProperty passes them on to super.
			case 307: case 308: case 309: case 310: case 311: case 312: case 313: case 342: case 446:
				return get_FieldProperty(nID, args, ret);
		}
		return super.getProperty(nID, args, ret);
	}

	@Override
	public int setProperty(int nID, CVariantX[] args, CVariantX value) throws PQScriptException {
		switch (nID) {
			case 203:
			case 323:
			case 337:
			case 338:
				return set_InputProperty(nID, args, value);
			case 316:
				return set_DataProperty(nID, args, value);
			case 311: case 312: case 313: case 342: case 446:
				return set_FieldProperty(nID, args, value);
		}
		return super.setProperty(nID, args, value);
	}

	@Override
	public int action(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch (nID) {
			// Each pair runs the same handler; raw_LandAction always receives 344 or 345.
			case 49:
			case 343:
				return raw_ExecOperate(args, ret);
			case 51:
			case 346:
				return raw_ExecDB(args, ret);
			case 50:
			case 344:
				return raw_LandAction(344, args, ret);
			case 52:
			case 345:
				return raw_LandAction(345, args, ret);
		}
		return super.action(nID, args, ret);
	}

	/** 203 value, 323 horizontal align (+1143), 337 insert comma, 338 not zero */
	public int get_InputProperty(int nID, CVariantX[] args, CVariantX ret) {
		InputAttrib pAttrib = get_InputAttrib();
		// 203 works with any attribute. The others need an InputAttrib, else 7; an unknown ID
		// gives 3.
		if (nID == 203) {
			ret.setValue(getValue());
			return 0;
		}
		if (pAttrib == null)
			return 7;
		switch (nID) {
			// The script sees the stored align plus 1143, and setting subtracts it: setting 1144
			// stores 1, which reads back as 1144.
			case 323: ret.setValue(pAttrib.getHorzAlign() + 1143); break;
			case 337: ret.setValue(pAttrib.getIsInsertComma()); break;
			case 338: ret.setValue(pAttrib.getIsNotZero()); break;
			default: return 3;
		}
		return 0;
	}

	public int set_InputProperty(int nID, CVariantX[] args, CVariantX value) {
		// A null value gives 3 before any property is touched, 203 included.
		if (value == null)
			return 3;
		InputAttrib pAttrib = get_InputAttrib();
		if (nID == 203) {
			setValue(value.toStringX());
			return 0;
		}
		if (pAttrib == null)
			return 7;
		// 338 can be read but not set, so setting it gives 3.
		switch (nID) {
			case 323:
				pAttrib.setHorzAlign(value.toInt() - 1143);
				// Only the atom's own box is restyled; existing row boxes keep their old
				// alignment.
				if (m_wndEdit != null)
					m_wndEdit.setLandStyle(pAttrib);
				break;
			case 337: pAttrib.setIsInsertComma(value.toBoolean()); break;
			default: return 3;
		}
		return 0;
	}

	/** 316 prime (decimal places) of a number input */
	public int get_DataProperty(int nID, CVariantX[] args, CVariantX ret) {
		InputAttrib pAttrib = get_InputAttrib();
		if (pAttrib == null)
			return 7;
		if (nID == 316) {
			ret.setValue(pAttrib.getPrimeNum());
			return 0;
		}
		return 3;
	}

	public int set_DataProperty(int nID, CVariantX[] args, CVariantX value) {
		InputAttrib pAttrib = get_InputAttrib();
		if (pAttrib == null)
			return 7;
		// A null value gives 3, just like an unknown ID.
		if (nID == 316 && value != null) {
			pAttrib.setPrimeNum(value.toInt());
			return 0;
		}
		return 3;
	}
}
