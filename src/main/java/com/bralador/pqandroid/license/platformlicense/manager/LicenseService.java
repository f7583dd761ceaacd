/*
 * Static entry point for license checks: each call builds a fresh LicenseCheck or works on the
 * license file through LicenseFile, and returns a state or flag. The only state shared between
 * calls is the description string. isEnableLicense, a failed reInstallPlatform, a failed
 * isEnableAppLicense and setDescription write it, and getDescription reads it for user messages.
 * initLicenseEnvironment also pushes the product code and the licensed-user flag into
 * LauncherDefine, and getUpgradeServerURL later reads that product code.
 */
package com.bralador.pqandroid.license.platformlicense.manager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.security.LicenseCheck;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.service.UpgradeServerInfo;
import com.bralador.pqcore.library.StringLib;

public class LicenseService {
	
	/**
	 * Last message kept for display; it keeps its previous value when a call does not write it.
	 */
	private static String m_strDescription = "";

	public static LicenseState checkLicenseFile() {
	
		LicenseCheck licenseCheck = new LicenseCheck();
		LicenseState state = licenseCheck.checkLicenceFile();
		
		return state;
	}
	
	/**
	 * LauncherDefine values are set only when the environment init succeeds: the product code
	 * falls back to "KCSSEAN" when the file has none, and the user counts as licensed when the
	 * LICENSE field is non-empty.
	 */
	public static boolean initLicenseEnvironment() {

		boolean ret = false;
		
		LicenseCheck licenseCheck = new LicenseCheck();
		ret = licenseCheck.initLicenceEnvironment();
		
		if(ret) {
			// Set App final settings for server.
			String product = LicenseFile.getFieldValue(LicenseStruct.PRODUCT);
			product = StringLib.isEmpty(product) ? "KCSSEAN" : product;
			LauncherDefine.setPRODUCT_CODE(product);
			
			String userName = LicenseFile.getFieldValue(LicenseStruct.LICENSE);
 			boolean isLicense = StringLib.isEmpty(userName);
			LauncherDefine.setLicenseUser((isLicense ? false : true));	
		}

		return ret;
	}
	
	public static LicenseState isEnableLicense(String customUUID,String customKey) {

		LicenseState ret = LicenseState.FAILED;
		
		LicenseCheck licenseCheck = new LicenseCheck();
		ret = licenseCheck.isEnableLicense(customUUID, customKey);
		// The checker's description is copied whatever the result, so a success message also
		// replaces an older error.
		m_strDescription = licenseCheck.getDescription();
		return ret;
	}
	
	public static LicenseState reInstallPlatform() {
		
		LicenseState ret = LicenseState.FAILED;
		
		boolean retReInstall = false;
		
		LicenseCheck licenseCheck = new LicenseCheck();
		// Reinstalls from the phone number, name and license values already stored in the license
		// file.
		retReInstall = licenseCheck.reInstallPlatform(LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER), 
				LicenseFile.getFieldValue(LicenseStruct.NAME), 
				LicenseFile.getFieldValue(LicenseStruct.LICENSE));
		
		if (retReInstall) {
			ret = LicenseState.SUCCESS;
		} else {
			m_strDescription = "failed reInstall Platform. check your network.";
			ret = LicenseState.FAILED;
		}
		
		return ret;
	}
	
	/**
	 * The do/while(false) gives a single break exit: if the application is not installed, the
	 * error message is set and saving is skipped; otherwise the license file is saved and SUCCESS
	 * returned.
	 */
	public static LicenseState isEnableAppLicense(){
		LicenseState ret = LicenseState.FAILED;
		
		boolean installApl = false;
		do{
			installApl = LicenseFile.checkInstallApplication();
			
			if(!installApl) {
				ret = LicenseState.FAILED;
				
				m_strDescription = ContextApplication.getInstance().getResources().getString(R.string.msg_license_error_4);
				break;
			}
			
			LicenseFile.saveFile();
			ret = LicenseState.SUCCESS;
			
		}while(false);
		
		return ret;
	}
	
	/**
	 * Returns LicenseCheck's result directly and leaves the description unchanged.
	 */
	public static boolean executeInstallPlatform(String param1,String param2,String pramm3){
		
		boolean ret = false;
		
		LicenseCheck licenseCheck = new LicenseCheck();
		ret = licenseCheck.executeInstallPlatform(param1, param2, pramm3);
		
		return ret;
	}

	
	/**
	 * Returns whatever state LicenseCheck.checkSyncronize reports.
	 */
	public static LicenseState syncronizeWithServer() {
		LicenseState state = LicenseState.FAILED;
		
		LicenseCheck licenseCheck = new LicenseCheck();
		state = licenseCheck.checkSyncronize();
		
		return state;
	}
	
	/**
	 * The base URL comes from UpgradeServerInfo and the product-code path is appended to it.
	 */
	public static String getUpgradeServerURL() {
		String url = "";
		
		UpgradeServerInfo upgradeServerInfo = new UpgradeServerInfo();
		url = upgradeServerInfo.getUpgradeServerURL();
		url = constructUpgradeServerURL(url);
		
		return url;
	}

	/**
	 * Splits the product code into path segments of two, three and the remaining characters; base
	 * "B" with "KCSSEAN" gives "B/KC/SSE/AN/". A code shorter than five characters makes substring
	 * throw StringIndexOutOfBoundsException.
	 */
	private static String constructUpgradeServerURL(String url) {
		String product = LauncherDefine.PRODUCT_CODE;
		product = url + "/" + product.substring(0, 2) + "/" + product.substring(2,5) + "/" + product.substring(5) + "/";
		
		return product;
	}
	
	public static String getDescription() {
		return m_strDescription;
	}

	public static void setDescription(String description) {
		m_strDescription = description;
	}

}
