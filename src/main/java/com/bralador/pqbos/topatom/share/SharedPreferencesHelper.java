package com.bralador.pqbos.topatom.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * String settings kept per project in the app's shared preferences (file named by the project).
 */
public class SharedPreferencesHelper {

	private final SharedPreferences m_objPreferences;

	public SharedPreferencesHelper(String strProjectName) {
		// Each project name gets its own private preferences file, so keys of different projects
		// never mix.
		m_objPreferences = ContextApplication.getInstance().getApplicationContext()
				.getSharedPreferences(strProjectName, Context.MODE_PRIVATE);
	}

	/** the stored value, "" when none */
	public String getMySharedPreferences(String strKey) {
		return m_objPreferences.getString(strKey, "");
	}

	public void setMySharedPreferences(String strKey, String strValue) {
		// apply() writes to disk in the background, while later reads through these preferences
		// already see the new value.
		m_objPreferences.edit().putString(strKey, strValue).apply();
	}
}
