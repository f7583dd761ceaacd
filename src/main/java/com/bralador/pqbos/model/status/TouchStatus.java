package com.bralador.pqbos.model.status;

/**
 * The touch state shared by the list views; it starts as TOUCH_WAIT.
 */
public class TouchStatus {

	/**
	 * Static: one touch state for the whole process, read by every list view.
	 */
	private static TOUCH_STATUS s_eTouchStatus = TOUCH_STATUS.TOUCH_WAIT;

	public static TOUCH_STATUS getTouchStatus() {
		return s_eTouchStatus;
	}
}
