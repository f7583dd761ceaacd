/*
 * Event carrying a license status, which is null until setEventType is called after the event is
 * built.
 */
package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.LICENSE_STATUS;

import java.util.EventObject;

public class LicenseEvent extends EventObject
{
	private LICENSE_STATUS m_enumEventType;

	public LicenseEvent(Object source)
	{
		super(source);
	}

	public void setEventType(LICENSE_STATUS enumEventType)
	{
		m_enumEventType = enumEventType;
	}

	public LICENSE_STATUS getEventType()
	{
		return m_enumEventType;
	}
}
