/*
 * Keeps data sources in two views: a list whose positions are what index lookups use, and a map
 * from login key to the same objects. addDataSourceInfo appends to both, so sources must be added
 * in the order their positions should have. The getters build arrays and maps by walking the list
 * in order. checkDeptOrder rebuilds the list in a department order and rewrites each kept source's
 * stored index, while the map keeps every source that was added.
 */
package com.bralador.pqcore.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataSourceManager implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<DataSourceInfo> m_alDataSourceInfo = new ArrayList<DataSourceInfo>();
	private HashMap<String, DataSourceInfo> m_hmDataSourceInfo = new HashMap<String, DataSourceInfo>();
	
	public DataSourceManager() {
		
	}
	
	/**
	 * A duplicate login key replaces the map entry, but the list keeps both objects.
	 */
	public void addDataSourceInfo(String strLoginKey, DataSourceInfo objDataSourceInfo) {
		m_alDataSourceInfo.add(objDataSourceInfo);
		m_hmDataSourceInfo.put(strLoginKey, objDataSourceInfo);
	}
	
	public void dropDataSourceInfo(String strLoginKey) {
		if(m_hmDataSourceInfo.containsKey(strLoginKey)) {
			// The source is removed from the list by reference, so later entries shift
			// down and their stored indexes no longer match their positions.
			DataSourceInfo objDataSourceInfo = m_hmDataSourceInfo.get(strLoginKey);
			m_hmDataSourceInfo.remove(strLoginKey);
			m_alDataSourceInfo.remove(objDataSourceInfo);
		}
	}
	
	/**
	 * Looks up by list position, not by stored DB index, and gives null for any position out of
	 * range.
	 */
	public DataSourceInfo getDataSourceInfo(int nDBIndex) {
		if ((nDBIndex >= 0) && (nDBIndex < m_alDataSourceInfo.size()))
			return m_alDataSourceInfo.get(nDBIndex);
		else
			return null;
	}
	
	public DataSourceInfo getDataSourceInfo(String strLoginKey) {
		return m_hmDataSourceInfo.get(strLoginKey);
	}
	/** 현재 담당하고 있는 경영정보 처리 모듈 갯수를 리턴**/
	public int getDataSourceLength() {
		return m_alDataSourceInfo.size();
	}
	
	/**
	 * The uppercased name is first tried as a login key in the map. Otherwise the list is scanned
	 * for a source whose DB name equals the uppercased string exactly, returning that source's
	 * stored index, or -1 if none matches.
	 */
	public int getDbIndex(String strDBName){
		String strKey = strDBName.toUpperCase();
		if (!m_hmDataSourceInfo.containsKey(strKey)){
			DataSourceInfo obj;
			
			int nLen = m_alDataSourceInfo.size();
			for (int i = 0; i < nLen; i++)
			{
				obj = m_alDataSourceInfo.get(i);
				if (obj.getDBName().equals(strKey))
					return obj.getDBIndex();
			}
			
			return -1;			
		}
		else
			return m_hmDataSourceInfo.get(strKey).getDBIndex();
	}
	
	/**
	 *  현재 DB 리스트를 배열형태로 변환
	 * */
	public String[] getDBNameList(){
		int nSize = m_alDataSourceInfo.size();
		String [] arDBName =  new String[nSize];
		
		DataSourceInfo obj;
		for (int i = 0; i < nSize ; i++){
			obj = m_alDataSourceInfo.get(i);
			arDBName[i] = obj.getDBName();
		}
		return arDBName;
	}
	
	/**
	 *  현재 DB와 Owner 페어 리스트를 배열형태로 변환
	 * */
	public String[] getDBNameOwnerList(){
		int nSize = m_alDataSourceInfo.size();
		String [] arDBNameOwner =  new String[nSize];
		
		DataSourceInfo obj;
		for (int i = 0; i < nSize ; i++){
			obj = m_alDataSourceInfo.get(i);
			arDBNameOwner[i] = obj.getOwnerWithDBName();
		}
		return arDBNameOwner;
	}
	
	public String getModuleKey(int nDbIndex) {
		// A position at or past the list size gives an empty string instead of an entry.
		return nDbIndex < m_alDataSourceInfo.size()? m_alDataSourceInfo.get(nDbIndex).getModuleKey() : "";
	}
	
	/** 모듈키와 DBName을 가진 데이터 셋 */
	public Map<String, String> getModulekeyMap(){
		// The map is keyed by module key, so when two sources share a module key only the later
		// one's DB name is kept.
		Map<String, String> modulekeyMap = new HashMap<String, String>();
		int nSize = m_alDataSourceInfo.size();
		for (int i = 0; i < nSize; i++) {
			modulekeyMap.put(m_alDataSourceInfo.get(i).getModuleKey(), m_alDataSourceInfo.get(i).getDBName());
		}
		return modulekeyMap;
	}
	
	public String[] getModuleKeys() {
		ArrayList<String> moduleKeyList = new ArrayList<String>();
		for (DataSourceInfo objDataSourceInfo : m_alDataSourceInfo) {
			moduleKeyList.add(objDataSourceInfo.getModuleKey());
		}
		String[] moduleKeys = new String[moduleKeyList.size()];
		return moduleKeyList.toArray(moduleKeys);
	}
	
	public ArrayList<Integer> getLocalDBIndex(){
		ArrayList<Integer> localDBIndexList = new ArrayList<Integer>();
		for (DataSourceInfo objDataSourceInfo : m_alDataSourceInfo) {
			// Collects stored indexes, not list positions, of the sources whose kind is 8.
			if ( objDataSourceInfo.getDBKind() == 8 ){
				localDBIndexList.add(objDataSourceInfo.getDBIndex());
			}
		}
		return  localDBIndexList;
	}
	
	/** 근태모듈 DB순서를 배열과 배열/컬렉션 객체에 적용한다 */
	public void checkDeptOrder(String strDeptOrder) {
		// The new list starts with the map's TOP_COMM entry, or null if it is absent. Each
		// comma-separated code then takes the first source whose trimmed dep code equals it and
		// gives it index position+1, so D2,D1 yields TOP_COMM, D2 (1), D1 (2). Tokens are not
		// trimmed, and sources not named are dropped from the list but stay in the map.
		ArrayList<DataSourceInfo> alDataSource = new ArrayList<DataSourceInfo>();
		// 주관 DB 는 이미 구현되어 있음/
		alDataSource.add(m_hmDataSourceInfo.get("TOP_COMM")); 
		// 근태 부서순서를 쪼개어 배열/컬렉션을 생성한다
		String[] arrStr = strDeptOrder.split(",");
		
		for (int j = 0 ; j < arrStr.length ; j++){
			String temp = arrStr[j];
			for (int i = 0; i < m_alDataSourceInfo.size(); i++) {
				DataSourceInfo objDataSourceInfo = m_alDataSourceInfo.get(i); 
				if(objDataSourceInfo.getDepCode().trim().equals(temp)) {
					objDataSourceInfo.setDBIndex(j + 1);
					alDataSource.add(objDataSourceInfo);
					break;
				}
			}
		}
		
		m_alDataSourceInfo.clear();
		m_alDataSourceInfo = alDataSource;
	}
}
