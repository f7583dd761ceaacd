package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * An entry of a selection dialog or button was chosen; the event type tells which choice.
 */
public class SelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nEventType;

	public SelectEvent(Object source) {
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
