/*
 * Turns enum-keyed maps into a query-style string of encrypted values. Each getter walks its
 * enum's constants in declaration order and skips entries that StringLib.isEmpty reports as empty.
 * For the rest it passes the constant's string form and the value to setParameter. That method
 * encrypts the value with SmartCipher, URL-encodes it as UTF-8 and appends key=value to the shared
 * buffer.
 */
package com.bralador.pqandroid.license.platformlicense.helper;

import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqbos.library.SmartCipher;
import com.bralador.pqcore.library.StringLib;

import java.net.URLEncoder;
import java.util.HashMap;

public class StringParameter {
	
	/**
	 * Keys missing from the map are skipped like empty ones, so the output holds only filled
	 * fields, in enum order.
	 */
	public static String getApplicationParameter(HashMap<ApplicationField, String> params) {
		
		StringBuffer parameter = new StringBuffer();
		
		ApplicationField[] fields = ApplicationField.values();
		for (ApplicationField field : fields) {
			String param = field.toString();
			String value = params.get(field);
			if (StringLib.isEmpty(value) == false) {
				setParameter(param, value, parameter);
			}
		}
		
		return parameter.toString();
	}
	
	/**
	 * Same walk as getApplicationParameter, over PlatformField.
	 */
	public static String getPlatformParameter(HashMap<PlatformField, String> params) {
		
		StringBuffer parameter = new StringBuffer();
		
		PlatformField[] fields = PlatformField.values();
		for (PlatformField field : fields) {
			String param = field.toString();
			String value = params.get(field);
			if (StringLib.isEmpty(value) == false) {
				setParameter(param, value, parameter);
			}
		}
		
		return parameter.toString();
	}
	
	/**
	 * Same walk, over LicenseField.
	 */
	public static String getLicenseParameter(HashMap<LicenseField, String> params) {
		
		StringBuffer parameter = new StringBuffer();
		
		LicenseField[] fields = LicenseField.values();
		for (LicenseField field : fields) {
			String param = field.toString();
			String value = params.get(field);
			if (StringLib.isEmpty(value) == false) {
				setParameter(param, value, parameter);
			}
		}
		
		return parameter.toString();
	}
	
	/**
	 * Same walk, over UpgradeField.
	 */
	public static String getUpgradeParameter(HashMap<UpgradeField, String> params) {
		
		StringBuffer parameter = new StringBuffer();
		
		UpgradeField[] fields = UpgradeField.values();
		for (UpgradeField field : fields) {
			String param = field.toString();
			String value = params.get(field);
			if (StringLib.isEmpty(value) == false) {
				setParameter(param, value, parameter);
			}
		}
		
		return parameter.toString();
	}
	
	/**
	 * Each pair is written with a leading '&', since keyValue always contains '=' and is never
	 * empty; fields A and B give "&A=<enc>&B=<enc>". If encryption or encoding throws, the stack
	 * trace is printed and nothing is appended for that key.
	 */
	public static void setParameter(String key, String value, StringBuffer parameters) {
		
		try {
			String encValue = "";
			// A null or empty value is not encrypted and is sent as "key=".
			if(value != null && !value.equals("")) {
				encValue = SmartCipher.Smart_Encrypt(value);
			}
			
			// URL-encoding after encryption keeps any '&' or '=' in the cipher text from splitting
			// the pair.
			String keyValue = String.format("%s=%s", key, URLEncoder.encode(encValue, "UTF-8"));
			if (keyValue.isEmpty()) {
				parameters.append(keyValue);
			}
			else {
				parameters.append("&").append(keyValue);
			}
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return;
	}
	
}
