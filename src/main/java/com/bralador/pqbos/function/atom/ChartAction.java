/*
 * Loads data for a document's chart atoms. The public executeSearch resolves a classic chart by
 * variable name, falling back to the document's first one, then separately a JS chart, falling
 * back to the first in the JS chart list. A chart whose data type is 0 runs its own query; any
 * other type hands its reference variable to the action manager's executeShowChart. Each query
 * comes from the chart's DB master, is preprocessed through SearchAction, runs through DataService
 * and is drawn with makeChart. Failures end as toasts or a login-again event rather than
 * exceptions.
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
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ChartAction extends SearchAction {
	/**
	 * These are set by executeSearch and kept between calls; handleResult reads the classic chart
	 * first.
	 */
	ChartAtom m_objChart;
	ChartAttrib m_objAttr;
	ChartJSAtom m_objJSChart;
	ChartJSAttrib m_objJSAttr;
	
	public ChartAction(LightJDoc doc){
		super(doc); 
	}

	public void executeSearch(String strVarName) {
		// An unknown variable name falls back to the first classic chart; with none, the atom
		// stays null and only the JS chart step can run.
		Atom objChartAtom = m_objDoc.getAtomByVarName(strVarName);
		if (objChartAtom == null) {
			ArrayList<ChartAtom> arrChartAtom = m_objDoc.getChartAtomList();
			if (arrChartAtom.size() > 0) {
				objChartAtom = arrChartAtom.get(0);
			} else {
				objChartAtom = null;
			}
		}

		if (objChartAtom != null && m_objSQLModel != null && objChartAtom.isClassOf(ChartAtom.class)) {
			m_objChart = (ChartAtom) objChartAtom;
			m_objAttr = m_objChart.getAttrib();
			if(m_objAttr.getChartDataType() == 0) {
				executeSearch();
			} else {
				String referChartVar = ((ChartAttrib)objChartAtom.getAttrib()).getRefChartVar();
				m_objDoc.getActionManager().executeShowChart(referChartVar);
			}
			// Clearing the atom makes the next step pick the document's first JS chart, so one
			// call can feed both a classic and a JS chart. If the name resolved to a ChartJSAtom
			// instead, the classic branch is skipped and that atom is used directly.
			objChartAtom = null;
		}
		if(objChartAtom == null || !objChartAtom.isClassOf(ChartJSAtom.class)) {
			ArrayList<ChartJSAtom> arrChartAtom = m_objDoc.getChartJSAtomList();
			objChartAtom = arrChartAtom.size() > 0 ? arrChartAtom.get(0) : null;
		}
		if(objChartAtom != null && m_objSQLModel != null && objChartAtom.isClassOf(ChartJSAtom.class)) {
			m_objJSChart = (ChartJSAtom) objChartAtom;
			m_objJSAttr = (ChartJSAttrib) m_objJSChart.getAttrib();
			if(m_objJSAttr.getnChartDataType() == 0) {
				executeSearchJS();
			} else {
				String referChartVar = "";
				if (objChartAtom.isClassOf(ChartAtom.class)) {
					referChartVar = ((ChartAttrib)objChartAtom.getAttrib()).getRefChartVar();
				} else {
					referChartVar = ((ChartJSAttrib)objChartAtom.getAttrib()).getstrRefVarName();
				}
				m_objDoc.getActionManager().executeShowChart(referChartVar);
			}
			
		}
	}
	
	// 자기 오브젝트가 데이터 가져올경우의
	private void executeSearch() {
		int nSqlIndex = m_objChart.getSQLIndex();
		// The chart's SQL index selects the query manager; the manager's own DB index, not the SQL
		// index, then chooses the connection for preprocessing and execution.
		DocQueryMgr docQuery = m_objChart.getDBMaster().getAtSQLManager(4, nSqlIndex);
		
		int nDBIndex = docQuery.getDBIndex();
		
		// 1. 쿼리문 만들기
		String queryStr = "";
		// Mode 5 uses the user-defined SQL text as written; any other mode builds the statement
		// from the DB master.
		if(docQuery.getSqlMode() == 5) {
			queryStr = docQuery.getUserDefineSQL();
		} else {
			queryStr = docQuery.toQuery(m_objChart.getDBMaster(), 0, false, false, false);
		}
		queryStr = getPreProcessedQuery(queryStr, nDBIndex);

		// 2. 실행
		JBinDataTable result = null;
		try {
			// Module key and local-DB flag come from the same DB index, so the query runs on the
			// connection it was converted for.
			String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
			boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
			result = DataService.executeOpenX(queryStr, "44", nDBIndex, strModuleKey, bLocalDB);
			
			if(result != null) {
				// A null result leaves the chart's current contents unchanged.
				handleResult(result, docQuery.getSelectAtomList());
			}
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		}  catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
	}
	
	// 자기 오브젝트가 데이터 가져올경우의
	private void executeSearchJS() {
		// Mirrors executeSearch for the JS chart but draws the result on m_objJSChart directly
		// rather than through handleResult.
		int nSqlIndex = m_objJSChart.getSQLIndex();
		DocQueryMgr docQuery = m_objJSChart.getDBMaster().getAtSQLManager(4, nSqlIndex);
		
		int nDBIndex = docQuery.getDBIndex();
		
		// 1. 쿼리문 만들기
		String queryStr = "";
		if(docQuery.getSqlMode() == 5) {
			queryStr = docQuery.getUserDefineSQL();
		} else {
			queryStr = docQuery.toQuery(m_objJSChart.getDBMaster(), 0, false, false, false);
		}
		queryStr = getPreProcessedQuery(queryStr, nDBIndex);

		// 2. 실행
		JBinDataTable result = null;
		try {
			String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
			boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
			result = DataService.executeOpenX(queryStr, "44", nDBIndex, strModuleKey, bLocalDB);
			
			if(result != null) {
				m_objJSChart.makeChart(result, docQuery.getSelectAtomList(), false);
			}
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		}  catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
	}
	
	/**
	 * A classic chart takes priority. Once m_objChart is set by an earlier call, it keeps
	 * receiving the results passed here.
	 */
	private void handleResult(JBinDataTable result, String[] selectFieldList) {
		if(m_objChart != null) {
			m_objChart.makeChart(result, selectFieldList, false);
		}else if(m_objJSChart != null) {
			m_objJSChart.makeChart(result, selectFieldList, false);
		}
	}
}
