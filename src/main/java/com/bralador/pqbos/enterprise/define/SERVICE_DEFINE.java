package com.bralador.pqbos.enterprise.define;

/** Services of the enterprise server (wire names in ServiceHelper). */
public enum SERVICE_DEFINE {
	/**
	 * NONE is the parameter default until ExecuteService sets the service.
	 */
	NONE, MODEL, INQUIRY, SAVE, DELETE, SEARCH, SCRIPT
}
