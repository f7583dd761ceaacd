package com.bralador.pqandroid.define;

/**
 * The project (and its app package) that is running now, for the services that run without an
 * activity.
 */
public class ApplicationInfo {
	private static String s_strProjectName = "";
	private static String s_strPackageName = "";

	public static String getProjectName() {
		return s_strProjectName;
	}

	public static void setProjectName(String strProjectName) {
		// Never null: both setters turn null into an empty string, so getters need no null check.
		s_strProjectName = strProjectName == null ? "" : strProjectName;
	}

	public static String getPackageName() {
		return s_strPackageName;
	}

	public static void setPackageName(String strPackageName) {
		s_strPackageName = strPackageName == null ? "" : strPackageName;
	}
}
