/*
 * Runs a phone-verified registration dialog. The send button asks PhoneAuthenticator for a code
 * for the typed number and keeps both the number and the returned code. The enroll button goes
 * ahead only when the typed code matches the sent one and a user name is entered. It then calls
 * LicenseService.executeInstallPlatform with the country code plus the stored number. The context
 * must be a MenuFileActivity: on success its checkAppLicense is called, and any cancel finishes
 * it. Call showLicenseDialg to display and size the dialog.
 */
package com.bralador.pqandroid.license.platformlicense.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.service.PhoneAuthenticator;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

public class UserRegisterDialog extends RegisterDialog{
	
	private AlertDialog m_objicenseDialog;
	private EditText m_etUserName;
	private PhoneManager m_objManager;
	private Button m_btnEnroll,m_btnCancel;
	/**
	 * Phone number captured when the send button is released; enroll uses this value rather than
	 * re-reading the field, so the number the code went to is the one installed.
	 */
	private String m_strPhoneNum;
	
	// Addtional Item
	private EditText m_etPhoneNum;
	private EditText m_etAuth;
	private Button m_btnSendVcode;

	private String m_strProductCode = "";

	/**
	 * Code returned by PhoneAuthenticator on the last send; while it is empty, enroll refuses.
	 */
	private String m_strPhoneAuth = "";
 
	@Override
	public String getProductCode() {
		return m_strProductCode;
	}

	@Override
	public void setProductCode(String strCode) {
		m_strProductCode = strCode;
	}
	
	@Override
	public String getPhoneAuth() {
		return m_strPhoneAuth;
	}

	@Override
	public void setPhoneAuth(String strAuth) {
		m_strPhoneAuth = strAuth;
	}

	/**
	 * The listeners cast the given context to MenuFileActivity, so any other Context throws
	 * ClassCastException on enroll success or on cancel.
	 */
	public UserRegisterDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_DialogLicense);

        // Title
        LayoutInflater infalter_title = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View data_title = infalter_title.inflate(R.layout.dialog_license_title, null);
        builder.setCustomTitle(data_title);

		// Body
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View data = inflater.inflate(R.layout.dialog_app_license, null);
		
		m_objManager = new PhoneManager();
				
		LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View data_user_add = inflater2.inflate(R.layout.dialog_app_license, null);
		
		
		// Wires the phone, code and send-code widgets on the same view that becomes the dialog
		// body, before the dialog is created.
		addtionalSetting(data_user_add, context);
		
		m_objicenseDialog = builder
				.setView(data_user_add)
				.create();
		
		// Clearing the dim flag leaves the activity behind the dialog undimmed.
		m_objicenseDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Outside touches would otherwise cancel the dialog and, through the cancel listener
		// below, finish the activity.
		m_objicenseDialog.setCanceledOnTouchOutside(false);
		m_etUserName = (EditText)data_user_add.findViewById(R.id.in_license_uname);
		
		PhoneManager.getGpsLocation(context);
		
		final int colorEnroll = Color.argb(240,110,205,103);
		final int colorEnrollDown = Color.rgb(51,205,51);
		m_btnEnroll = (Button)data_user_add.findViewById(R.id.btn_license_enroll) ;
		m_btnEnroll.setBackgroundColor(colorEnroll);
		m_btnEnroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				int action = e.getAction();
				// Returning true for ACTION_DOWN is what lets this listener receive the matching
				// ACTION_UP; the pressed color is the only press feedback, since the touch
				// listener consumes the events.
				if (action == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(colorEnrollDown);
			
					return true;
				} else if (action == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(colorEnroll);
					   
					   String _strSentAuth = getPhoneAuth();
					   String _strInputAuth = m_etAuth.getText().toString();
					   
					   	// The typed code must equal the sent one, ignoring case, and neither may
					   	// be empty; sent "a1B2" and typed "A1b2" pass, while an empty sent code
					   	// (no send yet) always fails.
					   	if(StringLib.isEmpty(_strSentAuth) || StringLib.isEmpty(_strInputAuth) || !_strSentAuth.equalsIgnoreCase(_strInputAuth)) {
					   		
					   		String message = ContextApplication.getInstance().getResources().getString(R.string.msg_platformregisterdialog_1);
							Toast.makeText(ContextApplication.getInstance().getApplicationContext(), message,Toast.LENGTH_SHORT).show();
							
							return false;
					   	}
					   
					// The name check runs only after the code check passes, so a wrong code is
					// reported first.
					if(StringLib.isEmpty(m_etUserName.getText().toString())) {
						
						String message = ContextApplication.getInstance().getResources().getString(R.string.msg_app_registerdialog_1);
						Toast.makeText(ContextApplication.getInstance().getApplicationContext(), message,Toast.LENGTH_SHORT).show();
						
						return false;
					}
					
					// Installs with the country code prefixed to the number stored at send time,
					// the entered name and an empty third argument.
					boolean ret = LicenseService.executeInstallPlatform((m_objManager.getCountryCode(context) + m_strPhoneNum), m_etUserName.getText().toString(), "");
					if(ret) {
						m_objicenseDialog.dismiss();
						((MenuFileActivity)context).checkAppLicense();
					}
					else {
						// On failure the dialog is closed as well, after showing whatever
						// description LicenseService currently holds.
						String description = LicenseService.getDescription();
						
						Toast.makeText(ContextApplication.getInstance().getApplicationContext(), description,Toast.LENGTH_SHORT).show();
						m_objicenseDialog.dismiss();
					}
					return true;
				} else
					return false;
			}
		}); 
		
		/** Cancel **/
		final int colorCancel = Color.argb(240, 255, 108, 108);
		final int colorCancelDown = Color.rgb(255, 57, 57);
		m_btnCancel = (Button) data_user_add.findViewById(R.id.btn_license_cancel);
		m_btnCancel.setBackgroundColor(colorCancel);
		m_btnCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				int action = e.getAction();

				if (action == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(colorCancelDown);

					return true;
				} else if (action == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(colorCancel);
					
					// cancel() rather than dismiss() so the cancel listener below runs and the
					// host activity finishes.
					m_objicenseDialog.cancel();
					return true;
				} else
					return false;
			}
		});
		
		// Any cancel, from the cancel button or the back key, ends the MenuFileActivity that
		// opened the dialog.
		m_objicenseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				((MenuFileActivity) context).finish();
			}	
		});
	}
	
	/**
	 * Looks up the phone and code fields and sets up the send button; pressing it again requests a
	 * new code and replaces the stored number and code.
	 */
	private void addtionalSetting(View parent,final Context context) {
		m_etPhoneNum = (EditText)parent.findViewById(R.id.in_license_phone);
		m_etAuth = (EditText)parent.findViewById(R.id.in_license_vcode);
		
		final int colorSend = Color.argb(240, 243, 203, 98);
		final int colorSendDown = Color.rgb(243, 185, 29);
		m_btnSendVcode = (Button)parent.findViewById(R.id.btn_license_vcode_send);
		m_btnSendVcode.setBackgroundColor(colorSend);;
		m_btnSendVcode.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				int action = e.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(colorSendDown);
					
					return true;
				} else if (action == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(colorSend);
					m_strPhoneNum = m_etPhoneNum.getText().toString();
					if(m_strPhoneNum != null) {
						// Send Code by Phone
						PhoneAuthenticator pa = new PhoneAuthenticator();
						// The returned value becomes the expected code for the enroll check.
						m_strPhoneAuth = pa.executeAuthenticator(m_strPhoneNum);
					}
					
					
					// The label changes after every release, whatever the authenticator returned.
					m_btnSendVcode.setText(context.getString(R.string.msg_regdialog_2));
					
					return true;
				}
				return false;
			}
		});
	}

	
	/**
	 * Shows first and then resizes, because the attributes are applied to the shown window; width
	 * is 82% of the display width, truncated (1080 px gives 885 px), and height wraps the content.
	 */
	public void showLicenseDialg() {

		m_objicenseDialog.show();
		//여기서 dialog 사이즈 지정
		Point size = new Point();
		m_objicenseDialog.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
		WindowManager.LayoutParams params= new WindowManager.LayoutParams();
		params.copyFrom(m_objicenseDialog.getWindow().getAttributes());
		params.width = (int) (size.x*0.82);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_objicenseDialog.getWindow().setAttributes(params);
       
		// The window background is replaced with the dialog_white color after sizing.
		m_objicenseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(m_objicenseDialog.getContext().getResources().getColor(R.color.dialog_white)));
	}
}
