/*
 * Shows a login dialog, or runs a login without one, that checks the user's credentials against a
 * local data service or a remote login service and reports the outcome to a LoginManager.
 * showDialog builds the entry view and shows a dialog whose OK button calls openThreadLogin.
 * executeAutoLogin calls openThreadLogin with no dialog, and executeAutologinAgain runs openLogin
 * on the calling thread. openThreadLogin runs autoLogin or clickLogin on a worker thread, then
 * posts the result to a Handler that calls loginSuccesss or loginFailed. The user id, password,
 * project name and selected department list are shared fields; each login path overwrites them
 * before executeLogin reads them.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class LoginDialog {
	
	/**
	 * Inflated by initLoginDialog and null until then, so clickLogin and resetDeptText need
	 * showDialog to have run first.
	 */
	private View m_entryView;
	
	/**
	 * Created in setSelectEventListener and handed to SelDepDialog, so a department selection
	 * redraws the department text.
	 */
	private SelectEventListener m_enventListener;
	
	private LoginService m_objLoginService;
	
	private LoginManager m_objLoginManager;
	
	/**
	 * Field initializers read UserInfo, but the constructor overwrites both values with those from
	 * the EnvironmentInfo.
	 */
	private String m_strUserId = UserInfo.getUserId();
	
	private String m_strPassword = UserInfo.getUserPwd();
	
	/**
	 * Null until initLoginDialog or autoLogin loads it from UserInfo; resetDeptText, getDeptInfos
	 * and getMultiDBRemoteDepCode iterate it and need it set.
	 */
	private ArrayList<DeptInfo> m_alSelDeptInfo = null;
	
	/**
	 * Assigned only when showProgressDialog takes the wait-dialog branch, so it may stay null in
	 * the silent auto-login case.
	 */
	private ProgressDialog m_progressDailog;
	
	private String m_strProjectName;
		
	private Activity m_objActivity;
	
	private EnvironmentInfo m_objEnvironmentInfo;
	
	/**
	 * Constructor Method of LoginDialog
	 */
	public LoginDialog(Activity objActivity, LoginManager objLoginManager, LoginService objLoginService, 
			String strProjectName, EnvironmentInfo objEnvironmentInfo) {
		m_objLoginManager = objLoginManager;
		m_objLoginService = objLoginService;
		m_strProjectName = strProjectName;
		m_objActivity = objActivity;
		m_objEnvironmentInfo = objEnvironmentInfo;
		m_strUserId = objEnvironmentInfo.getUserId();
		m_strPassword = objEnvironmentInfo.getUserPwd();		
	}
	
	/**
	 * Method initializing dialog
	 */
	private void initLoginDialog() {
		
		// The view is inflated with the application context, while the dialog itself is built with
		// the activity in createLoginDialog.
		Context context = m_objActivity.getApplicationContext();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// Inflated with no parent; it is attached when createLoginDialog passes it to setView.
		m_entryView = inflater.inflate(R.layout.login_dialog_entry, null);
		
		TextView objTextView = (TextView)m_entryView.findViewById(R.id.Text_login_dept);
		objTextView.setText(m_objActivity.getText(R.string.lay_login_dialog_1).toString());
		
		initDefaultComponent();
		setSelectEventListener();
		
		// The department list is reloaded from UserInfo each time the dialog is built, which drops
		// any unsaved earlier selection.
		m_alSelDeptInfo = UserInfo.getDepInfoArray();
		resetDeptText();		
		
		NotifyProc.init(context, m_objEnvironmentInfo);
	}
	
	/**
	 * Method initializing component in entry dialog
	 */
	private void initDefaultComponent() {
		// The user id is prefilled, while the password box is always cleared and must be typed
		// again.
		EditText objEditTextId = (EditText) m_entryView.findViewById(R.id.login_userid); //id input
		objEditTextId.setText(m_strUserId);
		
		EditText objEditTextPwd = (EditText) m_entryView.findViewById(R.id.login_password); //pwd input
		objEditTextPwd.setText("");	
	}
	
	/**
	 * Method resetting textView of user's department
	 */
	public void resetDeptText() {
		
		// Joins department names with ", ", adding no separator while the text so far is empty;
		// for names "Sales" and "HR" the result is "Sales, HR".
		String strDeptName = "";
		
		for (int i = 0; i < m_alSelDeptInfo.size(); i++){
			if(StringLib.isEmpty(strDeptName))
				strDeptName = strDeptName + m_alSelDeptInfo.get(i).getDepName();
			else
				strDeptName = strDeptName + ", " + m_alSelDeptInfo.get(i).getDepName();
		}
		strDeptName = strDeptName.trim();
				
		TextView objTextView = (TextView)m_entryView.findViewById(R.id.login_dept); //dept text
		objTextView.setText(strDeptName);		
	}
	
	/**
	 * Method to check available network
	 * 
	 * @return boolean available network use flag
	 */
	protected boolean checkEnableNetworkStatus(){
		// With no activity there is nothing to show an alert on, so the check reports the network
		// as usable and the login attempt goes ahead.
		if( m_objActivity == null ) return true;
		boolean bEnableNetwork = NetworkLib.isEnableNetworkService(m_objActivity);
		
		if( bEnableNetwork == false ){
			// The message joins two string resources; the alert is shown only when the network is
			// unusable, and the caller stops on false.
			String strMsg = m_objActivity.getText(R.string.msg_logindialog_2).toString() + 
				 		   m_objActivity.getText(R.string.msg_developeractivity_4).toString();
			String strAlarm = m_objActivity.getText(R.string.msg_alarm).toString();
			MessageDialog.showAlertDialog(m_objActivity, strAlarm, strMsg);
		}
		return bEnableNetwork;
	}
	
	/**
	 * Method creating and showing the login dialog
	 */
	private void createLoginDialog() {
		AlertDialogEx.Builder objDialogBuilder = new AlertDialogEx.Builder(m_objActivity); 
		objDialogBuilder.setView(m_entryView);
		objDialogBuilder.setIcon(R.drawable.mbiz_pop_title_icon_servercontact); 
		objDialogBuilder.setTitle(R.string.login_title);
		// Closing is done explicitly: Cancel dismisses, and a successful login dismisses through
		// the dialog passed to openThreadLogin, leaving the dialog open after a failure.
		objDialogBuilder.setAutoDismiss(false);
		objDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The network check applies only when not in local Topcomm mode; local mode logs
				// in even without a network.
				if(! m_objEnvironmentInfo.isLocalTopcomm()){ 
					if(checkEnableNetworkStatus() == false) return;
					openThreadLogin(dialog);
				}else{
					openThreadLogin(dialog);
				}
			}			
		});
		objDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}						
		});
		// The neutral button opens department selection, guarded by the same network rule as OK.
		objDialogBuilder.setNeutralButton(R.string.login_dept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(! m_objEnvironmentInfo.isLocalTopcomm()){ 
					if(checkEnableNetworkStatus()==false) return;
					showSelDepDialog();
				}else{
					showSelDepDialog();
				}
			}						
		});
	
		objDialogBuilder.show();	
	}
	
	protected void showProgressDialog(){
		EngineWaitDialog waitDialog = null;
		// A silent auto login in the user app shows only the activity's indeterminate progress
		// indicator; destroyProgressDialog must test the same condition to hide it.
		if( m_objEnvironmentInfo.getAutoLogin() && m_objEnvironmentInfo.isUserApp() ){
			m_objActivity.setProgressBarIndeterminateVisibility(true);
			
		}else{			
			waitDialog = EngineWaitDialog.getInstance(m_objActivity);
			waitDialog.show();
			m_progressDailog = waitDialog;
		}
		
	}
	
	protected void destroyProgressDialog(){
		// Clears the MessageDialog session flag on every result, before the progress indicator is
		// hidden.
		MessageDialog.s_bSessionDialogOn = false;
		
		if( m_objEnvironmentInfo.getAutoLogin() && m_objEnvironmentInfo.isUserApp() ){
			m_objActivity.setProgressBarIndeterminateVisibility(false);			
		}else if( m_progressDailog != null ){			
			m_progressDailog.dismiss();
		}
	}
	
	/**
	 * Method for different Thread from the UI Thread in the executeLogin method.
	 * @param dialog login dialog to dismiss on success, may be null
	 */
	protected void openThreadLogin(final DialogInterface dialog){
		
		showProgressDialog();
		
		// Created with no Looper argument, so it binds to the calling thread's Looper and its
		// messages run there; msg.what 1 means success, any other value failure.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				destroyProgressDialog();
				boolean bLoginYn = false;
				
				if( 1==msg.what )
					bLoginYn = true;
	
				if ( bLoginYn ) {
					// The code sent to loginSuccesss is the comma-joined department codes, or the
					// user id when UserInfo.getisUPLUS is true.
					String strDepCode = getDeptInfos();
					if(UserInfo.getisUPLUS() == true) strDepCode = m_strUserId;
					m_objLoginManager.loginSuccesss(strDepCode);
					// The dialog is null for auto login, where there is nothing to dismiss.
					if(dialog != null) dialog.dismiss();
					m_objLoginManager.addPhoneGlobalInfo();
					// In local multi-DB mode, executeLogin skips the remote login when the network
					// is down, so success may cover only the local login; a long toast tells the
					// user.
					if(m_objEnvironmentInfo.isUseMultiDB()) {
						if(NetworkLib.isEnableNetworkService(m_objActivity) == false) {
							final String strServerStatus = m_objActivity.getText(
									R.string.msg_logindialog_2).toString(); //server
							final String strNetworkService = m_objActivity.getText(R.string.msg_developeractivity_4).toString(); //not service
							final String strConnectMsg = m_objActivity.getText(R.string.msg_logindialog_3).toString(); 
							Toast.makeText(m_objActivity, strServerStatus + strNetworkService+ strConnectMsg, Toast.LENGTH_LONG).show();
						}
					}
					
					if(m_objEnvironmentInfo.isDeveloperMode()) { 
						// The password is written as "****"; the log writer is flushed and closed
						// after each entry.
						LogWriterLib.writeQueryLog("loginSucceses", " "+"PN:"+m_strProjectName+" ID:"+m_strUserId+" PASS:"+"****"+" DEP:"+strDepCode);
						LogWriterLib.flush();
						LogWriterLib.close();
					}
					
				} else {
					if(m_objEnvironmentInfo.isDeveloperMode()) {
						String strDepCode = getDeptInfos();
						LogWriterLib.writeQueryLog("loginFailed", " "+"PN:"+m_strProjectName+" ID:"+m_strUserId+" PASS:"+"****"+" DEP:"+strDepCode);
						LogWriterLib.flush();
						LogWriterLib.close();
					}
					m_objLoginManager.loginFailed();
				}
				// Reinitializes the log writer after every result, because the developer-mode
				// branches close it.
				LogWriterLib.init(m_objEnvironmentInfo);
				
			}
		};
		
		// Login runs off the UI thread; any exception is reported to the Handler as failure (0).
		Thread thread = new Thread(){
			public void run(){

				try{
					LogWriterLib.init(m_objEnvironmentInfo);
					boolean bLoginYn = false;
					
					// Auto login takes stored credentials, while clickLogin reads the text typed
					// into m_entryView.
					if(m_objEnvironmentInfo.getAutoLogin())
						bLoginYn = autoLogin();
					else
						bLoginYn = clickLogin();	
				
					if ( bLoginYn ) {
						handler.sendEmptyMessage(1);						
					} else {
						handler.sendEmptyMessage(0);
					}
				}catch(Exception e ){
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}				
			}
		};
		thread.start();
		
	}
	
	/**
	 * Method to run after checking available network
	 */
	public void executeAutoLogin(){
		// Initializes NotifyProc with the application context, because no dialog is built on this
		// path.
		NotifyProc.init(ContextApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo);
		if(! m_objEnvironmentInfo.isLocalTopcomm()) {
			if(checkEnableNetworkStatus() == false) return;
			openThreadLogin( null );
		}else{
			openThreadLogin( null );
		}
	}
	/**
	 * Unlike executeAutoLogin, this runs openLogin on the calling thread, with no progress
	 * indicator and no Handler.
	 */
	public void executeAutologinAgain(){
		if(! m_objEnvironmentInfo.isLocalTopcomm()) {
			if(checkEnableNetworkStatus() == false) return;
			openLogin();
		}else{
			openLogin();
		}
	}
	
	/**
	 * Method for logging in while setting auto login.
	 */
	protected void openLogin(){
		
		boolean bLoginYn = false;
		
		bLoginYn = autoLogin();

		// The server-changed flag is set to the login result, true or false.
		m_objEnvironmentInfo.setServerChanged(bLoginYn);
		
		if ( bLoginYn ) {
			String strDepCode = getDeptInfos();
			m_objLoginManager.loginSuccesss(strDepCode);
			// loginSuccesss runs every time, but addPhoneGlobalInfo and the toast need an
			// activity.
			if(m_objActivity != null) m_objLoginManager.addPhoneGlobalInfo();
			
			if(m_objEnvironmentInfo.isUseMultiDB()) {
				if(NetworkLib.isEnableNetworkService(m_objActivity) == false) {
					if(m_objActivity != null) {
						final String strServerStatus = m_objActivity.getText(R.string.msg_logindialog_2).toString(); //server
						final String strNetworkService = m_objActivity.getText(R.string.msg_developeractivity_4).toString(); //not service
						final String strConnectMsg = m_objActivity.getText(R.string.msg_logindialog_3).toString(); 
						Toast.makeText(m_objActivity, strServerStatus + strNetworkService+ strConnectMsg, Toast.LENGTH_LONG).show();
					}
				}
			}
			
		} else {
			m_objLoginManager.loginFailed();
		}		
		
	}	
	
	/**
	 * Method for auto login with the saved user info
	 * 
	 * @return boolean login success flag
	 */
	private boolean autoLogin() {
		boolean bLoginYn = false;
		// Values from the EnvironmentInfo come first, with UserInfo as the fallback when they are
		// empty; the project name always comes from the environment.
		m_alSelDeptInfo = UserInfo.getDepInfoArray();
		m_strUserId = m_objEnvironmentInfo.getUserId();
		if( StringLib.isEmpty(m_strUserId) )
			m_strUserId = UserInfo.getUserId();
		m_strPassword = m_objEnvironmentInfo.getUserPwd();
		if( StringLib.isEmpty(m_strPassword))
			m_strPassword = UserInfo.getUserPwd();
				
		m_strProjectName = m_objEnvironmentInfo.getProjectName();
		bLoginYn = executeLogin();
		
		if ( bLoginYn ) {
			// On success the "MbizInfo" preferences are deleted before the id, password and
			// departments are stored again; on failure the login project is set to "".
			UserInfo.deleteSharedPreferences(m_objActivity, "MbizInfo");
			UserInfo.setUserId(m_strUserId);
			UserInfo.setUserPwd(m_strPassword);
			UserInfo.setDepInfoArray(m_alSelDeptInfo);
			m_objEnvironmentInfo.setLoginProject(m_strProjectName);
		} else {
			m_objEnvironmentInfo.setLoginProject("");
		}
		return bLoginYn;
	}
	
	/**
	 * Method for login
	 * 
	 * @return boolean login success flag
	 */
	private boolean clickLogin() {
		boolean bLoginYn = false;
		
		EditText objEditTextId = (EditText)m_entryView.findViewById(R.id.login_userid); //id input
		// Only id and password come from the view; departments stay as initLoginDialog or
		// SelDepDialog left them.
		m_strUserId = objEditTextId.getText().toString();
		                
		EditText objEditTextPwd= (EditText)m_entryView.findViewById(R.id.login_password); //pwd input
		m_strPassword = objEditTextPwd.getText().toString();
		
		bLoginYn = executeLogin();
		
		if ( bLoginYn ) {
			UserInfo.deleteSharedPreferences(m_objActivity, "MbizInfo");
			UserInfo.setUserId(m_strUserId);
			UserInfo.setUserPwd(m_strPassword);
			UserInfo.setDepInfoArray(m_alSelDeptInfo);
			// Unlike autoLogin, also copies the typed user id into the EnvironmentInfo.
			m_objEnvironmentInfo.setUserId(m_strUserId);
			m_objEnvironmentInfo.setLoginProject(m_strProjectName);
		} else {
			m_objEnvironmentInfo.setLoginProject("");
		}
		return bLoginYn;
	}
	
	/**
	 * Method for getting merged user department code info
	 * @return string merged department code info
	 */
	private String getDeptInfos(){
		// Department codes are comma-joined and empty ones skipped; codes "A01", "" and "B02" give
		// "A01,B02", and an empty list gives "".
		String strDepCode = "";
		for ( DeptInfo objDepInfo : m_alSelDeptInfo) {
			String strDeptCode = objDepInfo.getDeptCode();			
			if( StringLib.isEmpty(strDeptCode) )
				continue;
			
			if ( StringLib.isEmpty(strDepCode) ) {
				strDepCode =  strDepCode + strDeptCode;
			}else{
				strDepCode =  strDepCode + "," + strDeptCode;
			}
		}
		return strDepCode;
	}
	
	/**
	 * Method for getting the code of the first selected department whose DB kind is not 8
	 * @return string department code info, empty if there is none
	 */
	private String getMultiDBRemoteDepCode(){		
		// Returns the first department whose DB kind is not 8, or "" when there is none; only one
		// code is sent to the remote login.
		String strDepCode = "";

		for(DeptInfo info : m_alSelDeptInfo) {
			if(8 != info.getDBKind() ){
				strDepCode = info.getDeptCode();
				break;
			}					
		}
		return strDepCode;
	}
    
	/**
	 * Method for getting remote or local connection with corresponding department code info
	 * @return boolean connection flag
	 */
	private boolean executeLogin(){
		boolean bLoginYn = false;				
		// Local Topcomm mode logs in to the local service with every department code; an exception
		// there leaves the result false.
		if( m_objEnvironmentInfo.isLocalTopcomm() ){	
			
			String strDepCode = getDeptInfos();
			try {
				bLoginYn = DataService.getLocalService().executeLoginSA(m_strUserId, m_strPassword, m_strProjectName, strDepCode);
			}catch(Exception exception) {
				exception.printStackTrace();
			}
			
			// After a local success in multi-DB mode with a usable network, the remote result
			// replaces the local one; if the network is down or PQRemoteException is thrown, the
			// local true stands.
			if(bLoginYn && m_objEnvironmentInfo.isUseMultiDB()){				
				try{
					if(NetworkLib.isEnableNetworkService(m_objActivity)) {
						String strReomoteDepCode = getMultiDBRemoteDepCode();
						bLoginYn = m_objLoginService.executeLogin(m_strUserId, m_strPassword, 
																m_strProjectName, strReomoteDepCode, getLogInfo());
					}
				}catch (PQRemoteException objEx) {
					
				}
			}
		}else{ 
		// Remote mode sends all department codes plus getLogInfo; a PQRemoteException leaves the
		// result false.
		try {
			String strDepCode = getDeptInfos();				
			bLoginYn = m_objLoginService.executeLogin(m_strUserId, m_strPassword, 
												m_strProjectName, strDepCode, getLogInfo());
			if(bLoginYn == false) Log.e("LoginDialog", "Failed to Login App Server Please Check Server Setting.");
		} catch (PQRemoteException objEx) {
			
		}							
	}
		return bLoginYn;
	}
	
	/**
	 * Method setting event listener of resetting the user's selected department text
	 */
	private void setSelectEventListener(){
		m_enventListener = new SelectEventListener() {			
			public void selectEventOccured(SelectEvent pobjEvent) {
				resetDeptText();				
			}
		};				
	}
		
	/**
	 * Method showing a dialog to select department of a user
	 */
	private void showSelDepDialog(){
		SelDepDialog objSelDepDialog = new SelDepDialog(m_objActivity, m_objEnvironmentInfo);
		objSelDepDialog.setSelectEventListner(m_enventListener);
		objSelDepDialog.setDeptInfo(m_alSelDeptInfo);
		objSelDepDialog.showDialog();			
	}
	
	/**
	 * Method showing a dialog for login
	 */
	public void showDialog() {
		// initLoginDialog must run first, because createLoginDialog passes the view it inflates to
		// the builder.
		initLoginDialog();
		createLoginDialog();	
	}
	
	
	
	/**
	 * Method for getting log information of mobile devices
	 */
	private String getLogInfo(){
		// Builds a query-string fragment that starts with "&", such as
		// "&deviceType=MOBILE&osInfo=Android&programInfo=android_" followed by
		// Build.VERSION.RELEASE, then the phone fields.
		String strLogInfo = "";
		PhoneManager objPhoneManager = new PhoneManager();
		String strLocation = PhoneManager.s_strLogLocation;
		
		String strDeviceType = "MOBILE";
		String strOSInfo = "Android";
		String strProgramInfo = ("android_" + Build.VERSION.RELEASE);
		
		strLogInfo = strLogInfo + "&deviceType="+strDeviceType
						 + "&osInfo="+strOSInfo
						 + "&programInfo="+strProgramInfo;
		// Without an activity the phone values are read through the application context; otherwise
		// the same fields come through the activity.
		if(m_objActivity == null) {
			Context objContext = ContextApplication.getInstance().getApplicationContext();
			String strLine = objPhoneManager.getPhoneNumber(objContext);
			// NO_WRAP keeps the Base64 phone number on one line with no line breaks.
			String strPhoneNumber = Base64.encodeToString(strLine.getBytes(), Base64.NO_WRAP);
			String strDID = objPhoneManager.getDeviceID(objContext);
			String strSSN = objPhoneManager.getSubscriberID(objContext);
			strLogInfo = strLogInfo + "&phoneNumber=" + strPhoneNumber
					
					+ "&deviceId="+strDID
					+ "&simSerialNumber="+strSSN
					+ "&location="+strLocation;
		}else {
			String strLine = objPhoneManager.getPhoneNumber(m_objActivity);
			String strPhoneNumber = Base64.encodeToString(strLine.getBytes(), Base64.NO_WRAP);
			String strDID = objPhoneManager.getDeviceID(m_objActivity);
			String strSSN = objPhoneManager.getSubscriberID(m_objActivity);
			strLogInfo = strLogInfo + "&phoneNumber=" + strPhoneNumber
					
					+ "&deviceId="+strDID
					+ "&simSerialNumber="+strSSN
					+ "&location="+strLocation;
		}
		// "&mdmUse=true" is appended only for an MDM app; otherwise no mdmUse parameter is sent.
		if(m_objEnvironmentInfo.getMDMapp()) {
			strLogInfo = strLogInfo + "&mdmUse=true";
		}
		
		
		return strLogInfo;
	}
	

}
