/*
 * Callback that receives an UpdateEvent carrying an update status.
 */
package com.bralador.pqandroid.license;

import java.util.EventListener;

public interface UpdateEventListener extends EventListener
{
	public void updateEventOccured(UpdateEvent objEvent);
}
