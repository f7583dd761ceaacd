/*
 * Receives each GridEvent, carrying the event type, cell index and values.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface GridEventListener extends EventListener {
	void gridEventOccured(GridEvent event);
}
