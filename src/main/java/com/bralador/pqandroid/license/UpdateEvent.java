/*
 * Event carrying an update status, which is null until setEventType is called, for
 * UpdateEventListener implementations.
 */
package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.UPDATE_STATUS;

import java.util.EventObject;

public class UpdateEvent extends EventObject
{
	private UPDATE_STATUS m_enumEventType;

	public UpdateEvent(Object source)
	{
		super(source);
	}

	public void setEventType(UPDATE_STATUS enumEventType)
	{
		m_enumEventType = enumEventType;
	}

	public UPDATE_STATUS getEventType()
	{
		return m_enumEventType;
	}
}
