/*
 * Reports whether the device has an active, connected network by asking the system connectivity
 * service, giving false for a null context, a missing service or no active network.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkLib {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isEnableNetworkService(Context objContext) {
		if (objContext == null) {
			return false;
		}
		ConnectivityManager objManager = (ConnectivityManager) objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (objManager == null) {
			return false;
		}
		NetworkInfo objInfo = objManager.getActiveNetworkInfo();
		return objInfo != null && objInfo.isConnected();
	}
}
