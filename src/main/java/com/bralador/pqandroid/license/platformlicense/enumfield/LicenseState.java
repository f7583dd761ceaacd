/*
 * Outcome of a license server exchange: success, failure or pending.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

public enum LicenseState {
	SUCCESS,
	FAILED,
	PENDING
}
