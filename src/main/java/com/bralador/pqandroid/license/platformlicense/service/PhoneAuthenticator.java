package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

/**
 * Asks the license server to send a verification code to the phone; the code it returns is what
 * the user must type in. "" when the server refuses.
 */
public class PhoneAuthenticator {

	public String executeAuthenticator(String strPhoneNumber) {
		String strServer = LicenseDefine.getLicenseServerURL();
		// No request is sent without both a server and a phone number.
		if (StringLib.isEmpty(strServer) || StringLib.isEmpty(strPhoneNumber))
			return "";

		HashMap<PlatformField, String> params = new HashMap<PlatformField, String>();
		params.put(PlatformField.PHONE_NUMBER, strPhoneNumber);
		String strResult = HttpLib.executeHttp(strServer + "/authenticator", StringParameter.getPlatformParameter(params));

		// "Y|1234" yields "1234", and "Y|12|x" yields "12". A null reply, "N" or a bare "Y" yields
		// "".
		String[] split = (strResult == null ? "" : strResult.trim()).split("\\|");
		if (split.length < 2 || split[0].equals("Y") == false)
			return "";
		return split[1];
	}
}
