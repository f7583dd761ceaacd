package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A grid cell was edited or touched: the type tells what happened, the index the cell and the args the cell values.
 */
public class GridEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;
	private String[] m_arArgs;

	/**
	 * arArgs is stored as given, not copied; later changes to the array show through getArgs.
	 */
	public GridEvent(Object source, int nType, int nIndex, String[] arArgs) {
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
