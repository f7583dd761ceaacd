package com.bralador.pqbos.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * Runtime permissions by the kind numbers the atoms use: 1 camera, 2 location, 3 phone state,
 * 4 sending SMS, 5 audio recording, 6 storage (media from Android 13), 10 Bluetooth (scan and
 * connect from Android 12), 11 background location, 13 notifications (Android 13).
 * sRequestCode is the request code of the next request.
 */
public class PermissionLib {

	/**
	 * Public and mutable; GetPermission passes whatever value it holds at the time of the call.
	 */
	public static int sRequestCode = 1000;

	/**
	 * An empty array means there is nothing to ask for on this Android version, or the kind is
	 * unknown.
	 */
	private static String[] getPermissions(int nKind) {
		switch (nKind) {
		case 1:
			return new String[] { Manifest.permission.CAMERA };
		case 2:
			return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		case 3:
			return new String[] { Manifest.permission.READ_PHONE_STATE };
		case 4:
			return new String[] { Manifest.permission.SEND_SMS };
		case 5:
			return new String[] { Manifest.permission.RECORD_AUDIO };
		case 6:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				return new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO };
			}
			return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		case 10:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				return new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT };
			}
			// Before Android 12, Bluetooth scanning needs fine location instead of the Bluetooth
			// permissions.
			return new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
		case 11:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION };
			}
			// Before Android 10, background location comes with the foreground grant, so nothing
			// extra is asked.
			return new String[0];
		case 13:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				return new String[] { Manifest.permission.POST_NOTIFICATIONS };
			}
			return new String[0];
		default:
			return new String[0];
		}
	}

	/**
	 * True when every permission of the kind is granted.
	 */
	public static boolean CheckPermission(int nKind, Context objContext) {
		// An empty list counts as granted, e.g. notifications before Android 13.
		for (String strPermission : getPermissions(nKind)) {
			if (ContextCompat.checkSelfPermission(objContext, strPermission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for the permissions of the kind, from the given activity or else from the activity in
	 * front.
	 */
	public static void GetPermission(int nKind, Context objContext) {
		String[] arPermissions = getPermissions(nKind);
		// Nothing to ask on this version, so no request is sent and no result will arrive.
		if (arPermissions.length == 0) {
			return;
		}
		// Permissions can only be requested from an activity; without one in front, the call does
		// nothing.
		Context objActivity = objContext instanceof Activity ? objContext : ContextApplication.getInstance().getActivityContext();
		if (objActivity instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) objActivity, arPermissions, sRequestCode);
		}
	}
}
