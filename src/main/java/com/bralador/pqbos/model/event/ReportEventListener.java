/*
 * Callback for a chosen browse report menu entry, delivered as a ReportEvent.
 */
package com.bralador.pqbos.model.event;

import java.util.EventListener;

public interface ReportEventListener extends EventListener {
	void reportEventOccured(ReportEvent event);
}
