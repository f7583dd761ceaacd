package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request parameters of the application license service; the names are sent as they are.
 */
public enum ApplicationField {
	/**
	 * LicenseFile also keeps these fields under the "APP." prefix, e.g. "APP.SERIAL_NUMBER".
	 */
	PRODUCT_CODE,
	SERIAL_NUMBER,
	PHONE_NUMBER,
	PUSH_TOKEN
}
