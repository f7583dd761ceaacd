/*
 * Four license outcomes carried by LicenseEvent: ok, install, fail, error.
 */
package com.bralador.pqandroid.license.define;

public enum LICENSE_STATUS
{
	LICENSE_OK,
	LICENSE_INSTALL,
	LICENSE_FAIL,
	LICENSE_ERROR
}
