package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * The relay through which feeds that are not called directly reach their servers: the app
 * server's "ws.do", set at login from the environment.
 */
public class ExternalEnvManager {

	private static String s_strRelayURL = "";

	/**
	 * A missing environment or server URL leaves the relay empty. The server URL is joined as it
	 * is, so it must end with '/' for "ws.do" to be a path segment.
	 */
	public static void initExtFuncEnv(EnvironmentInfo objEnvironmentInfo) {
		if (objEnvironmentInfo == null || objEnvironmentInfo.getServerUrl() == null)
			s_strRelayURL = "";
		else
			s_strRelayURL = objEnvironmentInfo.getServerUrl() + "ws.do";
	}

	public static String getRelayURL() {
		return s_strRelayURL;
	}
}
