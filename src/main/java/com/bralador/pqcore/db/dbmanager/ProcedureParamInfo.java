package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/** 저장 프로시저 인자 하나 (이름, 형식, 입출력 방향, 값). DataServiceParameter에 담겨 App Server로 간다.
 */
public class ProcedureParamInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 입력 인자 */
	public static final int s_IN = 0;
	/** 출력 인자 */
	public static final int s_OUT = 1;

	private String m_strName;
	private String m_strType;
	private int m_nDirection;
	private String m_strValue;

	public ProcedureParamInfo(String strName, String strType, int nDirection, String strValue)
	{
		m_strName = strName;
		m_strType = strType;
		m_nDirection = nDirection;
		m_strValue = strValue;
	}

	public String getName()
	{
		return m_strName;
	}

	public String getType()
	{
		return m_strType;
	}

	public int getDirection()
	{
		return m_nDirection;
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}
}
