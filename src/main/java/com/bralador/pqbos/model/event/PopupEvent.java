package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A popup list was touched or scrolled: the type tells what happened and the index the item.
 */
public class PopupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;
	private String[] m_arArgs;

	/**
	 * arArgs is stored as given, not copied; later changes to the array show through getArgs.
	 */
	public PopupEvent(Object source, int nType, int nIndex, String[] arArgs) {
		super(source);
		m_nType = nType;
		m_nIndex = nIndex;
		m_arArgs = arArgs;
	}

	public int getType() {
		return m_nType;
	}

	public int getIndex() {
		return m_nIndex;
	}

	public String[] getArgs() {
		return m_arArgs;
	}
}
