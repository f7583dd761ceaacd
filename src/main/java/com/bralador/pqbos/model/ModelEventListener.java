package com.bralador.pqbos.model;

import com.bralador.pqbos.model.event.GMapEvent;

import java.util.EventListener;

/**
 * Receiver of the events a document fires to the screen that shows it.
 */
public interface ModelEventListener extends EventListener {
	void modelEventOccured(ModelEvent event);

	/**
	 * Map events arrive here, not through modelEventOccured.
	 */
	void mapEventOccured(GMapEvent event);
}
