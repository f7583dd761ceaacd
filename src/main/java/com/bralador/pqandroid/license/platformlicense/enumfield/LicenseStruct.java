package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Fields of the platform license file, one "NAME=value" line each.
 */
public enum LicenseStruct {
	/**
	 * The names are both the file keys and the field names in the server reply, so renaming one
	 * breaks both.
	 */
	PRODUCT,
	LICENSE,
	NAME,
	PHONE_NUMBER,
	MAC_ADDR,
	SERIAL_NUMBER,
	PURPOSE,
	EXP_DATE,
	CYCTIME,
	LICENSE_CONTROL,
	RUN_COUNT
}
