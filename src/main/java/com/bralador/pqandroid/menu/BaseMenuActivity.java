package com.bralador.pqandroid.menu;

import com.bralador.pqandroid.model.normal.SuperActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Base of the menu and store screens: keeps the environment of the running project and ends the
 * screen on exit.
 */
public class BaseMenuActivity extends SuperActivity {
	/**
	 * Null until setEnvironmentInfo is called.
	 */
	private EnvironmentInfo m_objMenuEnvironmentInfo;

	public void setEnvironmentInfo(EnvironmentInfo objEnvironmentInfo) {
		m_objMenuEnvironmentInfo = objEnvironmentInfo;
	}

	public EnvironmentInfo getEnvironmentInfo() {
		return m_objMenuEnvironmentInfo;
	}

	public void exitProgramActivity() {
		// Ends only this screen.
		finish();
	}
}
