package com.bralador.pqandroid.sensor;

import android.app.Activity;

/**
 * Sensor manager for the step and motion sensing that a form's service script starts (ForegroundService); the listener is the activity (see BaseSensorManager).
 */
public class ModelSensor extends BaseSensorManager {

	/**
	 * All behaviour comes from BaseSensorManager. This type only names the owning service.
	 */
	public ModelSensor(Activity objActivity) {
		super(objActivity);
	}
}
