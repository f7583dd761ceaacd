package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request parameters of the license synchronize service.
 */
public enum LicenseField {
	/**
	 * LicenseSynchronize fills these from the LicenseStruct fields of the same names.
	 */
	PRODUCT,
	LICENSE,
	PHONE_NUMBER,
	MAC_ADDR
}
