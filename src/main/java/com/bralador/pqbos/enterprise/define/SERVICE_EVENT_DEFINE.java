package com.bralador.pqbos.enterprise.define;

/** Events of a service (wire names in ServiceHelper). */
public enum SERVICE_EVENT_DEFINE {
	/**
	 * NORMAL is the parameter default until ExecuteService sets the event.
	 */
	NORMAL, MAX, PREV, NEXT, REFRESH, INSERT, UPDATE, DELETE, BROWSE, COMBO, POPUP, IMAGE
}
