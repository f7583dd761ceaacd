package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * An entry of a browse report menu was chosen: the type is the chosen entry and the index the
 * column the menu was opened on.
 */
public class ReportEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;

	/**
	 * nType is the chosen menu entry and nIndex the column; neither is range-checked here.
	 */
	public ReportEvent(Object source, int nType, int nIndex) {
		super(source);
		m_nType = nType;
		m_nIndex = nIndex;
	}

	public int getType() {
		return m_nType;
	}

	public int getIndex() {
		return m_nIndex;
	}
}
