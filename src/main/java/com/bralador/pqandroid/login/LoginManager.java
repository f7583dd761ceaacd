/*
 * Runs the launcher's login and sets up script-side state afterwards. executeLogin chooses
 * automatic or dialog login from the environment settings, and every login entry point builds a
 * fresh LoginService from the environment's project code, server URL, port and SSL settings and
 * hands it to a LoginDialog together with this manager. loginSuccesss and loginFailed are the
 * public outcome callbacks. Success rebuilds the script global info from local or remote state,
 * registers the state manager with the application, runs the external environment setup and may
 * load the project's TOPSC.QSC global script. The remaining public methods add device details to
 * the global info, read a stored push id and show a message whose OK button ends the app.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.GlobalInfoService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.state.StateManager;

import java.io.DataInputStream;
import java.io.File;

public class LoginManager {
	private EnvironmentInfo m_objEnvironmentInfo = null;
	private Activity m_objActivity = null;
	/**
	 * Start project name from the environment; an empty name skips script loading in
	 * initGlobalInfo, and it is also the first project directory searched for TOPSC.QSC.
	 */
	private String m_strProjectName = "";
	
	public LoginManager(Activity objActivity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = objActivity;
		m_objEnvironmentInfo = objEnvironmentInfo;
		
		m_strProjectName = objEnvironmentInfo.getStartQpmName();
	}
	
	/**
	 * Without an activity, loginSuccesss and loginFailed never reach a MenuFileActivity and no
	 * global script is loaded, while addPhoneGlobalInfo and showMessageDialog call methods on the
	 * activity and so need the other constructor.
	 */
	public LoginManager(EnvironmentInfo objEnviromentInfo) {
		m_objActivity = null;
		m_objEnvironmentInfo = objEnviromentInfo;
		m_strProjectName = objEnviromentInfo.getStartQpmName();
	}
	
	public void executeLogin() {
		// The UPLUS flag is reset on every login attempt, before either path runs.
		UserInfo.setisUPLUS(false);
		if(m_objEnvironmentInfo.getAutoLogin() == true) {
			executeAutoLogin();
		} else {
			executeDialogLogin();
		}
	}
	
	private void executeDialogLogin() {
		// Each call builds a new service and dialog, so this manager keeps no login objects
		// between attempts.
		LoginService objService = new LoginService(
				m_objEnvironmentInfo.getProjectCode(), 
				m_objEnvironmentInfo.getServerUrl(), 
				m_objEnvironmentInfo.getServerPort(),
				m_objEnvironmentInfo.getSSL(),
				m_objEnvironmentInfo.isSSL());
		
		LoginDialog dialog = new LoginDialog(m_objActivity, this, objService, m_strProjectName, m_objEnvironmentInfo);
		dialog.showDialog();
	}
	
	private void executeAutoLogin() {
		LoginService objService = new LoginService(
				m_objEnvironmentInfo.getProjectCode(), 
				m_objEnvironmentInfo.getServerUrl(), 
				m_objEnvironmentInfo.getServerPort(),
				m_objEnvironmentInfo.getSSL(),
				m_objEnvironmentInfo.isSSL());
		
		LoginDialog dialog = new LoginDialog(m_objActivity, this, objService, m_strProjectName, m_objEnvironmentInfo);
		dialog.executeAutoLogin();
	}
	
//	세션로그인인경우
	public void executeSessionLogin() {
		LoginService objService = new LoginService(
				m_objEnvironmentInfo.getProjectCode(), 
				m_objEnvironmentInfo.getServerUrl(), 
				m_objEnvironmentInfo.getServerPort(),
				m_objEnvironmentInfo.getSSL(),
				m_objEnvironmentInfo.isSSL());
		
		LoginDialog dialog = new LoginDialog(m_objActivity, this, objService, m_strProjectName, m_objEnvironmentInfo);
		// The static session flag is raised before re-login here, whereas executeAutologinAgain
		// below runs the same dialog call without touching it.
		MessageDialog.s_bSessionDialogOn = true;
		dialog.executeAutologinAgain();
	}
	
//	 세션로그인인경우 - 추가
	public void executeAutologinAgain() {
		LoginService objService = new LoginService(
				m_objEnvironmentInfo.getProjectCode(), 
				m_objEnvironmentInfo.getServerUrl(), 
				m_objEnvironmentInfo.getServerPort(),
				m_objEnvironmentInfo.getSSL(),
				m_objEnvironmentInfo.isSSL());
		
		LoginDialog dialog = new LoginDialog(m_objActivity, this, objService, m_strProjectName, m_objEnvironmentInfo);
		dialog.executeAutologinAgain();
	}
	
	/**
	 * Global info and the registered state manager are set up before the activity is told of
	 * success; deptOrder must be non-null in remote mode, where it is trimmed.
	 */
	public void loginSuccesss(String deptOrder) {
		initGlobalInfo(deptOrder);
		notifyLogin();
		
		if(m_objActivity != null) {
			// Exact class comparison, so a subclass of MenuFileActivity is not notified.
			if(m_objActivity.getClass() == MenuFileActivity.class) {
				((MenuFileActivity)m_objActivity).loginSucceses(m_strProjectName);
			}
		}
	}
	
	public void loginFailed() {	
		if(m_objActivity != null) {
			if(m_objActivity.getClass() == MenuFileActivity.class) {
				((MenuFileActivity)m_objActivity).loginFailed();
			}
		}
	}
	
	private void notifyLogin() {
	}

	private void initGlobalInfo(String deptOrder) {
		StateManager objStateManager = null;
		// Local mode takes state from the local data service; remote mode fetches it from the
		// server. If either yields nothing, the global info is left untouched and the script
		// loading below is skipped, but the external environment still runs.
		if(m_objEnvironmentInfo.isLocalTopcomm()) { // Local
			objStateManager = DataService.getLocalService().getStateManager();
			if(objStateManager != null) {
				// The GPS values are read out before initGlobalInfo replaces the global info, so
				// they can be put back afterwards.
				LauncherApplication.getInstance().setStateManager(objStateManager);
	
				// globalinfo의 gpsaddr, gpsloc, gpslati, gpslogi를 지우지않고 보관
				String strGpsAddr = CScriptApp.lookupGlobalInfo("GPSADDR");
				String strGpsLoc = CScriptApp.lookupGlobalInfo("GPSLOC");
				String strGpsLati = CScriptApp.lookupGlobalInfo("GPSLATI");
				String strGpsLogi = CScriptApp.lookupGlobalInfo("GPSLOGI");
	
				// local case, stateManager저장내용은 clear, then GlobalInfo담아 script에서 접근
				CScriptApp.initGlobalInfo(objStateManager.getGlobalInfo());
	
				// gps 정보 저장
				CScriptApp.addGlobalInfo("GPSLOC", strGpsLoc);
				CScriptApp.addGlobalInfo("GPSLATI", strGpsLati);
				CScriptApp.addGlobalInfo("GPSLOGI", strGpsLogi);
	
				// GPSADDR is not re-added as a global info key; it is passed here instead, along
				// with the user id, password, DB kind and levels from the local state.
				CScriptApp.setLoginUserInfo(objStateManager.getUserId(), 
						objStateManager.getUserPassword(),
						objStateManager.getDBKind(), 
						objStateManager.getDocLevel(),
						objStateManager.getSanctionLevel(),
						strGpsAddr);
			}
		} else { // Remote..
			GlobalInfoService objService = new GlobalInfoService(
					m_objEnvironmentInfo.getProjectCode(), 
					m_objEnvironmentInfo.getServerUrl(), 
					m_objEnvironmentInfo.getServerPort(),
					m_objEnvironmentInfo.getSSL(),
					m_objEnvironmentInfo.isSSL());
			GlobalInfoParameter objParameter = objService.executeGlobalInfoService();
			if(objParameter != null) {
				objStateManager = objParameter.getStateManager();
				// Remote mode applies the trimmed department order to the data source manager
				// before the state is registered with the application.
				objStateManager.getDataSourceManager().checkDeptOrder(deptOrder.trim());
				LauncherApplication.getInstance().setStateManager(objStateManager);
				
				// globalinfo의 gpsaddr, gpsloc, gpslati, gpslogi를 지우지않고 보관
				String strGpsAddr = CScriptApp.lookupGlobalInfo("GPSADDR");
				String strGpsLoc = CScriptApp.lookupGlobalInfo("GPSLOC");
				String strGpsLati = CScriptApp.lookupGlobalInfo("GPSLATI");
				String strGpsLogi = CScriptApp.lookupGlobalInfo("GPSLOGI");

				CScriptApp.initGlobalInfo(objParameter.getGlobalInfo());
				
				// gps 정보 저장
				CScriptApp.addGlobalInfo("GPSLOC", strGpsLoc);
				CScriptApp.addGlobalInfo("GPSLATI", strGpsLati);
				CScriptApp.addGlobalInfo("GPSLOGI", strGpsLogi);
				
				// User id, password and DB kind come from the parameter, while document and
				// sanction levels come from its state manager.
				CScriptApp.setLoginUserInfo(objParameter.getUserId(), 
						objParameter.getUserPassword(),
						objParameter.getDBKind(), 
						objStateManager.getDocLevel(),
						objStateManager.getSanctionLevel(),
						strGpsAddr);
				
			}
		}
		
		// Runs in both modes, even when no state manager was obtained.
		ExternalEnvManager.initExtFuncEnv(m_objEnvironmentInfo);

		//프로젝트가 지정되어 파일이 있다면, 로딩한다. 
		if((m_strProjectName.length() > 0) && (m_objActivity != null)) {
			// TOPSC.QSC is searched for in the start project's directory and then in the
			// environment project's directory; for start project A and project B it tries A and
			// then B.
			File objFile = new File(FileLib.getProjectDir(m_strProjectName), "TOPSC.QSC");
			if(objFile.exists() == false) {
				objFile = new File(FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName()), "TOPSC.QSC");
			}
			if(objFile.exists() == false) return;
			if(objStateManager == null) return;
			
			// If the stream cannot be opened, loading is skipped without any message.
			DataInputStream objStream = FileLib.getDataInpuStream(objFile);
			if(objStream != null) {
				// The state manager is known to be non-null at this point, since loading is
				// skipped when the local state was missing or the remote call returned nothing.
				SQLModel objSQLModel = new SQLModel(objStateManager, m_objEnvironmentInfo);
				// The SQL model carries the state and its module keys into the document object
				// that the global script is loaded with.
				objSQLModel.setModulekeys(objStateManager.getModuleKeys());
				
				LightJDoc objLightJDoc = new LightJDoc(m_objEnvironmentInfo);
				objLightJDoc.setSQLModel(objSQLModel);
				objLightJDoc.setEBLtrue();
				try {
					// The script is registered under the deploy folder resource plus the start
					// project name, even when the file was found in the fallback project
					// directory.
					CScriptApp.loadGlobalScript(m_objActivity.getString(R.string.model_deploy_folder_name) + "/" + m_strProjectName + "/TOPSC.QSC", 
							objStream, 
							objLightJDoc, m_objActivity);
				} catch (PQScriptException e) {
					// A script load error is only printed; loginSuccesss still goes on to notify
					// the activity.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Publishes phone identifiers, push id, license number, OS release, UUID, Bluetooth address
	 * and locale codes as global info keys for scripts, then initializes the geocoder with the
	 * activity.
	 */
	public void addPhoneGlobalInfo() {
		String strTelNum = null; 
		String strWifiAddr = null;
		String strIMEI = null;
		String strIMSI = null;
		String strEmail = null;
		
		PhoneManager objPhoneManager = new PhoneManager();
		strTelNum = objPhoneManager.getPhoneNumber(m_objActivity);
		strWifiAddr = objPhoneManager.getMacAddress(m_objActivity);
		strIMEI = objPhoneManager.getDeviceID(m_objActivity);
		strIMSI = objPhoneManager.getSubscriberID(m_objActivity);
		strEmail = objPhoneManager.getEMAIL(m_objActivity);
		
		CScriptApp.addGlobalInfo("TELCODE", strTelNum);
		CScriptApp.addGlobalInfo("WIFIADDR", strWifiAddr);
		CScriptApp.addGlobalInfo("IMEI", strIMEI);
		CScriptApp.addGlobalInfo("IMSI", strIMSI);
		CScriptApp.addGlobalInfo("EMAIL", strEmail);
		// PUSH_ID is the empty string when no push id file exists or it cannot be read.
		CScriptApp.addGlobalInfo("PUSH_ID", getPushId());

		CScriptApp.addGlobalInfo("APP_ID", m_objEnvironmentInfo.getLicenseNumber());
		CScriptApp.addGlobalInfo("DEVICE_TYPE", "android");
		CScriptApp.addGlobalInfo("OS_VERSION", Build.VERSION.RELEASE);
		CScriptApp.addGlobalInfo("UUID", objPhoneManager.getUUID(m_objActivity));
		CScriptApp.addGlobalInfo("BLUETOOTH", objPhoneManager.getBlueToothMacAddress(m_objActivity.getApplicationContext()));
		CScriptApp.addGlobalInfo("COUNTRY_CODE", objPhoneManager.getLocaleCountryCode(m_objActivity.getApplicationContext()));
		CScriptApp.addGlobalInfo("LANGUAGE_CODE", objPhoneManager.getLocaleLanguageCode(m_objActivity.getApplicationContext()));
		
		GeocoderLib.initCoder(m_objActivity);
	}
	
	/**
	 * Reads the Push.Id property from pushid.txt in the environment project's path; a missing file
	 * or a PropertyLibException yields the empty string, while a file without the key returns
	 * whatever PropertyLib.getString gives.
	 */
	public String getPushId() {
		String strProjectDir = FileLib.getProjectPath(m_objEnvironmentInfo.getProjectName());
		strProjectDir += "/pushid.txt";
		
		File objProFile = new File(strProjectDir);
		if(objProFile.exists() == false) {
			return "";
		}

		PropertyLib objPropertyLib;
		try {
			objPropertyLib = new PropertyLib(objProFile);
			return objPropertyLib.getString("Push.Id");
		} catch (PropertyLibException e) {
			e.printStackTrace();

			return "";
		}
	}
	
	/**
	 * The dialog has only an OK button, and pressing it requests that the application be killed.
	 */
	public void showMessageDialog() {		
		AlertDialogEx.Builder builder;
		builder = new AlertDialogEx.Builder(m_objActivity);

		builder.setTitle(m_objActivity.getText(R.string.msg_loginmanager_1));
		builder.setMessage(m_objActivity.getText(R.string.msg_loginmanager_2));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				KillApplication.requestKillApplication(m_objActivity);
			}
		});
		
		builder.show();		
	}
	
	
			
}
