/*
 * Builds and shows alert dialogs and toasts through static helpers that share one builder field,
 * m_builder, and a few static flags. Each dialog method creates a new AlertDialogEx.Builder,
 * stores it in m_builder, sets the title, message and buttons, then shows it, so builderClose acts
 * on whichever dialog was built last. The int-returning variants choose their buttons from a
 * numeric dialog type and return s_nResult, which the button listeners update through setResult.
 * They build nothing while s_SuperActivityDailogOn is set. The other variants pass button clicks
 * to a LightJDoc, an Action atom or listeners supplied by the caller.
 */
package com.bralador.pqbos.model.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.toplight.LightJDoc;

public class MessageDialog {

	public static CExeCore s_objCExeCore;
	public static int s_nValue = 0;
	/**
	 * Last button result: reset to 0 before a typed dialog is shown, then set to 0 by OK or 1 by
	 * Cancel through setResult.
	 */
	public static int s_nResult = 0;
	/**
	 * Context used by the typed dialogs and by showToastMsg; the dialogs use it without a check,
	 * while showToastMsg skips a null context.
	 */
	public static Context s_objModelContext;
	/**
	 * Every dialog method overwrites this, so only the most recent builder can be closed or read
	 * back.
	 */
	public static AlertDialogEx.Builder m_builder;
	public static boolean s_SuperActivityDailogOn = false;
	/**
	 * ProgressLibrary sets this true while its progress overlay is attached and false when it
	 * removes the overlay.
	 */
	public static boolean s_ActionDailogOn = false;
	public static boolean s_WaitDialogOn = true;
	public static boolean s_SuperActivityOn = false;
	public static boolean s_bSessionDialogOn = false;

	public static boolean s_bAction = true;


	public static boolean s_bTextChange = false;
	public static boolean s_bIngTran = false;
	public static String s_strPorc = "";

	public static boolean s_bHorizontalView = true;


	public static int showMessageDialog(String Title, String Text, int type, int align)
	{

		// No new dialog while a super-activity dialog is showing.

		if ( s_SuperActivityDailogOn) {
			// The earlier result is returned unchanged and no dialog is built.
			return s_nResult;
		}

		m_builder = new AlertDialogEx.Builder(s_objModelContext);
		m_builder.setTitle(Title);


		String sz = Text;
		// A null Text leaves sz null; otherwise at most one newline is added, so "Saved" becomes
		// "Saved\n" and "Saved\n" stays as it is.
		if ( null != Text && false == Text.endsWith("\n") ) {
			// Make sure the message ends with a newline.
			sz = sz + "\n";
		}

		m_builder.setMessage(sz);

		s_nResult = 0;
		// Types 0, 1013, 1014 and 1016 get an OK button that records 0; 1012 gets only Cancel, and
		// any other type gets no button.
		if ( 1013 == type || 1014 == type || 1016 == type || 0 == type )
		{
			m_builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setResult(0);
						}
					});
		}

		// Cancel button depending on the dialog type.
		if ( 1014 == type || 1016 == type || 1012 == type )
		{
			// Types 1012, 1014 and 1016 get a Cancel button that records 1, so 1014 and 1016 show
			// both buttons.
			m_builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							setResult(1);
						}
					});
		}

		m_builder.show();


		// Returns s_nResult as it stands when show() returns; the listeners above change it only
		// when a button is clicked.
		return s_nResult;

	}

	/**
	 * Save confirmation: OK either runs the document's save action or closes the form, and Cancel
	 * only dismisses.
	 */
	public static void showMessageDialog(String Title, String VarName, String Text, LightJDoc objLJDoc, boolean bAfterSave, boolean bAtLastSave, int objeventType, int type) {

		m_builder = new AlertDialogEx.Builder(s_objModelContext);
		m_builder.setTitle(Title);
		String sz = Text;
		if ( null != Text && false == Text.endsWith("\n") ) {
			// Make sure the message ends with a newline.
			sz = sz + "\n";
		}

		m_builder.setMessage(sz);

		m_builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A non-zero type is passed to executeSaveAction as the save kind, and the
						// program status then becomes PROGRAM_DONE. Type 0 fires FORM_CLOSE
						// instead, with the listener itself as the event source.
						if(0 != type) {
							objLJDoc.getActionManager().executeSaveAction(type, VarName, bAfterSave, bAtLastSave, false);
							ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
						} else {
							objLJDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
						}
					}
				});

		m_builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

		m_builder.show();
	}

	/**
	 * In this class, only the button listeners of the first showMessageDialog overload call this.
	 */
	private static void setResult(int nResult)
	{
		// The result is kept while the MessageBox is showing.
		s_nResult = nResult;
	}

	/////////////////////-------------SCRIPT 관련 MessageDialog 처리 ------------------/////////////////////
	public static int showMessageDialogScript(String Title, String Text, int type, int align, DialogInterface.OnClickListener successOkListener, DialogInterface.OnClickListener CancelListener)
	{
		// No new dialog while a super-activity dialog is showing.
		if ( s_SuperActivityDailogOn ) {
			// Returns the earlier result without building a dialog, and neither listener is
			// called.
			return s_nResult;
		}

		m_builder = new AlertDialogEx.Builder(s_objModelContext);
		m_builder.setTitle(Title);

		String sz = Text;
		if ( null != Text && false == Text.endsWith("\n") ) {
			// Make sure the message ends with a newline.
			sz = sz + "\n";
		}

		m_builder.setMessage(sz);


		s_nResult = 0;
		// Types 0, 1013 and 1014 get OK with successOkListener; 1016 gets a Yes/No pair, so the
		// caller's listeners report the outcome instead of s_nResult.
		if ( 1013 == type || 1014 == type || 0 == type )
		{
			m_builder.setPositiveButton(android.R.string.ok, successOkListener);
		}else if( 1016 == type)
		{
			// The display language is compared with its English name and its Korean-language name.
			// A Korean locale gets the app's own yes and no strings, and any other locale gets the
			// platform strings.
			String CurLanguageCode = s_objModelContext.getResources().getConfiguration().locale.getDisplayLanguage();
			if(CurLanguageCode.equals("Korean") || CurLanguageCode.equals("한국어"))
			{
				m_builder.setPositiveButton(R.string.lay_yes, successOkListener);
			}
			else
			{
				m_builder.setPositiveButton(android.R.string.yes, successOkListener);
			}
		}

		// Cancel/No button depending on the dialog type.
		if ( 1014 == type )
		{
			// Only 1014 gets Cancel here, so 0 and 1013 show OK alone, and types outside 0, 1013,
			// 1014 and 1016 show no buttons.
			m_builder.setNegativeButton(android.R.string.cancel, CancelListener);
		}else if( 1016 == type)
		{
			String CurLanguageCode = s_objModelContext.getResources().getConfiguration().locale.getDisplayLanguage();
			if(CurLanguageCode.equals("Korean") || CurLanguageCode.equals("한국어"))
			{
				m_builder.setNegativeButton(R.string.lay_no, CancelListener);
			}else
			{
				m_builder.setNegativeButton(android.R.string.no, CancelListener);
			}
		}

		m_builder.show();


		// This method leaves s_nResult at the 0 set above.
		return s_nResult;

	}

	public static void showAlertDialog(Context context, String strTitle, String strMessage) {
	    m_builder = new AlertDialogEx.Builder(context);
	    m_builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
	    m_builder.setTitle(strTitle);
	    m_builder.setMessage(strMessage);

	    m_builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	        }
	    });

	    m_builder.show();
	}

	public static void showAlertDialog(Context context, int nTitleId, int nMessageId, DialogInterface.OnDismissListener listener) {

	    m_builder = new AlertDialogEx.Builder(context);
	    m_builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
	    m_builder.setTitle(nTitleId);
	    m_builder.setMessage(nMessageId);

	    m_builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	        }
	    });

	    // The dismiss listener is set on the object that show() returns, after the dialog is
	    // already on screen.
	    m_builder.show().setOnDismissListener(listener);
	}

	/**
	 * On OK, the message is read back from the shared m_builder when the button is clicked, not
	 * when the dialog is built. It is then passed to OnBrwsPrint on the atom that objLJDoc finds
	 * under VarName, cast to Action.
	 */
	public static void showAlertDialog(Context context, String strTitle, String strMessage, LightJDoc objLJDoc, String VarName) {
		m_builder = new AlertDialogEx.Builder(context, true);
		m_builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		m_builder.setTitle(strTitle);
		m_builder.setMessage(strMessage);

		m_builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				  ( (Action)objLJDoc.getAtomByVarName(VarName)).OnBrwsPrint(m_builder.getMessage());
			}
		});

		m_builder.show();
	}

	public static void showAtomInputRowDialog(Context context, View view) {
		m_builder = new AlertDialogEx.Builder(context, true);

		// The view is passed straight to show(), with no title, message or buttons set.
		m_builder.show(view);
	}

	/**
	 * Closes only the builder stored last; earlier dialogs are not tracked.
	 */
	public static void builderClose() {
		if (null != m_builder) {
			m_builder.close();
		}
	}

	public static void showToastMsg(String strMsg){

		// Without a model context the message is dropped without any notice.
		if(s_objModelContext != null){
			Toast.makeText(s_objModelContext, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

}
