/*
 * Fills the combos named in a list with rows from their queries. For each name that resolves to a
 * Combo with a query manager, it builds SQL through the combo's DB master, converts it for the
 * manager's DB index and runs it through DataService. A standalone combo receives the table
 * directly, while a combo inside a scroll gets it in each visible row view and in its attribute.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ComboAction extends SearchAction {

	/**
	 * Names are read in order on each executeSearch; names missing from the document or not bound
	 * to a Combo are skipped.
	 */
	private ArrayList<String>m_alComblVarList;
	
	public ComboAction(LightJDoc doc, ArrayList<String>comboList){
		super(doc);
		m_alComblVarList = comboList;
	}
	
	public void executeSearch() {
		int nTotCnt = m_alComblVarList.size();
		for (int i = 0; i < nTotCnt; i++) {
			Atom atom = m_objDoc.getAtomByVarName( m_alComblVarList.get(i));
			if(atom != null && atom.isClassOf(Combo.class)) {
				Combo combo = (Combo)atom;
				DocQueryMgr docQuery = combo.getDBMaster().getAtSQLManager(4, combo.getSQLIndex());
				
				if(docQuery != null) {
					String query = getQuery(combo, docQuery);
					if("" == query) continue;
					
					// The DB index from the query manager chooses the module key and local flag,
					// matching the conversion done in getQuery.
					int nDBIndex = docQuery.getDBIndex();
					String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
					boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
					
					JBinDataTable result = null;
					// Every catch leaves result null, so a failing combo is left unfilled and the
					// loop goes on to the next name.
					try {
						result = DataService.executeOpenX(query, "24", nDBIndex, strModuleKey, bLocalDB);
					} catch (PQRemoteException e) {
						Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
					} catch (PQDataServiceException e) {
						Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
					} catch (PQLocalDBException e) {
						DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
					} catch (PQSessionTimeOutException e) {
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
					}
					
					if(result != null) {
						if(combo.getScrollAtom() == null)
						{
							combo.setOptionList(result);
						}
						else {
							setScrollOptionList(combo, result);
						}	
					}
				}				
			}
		}
	}
	
	/**
	 * For any scroll other than ExtensionScrollAtom, each row view from 0 to pageRow-1 gets the
	 * options; a page row of 10 fills views 0 to 9. setDBMemory runs for every scroll type, but an
	 * exception in the loop skips it and the remaining rows, because both catches only print the
	 * stack trace.
	 */
	private void setScrollOptionList(Combo combo, JBinDataTable result) {
		try {
			Scrollable objScroll = combo.getScrollAtom();
			if(!(objScroll instanceof ExtensionScrollAtom)) {
				int nPageRow = objScroll.getAttrib().getPageRow();
				for(int i=0;i<nPageRow;i++) {
					ComboofAtom comboOfAtom = (ComboofAtom) objScroll.getView(i, combo.getAttrib().getProperVar());
					comboOfAtom.setOptionList(result, comboOfAtom);
				}
			}
			ComboAttrib attr= combo.getAttrib();
			attr.setDBMemory(result);
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the text with toQuery argument 3, then applies the same conversion and replaceQuery
	 * steps as getPreProcessedQuery, but calls the SQL model directly, so one must be present.
	 */
	private String getQuery(Combo combo, DocQueryMgr docQuery) {
		String queryStr = docQuery.toQuery(combo.getDBMaster(), 3, false, false);
		int nDBIndex = docQuery.getDBIndex();
		String pre = m_objSQLModel.convertQuery(queryStr, nDBIndex);
		return replaceQuery( pre, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex );
	}
}
