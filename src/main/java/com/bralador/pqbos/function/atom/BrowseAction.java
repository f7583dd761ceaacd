/*
 * Runs a database search for a browse-style atom (Browse, ReportBrowse, DBGridEx) or a WebBoard in
 * a LightJDoc and feeds the result back into the screen. executeSearch(String, ...) picks the
 * target atom. executeSearch(Atom) builds the SQL and then runs it through one of three paths: the
 * enterprise service, a background thread, or the calling thread. Each path ends in resultProc,
 * which calls handleResult (atom data and linked charts), doColumnSumQuery (column totals) and the
 * fill-number script. The paths share m_objResultTable and the two atom fields, and m_bIsLoading
 * marks a search as in progress until resultProc finishes. getWholeQueryStmt splits a query at its
 * top-level WHERE, GROUP BY and ORDER BY clauses and joins them back together with any extra
 * condition.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Search action for browse and web-board atoms; state set by one search (cursor flag, result
 * table, target atom) is read by the next steps of the same search.
 */
public class BrowseAction extends SearchAction {

	// Param
	protected BrowseActionParam m_objBrowseParam;
	/**
	 * WebBoard target; it is used by every branch where m_objBrowseAtom is null or the atom is not
	 * a ReportBrowse or DBGridEx.
	 */
	protected WebBoard m_objWebBoardAtom;
	/**
	 * Browse-family target; executeDBIO and handleResult test this field before the WebBoard
	 * field.
	 */
	protected Browse m_objBrowseAtom;

	/**
	 * Rows per cursor fetch passed to DataService.executeCusor; executeDBIO passes 0 instead when
	 * the atom's all-load attribute is set.
	 */
	protected int m_nCursorSize = 60;
	protected BrowseListView m_browseListView;

	/**
	 * Written by normalSearch, the background thread or the enterprise service, and read by
	 * resultProc and the sum-row numbering; set to null before each search so a failed fetch
	 * leaves null rather than the previous rows.
	 */
	private JCursorDBTable m_objResultTable = null;

	/**
	 * Set true when executeSearch(String, ...) starts and cleared at the end of resultProc, but
	 * only when resultProc finds an SQL manager.
	 */
	private boolean m_bIsLoading = false;
	/**
	 * When true for a WebBoard search, executeSearch returns before resetting the modified SQL
	 * parts, so the paging query keeps its condition.
	 */
	private boolean m_bIsPageSearch = false;
	
	/**
	 * Copied into a local at search time; the thread path is taken only when this is true and
	 * Action.s_DialogShow is false.
	 */
	private boolean m_bThreadSearch = true; 
	protected EnterpriseService m_pEnterpriseService;
	
	/**
	 * Kept from the last query's SQL manager so doColumnSumQuery runs its total query against the
	 * same database.
	 */
	protected int m_nDBIndex;

	public BrowseAction(LightJDoc objDoc) {
		super(objDoc);
	}

	public void setNewBrowseParam(BrowseActionParam objBrowseParam,
			Browse objBrowseAtom) {
		this.m_objBrowseParam = objBrowseParam;
		this.m_objBrowseAtom = objBrowseAtom;
	}

	public void setThreadSearch(boolean bThreadSearch)
	{
		this.m_bThreadSearch = bThreadSearch;
	}
	
	public boolean isPageSearch() {
		return m_bIsPageSearch;
	}

	public void setPageSearch(boolean bIsPageSearch) {
		this.m_bIsPageSearch = bIsPageSearch;
	}

	/**
	 * Entry point: resolves the atom, stores the parameter and starts the search; an atom that is
	 * neither browse-family nor WebBoard starts nothing.
	 */
	public void executeSearch(String strBrowseVarName,
			BrowseActionParam objParam) {
		m_bIsLoading = true;

		this.m_objBrowseParam = objParam;

		Atom atom = null;

		// An empty name, or a name with no matching atom, falls back to the document's first
		// Browse atom.
		if (false == StringLib.isEmpty(strBrowseVarName))
			atom = m_objDoc.getAtomByVarName(strBrowseVarName);

		if (null == atom) {
			atom = m_objDoc.getFirstBrowseAtom(Browse.class);
		}

		if (null != atom
				&& (atom.isClassOf(Browse.class)
						|| atom.isClassOf(ReportBrowse.class) || atom
						.isClassOf(DBGridEx.class))) {
			this.m_objBrowseAtom = (Browse) atom;
			executeSearch(atom);
		}

		// WebBoard일 경우...
		else if (null != atom && atom.isClassOf(WebBoard.class)) {
			this.m_objWebBoardAtom = (WebBoard) atom;
			// For a WebBoard with a row query, the parameter gets a new condition list holding
			// just that one row-query entry.
			m_objWebBoardAtom.InitRunmode(0);

			if (null != m_objWebBoardAtom.getRowQuery()) {
				ArrayList<String[]> rowqueryWhere = new ArrayList<String[]>();
				rowqueryWhere.add(m_objWebBoardAtom.getRowQuery());
				this.m_objBrowseParam.setConditionWhere(rowqueryWhere);
			}

			executeSearch(atom);
		}
	}

	/**
	 * Builds the query for the atom and picks the execution path; nothing happens when the atom
	 * has no SQL manager at index 4.
	 */
	protected void executeSearch(Atom objAtom) {
		boolean bCursor = this.m_objBrowseParam.isCursor();
		int nSQLIndex = objAtom.getSQLIndex();

		boolean bIsDBGrid = false;
		if (objAtom instanceof DBGridEx) {
			// DBGridEx keeps its search SQL at the secondary index 1, and resultProc looks it up
			// the same way.
			nSQLIndex = objAtom.getSQLIndex(1);
			bIsDBGrid = true;
		}

		DocQueryMgr objSQL = objAtom.getDBMaster().getAtSQLManager(
				4, nSQLIndex);

		if (objSQL != null) {
			if (objAtom.isClassOf(ReportBrowse.class)) {
				Browse rbAtom = (Browse) objAtom;
				// The list view is cleared only for a fresh search; on a cursor continuation it is
				// kept, so the next page is added after the rows already shown.
				if (rbAtom.getBrowseofAtom() != null)
					if (bCursor == false)
						rbAtom.getBrowseofAtom().clearListViewItem();
			}

			int nDBIndex = objSQL.getDBIndex();
			m_nDBIndex = nDBIndex;
			String strQuery = "";
			boolean bAllLoad = false;
			boolean bThreadSearch = true;

			// m_objBrowseAtom 또는 m_objWebBoardAtom에서 CursorSearch 유무을 설정 한다.
			//
			// 신규 Condition이고 All Load가 아닐 때 Cursorsearch 설정안함
			if (true == bCursor) {
				if (null != m_objBrowseAtom
						&& m_objBrowseAtom.isChangedCondition()
						&& !((BrowseAttrib) m_objBrowseAtom.getAttrib())
								.getIsAllLoad()) {
					bCursor = false;
				}

				else if (null != m_objWebBoardAtom
						&& m_objWebBoardAtom.isChangedCondition()) {
					if (!((BrowseAttrib) m_objWebBoardAtom.getAttrib())
							.getIsAllLoad()) {
						bCursor = false;
					}
				}
			}

			// m_objBrowseAtom 또는 m_objWebBoardAtom이 신규 Condition일때 Query를 만든다.
			if (false == bCursor) {
				if (objSQL.getSqlMode() == 4)
					objSQL.MakeFieldQuery();	// a procedure's result columns are the fields of its tables
				// Mode 5 uses the user-defined SQL through getCheckSQL; every other mode,
				// including 4 after its field query, goes through getQuery.
				if (objSQL.getSqlMode() == 5) {
					objSQL.MakeFieldQuery();
					strQuery = getCheckSQL(objSQL);
				} else
					strQuery = getQuery(objAtom, objSQL);

				// WebBoard 아톰일 때만 페이지 조회용 Query로 바꾼다.
				if (null != m_objWebBoardAtom && (objAtom instanceof WebBoard)) {
					strQuery = m_objWebBoardAtom.SearchEnablePage(strQuery);
				}

				strQuery = this.getPreProcessedQuery(strQuery, nDBIndex);
			}

			// All-load is read from the atom's own attribute type; DBGridEx is tested first
			// because its attribute class differs.
			if (bIsDBGrid) {
				DBGridExAttrib atrib = (DBGridExAttrib) objAtom.getAttrib();
				bAllLoad = atrib.getIsAllLoad();
			} else if (objAtom instanceof Browse) {
				BrowseAttrib atrib = (BrowseAttrib) objAtom.getAttrib();
				bAllLoad = atrib.getIsAllLoad();
			}

			bThreadSearch = m_bThreadSearch;

			this.m_objResultTable = null;

			// Enterprise path: runs synchronously with the OPENCURSOR event, and resultProc is
			// called only when the service returned a table.
			if (EnterpriseEnvironment.getUseService()) {
				ServiceParameter objParam = (ServiceParameter) m_objDoc.MakeServiceParameter();
				objParam.setEventVarName(objAtom.getVarName());
				objParam.setEventName(QUERY_EVENT.OPENCURSOR);
				m_pEnterpriseService = new EnterpriseService();
				m_pEnterpriseService.SetFilterAtomMap(objParam, objAtom, objSQL); // FilterAtom
				m_pEnterpriseService.ExecuteService(objParam,
								SERVICE_DEFINE.SEARCH, SERVICE_EVENT_DEFINE.BROWSE);
				this.m_objResultTable = m_pEnterpriseService.getQueryHelper().getCursorTable();

				if (this.m_objResultTable != null) {
					m_pEnterpriseService.getQueryHelper().getCursorStatus();
					resultProc(strQuery, objAtom);
				}
			} else {
				// Background search needs both the thread flag and no open dialog; otherwise the
				// query runs on the calling thread.
				if (bThreadSearch == true && Action.s_DialogShow == false) {
					threadSearch(strQuery, objAtom.getVarName(), nDBIndex,
							bAllLoad);
				} else {
					normalSearch(strQuery, objAtom.getVarName(), nDBIndex,
							bAllLoad);
				}
			}
			if (m_bIsPageSearch && this.m_objWebBoardAtom != null)
				return;

			// Clears the modified SQL parts 1, 7 and 3. getQuery puts the condition WHERE into
			// part 1, so this stops it from carrying into the next build of the same SQL manager.
			objSQL.setModifyPartSQL(1, true, "");
			objSQL.setModifyPartSQL(7, true, "");
			objSQL.setModifyPartSQL(3, true, "");
		}
	}

	/**
	 * Synchronous search. Each known failure clears the result and reports in its own way, then
	 * resultProc runs regardless, with a null table after a failure.
	 */
	protected void normalSearch(String strQuery, String strBrowseVarName,
			int nDBIndex, boolean bAllLoad) {
		try {
			m_objResultTable = executeDBIO(strQuery, strBrowseVarName, nDBIndex, bAllLoad);
		} catch (PQRemoteException rex) {
			m_objResultTable = null;
			String strErrorMsg = rex.getMessage();
			Toast.makeText(m_objDoc.getActivityCtx(), strErrorMsg, Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException dse) {
			m_objResultTable = null;
			// A data-service failure shows a fixed string resource instead of the exception
			// message.
			String strErrorMsg = m_objDoc.getActivityCtx().getText(R.string.msg_browseaction_2).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), strErrorMsg, Toast.LENGTH_LONG).show();
		} catch (PQLocalDBException exLocal) {
			m_objResultTable = null;
			DBErrorMsgLib.toastErrorMsg(exLocal.getReason(), exLocal.getMessage(), exLocal.getQuery());
		} catch (PQSessionTimeOutException exTime) {
			m_objResultTable = null;
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		} catch (Exception e) {
			// Any other exception is only printed; the table keeps its value from before the call,
			// which is null when reached from executeSearch.
			e.printStackTrace();
		}

		// The atom is looked up again by variable name so resultProc gets the same atom the search
		// was for.
		Atom objAtom = m_objDoc.getAtomByVarName(strBrowseVarName);
		resultProc(strQuery, objAtom);
	}

	/**
	 * Asynchronous search. The Handler is created with no Looper argument, so it is bound to the
	 * calling thread's Looper and its callback, including resultProc, runs on that thread after
	 * the worker posts its message.
	 */
	protected void threadSearch(final String strQuery,
			final String strBrowseVarName, final int nDBIndex,
			final boolean bAllLoad) {

		ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String strMsg = (String) msg.obj;

				// error
				if (0 != msg.what) {
					if (1 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), strMsg,
								Toast.LENGTH_SHORT).show();
					}
					// get Data error
					else if (2 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), strMsg,
								Toast.LENGTH_LONG).show();
					}
					// get Local Data error
					else if (3 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), strMsg,
								Toast.LENGTH_LONG).show();
					}
					// SessionTimeout
					else if (4 == msg.what)
						m_objDoc.fireModelEvent(new ModelEvent(this,
								ModelEventType.LOGIN_AGAIN));
				}

				Atom objAtom = m_objDoc.getAtomByVarName(strBrowseVarName);
				resultProc(strQuery, objAtom);
			}
		};

		// Background thread
		Thread thread = new Thread() {
			public void run() {
				// Defaults to success with an empty text; the catch blocks below overwrite both
				// fields.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "";

				try {
					m_objResultTable = executeDBIO(strQuery, strBrowseVarName, nDBIndex, bAllLoad);
				} catch (PQRemoteException rex) {
					m_objResultTable = null;
					msg.what = 1;
					msg.obj = rex.getMessage();
				}
				// get Data error
				catch (PQDataServiceException bex) {
					m_objResultTable = null;
					msg.what = 2;
					msg.obj = bex.getMessage();
				}
				// get Local Data error
				catch (PQLocalDBException exLocal) {
					m_objResultTable = null;
					msg.what = 3;
					msg.obj = exLocal.getMessage();
				} catch (PQSessionTimeOutException exTime) {
					m_objResultTable = null;
					msg.what = 4;
					msg.obj = exTime.getMessage();
				}

				// The message is sent after the try block, so each caught case reaches the
				// handler.
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Finishes a search. It finds the SQL manager again the same way executeSearch chose it,
	 * pushes the table into the atom, runs column sums, then calls script action 80 with the range
	 * of rows just added.
	 */
	private void resultProc(String strQuery, Atom objAtom) {

		DocQueryMgr objSQL = null;
		int nSQLIndex = 0;

		// A plain Browse that is neither ReportBrowse nor DBGridEx does not match either of the
		// first two tests and goes to the WebBoard branch.
		if (null != this.m_objBrowseAtom
				&& objAtom.isClassOf(ReportBrowse.class)) {
			nSQLIndex = this.m_objBrowseAtom.getSQLIndex();
			objSQL = this.m_objBrowseAtom.getDBMaster().getAtSQLManager(
					4, nSQLIndex);
		}

		else if (null != m_objBrowseAtom
				&& m_objBrowseAtom instanceof DBGridEx) {
			nSQLIndex = this.m_objBrowseAtom.getSQLIndex(1);
			objSQL = this.m_objBrowseAtom.getDBMaster().getAtSQLManager(
					4, nSQLIndex);
		}

		else {
			nSQLIndex = this.m_objWebBoardAtom.getSQLIndex();
			objSQL = this.m_objWebBoardAtom.getDBMaster().getAtSQLManager(
					4, nSQLIndex);
		}

		if (objSQL != null) {

			handleResult(this.m_objResultTable, objSQL.getSelectAtomList(),
					objAtom);

			// && binds tighter than ||, so a DBGridEx atom enters this branch even without the
			// null check on m_objBrowseAtom.
			if (null != this.m_objBrowseAtom
					&& objAtom.isClassOf(ReportBrowse.class)
					|| objAtom.isClassOf(DBGridEx.class)) {
				// 쿼리로 Sum될 속성이 있을때.
				// SELECT SUM() .. FROM ~~~~~
				ArrayList<String> sumInfo = this.m_objBrowseAtom
						.getColumnSumInfo();
				if (sumInfo != null && sumInfo.size() > 0) {
					doColumnSumQuery(sumInfo, strQuery);
				}

				int nScriptIndex = this.m_objBrowseAtom.getScriptIndex();
				JCursorDBTable resultTable = m_objResultTable;
				int nRowNo;
				// m_browseListView, when set, takes precedence over the atom's own view for the
				// current row count.
				if (this.m_browseListView == null)
					nRowNo = this.m_objBrowseAtom.getBrowseofAtom().getRowSize();
				else
					nRowNo = this.m_browseListView.getRowSize();

				int nTableRowCount = 0;
				if (resultTable != null && resultTable.TABLE != null)
					nTableRowCount = resultTable.TABLE.rowCount;

				// The count already includes the fetched rows. Example: 120 rows after appending
				// 60 gives first = 120 - 60 + 1 = 61, and after the increment below last = 121.
				int nFirstRowNo = nRowNo - nTableRowCount + 1;

				nRowNo = nRowNo + 1;

				String strFirstRowNo = String.valueOf(nFirstRowNo);
				String strLastRowNo = String.valueOf(nRowNo);

				int nRet2 = m_objDoc.executeScriptAction(nScriptIndex, 80,
						new String[] { "2", strFirstRowNo, strLastRowNo },
						true); // FILL NO

				// The after-action runs only when the action did not return -1.
				if (-1 != nRet2)
					m_objDoc.executeScriptAfterAction(nScriptIndex, 80,
							new String[] { "2", strFirstRowNo, strLastRowNo });
			}

			// WebBoard!
			else {
				ArrayList<String> sumInfo = this.m_objWebBoardAtom
						.getColumnSumInfo();

				WebBoardofAtom webBoardOfAtom = (WebBoardofAtom) this.m_objWebBoardAtom
						.getAtomView();
				// The row count comes from the WebBoard view's list, and the same first/last
				// arithmetic as the browse branch follows.
				int nRow = webBoardOfAtom.getBrowseListView().getRowSize();

				JCursorDBTable resultTable = m_objResultTable;
				int nScriptIndex = this.m_objWebBoardAtom.getScriptIndex();

				// 컬럼합계를 위한 Query 생성
				if (null != sumInfo && sumInfo.size() > 0) {
					doColumnSumQuery(sumInfo, strQuery);
				}

				int nTableRowCount = 0;
				if (resultTable != null && resultTable.TABLE != null)
					nTableRowCount = resultTable.TABLE.rowCount;

				int nFirstRowNo = nRow - nTableRowCount + 1;

				nRow = nRow + 1;

				String strFirstRowNo = String.valueOf(nFirstRowNo);
				String strLastRowNo = String.valueOf(nRow);

				int nRet2 = m_objDoc.executeScriptAction(nScriptIndex, 80,
						new String[] { "2", strFirstRowNo, strLastRowNo },
						true); // FILL NO

				if (-1 != nRet2)
					m_objDoc.executeScriptAfterAction(nScriptIndex, 80,
							new String[] { "2", strFirstRowNo, strLastRowNo });

			}
			m_bIsLoading = false;
		}
	}

	/**
	 * Removes $$-delimited blocks from the user-defined SQL, then rebuilds the clauses with no
	 * replacement ORDER BY.
	 */
	protected String getCheckSQL(DocQueryMgr objSQL) {
		return getWholeQueryStmt(
				processCustomWhere(objSQL.getUserDefineSQL()), "");
	}

	/**
	 * Needs two $$ markers, the second after the first; otherwise the text is returned unchanged.
	 */
	protected String processCustomWhere(String str) {

		int nFIndex = str.indexOf("$$");
		int nLIndex = str.indexOf("$$", nFIndex + 2);

		// 두개 중 하나라도 찾기 못하면 처리 끝.
		if (nFIndex == -1 || nLIndex == -1 || nFIndex >= nLIndex)
			return str;

		return Replace_CustomWhere(str);

	}

	/**
	 * Each $$...$$ block, markers included, becomes one space: "SELECT a FROM t WHERE x=1 $$ AND
	 * y=2 $$" becomes "SELECT a FROM t WHERE x=1  ". String.replace also replaces identical copies
	 * of a block elsewhere in the text.
	 */
	public String Replace_CustomWhere(String strReplaceWhere) {
		// replaceBlock이 시작하는 부분($$으로 시작하는 부분)
		int nFIndex = strReplaceWhere.indexOf("$$");
		// replaceBlock이 끝나는 부분.
		int nLIndex = strReplaceWhere.indexOf("$$", nFIndex + 2);
		String strReplaceField = "";
		String strReplaceBlock = "";

		// $$으로 묶여있는 블럭의 처음과 끝을 다 찾지 못할때까지 반복
		while (true) {
			if (-1 != nFIndex && -1 != nLIndex) {
				if (nFIndex > nLIndex) {
					nLIndex = strReplaceWhere.indexOf("$$", nFIndex + 2);
					continue;
				}

				int nLength = (nLIndex - nFIndex) + 2;
				strReplaceBlock = strReplaceWhere.substring(nFIndex, nFIndex
						+ nLength);
				strReplaceField = strReplaceBlock.substring(2, nLength - 2)
						.trim();
				strReplaceWhere = strReplaceWhere.replace(strReplaceBlock, " ");
				// Searching restarts where the removed block began, because the text after it has
				// shifted left.
				nFIndex = strReplaceWhere.indexOf("$$", nFIndex);
				nLIndex = strReplaceWhere.indexOf("$$", nFIndex + 2);
				continue;
			}
			break;
		}

		return strReplaceWhere;
	}

	/**
	 * Splits strQuery into body, WHERE, GROUP BY and ORDER BY; adds getWhereStmt as an extra
	 * condition; strAlterOrderBy replaces the ORDER BY when it is non-empty. Keywords match only
	 * when surrounded by single spaces.
	 */
	public String getWholeQueryStmt(String strQuery, String strAlterOrderBy) {
		String strResult = strQuery;
		// 대문자로 바꾼 쿼리는 위치 검색에만 사용하고, 잘라내기는 원래 쿼리에서 한다.
		String strUpperQuery = strQuery.toUpperCase().replace("\r", " ")
				.replace("\n", " ");
		int nLength = strQuery.length();
		String strWhere = "";
		String strGroupBy = "";
		String strOrderBy = "";

		// where, group by, order by 찾기.(substring으로 구하기 위해 index를 찾는다.)
		int nWhereIndex = strUpperQuery.indexOf(" WHERE ");
		int nGroupByIndex = strUpperQuery.indexOf(" GROUP BY ");
		int nOrderByIndex = strUpperQuery.indexOf(" ORDER BY ");
		int nClausePosition = -1;

		// WHERE, GROUP BY, ORDER BY 중 1개 이상을 찾았을 경우.
		if (nWhereIndex != -1 || nGroupByIndex != -1 || nOrderByIndex != -1) {
			// 본문 쿼리가 끝나는 위치
			int nQueryEnd = nLength;

			// 현재 파싱하는 부분이 가능한 ( or ) 가 있는지 판단....
			int nLeftBracket = 0; // ( 저장
			int nRightBracket = 0; // ) 저장

			boolean bFindWhere = false;
			boolean bFindGroupBy = false;
			boolean bFindOrderBy = false;

			// Scans every character and counts parentheses. A keyword counts only at top level,
			// where open and close counts are equal; otherwise the next occurrence is searched. In
			// "SELECT (SELECT MAX(x) FROM u WHERE y=1) m FROM t WHERE z=2", the first WHERE is
			// seen with 2 open and 1 closed, so the outer WHERE is used.
			for (int nCurPos = 0; nCurPos < nLength; nCurPos++) {
				int nCur = nCurPos + 1;
				String strOneChar = strUpperQuery.substring(nCurPos, nCur);

				// ( 와 ) 를 두개 다 찾는다.
				if (strOneChar.equals("(")) {
					nLeftBracket = nLeftBracket + 1;
				} else if (strOneChar.equals(")")) {
					nRightBracket = nRightBracket + 1;
				} else if (nCurPos == nWhereIndex) {
					// 갯수가 같을 경우에만 where절로 판정한다.
					if (nLeftBracket == nRightBracket) {
						// +7 skips " WHERE "; the body ends at the first top-level keyword found.
						nClausePosition = nCurPos + 7;
						nQueryEnd = nCurPos;
						bFindWhere = true;
					} else {
						nWhereIndex = strUpperQuery.indexOf(" WHERE ",
								nCurPos + 7);
					}
				}
				// where 일때와 동일.
				else if (nCurPos == nGroupByIndex) {
					// 갯수가 같을 경우에만 group by절로 판정한다.
					if (nLeftBracket == nRightBracket) {
						// 앞에 where이 있으면
						if (bFindWhere == true) {
							// The previous clause ends at nCur, one past the keyword's leading
							// space; the trims below remove that space and the one left by the +9
							// offset.
							strWhere = strQuery.substring(nClausePosition, nCur);
							bFindWhere = false;
						} else {
							nQueryEnd = nCurPos;
						}

						nClausePosition = nCurPos + 9;
						bFindGroupBy = true;
					} else {
						nGroupByIndex = strUpperQuery.indexOf(" GROUP BY ",
								nCurPos + 9);
					}
				}
				// where 일때와 동일.
				else if (nCurPos == nOrderByIndex) {
					// 갯수가 같을 경우에만 order by절로 판정한다.
					if (nLeftBracket == nRightBracket) {
						// 앞에 where가 있으면
						if (bFindWhere == true) {
							strWhere = strQuery.substring(nClausePosition, nCur);
							bFindWhere = false;
						}
						// 앞에 groupby가 있으면
						else if (true == bFindGroupBy) {
							strGroupBy = strQuery.substring(nClausePosition, nCur);
							bFindGroupBy = false;
						} else {
							nQueryEnd = nCurPos;
						}

						nClausePosition = nCurPos + 9;
						bFindOrderBy = true;
					} else {
						nOrderByIndex = strUpperQuery.indexOf(" ORDER BY ",
								nCurPos + 9);
					}
				}
			}

			// where, group by, order by 실질적으로 뽑아오는 부분
			if (bFindWhere == true) {
				strWhere = strQuery.substring(nClausePosition);
			} else if (bFindGroupBy == true) {
				strGroupBy = strQuery.substring(nClausePosition);
			} else if (bFindOrderBy == true) {
				strOrderBy = strQuery.substring(nClausePosition);
			}

			strResult = strQuery.substring(0, nQueryEnd).trim();
			strWhere = strWhere.trim();
			strGroupBy = strGroupBy.trim();
			strOrderBy = strOrderBy.trim();
		}

		String strConditonQuery = getWhereStmt();

		// An empty base WHERE takes the extra condition alone; otherwise it is appended as "AND
		// (condition)".
		if (!StringLib.isEmpty(strConditonQuery)) {
			if (StringLib.isEmpty(strWhere))
				strWhere = strConditonQuery;
			else
				strWhere += (" AND (" + strConditonQuery + ")");
		}

		// where 마지막 and, or 아있을 경우 없애준다.
		String strWhereCheckLast = strWhere.trim();

		int nWhereLen = strWhereCheckLast.length();
		// 마지막 and처리
		if (4 <= nWhereLen
				&& 0 == " AND".compareTo(strWhereCheckLast.substring(nWhereLen - 4))) {
			strWhereCheckLast = strWhereCheckLast.substring(0, nWhereLen - 4);
		}
		// 마지막 or처리
		else if (3 <= nWhereLen
				&& 0 == " OR".compareTo(strWhereCheckLast.substring(nWhereLen - 3))) {
			strWhereCheckLast = strWhereCheckLast.substring(0, nWhereLen - 3);
		}

		// The replacement ORDER BY wins when non-empty, and also fills in when the query had none.
		if (strOrderBy.length() == 0 || strAlterOrderBy.length() > 0)
			strOrderBy = strAlterOrderBy;

		strWhere = strWhereCheckLast.trim();
		strGroupBy = strGroupBy.trim();
		strOrderBy = strOrderBy.trim();

		if (strWhere.length() > 0) {
			strResult = strResult + " WHERE " + strWhere;
		}

		if (strGroupBy.length() > 0) {
			strResult = strResult + " GROUP BY " + strGroupBy;
		}

		if (strOrderBy.length() > 0) {
			strResult = strResult + " ORDER BY " + strOrderBy;
		}

		return strResult;
	}

	/**
	 * Builds the SQL from the manager with the parameter's condition put into modified part 1 and
	 * the parameter's ORDER BY, if any.
	 */
	protected String getQuery(Atom objAtom, DocQueryMgr objSQL) {
		DBMaster objDBMaster = objAtom.getDBMaster();
		String strWhere = processWhereStatement();
		boolean bMakeWhere = true;

		if (!StringLib.isEmpty(strWhere)) {
			// replace alias table
			int nTableCount = objSQL.getTableCount();

			// With more than one table, the condition's table references are rewritten through the
			// manager's alias mapping.
			if (1 < nTableCount) {
				strWhere = objSQL.replaceAliasTableString(strWhere);
			}
		}

		// A ReportBrowse whose SQL has no base WHERE also stores the condition as that base WHERE.
		if (objSQL.getWhere().isEmpty() && (objAtom instanceof ReportBrowse))
			objSQL.setWhere(strWhere);
		
		if (!StringLib.isEmpty(strWhere)) {
			objSQL.setModifyPartSQL(1, bMakeWhere,
					strWhere);
		}

		if (m_objBrowseParam.isOrderBy()) {
			objSQL.setOrderBy(m_objBrowseParam.getOrderByStatement());
		}

		return objSQL.toQuery(objDBMaster, 0, false, false, false);
	}

	/**
	 * Returns no extra condition here, so getWholeQueryStmt adds nothing at this level.
	 */
	protected String getWhereStmt() {
		return "";
	}

	protected String processWhereStatement() {
		String strWhere = "";
		// ConditionWhere 생성
		strWhere = processConditionWhere();

		return strWhere;
	}

	/**
	 * Joins elements 0 and 2 of each condition entry and skips element 1; no separators are added,
	 * so entries ["p","q","r"] and ["s","t","u"] give "prsu". A null or empty list gives "".
	 */
	protected String processConditionWhere() {
		ArrayList<String[]> conditionWhereList = m_objBrowseParam
				.getConditionWhere();
		String strConditionWhere = "";

		if (conditionWhereList != null && conditionWhereList.size() != 0) {
			for (int i = 0; i < conditionWhereList.size(); i++) {
				String[] arrField = conditionWhereList.get(i);
				strConditionWhere += (arrField[0] + arrField[2]);
			}
		}

		return strConditionWhere;
	}

	/**
	 * Runs one query or cursor page. A fresh search opens a new cursor and clears sum info; a
	 * continuation reuses the atom's cursor. Remote, data, local and session exceptions propagate
	 * to the callers, which map them to messages.
	 */
	public JCursorDBTable executeDBIO(String strQuery, String strAtomVarName,
			int nDBIndex, boolean bIsAllLoad) throws PQRemoteException,
			PQDataServiceException, PQLocalDBException,
			PQSessionTimeOutException {

		JCursorDBTable objCursorDBTable = new JCursorDBTable();

		int nCursorSize = m_nCursorSize;

		if (true == bIsAllLoad)
			nCursorSize = 0;

		// Without an SQL model no query runs and null is returned.
		if (null == m_objSQLModel)
			return null;

		boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
		CursorHandler cursorHandler = m_objDoc.getCursorHandler();

		CursorInfo cursorInfo;
		int nQueryType;

		// 만약 BrowseAtom 이면?
		if (null != m_objBrowseAtom) {
			if (false == m_objBrowseParam.isCursor()) {
				cursorInfo = cursorHandler.getNewCursorInfo(strAtomVarName);
				m_objBrowseAtom.clearSumInfo();
				nQueryType = 0;
			} else {
				cursorInfo = cursorHandler.getCursorInfo(strAtomVarName);
				// 새로운 조건이고 All Load가 아니면 커서를 처음부터 다시 읽는다.
				if (m_objBrowseAtom.isChangedCondition()
						&& false == ((BrowseAttrib) m_objBrowseAtom.getAttrib()).getIsAllLoad()) {
					cursorInfo.setCursorRemain(false);
					cursorInfo.setCursorPosition(0);
					nQueryType = 0;
				} else {
					nQueryType = 1;
				}
			}
		}
		// 만약 WebBoard 이면?
		else {
			if (false == m_objBrowseParam.isCursor()) {
				cursorInfo = cursorHandler.getNewCursorInfo(strAtomVarName);
				m_objWebBoardAtom.clearSumInfo();
				nQueryType = 0;
			} else {
				cursorInfo = cursorHandler.getCursorInfo(strAtomVarName);
				if (m_objWebBoardAtom.isChangedCondition()
						&& false == ((BrowseAttrib) m_objWebBoardAtom.getAttrib()).getIsAllLoad()) {
					cursorInfo.setCursorRemain(false);
					cursorInfo.setCursorPosition(0);
					nQueryType = 0;
				} else {
					nQueryType = 1;
				}
			}
		}

		try {
			String strModuleUID = m_objSQLModel.getModuleKey(nDBIndex);

			// Text starting with "EXEC" (case-sensitive) runs as a procedure, and its whole table
			// goes into TABLE with no cursor paging.
			if (strQuery.startsWith("EXEC")) {
				objCursorDBTable.TABLE = DataService.executeProcedure(strQuery, null,
						nDBIndex, strModuleUID, "19");
			} else {
				DataService.setAtomInfo(strAtomVarName);
				String strWhereUID;
				// Local databases use the fixed model UID "20"; remote ones use getModelUID.
				if (true == bLocalDB)
					strWhereUID = "20";
				else
					strWhereUID = getModelUID();

				cursorInfo.setModelUID(strWhereUID);
				objCursorDBTable = DataService.executeCusor(strQuery, m_objCursorHandler, strAtomVarName,
						nQueryType, nCursorSize, nDBIndex, strModuleUID, strWhereUID, bLocalDB);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (cursorInfo != null && objCursorDBTable != null) {
			// Gives the cursor back with the server's remain flag, which tells later continuations
			// whether more rows exist.
			boolean bCursorRemain = objCursorDBTable.CURSOR_REMAIN;
			m_objCursorHandler.returnCursor(strAtomVarName, bCursorRemain);
		}

		return objCursorDBTable;
	}

	/**
	 * Passes the table to the target atom, together with the cursor flag and column names, then
	 * redraws linked DB charts when rows came back.
	 */
	public void handleResult(JCursorDBTable objCursor, String[] strColumn,
			Atom objAtom) {

		if (null != m_objBrowseAtom
				&& (objAtom.isClassOf(ReportBrowse.class) || objAtom
						.isClassOf(DBGridEx.class))) {
			m_objBrowseAtom.setSearchData(objCursor, m_objBrowseParam
					.isCursor(), strColumn);
		} else {
			m_objWebBoardAtom.setSearchData(objCursor, m_objBrowseParam
					.isCursor(), strColumn);
		}

		if (objCursor != null && objCursor.TABLE != null && objCursor.TABLE.rowCount > 0) {
			ArrayList<ChartAtom> arrChartAtom = m_objDoc.getChartAtomList();
			ArrayList<ChartJSAtom> arrChartJSAtom = m_objDoc
					.getChartJSAtomList();

			// ============================ Chart차트 조회 ============================================
			// 바인드
			for (ChartAtom chartAtom : arrChartAtom) {
				ChartAttrib chartAtrib = chartAtom.getAttrib();
				// A chart is linked when its reference variable equals this atom's proper variable
				// and its data type is 1.
				if (objAtom.getAttrib().getProperVar().equals(
						chartAtrib.getRefChartVar())) {
					// Only For DB
					if (1 == chartAtrib.getChartDataType()) {
						chartAtom.makeChart(objCursor.TABLE, strColumn, true);
					}
				}
			}

			// ============================ ChartJS 차트 조회 ============================================
			// 바인드
			for (ChartJSAtom chartJSAtom : arrChartJSAtom) {
				ChartJSAttrib chartAtrib = (ChartJSAttrib) chartJSAtom
						.getAttrib();
				if (objAtom.getAttrib().getProperVar().equals(
						chartAtrib.getstrRefVarName())) {
					// Only For DB
					if (1 == chartAtrib.getnChartDataType()) {

						chartJSAtom.makeChart(objCursor.TABLE, strColumn, true);
					}
				}
			}
		}

		// Resets the cursor flag, so the next search is a fresh one unless a caller sets it again.
		m_objBrowseParam.setCursor(false);
	}

	/**
	 * Uses the same atom lookup and fallback as executeSearch; only Browse instances get charts
	 * drawn.
	 */
	public void executeShowChart(String strVarName) {
		Atom objCallAtom = null;

		if (false == StringLib.isEmpty(strVarName)) {
			objCallAtom = m_objDoc.getAtomByVarName(strVarName);
		}

		if (null == objCallAtom) {
			objCallAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
		}

		if (null != objCallAtom && (objCallAtom instanceof Browse)) {
			executeShowChart((Browse) objCallAtom);
		}
	}

	/**
	 * Rebuilds each linked DB chart from the browse's current rows, not from a new query; linking
	 * here compares getVarName, while handleResult compares getProperVar.
	 */
	protected void executeShowChart(Browse browseAtom) {
		String strBrowseVarName = browseAtom.getVarName();
		ArrayList<ChartAtom> arrChartAtom = m_objDoc.getChartAtomList();
		ArrayList<ChartJSAtom> arrChartJSAtom = m_objDoc.getChartJSAtomList();

		for (ChartAtom chartAtom : arrChartAtom) {
			ChartAttrib chartAttrib = chartAtom.getAttrib();
			// 연결된 차트메뉴를 클릭했을 경우
			if (1 == chartAttrib.getChartDataType()
					&& strBrowseVarName.compareTo(chartAttrib.getRefChartVar()) == 0) {
				JBinDataTable objTable = browseAtom.makeChartDataTable();

				if (null != objTable)
					chartAtom.makeChart(objTable, null, true);
			}
		}

		for (ChartJSAtom chartJSAtom : arrChartJSAtom) {
			ChartJSAttrib chartJSAttrib = (ChartJSAttrib) chartJSAtom
					.getAttrib();
			// 연결된 차트메뉴를 클릭했을 경우
			if (1 == chartJSAttrib.getnChartDataType()
					&& strBrowseVarName.compareTo(chartJSAttrib
							.getstrRefVarName()) == 0) {
				JBinDataTable objTable = browseAtom.makeChartDataTable();

				if (null != objTable)
					chartJSAtom.makeChart(objTable, null, true);
			}
		}
	}

	public boolean getIsLoading() {
		return m_bIsLoading;
	}

	/**
	 * The Boolean argument is auto-unboxed, so null throws a NullPointerException.
	 */
	public void setIsLoading(Boolean bIsLoading) {
		m_bIsLoading = bIsLoading;
	}

	/**
	 * Each sumInfo entry is "column$atomVar". For "AMT$txtTotal" and the query "SELECT a, AMT FROM
	 * t WHERE x=1 ORDER BY a", it runs "SELECT SUM(AMT) FROM t WHERE x=1" and writes the total
	 * into atom txtTotal.
	 */
	private void doColumnSumQuery(ArrayList<String> sumInfo, String strQuery) {
		String strSQL;

		int nSelectIndex = strQuery.indexOf(" FROM ");

		// The query is trimmed only when " FROM " occurs after position 0; everything from " ORDER
		// BY" or " GROUP BY" onward is dropped.
		if (nSelectIndex > 0) {
			int nClauseIndex = strQuery.indexOf(" ORDER BY");

			if (nClauseIndex > 0) {
				strQuery = strQuery.substring(nSelectIndex, nClauseIndex);
			} else
				strQuery = strQuery.substring(nSelectIndex);

			nClauseIndex = strQuery.indexOf(" GROUP BY");

			if (nClauseIndex > 0)
				strQuery = strQuery.substring(0, nClauseIndex);
		}

		Iterator<String> iterator = sumInfo.iterator();
		String strSumColumn = "";

		while (iterator.hasNext()) {
			String[] strInfo = iterator.next().split("[$]");
			String strColumnInfoTemp = String.format("SUM(%s)", strInfo[0]);
			strSumColumn += strColumnInfoTemp + ",";
		}

		// The trailing comma of the SUM list is removed before the select is assembled.
		if (strSumColumn != null && strSumColumn.length() > 0) {
			strSQL = "SELECT "
					+ strSumColumn.substring(0, strSumColumn.length() - 1)
					+ strQuery;
			strSQL = getPreProcessedQuery(strSQL, m_nDBIndex);
			Object[] sumValues = null;

			boolean bLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);
			String strModeluid = "69";
			String strModuleUID = m_objSQLModel.getModuleKey(m_nDBIndex);

			// 합계 조회 실패는 무시한다.
			try {
				sumValues = DataService.executeOpenRowX(strSQL, strModeluid,
						m_nDBIndex, strModuleUID, bLocalDB);
			} catch (PQRemoteException e) {
			} catch (PQDataServiceException e) {
			} catch (PQLocalDBException e) {
			} catch (PQSessionTimeOutException e) {
			}
			if (sumValues != null) {
				// Totals are matched to entries by position, so the ith returned value goes to the
				// atom named in the ith entry.
				for (int i = 0; i < sumInfo.size(); i++) {
					String strColumnName = sumInfo.get(i);
					String strInfo[] = strColumnName.split("[$]");
					strColumnName = strInfo[1];

					Atom objAtom = m_objDoc.getAtomByVarName(strColumnName);
					if (null != objAtom) {
						double dbVal = TypeX.toDouble(sumValues[i]);

						// For Input atoms the DB-input flag is off while the value is set and on
						// again afterwards, and then the atom's operation is run.
						if (objAtom.isClassOf(Input.class)) {
							((EditofAtom) objAtom.getAtomView())
									.setIsDBInput(false);
							objAtom.setValue(TypeX.toString(dbVal));
							((EditofAtom) objAtom.getAtomView())
									.setIsDBInput(true);
						} else
							objAtom.setValue(TypeX.toString(dbVal));

						if (objAtom.isClassOf(Input.class))
							m_objDoc.executeAtomOperation(objAtom);
					}
				}
			}
		}
	}

}
