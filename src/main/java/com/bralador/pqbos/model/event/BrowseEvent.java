package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A row or column of a browse list was touched: the type tells the gesture (1 column tap, 2 row tap, 3 row long press, 4 scroll end, 5 column long press, 6 column double tap, 7 row double tap), the index the row or column and the args the row values.
 */
public class BrowseEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;
	private String[] m_arArgs;

	/**
	 * arArgs is stored as given, not copied, so later changes the sender makes to the array show
	 * through getArgs.
	 */
	public BrowseEvent(Object source, int nType, int nIndex, String[] arArgs) {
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
