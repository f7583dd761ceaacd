package com.bralador.pqandroid.sensor;

import android.app.Activity;

/**
 * Sensor manager for the sensors of the dual browse screen; the listener is the activity (see BaseSensorManager).
 */
public class DualBrowseSensor extends BaseSensorManager {

	/**
	 * All behaviour comes from BaseSensorManager. This type only names the owning screen.
	 */
	public DualBrowseSensor(Activity objActivity) {
		super(objActivity);
	}
}
