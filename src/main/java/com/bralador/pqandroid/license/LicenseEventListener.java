/*
 * Callback that receives a LicenseEvent reporting a license status.
 */
package com.bralador.pqandroid.license;

import java.util.EventListener;

public interface LicenseEventListener extends EventListener
{
	public void licenseEventOccured(LicenseEvent objEvent);
}
