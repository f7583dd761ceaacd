package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * MobileService.do로 보내는 요청과 그 응답: 요청 이름("TransactionManagerForAndroid", "GetDepList")과 모델 이름을 보내면
 * App Server가 모델 UID 또는 결과 표(부서 목록 등)를 채워 돌려준다.
 */
public class MobileServiceParameter implements Serializable {

	/**
	 * Must match the App Server's copy of this class, as in GlobalInfoParameter.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Fixed by the constructor; only the model and result fields change afterwards.
	 */
	private String m_strServiceName;
	private String m_strModelName = "";
	private String m_strModelUID = "";
	/**
	 * Stays null until a result table is set.
	 */
	private JBinDataTable m_dtResultTable;

	public MobileServiceParameter(String strServiceName) {
		m_strServiceName = strServiceName;
	}

	public String getServiceName() {
		return m_strServiceName;
	}

	public void setModelName(String strModelName) {
		m_strModelName = strModelName;
	}

	public String getModelUID() {
		return m_strModelUID;
	}

	public void setModelUID(String strModelUID) {
		m_strModelUID = strModelUID;
	}

	public JBinDataTable getResultTable() {
		return m_dtResultTable;
	}

	public void setResultTable(JBinDataTable dtResultTable) {
		m_dtResultTable = dtResultTable;
	}
}
