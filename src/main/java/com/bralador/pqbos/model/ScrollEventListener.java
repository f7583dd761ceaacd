/*
 * Receives each ScrollEvent; implementers act on its event type.
 */
package com.bralador.pqbos.model;

import java.util.EventListener;

public interface ScrollEventListener extends EventListener {
	void scrollEventOccured(ScrollEvent event);
}
