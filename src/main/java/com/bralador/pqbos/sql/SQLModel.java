/*
 * Turns logical SQL text and procedure names into text for a configured database by handing them
 * to query generator objects. The constructor gets a main generator from the factory. When the
 * data source manager reports local database indexes, it also creates a SQLite generator.
 * convertQuery then routes each database index to one of the two. Module keys stored through
 * setModulekeys are shared by later conversions and key lookups on the same instance.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.sql.generator.QueryGeneratorState;
import com.bralador.pqbos.sql.generator.SqliteGenerator;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;

/**
 * <p>SQLModel</p>
 *
 * <p>description: SQLModel</p>
 */

public class SQLModel 
{
	private String[] m_arModulekeys = null;										// Tx 동시 처리시 모듈키

	private StateManager m_objStateManager = null;
	private ArrayList<Integer>   m_alLocalDBIndex = null;
	
	private QueryGeneratorState m_objQueryGeneratorState = null;
	private QueryGeneratorState m_objLocalQueryGen = null;
	/**
	 * Static, so the value read by the most recent constructor also governs the static
	 * convertQuery and every other instance; before any construction it is false.
	 */
	public static boolean s_bUseMultiDB = false;
	/**
	 * @param aStateManager
	 * @param aEnvironmentInfo
	 */
	public SQLModel(StateManager aStateManager, EnvironmentInfo aEnvironmentInfo) 
	{
		s_bUseMultiDB = aEnvironmentInfo.isUseMultiDB();
		m_objStateManager = aStateManager;
	
		m_objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(m_objStateManager, s_bUseMultiDB);

		m_alLocalDBIndex = m_objStateManager.getDataSourceManager().getLocalDBIndex();
		// The SQLite generator exists only when this list is non-empty, and isLocalDB can be true
		// only then, so convertQuery never reaches an unset local generator.
		if(m_alLocalDBIndex.size() > 0)
			m_objLocalQueryGen = (QueryGeneratorState)new SqliteGenerator(m_objStateManager);
	}

	/**
	 * @return StateManager
	 */
	public StateManager getStateManager(int nDBindex) 
	{
		return m_objStateManager;
	}

	/**
	 * @param strName
	 * @return String
	 */
	public static String convertQuery(StateManager aStateManager, String strName, int nDBIndex, String[] arModuleKeys) 
	{
		// Builds a new generator on every call, using the multi-DB flag from the last SQLModel
		// constructed rather than any instance state.
		QueryGeneratorState objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(aStateManager,s_bUseMultiDB);
		return objQueryGeneratorState.convertSQL(strName,arModuleKeys,nDBIndex);

	}
	
		/**
	 * @param strName
	 * @return String
	 */
	public String convertProcedureName(String strName, int nDBIndex, String[] arModuleKeys) 
	{
		QueryGeneratorState objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(m_objStateManager,s_bUseMultiDB);
		return objQueryGeneratorState.convertProcedureName(strName,arModuleKeys,nDBIndex);

	}
	
	/**
	 * @param strName
	 * @return String
	 */
	public String convertQuery(String strName, int nDBIndex) 
	{
		// Local indexes are checked first; if the main generator is null, which
		// setQueryGeneratorState(null) allows, the name comes back unchanged.
		if(isLocalDB(nDBIndex) == true)
		{
			return m_objLocalQueryGen.convertSQL(strName, m_arModulekeys, nDBIndex);
		}
		if( m_objQueryGeneratorState != null )
		{
			return m_objQueryGeneratorState.convertSQL(strName,m_arModulekeys,nDBIndex);
		}
		else
		{
			return strName;
		}
	}

	public void setModulekeys(String[] aModulekeys) {
		m_arModulekeys = aModulekeys;
	}//setModulekeys

	public String[] getModulekeys() {
		return m_arModulekeys;
	}//getModulekeys
	
	public String getModuleKey(int nDBIndex)
	{
		// A negative index yields ""; a local index yields its data source's database name; any
		// other index yields the module key at that position, or "" when keys are unset or the
		// index is past their end.
		if(nDBIndex < 0)
			return "";
			
		if(isLocalDB(nDBIndex) == true)
			return m_objStateManager.getDataSourceInfo(nDBIndex).getDBName();

		if((m_arModulekeys == null) || (nDBIndex >= m_arModulekeys.length))
			return "";
			
		return m_arModulekeys[nDBIndex];
	}//getModuleKey
	
	public boolean isLocalDB(int nDBIndex) {
		// indexOf boxes nDBIndex to an Integer, so the match is by value, not by list position.
		return -1 < m_alLocalDBIndex.indexOf(nDBIndex);
	
	}
	
	public QueryGeneratorState getQueryGeneratorState()
	{
		return m_objQueryGeneratorState;
	}
	
	public void  setQueryGeneratorState(QueryGeneratorState objQueryGeneratorState)
	{
		m_objQueryGeneratorState = objQueryGeneratorState;
	}
}
