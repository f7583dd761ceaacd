/*
 * Callback for a chosen popup row, delivered as a PopupSelectEvent.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface PopupSelectEventListener extends EventListener {
	void popupSelectEventOccured(PopupSelectEvent event);
}
