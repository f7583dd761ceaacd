package com.bralador.pqbos.sql;

/**
 * <p>MaxQuery</p>
 *
 * <p>description: max 쿼리 생성용 클래스. 테이블명으로 조회한 max 값의 조건을 동일하게 적용 위해 사용한다.</p>
 */

public class MaxQuery 
{
	/**
	 * Both values are stored as given, including null, and this class never alters them.
	 */
	private String m_strMaxQuery = null;
	private String m_strVarName = null;

	/**
	 * @param aMaxQuery
	 * @param aVarname
	 */
	public MaxQuery(String aMaxQuery, String aVarname) 
	{
		m_strMaxQuery = aMaxQuery;
		m_strVarName = aVarname;
	}

	public String getMaxQuery() 
	{
		return m_strMaxQuery;
	}

	public String getVarName() 
	{
		return m_strVarName;
	}
	
}
