/*
 * Callback through which each LightDocEvent is delivered to its listener.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface LightDocEventListener extends EventListener {
	void LightDocEventOccured(LightDocEvent event);
}
