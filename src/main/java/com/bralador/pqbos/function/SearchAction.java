/*
 * Base for document searches: it caches the document's SQL model and cursor handler at
 * construction and derives a per-device model ID. It also turns raw query text into runnable SQL
 * by converting it, adapting common SQL to the target DBMS, applying SQLite-specific conversion
 * for local databases and substituting atom variable names.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;

public class SearchAction {
	protected LightJDoc m_objDoc;
	protected SQLModel m_objSQLModel;
	protected CursorHandler m_objCursorHandler; 
	private String m_strModelUID = null;
	
	public SearchAction(LightJDoc doc) {
		m_objDoc = doc;
		m_objSQLModel = m_objDoc.getSQLModel();
		m_objCursorHandler = m_objDoc.getCursorHandler();
	}
	
	public String getModelUID() {
		// The ID is computed once and cached; it is the decimal String of an int hash, so it can
		// start with a minus sign.
		if(m_strModelUID == null) {
			// 단말기 번호 + 문서명 hash
			if(m_objDoc.getContext() != null) {
				String strPhoneNumber = new PhoneManager().getPhoneNumber(m_objDoc.getContext());
				m_strModelUID = String.valueOf((strPhoneNumber + m_objDoc.getFrameAttrib().getTitle()).hashCode());
			} else {
				// Context 없는 경우는 문서명만으로
				m_strModelUID = String.valueOf(m_objDoc.getFrameAttrib().getTitle().hashCode());
			}
		}
		return m_strModelUID;
	}
	
	/**
	 * 쿼리 전처리(DBMS 변환, 변수명 치환)
	 * @param strQuery
	 * @param nSQLIndex
	 * @return 전처리된 쿼리, SQLModel 없으면 ""
	 */
	public String getPreProcessedQuery(String strQuery, int nSQLIndex){
		if(m_objSQLModel == null) return "";
		String pre = m_objSQLModel.convertQuery(strQuery, nSQLIndex);
		return replaceQuery( pre, m_objSQLModel.isLocalDB(nSQLIndex), nSQLIndex );
	}
	
	/**
	 * Steps run in this order: common SQL is rewritten for the DBMS of nSQLIndex, SQLite
	 * conversion is applied only when bSQLite is true, and atom variable names are replaced last.
	 */
	protected String replaceQuery( String strQuery, boolean bSQLite, int nSQLIndex )  {
		if( SqlQueryLib.isCommonSQL(strQuery) ) {       
			strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nSQLIndex );
		} 
		
		if( bSQLite) {
			strQuery = SqlQueryLib.convertSqliteCustomQuery(strQuery);
		}
		
		strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
		
		return strQuery;
	}
}
