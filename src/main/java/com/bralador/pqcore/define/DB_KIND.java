package com.bralador.pqcore.define;

/** Data Source의 Database 종류 (DataSourceInfo.getDBKind 값)
 */
public class DB_KIND {

	/**
	 * Public and mutable; starts at 0.
	 */
	public int m_nKind = 0;
}
