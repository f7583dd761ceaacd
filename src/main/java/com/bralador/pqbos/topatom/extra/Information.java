package com.bralador.pqbos.topatom.extra;

/**
 * Database information shared by a form's atoms and its DB master: whether a field may be saved
 * as NULL (an empty value then becomes NULL in the SQL).
 */
public class Information {

	/**
	 * Defaults to false; nothing in this class changes it.
	 */
	private boolean m_bAllowNull = false;

	public boolean getIsAllowNull() {
		return m_bAllowNull;
	}
}
