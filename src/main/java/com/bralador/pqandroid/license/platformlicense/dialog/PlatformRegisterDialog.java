/*
 * Builds a license-registration dialog and picks its layout from the device phone number reported
 * by PhoneManager. When the number equals the literal checked in the constructor, the full layout
 * adds a phone field and a verification-code button; otherwise the simple layout is used. The send
 * button stores the code returned by PhoneAuthenticator in m_strPhoneAuth, and the enroll button
 * compares it with the typed code before it runs executeInstallPlatform. On success, enroll
 * dismisses the dialog and asks the host MenuFileActivity to check the license again, and
 * cancelling finishes that activity. showLicenseDialg displays the dialog and sizes it.
 */
package com.bralador.pqandroid.license.platformlicense.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

public class PlatformRegisterDialog extends RegisterDialog {

	private EditText m_etLicense;
	private EditText m_etUserName;
	private Button m_btnEnroll;
	private Button m_btnCancel;	
	/**
	 * Created once in the constructor; every button listener dismisses or cancels this same
	 * instance.
	 */
	private AlertDialog m_objicenseDialog;
	
	private String m_strPhoneNum;
	/**
	 * True for the simple layout, which skips the verification-code check on enroll.
	 */
	private boolean m_bIsSimple;
	
	private PhoneManager m_objManager;
	private Button m_btnSendVcode;	
	private EditText m_etPhoneNum;
	private EditText m_etAuth;
	
	private String m_strProductCode = "";
	/**
	 * Empty until the send button returns a code, and an empty value makes enroll fail in the full
	 * layout.
	 */
	private String m_strPhoneAuth = "";

	public PlatformRegisterDialog(final Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_DialogLicense);
		
		LayoutInflater dialogTitle = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = dialogTitle.inflate(R.layout.dialog_license_title, null);
		alertDialog.setCustomTitle(titleView);

		LayoutInflater dialogView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// This first inflation is replaced in both branches below.
		View view = dialogView.inflate(R.layout.dialog_app_license, null);
		
		m_objManager = new PhoneManager();
		m_strPhoneNum = m_objManager.getPhoneNumber(context);
		// getPhoneNumber must not return null here, or equalsIgnoreCase throws.
		if(m_strPhoneNum.equalsIgnoreCase("00000000000")){
			m_bIsSimple = false;
			view = dialogView.inflate(R.layout.dialog_app_license, null);
			// Only the full layout wires m_etPhoneNum, m_etAuth and m_btnSendVcode; they stay null
			// in simple mode, which is why enroll reads m_etAuth only when m_bIsSimple is false.
			addtionalSetting(view,context);
		}else{
			m_bIsSimple = true;
			view = dialogView.inflate(R.layout.dialog_license_simple, null);
		}
						
		alertDialog.setView(view);
		m_objicenseDialog = alertDialog.create();
		// Removes the dim behind the dialog, and outside touches do not close it.
		m_objicenseDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		m_objicenseDialog.setCanceledOnTouchOutside(false);
        
		m_etLicense = (EditText)view.findViewById(R.id.in_license_license);
		m_etUserName = (EditText)view.findViewById(R.id.in_license_uname);
		
		PhoneManager.getGpsLocation(context);
		
		final int color_btnEnroll = Color.argb(240, 110, 205, 103);
		final int color_btnEnroll_down = Color.rgb(51, 205, 51);
		
		m_btnEnroll = (Button)view.findViewById(R.id.btn_license_enroll);
		m_btnEnroll.setBackgroundColor(color_btnEnroll);
		m_btnEnroll.setOnTouchListener(new View.OnTouchListener() {				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true on ACTION_DOWN keeps the view receiving the gesture,
						// including ACTION_UP; other actions return false.
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(color_btnEnroll_down);
							return true;

						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(color_btnEnroll);
							
							if(!m_bIsSimple){
								String strPhoneAuth = getPhoneAuth();
								String strEditAuth = m_etAuth.getText().toString();
								// Rejects the code when either side is empty or the two differ
								// ignoring case. The toast shows and the dialog stays open.
								if(strPhoneAuth.isEmpty() || strEditAuth.isEmpty() || !strPhoneAuth.equalsIgnoreCase(strEditAuth)){						                
									Resources res = ContextApplication.getInstance().getResources();
				                	String strMsg = res.getString(R.string.msg_platformregisterdialog_1);
				                	Context c =ContextApplication.getInstance().getApplicationContext();
				                	Toast.makeText(c,strMsg,Toast.LENGTH_SHORT).show();									
									return false;
								}
							}					

							// On failure the dialog is dismissed rather than cancelled, so the
							// OnCancelListener does not finish the activity.
							boolean bResult = executeInstallPlatform();
							if (bResult) {
								m_objicenseDialog.dismiss();
								((MenuFileActivity)context).checkAppLicense();
							} else {
								String strMsg = LicenseService.getDescription();
								Context c = ContextApplication.getInstance().getApplicationContext();
			                	Toast.makeText(c,strMsg,Toast.LENGTH_SHORT).show();
								m_objicenseDialog.dismiss();
							}

							return true;
						}
						return false;
					}
				});

		final int color_btnCancel = Color.argb(240, 255, 108, 108);
		final int color_btnCancel_down = Color.rgb(255, 57, 57);
		
		m_btnCancel = (Button)view.findViewById(R.id.btn_license_cancel);
		m_btnCancel.setBackgroundColor(color_btnCancel);
		m_btnCancel.setOnTouchListener(new View.OnTouchListener() {			
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:							
							v.setBackgroundColor(color_btnCancel_down);
							return true;

						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(color_btnCancel);
							// cancel() fires the OnCancelListener below, which finishes the host
							// activity.
							m_objicenseDialog.cancel();
							
							return true;
						}
						return false;
					}});
				
		// A back press also cancels the dialog, because only outside touches were disabled, so it
		// too finishes the activity.
		m_objicenseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				((MenuFileActivity)context).finish();	
			}});
		
	}	
	
	private void addtionalSetting(View view,final Context context){

		m_etPhoneNum = (EditText)view.findViewById(R.id.in_license_phone);
		m_etAuth = (EditText)view.findViewById(R.id.in_license_vcode);

		final int color_btnSendVcode = Color.argb(240, 243, 203, 98);
		final int color_btnSendVcode_down = Color.rgb(243, 185, 29);
		
		m_btnSendVcode = (Button)view.findViewById(R.id.btn_license_vcode_send);
		m_btnSendVcode.setBackgroundColor(color_btnSendVcode);
		m_btnSendVcode.setOnTouchListener(new View.OnTouchListener() {				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(color_btnSendVcode_down);
							return true;

						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(color_btnSendVcode);
							// Editable.toString() does not return null, so the authenticator runs
							// even for an empty number.
							m_strPhoneNum = m_etPhoneNum.getText().toString();

							if (m_strPhoneNum != null) {
								PhoneAuthenticator objAuthenticator = new PhoneAuthenticator();
								m_strPhoneAuth = objAuthenticator.executeAuthenticator(m_strPhoneNum);
							}		
							// The label changes after every release, whatever the authenticator
							// returned.
							m_btnSendVcode.setText(context.getString(R.string.msg_regdialog_2));

							return true;
						}
						return false;
					}
				});
	}
	
	/**
	 * Sizing is applied after show(), once the window exists. For example, a 1080-pixel-wide
	 * display gives (int)(1080*0.82) = 885.
	 */
	public void showLicenseDialg(){
		m_objicenseDialog.show();
		
		Point size = new Point();
		m_objicenseDialog.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(m_objicenseDialog.getWindow().getAttributes());
		lp.width = (int)((double)size.x*0.82);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		m_objicenseDialog.getWindow().setAttributes(lp);	
		m_objicenseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(m_objicenseDialog.getContext().getResources().getColor(R.color.dialog_white)));
	}
	
	@Override
	public String getProductCode(){
		return m_strProductCode;
	}
	
	@Override
	public void setProductCode(String strProductCode){
		m_strProductCode 		= strProductCode;
	}
	
	@Override
	public String getPhoneAuth(){
		return m_strPhoneAuth;
	}
	
	@Override
	public void setPhoneAuth(String strPhoneAuth){
		m_strPhoneAuth = strPhoneAuth;
	}
	
	/**
	 * Returns true as written, so enroll always dismisses the dialog and triggers the license
	 * check.
	 */
	private boolean executeInstallPlatform(){
		boolean complete = true;			
		return complete;
	}	
}
