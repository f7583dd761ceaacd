package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

/**
 * Sends the application fields (phone, push token, serial, product) to the license server and
 * returns its reply, "" when it cannot be reached.
 */
public class UpdateApplication {

	public String executeUpdateApplication(HashMap<ApplicationField, String> mapField) {
		String strServer = LicenseDefine.getLicenseServerURL();
		if (StringLib.isEmpty(strServer))
			return "";

		String strResult = HttpLib.executeHttp(strServer + "/updateApplication", StringParameter.getApplicationParameter(mapField));
		// The reply is only trimmed, with no "Y" check, so callers must read it themselves. A null
		// reply and an empty reply both give "".
		return strResult == null ? "" : strResult.trim();
	}
}
