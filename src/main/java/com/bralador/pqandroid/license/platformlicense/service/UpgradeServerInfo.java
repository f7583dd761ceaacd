/*
 * Sends the launcher's product code to the server's upgradeServer service and returns the second
 * field of a "Y|..." reply.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

/**
 * Asks the license server where the product's upgrade files are; "" when it does not answer.
 */
public class UpgradeServerInfo {

	public String getUpgradeServerURL() {
		String strServer = LicenseDefine.getLicenseServerURL();
		// Without a configured server address no request is made.
		if (StringLib.isEmpty(strServer))
			return "";

		HashMap<UpgradeField, String> params = new HashMap<UpgradeField, String>();
		params.put(UpgradeField.PRODUCT, LauncherDefine.PRODUCT_CODE);
		String strResult = HttpLib.executeHttp(strServer + "/upgradeServer", StringParameter.getUpgradeParameter(params));

		// A null reply becomes "", whose single empty part fails the check. "Y|files" gives
		// "files", while "N|busy" or a bare "Y" gives "".
		String[] split = (strResult == null ? "" : strResult.trim()).split("\\|");
		if (split.length < 2 || split[0].equals("Y") == false)
			return "";
		return split[1];
	}
}
