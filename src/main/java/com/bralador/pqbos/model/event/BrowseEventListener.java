/*
 * Receives each BrowseEvent, whose type, index and args describe the touch.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface BrowseEventListener extends EventListener {
	void browseEventOccured(BrowseEvent event);
}
