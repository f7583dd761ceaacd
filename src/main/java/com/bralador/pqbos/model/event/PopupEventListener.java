/*
 * Receives each PopupEvent, carrying the event type, item index and args.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface PopupEventListener extends EventListener {
	void popupEventOccured(PopupEvent event);
}
