package com.bralador.pqbos.library;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Address look-ups through the platform geocoder, made once at login.
 */
public class GeocoderLib {

	/**
	 * Null until initCoder has run; until then every look-up returns null.
	 */
	private static Geocoder s_objGeocoder = null;

	public static void initCoder(Activity objActivity) {
		// The locale is taken once, at init, and later locale changes are not followed.
		s_objGeocoder = new Geocoder(objActivity, Locale.getDefault());
	}

	/**
	 * The address at the position, or null.
	 */
	public static Address getAddressFromLocation(double dLatitude, double dLongitude) {
		if (s_objGeocoder == null) {
			return null;
		}
		try {
			// The look-up runs synchronously and asks for one result at most.
			List<Address> alAddress = s_objGeocoder.getFromLocation(dLatitude, dLongitude, 1);
			return alAddress == null || alAddress.isEmpty() ? null : alAddress.get(0);
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The first address found for the text, or null.
	 */
	public static Address getAddressFromString(String strAddress) {
		if (s_objGeocoder == null || strAddress == null) {
			return null;
		}
		try {
			List<Address> alAddress = s_objGeocoder.getFromLocationName(strAddress, 1);
			return alAddress == null || alAddress.isEmpty() ? null : alAddress.get(0);
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
