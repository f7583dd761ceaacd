package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A row of a popup dialog was chosen; the args are the values of the chosen row.
 */
public class PopupSelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nType;
	private String[] m_arArgs;

	/**
	 * There is no index: the chosen row is known only by its values. arArgs is kept, not copied.
	 */
	public PopupSelectEvent(Object source, int nType, String[] arArgs) {
		super(source);
		m_nType = nType;
		m_arArgs = arArgs;
	}

	public int getType() {
		return m_nType;
	}

	public String[] getArgs() {
		return m_arArgs;
	}
}
