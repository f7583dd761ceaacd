/*
 * Builds a formatted message: the bound symbol's text is a MessageFormat pattern, and the
 * arguments are other expression items listed by id. The ids come from serialize or
 * insertExprItems, and initialize turns them once into item objects through queryExprItem.
 * getValue evaluates each item in order, formats the pattern and writes the text into a temporary
 * symbol from the form exe.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

import java.text.MessageFormat;

public class CFormatIDItem extends CIDItem {
	/**
	 * Ids of the argument items; slot i of this list feeds placeholder {i}.
	 */
	private CWordArrayX m_waFormatExprItem;
	/**
	 * Resolved argument items; stays null until initialize runs.
	 */
	private CObArrayX m_oaFormatExprItem;
	  
	public CFormatIDItem() {
		super();
		
		m_waFormatExprItem = new CWordArrayX();
		m_oaFormatExprItem = null;
	}
	
	public CSymbol getValue() throws PQScriptException {		
		String szValue = "";
		String[] arList = new String[0];
		  
		if (m_oaFormatExprItem != null) {
			arList = new String[m_oaFormatExprItem.getCount()];
			CExprItem pItem;
			CSymbol pValue;
			for (int i = 0, count = m_oaFormatExprItem.getCount(); i < count; ++i) {
				pItem = (CExprItem )m_oaFormatExprItem.getAt(i);
				if (pItem != null) {
					pValue = pItem.getValue();
					// Items that are missing or yield no value contribute an empty string, so
					// their placeholder still gets filled.
					if (pValue!= null) {
						arList[i] = pValue.toStringX();
					} else {
						arList[i] = "";
					}
				} else {
					arList[i] = "";
				}
			}
		}
		
		if (m_objSymbol != null) {
			szValue = m_objSymbol.toStringX();  
		}
		  
		// MessageFormat treats a single quote as the start of a quoted section, so quotes are
		// doubled to print them literally: "it's {0}" with "5" gives "it's 5".
		szValue = szValue.replace("'", "''");
		
		String szMSGTemp = MessageFormat.format(szValue, arList);
		
		// Returns null when no temporary symbol is available, for example when no form exe is set.
		CTempSymbol pTempVar = (CTempSymbol )getTempSymbol();
		if (pTempVar == null) {
			return null;
		}
		pTempVar.setValue(szMSGTemp);
		return pTempVar;
	}
	
	public boolean initialize(CObjectX p) throws PQScriptException {
		super.initialize(p);
    
		// Returns false when there are no argument ids, whatever the base lookup returned.
		if (m_waFormatExprItem.getSize() == 0) {
			return false;
		}

		if (m_oaFormatExprItem == null) {
			m_oaFormatExprItem = new CObArrayX();
			CExeCore  app = (CExeCore)p;
			int nItemID;
			CExprItem pItem;
			// Ids with no matching item are skipped rather than stored as blanks, so later items
			// move down one placeholder index.
			for (int i = 0; i < m_waFormatExprItem.getSize(); ++i) {
				nItemID = (Integer)m_waFormatExprItem.getAt(i);
				pItem = app.queryExprItem(nItemID);
				if (pItem != null) {
					m_oaFormatExprItem.add(pItem);
				}
			}
		}
    
		return (m_oaFormatExprItem.getSize() > 0);
	}
	
	/**
	 * Appends to the id list; this only has an effect if it happens before the first initialize,
	 * because the resolved list is built once.
	 */
	public void insertExprItems(CWordArrayX p) {
		if (p == null || m_waFormatExprItem == null) {
			return;
		}

		for (int i = 0; i < p.getSize(); ++i) {
			m_waFormatExprItem.add(p.getAt(i));  
		}
	}
	
	public void serialize(CArchiveX f) throws PQSerializeException {
		super.serialize(f);
		m_waFormatExprItem.serialize(f);
	}
}
