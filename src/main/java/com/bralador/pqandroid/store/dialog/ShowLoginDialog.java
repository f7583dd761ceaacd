/*
 * Shows a store login dialog, sends the entered id and password to the store server through
 * StoreAction, and on success writes the credentials and the chosen login mode into
 * EnvironmentInfo and the common properties file. Callers pass either a full LoginDialogListener
 * or a LoginDialogBasicListener; the constructor wraps the basic one so that failure and cancel
 * show fixed alerts. showLoginViewDialog reports the outcome through the listener, while the
 * deprecated showLoginDialog routes success through nextAction by index. Both show methods call
 * initView first, because the fields their handlers read are assigned only there.
 */
package com.bralador.pqandroid.store.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;

public class ShowLoginDialog {
	private StoreAction m_storeAction;
	private EnvironmentInfo m_objEnvironmentInfo;

	private CheckBox m_objAutoLoginCheck;
	private CheckBox m_objSaveEmailCheck;

	private EditText m_objIdEdit;
	private EditText m_objPwEdit;

	private View m_objLoginEntryView;
	private Context m_Context;
	/**
	 * Set only by the three-argument constructors; the two-argument constructor leaves it null.
	 */
	private LoginDialogListener m_listener = null;
	
	public interface LoginDialogListener {
		public void actionLoginSuccess();
		public void actionLoginFail();
		public void actionLoginCancel();
	}
	
	public interface LoginDialogBasicListener {
		public void actionLoginSuccess();
	}
	

	@Deprecated
	public ShowLoginDialog(Context mContext, EnvironmentInfo environmentinfo) {
		m_Context = mContext;
		m_objEnvironmentInfo = environmentinfo;
		m_storeAction = new StoreAction(m_objEnvironmentInfo);
	}

	public ShowLoginDialog(final Context mContext, EnvironmentInfo environmentinfo, final LoginDialogBasicListener loginView) {
		m_Context = mContext;
		m_objEnvironmentInfo = environmentinfo;
		m_storeAction = new StoreAction(m_objEnvironmentInfo);
		// Adapts the basic listener. Success is forwarded to the caller, while failure and cancel
		// show alert dialogs built from string resources.
		m_listener = new LoginDialogListener()
		{	
			@Override
			public void actionLoginSuccess() {
				loginView.actionLoginSuccess();
			}
			@Override
			public void actionLoginFail() {
				MessageDialog.showAlertDialog(m_Context, m_Context.getString(R.string.msg_showlogindialog_2), m_Context.getString(R.string.msg_showlogindialog_3));
			}
			@Override
			public void actionLoginCancel() {
				MessageDialog.showAlertDialog(m_Context, m_Context.getString(R.string.msg_showlogindialog_2), m_Context.getString(R.string.launcher_msg_login_cancel));
			}
		};
	}
	
	public ShowLoginDialog(final Context mContext, EnvironmentInfo environmentinfo, final LoginDialogListener loginView) {
		m_Context = mContext;
		m_objEnvironmentInfo = environmentinfo;
		m_storeAction = new StoreAction(m_objEnvironmentInfo);
		m_listener = loginView;
	}

	/**
	 * Must run before setOnCheckBoxChanged and saveStoreInfoOnProperty, since it assigns the check
	 * box and edit text fields they use.
	 */
	private void initView() {
		LayoutInflater factory = LayoutInflater.from(m_Context.getApplicationContext());
		m_objLoginEntryView = factory.inflate(R.layout.store_login_dialog_entity, null);


		TextView signTextValte = (TextView) m_objLoginEntryView.findViewById(R.id.login_sign);
		signTextValte.setVisibility(View.INVISIBLE);

		m_objIdEdit = (EditText) m_objLoginEntryView.findViewById(R.id.login_id);

		m_objPwEdit = (EditText) m_objLoginEntryView.findViewById(R.id.login_pwd);

		m_objAutoLoginCheck = (CheckBox) m_objLoginEntryView.findViewById(R.id.autoLogin_checkBox);
		m_objSaveEmailCheck = (CheckBox) m_objLoginEntryView.findViewById(R.id.saveEmail_checkBox);
		
		setOnCheckBoxChanged();
		
		// Login type "1" (save id, written by saveStoreInfoOnProperty) pre-fills the id field. The
		// stored id carries the country code in front, so that prefix is removed here; with code
		// "82", a stored "82abc" shows as "abc".
		if( m_objEnvironmentInfo.getStoreLoginType().equals("1") )
		{
			String str = m_objEnvironmentInfo.getStoreId();
			
			String ccode = new PhoneManager().getCountryCode(m_Context);
			if(str.startsWith(ccode))
				str = str.substring(ccode.length());
			
			m_objIdEdit.setText(str);
			m_objSaveEmailCheck.setChecked(true);
		}
	}

	/**
	 * Clicking either box unchecks the other, so at most one ends up checked, though both may be
	 * left unchecked.
	 */
	public void setOnCheckBoxChanged()
	{
		m_objAutoLoginCheck.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_objSaveEmailCheck.setChecked(false);
				m_objSaveEmailCheck.invalidate();
			}
		});		
		
		m_objSaveEmailCheck.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				m_objAutoLoginCheck.setChecked(false);
				m_objAutoLoginCheck.invalidate();
			}
		});	
	}
	
	@Deprecated
	public void showLoginDialog(final int nIndex) {

		initView();

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_Context);
		builder.getDivLine().setVisibility(View.GONE);
		builder.setView(m_objLoginEntryView);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// The country code is put in front of the typed id, which is the prefix
					// initView strips when it pre-fills the field.
					String id = new PhoneManager().getCountryCode(m_Context) + m_objIdEdit.getText().toString();
					String pw = m_objPwEdit.getText().toString();

					boolean loginSuccess = m_storeAction.loginStoreServer(id, pw);

					if (loginSuccess) {
						saveStoreInfoOnProperty(id, pw);
						nextAction(nIndex);
					}
					else {
						MessageDialog.showAlertDialog(m_Context,
								m_Context.getText(R.string.msg_showlogindialog_2).toString(),
								m_Context.getText(R.string.msg_showlogindialog_3).toString());
					}
				}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}
	
	public void showLoginViewDialog() {

		initView();

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_Context);
		builder.getDivLine().setVisibility(View.GONE);
		builder.setView(m_objLoginEntryView);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String id = new PhoneManager().getCountryCode(m_Context) + m_objIdEdit.getText().toString();
					String pw = m_objPwEdit.getText().toString();

					boolean loginSuccess = m_storeAction.loginStoreServer(id, pw);

					if (loginSuccess) {
						saveStoreInfoOnProperty(id, pw);				
						m_listener.actionLoginSuccess();
					}// 로그인 성공.
					else {

						m_listener.actionLoginFail();
					}// 로그인 실패.
				}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		// show() returns the dialog, and the cancel listener is attached to it there. The Cancel
		// button's dialog.cancel() reaches this listener, so cancelling reports actionLoginCancel.
		builder.show().setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				m_listener.actionLoginCancel();
			}
		});
	}

	/**
	 * Maps the check boxes to a login type: auto login gives "0", otherwise save id gives "1", and
	 * neither gives "2". The properties are saved before the environment is marked as logged in.
	 */
	private void saveStoreInfoOnProperty(String strID, String strPW) {
		boolean autoLogin = m_objAutoLoginCheck.isChecked();
		boolean saveId = m_objSaveEmailCheck.isChecked();

		m_objEnvironmentInfo.setStoreId(strID);
		m_objEnvironmentInfo.setStorePwd(strPW);

		String loginType = "";

		if (true == autoLogin) {
			loginType = "0";
		}
		else if (true == saveId) {
			loginType = "1";
		}
		else {
			loginType = "2";
		}

		m_objEnvironmentInfo.setStoreLoginType(loginType);
		new EnvManager().saveCommonProperties(FileLib.getDeployDir(), m_objEnvironmentInfo, 2);
		m_objEnvironmentInfo.setStoreLogin(true);
	}

	@Deprecated
	private void nextAction(int nIndex) {
		// Only index 24 reports success to the listener. Any other index shows the
		// msg_showlogindialog_4/5 alert even though the login succeeded.
		switch (nIndex) {
			case 24:
				m_listener.actionLoginSuccess();
				break;
			default:

				MessageDialog.showAlertDialog(m_Context, 
						m_Context.getText(R.string.msg_showlogindialog_4).toString(),
						m_Context.getText(R.string.msg_showlogindialog_5).toString());
		}
	}
}
