package com.bralador.pqbos.model.status;

/**
 * The display mode shared by all form screens; it starts as DISPLAY_NONE.
 */
public class DisplayMode {

	/**
	 * Static, so there is one mode for the whole process; setting it affects every form screen.
	 */
	private static DISPLAY_MODE s_eDisplayMode = DISPLAY_MODE.DISPLAY_NONE;

	public static DISPLAY_MODE getDisplayMode() {
		return s_eDisplayMode;
	}

	public static void setDisplayMode(DISPLAY_MODE eDisplayMode) {
		s_eDisplayMode = eDisplayMode;
	}
}
