package com.bralador.pqandroid.sensor;

/**
 * Whether sensor events are handled: the service script locks them when it stops the sensor
 * service and unlocks them when it starts it.
 */
public class SensorStatus {
	/**
	 * Static, so there is one flag per process. It starts unlocked, so events are handled until
	 * setSensorLock.
	 */
	private static boolean s_bSensorLock = false;

	public static boolean isSensorLock() {
		return s_bSensorLock;
	}

	public static void setSensorLock() {
		s_bSensorLock = true;
	}

	public static void setSensorUnlock() {
		s_bSensorLock = false;
	}
}
