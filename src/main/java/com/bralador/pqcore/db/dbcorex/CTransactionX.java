package com.bralador.pqcore.db.dbcorex;

import com.bralador.pqcore.exception.PQApserverException;
import com.bralador.pqcore.state.DataSourceInfo;

/** 한 Data Source에 대한 스크립트 트랜잭션 상태
 */
public class CTransactionX {

	private DataSourceInfo m_objDataSourceInfo;
	/**
	 * Starts false; endTransX sets it back to false.
	 */
	private boolean m_bActive = false;

	public CTransactionX(DataSourceInfo objDataSourceInfo) {
		m_objDataSourceInfo = objDataSourceInfo;
	}

	public DataSourceInfo getDataSourceInfo() {
		return m_objDataSourceInfo;
	}

	public boolean isActiveTransX() {
		return m_bActive;
	}

	/** 진행 중인 트랜잭션을 끝낸다. 진행 중이 아니면 오류 */
	public void endTransX() throws PQApserverException {
		// Ending twice throws on the second call, because the flag is already false.
		if (!m_bActive)
			throw PQApserverException.create(this, "No active transaction", "");
		m_bActive = false;
	}
}
