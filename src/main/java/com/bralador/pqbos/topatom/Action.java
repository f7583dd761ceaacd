package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Action atom: a button (ButtonofAtom). A click fires the click script (53); unless the script
 * stops it (-1), a button with an action type runs its save action, asking first when the
 * attribute carries a message; action type 39 starts its course study instead.
 */
public class Action extends Label {

	/** true while the confirmation dialog of an action is open */
	public static boolean s_DialogShow = false;

	protected ButtonofAtom m_wndButton = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		// Only the form's own button is kept in m_wndButton. Row copies made by
		// createControl(context, nRow, nCol) are not kept, so setValue retitles the form button
		// only.
		m_wndButton = createButton(context, -1, -1);
		return m_wndButton;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		return createButton(context, nRow, nCol);
	}

	private ButtonofAtom createButton(Context context, final int nRow, int nCol) {
		final ButtonofAtom wndButton = new ButtonofAtom(context, this);
		// The form's own button gets row -1, and the same row is handed to its click script.
		wndButton.setScrollPosition(nRow, nCol);
		// Without a LabelAttrib the button starts with no title.
		if (m_pAttrib instanceof LabelAttrib)
			wndButton.setText(((LabelAttrib) m_pAttrib).getTitle());
		wndButton.getButtonView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click animation (event 100) plays before the script runs, so it plays even
				// when the script cancels the action.
				PlayAnimation(100);
				// A click script that returns -1 cancels the action. Any other result lets
				// executeAction run.
				if (-1 == onClickScript(nRow))
					return;
				executeAction();
			}
		});
		return wndButton;
	}

	/** runs the button's action type: a save, confirmed first when a message is set */
	protected void executeAction() {
		// Without an action attribute or a document there is nothing to run.
		if (!(m_pAttrib instanceof ActionAttrib) || m_objDoc == null)
			return;
		ActionAttrib pAttrib = (ActionAttrib) m_pAttrib;
		int nType = pAttrib.getActionType();
		if (nType == 0)
			return;
		if (nType == 39) {
			// a course study: its steps run one after another from the first
			EBookCourseStudyManager.Instance().StartCourseStudy(this);
			return;
		}
		String strMessage = pAttrib.getMessage();
		if (strMessage != null && strMessage.length() > 0) {
			// The save does not run here. The dialog gets the document, the type and both save
			// flags, and s_DialogShow stays true until OnBrwsPrint clears it.
			s_DialogShow = true;
			MessageDialog.showMessageDialog(pAttrib.getTitle(), getVarName(), strMessage, m_objDoc,
					pAttrib.isAfterSave(), pAttrib.isbAfterSaveIncrease(), 0, nType);
		}
		else
			m_objDoc.getActionManager().executeSaveAction(nType, getVarName(), pAttrib.isAfterSave(), pAttrib.isbAfterSaveIncrease(), false);
	}

	/** the print message of a browse was confirmed: the action goes on with its after-click script */
	public void OnBrwsPrint(String strMessage) {
		s_DialogShow = false;
		if (m_objDoc != null)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, new String[] { strMessage });
	}

	@Override
	public void setValue(String strValue) {
		// The title is read back through getValue rather than taken from strValue, so the button
		// shows what the atom stored.
		super.setValue(strValue);
		if (m_wndButton != null)
			m_wndButton.setText(getValue());
	}
}
