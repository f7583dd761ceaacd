package com.bralador.pqbos.model.status;

/**
 * Touch state of the list views: waiting for a tap, or a double tap in progress.
 */
public enum TOUCH_STATUS {
	/**
	 * The starting value in TouchStatus, while no double tap is in progress.
	 */
	TOUCH_WAIT,
	TOUCH_DOUBLETAP,
}
