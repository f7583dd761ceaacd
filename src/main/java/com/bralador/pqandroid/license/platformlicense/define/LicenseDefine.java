package com.bralador.pqandroid.license.platformlicense.define;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public class LicenseDefine {
	// Language code of the license ("3" selects the Japanese message service); set from license.properties.
	public static String countryCode = "";

	public static final String SERVER_KEY = "com.bralador.pqandroid.license.server";

	/**
	 * The license server address is a setting of the bundled license properties, so that it points at
	 * this machine's server; "" when it is not set.
	 */
	public static String getLicenseServerURL() {
		// The properties are read from the raw resource on every call; nothing is cached.
		try {
			PropertyLib lib = new PropertyLib(ContextApplication.getInstance().getResources().openRawResource(R.raw.license_properties));
			return lib.getString(SERVER_KEY);
		} catch (PropertyLibException e) {
			// A failed read falls through to "". Every caller here treats that as no server and
			// sends nothing.
			e.printStackTrace();
		}
		return "";
	}
}
