package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * A list or grid was scrolled; the event type tells the direction or the part that moved.
 */
public class ScrollEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nEventType;

	public ScrollEvent(Object source) {
		super(source);
		// Type 0 until setEventType is called; the constructor takes no type.
		m_nEventType = 0;
	}

	public int getEventType() {
		return m_nEventType;
	}

	public void setEventType(int nEventType) {
		m_nEventType = nEventType;
	}
}
