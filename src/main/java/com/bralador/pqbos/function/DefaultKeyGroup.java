/*
 * Holds one group of default-key atoms with the table name, scroll name, tab ID, SQL index, order
 * and save type that describe it. Two lookups each pick one atom from the list. The auto-load
 * lookup prefers the first auto-loading Input. The auto-increase lookup also needs auto-increase
 * and save-field flags on an Input outside any scroll. Both fall back to the first atom when a
 * scroll name is set and to the last atom otherwise.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class DefaultKeyGroup {
	
	/**
	 * Neither constructor assigns this, so it stays 0 until setSaveType is called.
	 */
	private int m_nSaveType;			// 한건등록용, 다건다상용 , 다중 저장여부
	private int m_nSQLIndex;
	private int m_nOrder;
	private String m_strTableName;
	private String m_strScrollName;
	private String m_strTabID;
	
	private ArrayList<Atom> m_alDefaultKeyAtom;
	
	
	/**
	 * SQL index and order start at -1, and the atom list stays null, so the lookups below need
	 * setDefaultKeyAtom first.
	 */
	public DefaultKeyGroup(){
		m_nSQLIndex = -1;
		m_nOrder = -1;
	}
	
	public DefaultKeyGroup(
								String Tablename,
								String ScrollName,
								String tabOrderID,   //DB모드 탭 구분 ID
								ArrayList<Atom> alDefaultKey,
								int SQLIndex
								)
	{
		m_nOrder = -1;
		m_strTableName = Tablename;
		m_strScrollName = ScrollName;
		m_strTabID = tabOrderID;
		// The caller's list is kept by reference, so later changes to it show up here.
		m_alDefaultKeyAtom = alDefaultKey;
		m_nSQLIndex = SQLIndex;
	}
	
	public String getScrollName(){
		return m_strScrollName;
	}
	public void setScrollName(String strScrollName){
		m_strScrollName = strScrollName;
	}
	
	public String getTabID(){
		return m_strTabID;
	}
	public void setTabID(String strTabID){
		m_strTabID = strTabID;
	}
	
	public void setTableName(String strTableName){
		m_strTableName = strTableName;
	}
	public String getTableName(){
		return m_strTableName;
	}
	
	
	public void setDefaultKeyAtom(ArrayList<Atom> alDefaultKeyAtom){
		m_alDefaultKeyAtom = alDefaultKeyAtom;
	}
	
	public ArrayList<Atom> getDefaultKeyAtom(){
		return m_alDefaultKeyAtom;
	}
	
	/**
	 * The first match in list order wins: with [A (Input, auto-load off), B (Input, auto-load on)]
	 * it returns B. With no auto-load Input it returns A if a scroll name is set, else the last
	 * atom, and an empty list makes that get throw IndexOutOfBoundsException.
	 */
	public Atom getAutoLoadAtom(int nSearchPriority){
		InputAttrib Iattr;
		
		// 자동로딩 입력항목 우선, 없으면 스크롤이면 첫 항목, 아니면 마지막 항목
		for (Atom atom : m_alDefaultKeyAtom) {
			if(atom.isClassOf(Input.class)) {
				Iattr = (InputAttrib)atom.getAttrib();
				if((Iattr.getIsAutoLoad()) == true)	{
					return atom;
				}
			}
		}
		if(!StringLib.isEmpty(m_strScrollName) )
			return m_alDefaultKeyAtom.get(0);
		else
			return m_alDefaultKeyAtom.get(m_alDefaultKeyAtom.size() - 1);
		
	}
	
	// 자리수 자동증가 항목
	public Atom getAutoIncreaseAtom(int nSearchPriority){
		InputAttrib Iattr;
		// This is stricter than getAutoLoadAtom: the Input must sit outside any scroll and have
		// auto-load, auto-increase and save-field all set; the fallback is the same.
		for (Atom atom : m_alDefaultKeyAtom) {
			if (atom.isClassOf(Input.class) && atom.getScrollAtom() == null) {
				Iattr = (InputAttrib)atom.getAttrib();
				if((Iattr.getIsAutoLoad()) == true && Iattr.getAutoIncrease() && Iattr.isSaveField())	{
					return atom;
				}
			}
		}
		
		if(!StringLib.isEmpty(m_strScrollName) )
			return m_alDefaultKeyAtom.get(0);
		else
			return m_alDefaultKeyAtom.get(m_alDefaultKeyAtom.size() - 1);
	}
	
	public void setSQLIndex(int nSQLIndex){
		m_nSQLIndex = nSQLIndex;
	}
	
	public int getSQLIndex(){
		return m_nSQLIndex;
	}
	
	public int getOrder(){
		return m_nOrder;
	}
	
	public void setOrder(int rOrder){
		m_nOrder = rOrder;
	}
	
	public void setSaveType(int SaveType){	
		m_nSaveType = SaveType;
	}
	
	public int getSaveType(){	
		return m_nSaveType;
	}
}
