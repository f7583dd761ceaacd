/*
 * Abstract base for database access classes that keeps an optional DataSourceInfo and answers the
 * connection string, DB kind and module key from it. When built without a data source, these
 * getters return "", 0 and "" instead of failing. A static helper turns a JBinDataTable into rows
 * of strings.
 */
package com.bralador.pqcore.db.dbmanager;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;

import java.util.ArrayList;

public abstract class DBManager
{
	private DataSourceInfo m_objDataSourceInfo = null;

	public DBManager()
	{
	}
	
	public DBManager(DataSourceInfo objDataSourceInfo)
	{
		m_objDataSourceInfo = objDataSourceInfo;
	}
	
	public DataSourceInfo getDataSourceInfo()
	{
		return m_objDataSourceInfo;
	}

	public String getConnectionString()
	{
		if (null != m_objDataSourceInfo)
		{
			return m_objDataSourceInfo.getConnectionString();
		}
		
		return "";
	}
	
	public int getDBKind()
	{
		if (null != m_objDataSourceInfo)
		{
			return m_objDataSourceInfo.getDBKind();
		}
		
		return 0;
	}
	
	public String getModuleKey()
	{
		if (null != m_objDataSourceInfo)
		{
			return m_objDataSourceInfo.getModuleKey();
		}
		
		return "";
	}
	
	/**
	 * Returns null for a null table; otherwise it returns one list per row, with each cell
	 * converted by TypeX.toString and null cells stored as "". Example: a 2x2 table holding "a",
	 * null, "b", "c" yields [["a",""],["b","c"]].
	 */
	public static ArrayList<ArrayList<String>> changeJBinDataTableToArrayList(JBinDataTable list)
	{ 		
		// JBinDataTable을 ArrayList<ArrayList<String>> 로
		ArrayList<ArrayList<String>> expList = new ArrayList<ArrayList<String>>();
		
		if (list != null)
		{
			ArrayList<String> subList = new ArrayList<String>();
			for( int i=0; i != list.rowCount; i++ )
			{
				for( int j=0; j != list.colCount; j++ )
				{
					String value = TypeX.toString(list.rowData[i][j]);
					if (value == null)
					{
						value = "";
					}
					
					subList.add(value);
				}
				// A clone is stored because the same row buffer is cleared and refilled for the
				// next row.
				expList.add((ArrayList<String>)subList.clone());
				subList.clear();
			}
		}
		else
		{
			expList = null;
		}
		
		return expList;
	}

	/**
	 * The default user key is an empty string; subclasses may override it.
	 */
	public Object getUserKey()
	{
		return "";
	}
}
