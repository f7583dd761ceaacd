package com.bralador.pqandroid.sensor;

import android.app.Activity;

/**
 * Sensor manager for the sensors of the dual view input screen; the listener is the activity (see BaseSensorManager).
 */
public class DualViewSensor extends BaseSensorManager {

	/**
	 * All behaviour comes from BaseSensorManager. This type only names the owning screen.
	 */
	public DualViewSensor(Activity objActivity) {
		super(objActivity);
	}
}
