package com.bralador.pqbos.enterprise;

/**
 * Where the enterprise server is. Forms use it only when a service URL is set; otherwise they run
 * their queries through DataService.
 */
public class EnterpriseEnvironment {

	private static String s_strServiceUrl = "";

	public static boolean getUseService() {
		// A null or empty URL means no server. The URL starts empty, so this starts false.
		return s_strServiceUrl != null && s_strServiceUrl.length() > 0;
	}

	public static String getServiceUrl() {
		return s_strServiceUrl;
	}
}
