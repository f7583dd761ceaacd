package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request parameters of the platform license service.
 */
public enum PlatformField {
	/**
	 * PhoneAuthenticator sends only PHONE_NUMBER.
	 */
	PHONE_NUMBER,
	NAME,
	LICENSE,
	MAC_ADDR,
	PUSH_TOKEN
}
