/*
 * Shows database query results as a row list for a form atom and lets form scripts read and change
 * its rows, cells, columns, selections, colors and query clauses. Query pages enter through
 * setSearchData, which binds result columns to the configured browse atoms through
 * m_arQueryBindIndex, colors each row with the first matching condition from m_alConditionTokens,
 * inserts the rows SumInfoManager returns, and keeps a copy of the loaded rows in m_objDataTable.
 * Scripts call getProperty, setProperty and action, which route paired numeric ids to the get_,
 * set_ and raw_ handlers. List and header events arrive through the two listeners and drive row
 * clicks, column sorting, column visibility and loading of further cursor pages. serialize must
 * run before init, since initSumInfo reads m_objBrowseAttr, which serialize assigns.
 */
package com.bralador.pqbos.topatom;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.service.PortalService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.control.ColumnItemView;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.search.BrowseReportPopup;
import com.bralador.pqbos.topatom.control.search.BrowseVisibleDialog;
import com.bralador.pqbos.topatom.extra.SumInfoManager;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class Browse extends See {
	
	/**
	 * Condition rule that matched the row most recently drawn by setSearchData, or null when none
	 * matched; each row overwrites it, so after a search it reflects the last row only.
	 */
	private BROWSECOND_INFO objCondInfo;
	private boolean m_bRefresh = true;
	
	protected BrowseAttrib m_objBrowseAttr;
	protected BrowseofAtom m_wndBrowse;
	/**
	 * Index of this browse's query manager, passed together with 4 to getAtSQLManager; stays -1
	 * unless serialize reads an archive whose "__CAtom" version is above 101.
	 */
	protected int m_nSQLIndex = -1;
	/**
	 * Name of the atom that printRowClickResult writes the position text into; when empty or not
	 * found, atoms named BROWSECNT and then BrowseCnt are tried.
	 */
	protected String m_strRefSqureVar = null;
	/**
	 * Copied from CURSOR_REMAIN on every non-null search result; while true, onScrollBottom and
	 * getExcelData ask the action manager for the next cursor page.
	 */
	protected boolean m_bCursorRemain = false;
	/**
	 * Column labels of int, float and double atoms, built on first use by initNumericColumn;
	 * isNumeric checks condition operands against it to choose numeric or text comparison.
	 */
	protected ArrayList<String> m_alNumericColumns = null; 
	
	/**
	 * "field$label" strings appended by checkColumnSum; the list is created on the first call and
	 * not emptied here, so calling again for the same browse var adds the entry again.
	 */
	protected ArrayList<String> m_alColumnSumInfo; 
	
	/**
	 * Set together with alSearchFilterConditionWhere by setSerachAlConditionWhere; raw_Search
	 * attaches that filter to the browse request only while this flag is true.
	 */
	protected boolean serConditionSet = false;
	protected ArrayList<String[]> alSearchFilterConditionWhere ;
	/**
	 * Where-clause entries that BrowseStart sends when arRowQuery is null.
	 */
	ArrayList<String[]> alConditionWhere ;
	/**
	 * For each browse atom position, the result column index holding its value, or -1 when no
	 * column matched; built by initQueryBindIndex and set back to null by a row click and by
	 * action 273.
	 */
	protected int[] m_arQueryBindIndex = null; 
	/**
	 * Conditions whose token count is a multiple of three, kept index-aligned with
	 * m_alConditionTokens so that a match on token list i returns info i; both stay null when the
	 * attribute has no conditions.
	 */
	protected ArrayList<BROWSECOND_INFO>  m_alConditionInfos;
	/**
	 * Tokenized form of each accepted condition, for example "AMT>=1000" stored as ["AMT", ">=",
	 * "1000"]; only the first three tokens of a list are evaluated.
	 */
	protected ArrayList<ArrayList<String>> m_alConditionTokens;
	
	/**
	 * Forwards popup events for wrap, visibility and sort to reportEventHandlerOccured once
	 * setReportEventListener has run.
	 */
	protected ReportEventListener  m_eventReportListener;
	protected BrowseEventListener m_eventBrowseListener;
	
	/**
	 * Supplies extra rows around the data rows; created by initSumInfo only when the attribute has
	 * sum info and at least one atom is sum-checked, and every sum step is skipped while it is
	 * null.
	 */
	protected SumInfoManager m_SumInfoManager;
	
	/**
	 * Current wrap mode, flipped by setToggleAutoWrap before the view is switched.
	 */
	protected boolean m_bAutoWrapStatus = false;
	public boolean m_bisClicked = false;
	/**
	 * Rows buffered by setAtGrowCellDataEx; refreshRecord adds them to the view and empties the
	 * buffer.
	 */
	protected ArrayList<CStringArray> m_oaRecord = new ArrayList<CStringArray>();
	
	/**
	 * Reads the base state first, then the SQL index only for "__CAtom" versions above 101, so
	 * older archives leave m_nSQLIndex at -1; the typed attribute cache is set only when the
	 * loaded attribute is a BrowseAttrib.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(101 < ar.getVersion("__CAtom"))
			m_nSQLIndex = ar.toInt();
		
		if (m_pAttrib instanceof BrowseAttrib)
			m_objBrowseAttr = (BrowseAttrib)m_pAttrib;
	}
	
	/**
	 * Order matters: initCondition creates the token lists used by condition coloring, initSumInfo
	 * needs m_objBrowseAttr from serialize, initProperty restores saved column visibility, and
	 * initBrowseVarMap fills the map that getColumnIDFromName reads, so name lookups before this
	 * return -1.
	 */
	protected void init() {
		initCondition();
		initSumInfo();
		initProperty();
		initBrowseVarMap();
	}
	
	/**
	 * Passes the touch straight to the list view and returns whether it consumed it; requires
	 * m_wndBrowse to exist.
	 */
	public boolean consumeTouchEvent(MotionEvent event) {
		return m_wndBrowse.onTouchEvent(event);
	}
	
	/**
	 * Parses each condition string from the attribute with makeConditionToken; an entry is kept
	 * only when its token count divides by three, and its token list is added in the same step,
	 * keeping both lists aligned. With no conditions the lists stay null and checkConditionInfos
	 * returns false.
	 */
	protected void initCondition() {
		CStringArray alEventScript = ((BrowseAttrib)m_pAttrib).getCondition();
		if(alEventScript != null && 1 <= alEventScript.size()) {
			m_alConditionTokens = new ArrayList<ArrayList<String>>();
			m_alConditionInfos = new ArrayList<BROWSECOND_INFO>();
			
			for(int ii = 0; ii != alEventScript.size(); ++ ii) {
				BROWSECOND_INFO onecondInfo = (BROWSECOND_INFO)alEventScript.get(ii);
				boolean bVal = makeConditionToken(onecondInfo.strCond);
				if(bVal)
					m_alConditionInfos.add(onecondInfo);
			}
		}
	}
	
	protected void initProperty() {
		String strPropertyPath = m_objDoc.getFilePath() + ".properties";
		
		File propertyFile = new File(strPropertyPath);
		if (false == propertyFile.exists()) 
			return;
		
		String strValue = "";
		
		try {
			PropertyLib propLib = new PropertyLib(propertyFile);
			strValue = propLib.getString(getVarName());
		} catch (PropertyLibException e) {
			e.printStackTrace();
		}
		
		if(!StringLib.isEmpty(strValue))
			setColumnVisibleString(strValue);
	}
	
	@Override
	public int getSQLIndex() {
		return m_nSQLIndex;
	}
	
	public BrowseofAtom getBrowseofAtom() {
		return m_wndBrowse;
	}
	
	/**
	 * Returns the atom at a configured column position, or null outside 0 to size minus one.
	 */
	public BrowseAtom getBrowseAtom(int nRealIndex) {
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		if(0 <= nRealIndex && nRealIndex < oaBrowseAtom.size())
			return (BrowseAtom)oaBrowseAtom.get(nRealIndex);
		else
			return null;
	}
	
	/**
	 * Records "field$label" for every atom whose browse var equals strBrowseVar, for example field
	 * AMT and label Total give "AMT$Total"; several atoms sharing the browse var each add one
	 * entry.
	 */
	public void checkColumnSum(String labelOfTail, String strBrowseVar) {
		if (m_alColumnSumInfo == null) {
			m_alColumnSumInfo = new ArrayList<>();
		}
	
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int ii = 0; ii < oaBrowseAtom.size(); ++ii) {
			
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtom.get(ii);
			
			if(browseAtom.getBrowseVar().equals(strBrowseVar)) {
				String str = browseAtom.getField()+"$"+labelOfTail;
				
				m_alColumnSumInfo.add(str);
			}
		}
		
	}
	
	public ArrayList<String> getColumnSumInfo() {
		return m_alColumnSumInfo;
	}
	
	public void setAutoWrapStatus(boolean status) {
		this.m_bAutoWrapStatus = status;
	}
	
	/**
	 * Maps a raw result row into browse-atom order through m_arQueryBindIndex, which must already
	 * be built; with bind indices {2, -1, 0} and row [a, b, c] the result is [c, "", a], unbound
	 * or out-of-range positions giving "".
	 */
	protected ArrayList<String> getArrayListRow(Object[] arData) {
		ArrayList<String> alRow = new ArrayList<String>();
		for(int ii = 0; ii < m_arQueryBindIndex.length; ++ ii) {		
			int jj = m_arQueryBindIndex[ii];
			if(-1 <  jj && jj < arData.length)
				alRow.add(TypeX.toString(arData[jj]));
			else
				alRow.add("");						
		}
		
		return alRow;
	}
	
	public BROWSECOND_INFO getObjCondInfo() {
		return objCondInfo;
	}
	
	/**
	* 브라우즈로 데이터 출력하기 
	*/
	public void setSearchData(JCursorDBTable Result, boolean bAppend, String[] arColName) {
		// Fills the list from one result page and keeps m_objDataTable in step: a fresh search
		// replaces it, an appended cursor page is merged onto it. Each row is mapped to atom
		// order, colored by the first matching condition or the separator pattern, has repeated
		// values blanked for same-data-hide columns, and is preceded by any rows the
		// SumInfoManager returns for it. A null result or table returns before any state changes,
		// logging only for a fresh search.
		String msgTitle = m_objDoc.getActivityCtx().getText(R.string.msg_browse_1).toString();
		
		if(Result == null || Result.TABLE == null || Result.TABLE.rowData == null) {
			if(!bAppend)
				LogWriterLib.writeQueryLog("BrowseSearch : ", "Result = null or TABLE.rowData = null");
			
			return;
		}
		
		// 마지막 커서 여부 플래그를 변경한다.
		m_bCursorRemain = Result.CURSOR_REMAIN;
		
		// a changed condition restarts the list instead of appending to it
		if(true == bAppend && m_bChangedCondition && false == ((BrowseAttrib)this.getAttrib()).getIsAllLoad()) {
			m_bChangedCondition = false;
			bAppend = false;
		}
		
		// A fresh search empties the list first; with all-load on, m_bChangedCondition is left
		// set, so later pages keep appending instead of restarting.
		if(false == bAppend) {
			m_wndBrowse.clearListViewItem();
			
			if(true == m_bChangedCondition ) {
				if(false == ((BrowseAttrib)this.getAttrib()).getIsAllLoad())
					m_bChangedCondition = false;
			}
		}
		
		Object[][] rowData = Result.TABLE.rowData;
		int nRow = Result.TABLE.rowCount;
		
		// Strips a "<this var name>." prefix from the caller's column names in place, so
		// "BRW.NAME" can match browse var "NAME"; the caller's array stays changed afterwards.
		checkSelectAtomValue(arColName);
		
		// The bind index is rebuilt for every page from the table's column names and the query's
		// column names.
		initQueryBindIndex(Result.TABLE.colName, arColName);
		
		ImageCheckButton.setBackDrwableReInit(true);
	    
		// Requires the attribute to be a ReportBrowseAttrib; any other BrowseAttrib fails this
		// cast.
		ReportBrowseAttrib reportAttr = (ReportBrowseAttrib)m_objBrowseAttr;
		
		// Rows from the SumInfoManager use this green as text color on the browse background,
		// passed through the same fore/back arguments as data rows.
		int separaterColor = new Color(0, 180, 0).getRGB();
		int separaterNextColor = m_objBrowseAttr.getBackColor().getRGB();
		int separaterColorAlpha = 0;
		boolean alter = true;
		
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int ii = 0; ii < nRow; ++ ii) {
			
			int foreColor = m_objBrowseAttr.getForeColor().getRGB();
			int backColor = m_objBrowseAttr.getBackColor().getRGB();
			
			// get BROWSECOND_INFO
		    objCondInfo = this.getConditionFontInfo(rowData[ii]);
		    if(objCondInfo != null) {
		    	foreColor = objCondInfo.objColor.getRGB();
		    	backColor = objCondInfo.objCellColor.getRGB();
		    	separaterColorAlpha = objCondInfo.objCellColor.getAlpha();
		    } else {
		    	separaterColorAlpha = 0;
		    }
		    
			// alternate row colors
			if(reportAttr.isShowSeparater()) {
				// alter starts true, so rows 0, 2, 4 get the light blue background; an odd row
				// keeps a matched condition's background only when that color has nonzero alpha,
				// otherwise it falls back to the browse background.
				if(alter)
					backColor = android.graphics.Color.argb(255, 231, 244, 255);
				else if(objCondInfo != null && separaterColorAlpha == 0)
					backColor = m_objBrowseAttr.getBackColor().getRGB();
				
				alter = !alter;
			}
			
			ArrayList<String> alRow = getArrayListRow(rowData[ii]);

			// hide values equal to the previous row
			if(0 != ii) {
				// The comparison uses the previous row's raw bound values, not its blanked ones,
				// so in a run A, A, A both the second and the third cell are blanked; positions
				// match atoms because both lists hold one entry per atom.
				ArrayList<String>alTempRow = getArrayListRow(rowData[ii-1]);	
				for(int jj = 0; jj < alTempRow.size(); ++ jj) {
					BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtom.get(jj);
					
					if(browseAtom.isSameDataHide() && alTempRow.get(jj).equals(alRow.get(jj)))
						alRow.set(jj, "");
				}
			}
				
			if(null != m_SumInfoManager) {
				
				// Each returned row is shown before the current data row in the sum colors; the
				// data row itself is then added with its own colors.
				ArrayList<ArrayList<String>> values = m_SumInfoManager.getSumData(alRow);
				
				for(int k=0; k!=values.size(); ++k) {
					m_wndBrowse.addListViewItem(values.get(k), separaterColor, separaterNextColor);
				}
			
				m_wndBrowse.addListViewItem(alRow, foreColor, backColor);
			} else {
				
				m_wndBrowse.addListViewItem(alRow, foreColor, backColor);
			}
		}
		
		
		// Appending copies the stored rows, then the new page's rows, into a fresh table with the
		// configured columns; for 50 stored rows and a 20-row page the new rows land at 50 to 69.
		// This path needs m_objDataTable from an earlier fresh search, and every cell is cast to
		// String.
		if(false == bAppend) {
			m_objDataTable = Result.TABLE;
		} else { // 커서를 여러번 계속 사용하는 경우: 이전 데이터 + 현재 데이터
			JBinDataTable tempTable = null;
			int nRowData = 0;
			tempTable = makeDataTable(false);
			tempTable.rowCount = m_objDataTable.rowCount + Result.TABLE.rowCount;
			tempTable.rowData = new String[m_objDataTable.rowCount + Result.TABLE.rowCount][];
			// nRow ends up as the merged row count
			for(nRow = 0; nRow < ( m_objDataTable.rowCount + Result.TABLE.rowCount); ++ nRow) {
				if(nRow < m_objDataTable.rowCount) {
					String[] strArRowData = new String[m_objDataTable.colCount];
					for(int jj = 0; jj < m_objDataTable.colCount; ++ jj)
						strArRowData[jj] = (String)m_objDataTable.rowData[nRow][jj];
					tempTable.rowData[nRow] = strArRowData;
				} else {
					nRowData = nRow - m_objDataTable.rowCount;
					if(0 <= nRowData) {
						String[] strArRowData = new String[Result.TABLE.colCount];
						for(int jj = 0; jj < Result.TABLE.colCount; ++ jj)
							strArRowData[jj] = (String)Result.TABLE.rowData[nRowData][jj];
						tempTable.rowData[nRow] = strArRowData;
					}
				}
			
			}
			
			m_objDataTable = tempTable;
		}
		
		// 커서가 더 남아있지 않으면 마지막에 합계 행을 출력
		if(null != m_SumInfoManager && null != m_objDataTable && false == Result.CURSOR_REMAIN) {
			// The closing rows from getLastSumData are added only once the result reports no
			// remaining cursor rows, after that last page's data.
			ArrayList<ArrayList<String>> values = m_SumInfoManager.getLastSumData();
			
			for(int k=0; k!=values.size(); ++k) {
				m_wndBrowse.addListViewItem(values.get(k), separaterColor, separaterNextColor);
			}
		}
		
		
		// 커서의 총 레코드 개수
		m_nAllCursorRow = Result.CURSOR_RECORD; 
		
		// 선택된 순번/전체 개수
		printRowClickResult(0);
		
		// After an append nRow holds the merged row count, so the empty-result message is logged
		// only when nothing is stored at all; for a fresh search it is this page's row count.
		if(0 == nRow)
			LogWriterLib.writeQueryLog("BrowseSearch : ", msgTitle);
	}
	
	// Check if the Data can make Chart
	public boolean checkChartCanMake() {
		// row data exist
		if(null != m_objDataTable && null != m_arQueryBindIndex)
			return true;
		// listview item exist
		if(0 < m_wndBrowse.getRowSize())
			return true;
		
		return false;
	}
	
	// Create a DataTable row information for Chart
	public JBinDataTable makeChartDataTable() {
		// Rebuilds m_objDataTable from the rows the list currently shows, replacing the merged
		// query copy, then passes it through convertFieldToLabel; later appended pages merge onto
		// this rebuilt table.
		int nRow = m_wndBrowse.getRowSize();
		JBinDataTable tempTable = makeDataTable(false);
		tempTable.rowCount = nRow;
		tempTable.rowData = new String[nRow][];
		
		for(int ii = 0; ii < nRow; ++ ii) {
			tempTable.rowData[ii] = m_wndBrowse.getRowValue(ii);
		}
		
		m_objDataTable = tempTable;
		
		convertFieldToLabel(m_objDataTable);
		
		return m_objDataTable;
	}
	
	/**
	 * Renames result columns in place by scanning atoms in order for each column. An exact match
	 * on field, label or browse var writes back that same text and ends the scan; otherwise a
	 * column name containing an atom's field is renamed to that field and the scan goes on,
	 * comparing against the original name, so a later atom whose field also occurs in it renames
	 * the column again. For example "AMT$total" becomes "AMT".
	 */
	protected void convertFieldToLabel(JBinDataTable dataTable) {
		CObArray oabrowseAtom = m_objBrowseAttr.getBrowseAtoms();
		int nSize = oabrowseAtom.size();
		
		for(int ii = 0; ii < dataTable.colName.length; ++ ii) {
			String strColumnName = dataTable.colName[ii];
			
			for(int jj = 0; jj < nSize; ++ jj) {
				BrowseAtom browseAtom = (BrowseAtom)oabrowseAtom.get(jj);
				
				String strFiedlName = browseAtom.getField();
				String strColumnLabel = browseAtom.getColumLabel();
				String strBrowseVar = browseAtom.getBrowseVar();
				
				// field to field
				if(strFiedlName.equals(strColumnName)) {
					if(!StringLib.isEmpty(strColumnLabel)) 
						dataTable.colName[ii] = strFiedlName;
					
					break;
				}
				
				else if(strColumnLabel.equals(strColumnName)) {
					if(!StringLib.isEmpty(strColumnLabel)) 
						dataTable.colName[ii] = strColumnLabel;
					
					break;
				}
				
				else if(strBrowseVar.equals(strColumnName)) {
					
					if(!StringLib.isEmpty(strColumnLabel)) 
						dataTable.colName[ii] = strBrowseVar;
					
					break;
				}
				
				// column name containing the field (e.g. coltitle$totalcount)
				else {
					if(strColumnName.indexOf(strFiedlName) > -1) 
						dataTable.colName[ii] = strFiedlName;
				}
			}
		}
	}
	
	public void setKeepDataTable(boolean bKeep) {
		m_bKeepDataTable = bKeep;
	}
	
	protected JBinDataTable m_objDataTable = null;
	protected boolean m_bKeepDataTable = false;
	
	protected void checkSelectAtomValue(String[] arColName) {
		String strVarNameDot = getVarName() + ".";
		
		for(int ii = 0; ii < arColName.length; ++ ii) {
			String str = arColName[ii];
			
			if(str.startsWith(strVarNameDot))
				arColName[ii] = str.substring(strVarNameDot.length());
		}
	}
	
	/**
	 * Fills m_arQueryBindIndex with, for each atom, the first table column it matches. When the
	 * query column name at that position is empty, the atom matches by field or label ignoring
	 * case, or by browse var; when it is set, only the browse var matches, and if the scan reaches
	 * the atom's own position without a match it restarts at column 0 ignoring all query names.
	 * For atoms [NAME, AMT], table columns [AMT, NAME] and empty query names, NAME binds to 1 and
	 * AMT to 0.
	 */
	protected void initQueryBindIndex(String[] arTableColName, String[] arQueryColName) {
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		m_arQueryBindIndex = new int[oaBrowseAtom.size()];
		for(int ii = 0; ii < oaBrowseAtom.size(); ++ ii) {
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtom.get(ii);
			boolean bNull = false;
			m_arQueryBindIndex[ii] = -1;
			
			for(int jj = 0; jj < arTableColName.length; ++ jj) {
				String strTableColName = arTableColName[jj];
				
				try {
					String strColName = arQueryColName[jj];
					
					// after a restart the query column names are ignored
					if(bNull)
						strColName = "";
					
					if(true == StringLib.isEmpty(strColName)) {
						if(browseAtom.getField().equalsIgnoreCase(strTableColName)) {
							m_arQueryBindIndex[ii] = jj;
							break;
						} else if (browseAtom.getColumLabel().equalsIgnoreCase(strTableColName)) {
							m_arQueryBindIndex[ii] = jj;
							break;
						} else {
							if(arQueryColName[jj].equals(browseAtom.getBrowseVar())) {
								m_arQueryBindIndex[ii] = jj;
								break;
							} else {
								m_arQueryBindIndex[ii] = -1;
							}
						}
						
					} else {
						if(strColName.equals(browseAtom.getBrowseVar())) {
							m_arQueryBindIndex[ii] = jj;
							break;
						} else {
							// restart the search matching by table column name
							if(ii == jj) {
								// Setting jj to -1 makes the loop increment restart at column 0,
								// with bNull forcing the field and label comparison for the rest
								// of this atom's scan.
								bNull = true;
								jj = -1;
							}
						}
							
					}
					
				} catch (Exception e) {
					// An exception while reading a query name, such as a query name array shorter
					// than the table columns, falls back to the field and label comparison for
					// this column.
					Log.e("Browse", "Error in Select Number");
					if(browseAtom.getField().equalsIgnoreCase(strTableColName)) {
						m_arQueryBindIndex[ii] = jj;
						break;
					} else if (browseAtom.getColumLabel().equalsIgnoreCase(strTableColName)) {
						m_arQueryBindIndex[ii] = jj;
						break;
					} else {
						if(arQueryColName[jj].equals(browseAtom.getBrowseVar())) {
							m_arQueryBindIndex[ii] = jj;
							break;
						} else {
							m_arQueryBindIndex[ii] = -1;
						}
					}
				}
			}
		}
		
		// When there is no list view only the field is updated; getValue shows a WebBoard running
		// without one.
		if(null != m_wndBrowse)
			m_wndBrowse.setQueryBindIndex(m_arQueryBindIndex);
	}
	
	protected void setBrowseEventListener() {
		// The listener only forwards to browseEventHandlerOccured, so subclasses change event
		// handling by overriding that method.
		m_eventBrowseListener = new BrowseEventListener() {
			@Override
			public void browseEventOccured(BrowseEvent event) {
				browseEventHandlerOccured(event);
			}
		};
	}
	
	protected void browseEventHandlerOccured(BrowseEvent event) {
		// with a locked header only row and scroll events are handled
		if(m_objBrowseAttr != null && !m_objBrowseAttr.getIsUnLockHeader()) {
			// Types 1, 5 and 6, which reach the column click, long-click and double-click
			// handlers, are dropped here, so column selection, sorting and the column popup need
			// an unlocked header.
			switch(event.getType()) {
			case 2:
				onRowClick(event.getIndex(), event.getArgs());
				break;
			case 3:
				onRowLongClick(event.getIndex(), event.getArgs());
				break;
			case 4:
				onScrollBottom(event.getIndex());
				break;
			case 7:
				onRowDoubleClick(event.getIndex(), event.getArgs());
				break;
			default:
				break;
			}
		} else {
			switch(event.getType()) {
			case 1:
				onColumnClick(event.getIndex());
				break;
			case 2:
				onRowClick(event.getIndex(), event.getArgs());
				break;
			case 3:
				onRowLongClick(event.getIndex(), event.getArgs());
				break;
			case 4:
				onScrollBottom(event.getIndex());
				break;
			case 5:
				onColumnLongClick(event.getIndex());
				break;
			case 6:
				onColumnDoubleClick(event.getIndex());
				break;
			case 7:
				onRowDoubleClick(event.getIndex(), event.getArgs());
				break;
			default:
				break;
			}
		}
	}
	
	protected void setReportEventListener() {
		m_eventReportListener = new ReportEventListener() {
			@Override
			public void reportEventOccured(ReportEvent event) {
				reportEventHandlerOccured(event);
			}
		};
	}
	
	protected void reportEventHandlerOccured(ReportEvent event) {
		// Handles events from the column popup that onColumnLongClick opens: 0 toggles wrapping, 1
		// saves column visibility to the properties file, 2 opens the visibility dialog and 3
		// sorts the event's column.
		switch(event.getType()) {
		case 0:
			setToggleAutoWrap();
			break;
		case 1:
			saveColumnVisible();
			break;
		case 2:
			onColumnVisible();
			break;
		case 3:
			onColumnSort(event.getIndex());
			break;
		default:
			break;
		}
	}
	
	public boolean setAtGrowCellData(int nRow, String strBrowseVar, String strValue, boolean bLast) {
		// Writes one trimmed value into row nRow of the column named by strBrowseVar, adding a new
		// row when nRow is at or past the row count; an unknown browse var returns false without
		// change. For condition coloring a row of empty strings is built with only this cell
		// filled, so conditions naming other columns see empty text.
		int nRowCount = m_wndBrowse.getRowSize();
		int nColumn = getColumnIDFromName(strBrowseVar);
		
		strValue = strValue.trim();
		
		ReportBrowseAttrib reportAttr = (ReportBrowseAttrib)m_objBrowseAttr;
		
		if(-1 >= nColumn) return false;
		
		// Background used for even-numbered rows when separators are shown, in place of the browse
		// background.
		int separaterColor = 0xFFFF00;
		
		if(nRow < nRowCount) {
			
			// 조건별 글자색 있는 경우 
			if(checkConditionInfos()){
				Object[] rowObjValues = new Object[m_wndBrowse.getColumnCount()];
				for(int ii = 0; ii < m_wndBrowse.getColumnCount(); ++ ii) {
					rowObjValues[ii] = "";
				}
				
				rowObjValues[nColumn] = strValue;
				// The two-argument lookup returns null at the first text condition whose left
				// operand is another column, so later conditions are not tried.
				BROWSECOND_INFO objCondInfo = this.getConditionFontInfo(rowObjValues, strBrowseVar);
				int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
				int backColor = m_objBrowseAttr.getBackColor().getRGB();
				
				if(objCondInfo != null) {
					foreColor = objCondInfo.objColor.getRGB();	
					backColor = objCondInfo.objCellColor.getRGB();
					
					if(reportAttr.isShowSeparater()) {
						
						// With separators shown, a matched row's background becomes the browse
						// background on odd rows and separaterColor on even rows, replacing the
						// condition's cell color.
						if( nRow % 2 != 0) {
							backColor = m_objBrowseAttr.getBackColor().getRGB();
						} else {
							backColor = separaterColor;
						}
					} 
					
					if(nRow < m_wndBrowse.getDataRowCount() && nColumn < m_wndBrowse.getColumnCount()) {
						// Text color is applied to every cell in the row, while the background is
						// set only on the edited cell, once per pass.
						for(int ii = 0; ii < m_wndBrowse.getColumnCount(); ++ ii) {
							TextView value = (TextView)m_wndBrowse.getListViewSubItem(nRow, ii);
						    if(value != null) {
								// 글자 색상 
								value.setTextColor(foreColor);
								
								// 셀 배경 색상 
								m_wndBrowse.setConditionColor(nRow, nColumn, backColor);
							
						    }
						}
					}
				}
			}
			
			// The value is written after coloring, whether or not a condition matched.
			m_wndBrowse.setCellValue(nRow, nColumn, strValue, bLast);
		} else {
			
			// new row
			CStringArray saRowData = new CStringArray();
			
			// The new row has one empty cell per atom with only nColumn filled, and is inserted at
			// nRow through addRowData.
			int nColCount = m_objBrowseAttr.getBrowseAtoms().size();
			for(int i=0; i<nColCount; ++i)
				saRowData.add("");
			
			saRowData.setAt(nColumn, strValue);	
			
			int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
			int backColor = m_objBrowseAttr.getBackColor().getRGB();

			if(checkConditionInfos()) {
				Object[] rowObjValues = new Object[m_wndBrowse.getColumnCount()];
				for(int ii = 0; ii < m_wndBrowse.getColumnCount(); ++ ii) {
					rowObjValues[ii] = "";
				}
				rowObjValues[nColumn] = strValue;
				
				BROWSECOND_INFO objCondInfo = this.getConditionFontInfo(rowObjValues, strBrowseVar);
				if(objCondInfo != null) {
					foreColor = objCondInfo.objColor.getRGB();	
					backColor = objCondInfo.objCellColor.getRGB();
					
					if(reportAttr.isShowSeparater()) {
						if(nRow % 2 != 0) {
							backColor = m_objBrowseAttr.getBackColor().getRGB();
						}
					}
				} 
				
			}
			
			// Separators override every even row's background with separaterColor, even when a
			// condition matched; odd rows keep a condition's color only when separators are off.
			if(reportAttr.isShowSeparater()) {
				if(nRow % 2 == 0) {
					backColor = separaterColor;
				}
			}
			
			m_wndBrowse.addRowData(nRow, saRowData, foreColor, backColor);
		}
		
		return true;
	}
	
	public boolean setAtGrowCellDataEx(int nRow, String strBrowseVar, String strValue) {
		// Buffers the value in m_oaRecord without touching the view; refreshRecord shows it later,
		// and nRow -1 is ignored. A row index past the buffer appends one row at the end rather
		// than at nRow, so with two buffered rows, nRow 5 creates buffer row 2.
		int nColumn = getColumnIDFromNameMap(strBrowseVar);
		
		strValue = strValue.trim();
		
		if(-1 == nRow)
			return true;
		
		if(nRow < m_oaRecord.size()) {
			CStringArray saRowData = m_oaRecord.get(nRow);
			saRowData.setAt(nColumn, strValue);
		} else {
			// new row
			CStringArray saRowData = new CStringArray();
			
			int nColCount = m_objBrowseAttr.getBrowseAtoms().size();
			for(int i=0; i<nColCount; ++i)
				saRowData.add("");
			
			saRowData.setAt(nColumn, strValue);
			m_oaRecord.add(saRowData);
		}
		
		return true;
	}
	
	public void refreshRecord() {
		// Adds every buffered row at its buffer position with the browse's default colors, then
		// empties the buffer, so condition colors are not applied to these rows.
		int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
		int backColor = m_objBrowseAttr.getBackColor().getRGB();
		
		for(int i=0 ; i<m_oaRecord.size() ; ++i) {
			CStringArray saRowData = m_oaRecord.get(i);
			m_wndBrowse.addRowData(i, saRowData, foreColor, backColor);
		}
		
		m_oaRecord.clear();
	}
	
	public void setThreadWaitOff() {
		
		Handler Eventhandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(-1 == msg.what) {
					if(m_objDoc != null) {
						// WAIT_OFF
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
					}
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
		
				int msgID = timer();
				Eventhandler.sendEmptyMessage(msgID);
			}
		
		}.start();
	}
	
	public int timer() {
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public static int countOccurrences(String source, char target) {
        // Counts every position equal to target; a string holding one pair of double quotes gives
        // 2 for the quote character, and a null source throws.
        int count = 0;
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == target) {
                count++; // 현재 위치의 문자가 타겟과 같으면 카운트 증가 
            }
        }
        return count;
    }
	
	public boolean checkConditionInfos() {
		// True when at least one condition passed tokenizing in initCondition.
		if(m_alConditionInfos != null && 0 < m_alConditionInfos.size())
			return true;
		else 
			return false;
	}
	
	protected BROWSECOND_INFO getConditionFontInfo(Object[] rowData) 
	{
		if(m_alConditionInfos != null && 0 < m_alConditionInfos.size()) {
			
			for(int ii = 0; ii != m_alConditionTokens.size(); ++ ii) {
				
				ArrayList<String> alTempCont = m_alConditionTokens.get(ii);
				boolean bNumeric = true;
				
				String lOperand = "";
				String rOperand = "";
				String op = "";
				int leftQuoteCnt = -1;
				int rightQuoteCnt = -1;
				
				// 기존 Condition에 있던 Quote(") 값을 처리하기 위해 비교 전에 떼어낸 후 다시 붙여줌.
				lOperand = alTempCont.get(0).replace("\"", "").replace("'", "");
				op = alTempCont.get(1);
				rOperand = alTempCont.get(2).replace("\"", "").replace("'", "");
				
				// leftQuoteCnt is the operand's double-quote count minus one enclosing pair; for
				// an operand wrapped in two pairs it is 2, and a quote-free value is then wrapped
				// in calc/2 = 1 pair, restoring the quotes removed before lookup.
				if(alTempCont.get(0).contains("\"")) {
					leftQuoteCnt = countOccurrences(alTempCont.get(0), '\"') - 2;
				}
				if(alTempCont.get(2).contains("\"")) {
					rightQuoteCnt =countOccurrences(alTempCont.get(2), '\"') - 2;
				}
				
				String lValue = "";
				String rValue = "";
				
				// isNumeric knows only column labels, so an operand written as a browse var, or a
				// numeric literal, does not switch on numeric comparison by itself.
				if(isNumeric(lOperand) || isNumeric(rOperand)) {
					lValue = replaceOperandByValue(lOperand, rowData);
					rValue = replaceOperandByValue(rOperand, rowData);
					
					lValue = lValue.replace(",", "");
					rValue = rValue.replace(",", "");
				} else {
					bNumeric = false;
					lValue = replaceOperandByValue(lOperand, rowData);
					rValue = replaceOperandByValue(rOperand, rowData);
				}
				
				if(leftQuoteCnt > 0 && leftQuoteCnt != countOccurrences(lValue, '\"')) {
					if(!lValue.contains("\"")) {
						int calc = leftQuoteCnt - countOccurrences(lValue, '\"');
						if(calc > 0) {
							for(int ll=0; ll<calc/2; ++ll) {
								lValue = "\"" + lValue;
							}
							for(int ll=0; ll<calc/2; ++ll) {
								lValue = lValue + "\"";
							}
						}
					}
				}
				if(rightQuoteCnt > 0 && rightQuoteCnt != countOccurrences(rValue, '\"')) {
					if(!rValue.contains("\"")) {
						int calc = rightQuoteCnt - countOccurrences(rValue, '\"');
						if(calc > 0) {
							for(int ll=0; ll<calc/2; ++ll) {
								rValue = "\"" + rValue;
							}
							for(int ll=0; ll<calc/2; ++ll) {
								rValue = rValue + "\"";
							}
						}
					}
				}
				
				boolean bCondMet = compareCondition(lValue, op, rValue, bNumeric);
				
				if(bCondMet) {
					return m_alConditionInfos.get(ii);
				}
			}
		}
		
		return null;
	}
	
	protected BROWSECOND_INFO getConditionFontInfo(Object[] rowData, final String currentColumnLabel) {
		// Variant for a single edited cell, keeping operand quotes. A numeric comparison is used
		// when either operand is a numeric column label; otherwise the condition must have the
		// current column as its left operand, and the first text condition on a different column
		// ends the search with null.
		if(m_alConditionInfos != null && 0 < m_alConditionInfos.size()) {
			
			// 입력한 Value 자체의 Condition 검색
			for(int ii = 0; ii != m_alConditionTokens.size(); ++ ii) {
				
				ArrayList<String> alTempCont = m_alConditionTokens.get(ii);
				
				String lOperand = "";
				String rOperand = "";
				String op = "";
				boolean bNumeric = true;
				
				lOperand = alTempCont.get(0);
				op = alTempCont.get(1);
				rOperand = alTempCont.get(2);
				
				String lValue = "";
				String rValue = "";
				
				if(isNumeric(lOperand) || isNumeric(rOperand)) {
					lValue = replaceOperandByValue(lOperand, rowData);
					rValue = replaceOperandByValue(rOperand, rowData);
					
					lValue = lValue.replace(",", "");
					rValue = rValue.replace(",", "");
				} else {
					int iColIdx = getFieldIndex(currentColumnLabel);
					
					// only conditions on the current column apply
					if(iColIdx != this.getFieldIndex(lOperand))
						bNumeric = false;
					
					if(!bNumeric){
						return null;
					}
					lValue = replaceOperandByValue(lOperand, rowData);
					rValue = replaceOperandByValue(rOperand, rowData);
					bNumeric = false;
				}
				
				boolean bCondMet = compareCondition(lValue, op, rValue, bNumeric);
				
				if(bCondMet) {
					return m_alConditionInfos.get(ii);
				}
			}
		}
		
		return null;
	}
	
	protected boolean isNumeric(String strColName){
		// Builds the numeric label list on first call; the check is exact and case-sensitive,
		// unlike getFieldIndex.
		if(m_alNumericColumns == null)
			initNumericColumn();
		
		if(m_alNumericColumns.contains(strColName))
			return true;
		
		return false;
	}
	
	protected void initNumericColumn() {
		// Only the exact type names "int", "float" and "double" count as numeric, and the atom's
		// column label, not its field, is recorded.
		m_alNumericColumns = new ArrayList<String>();
		CObArray oaBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int ii = 0; ii < oaBrowseAtoms.size(); ++ ii) {
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtoms.get(ii);
			String strType = browseAtom.getType();
			if(strType.equals("int") || strType.equals("float") || strType.equals("double"))
				m_alNumericColumns.add(browseAtom.getColumLabel());
		}
	}
	
	//replace Operand by Value, get Real Col Index from m_arQueryBindIndex
	protected String replaceOperandByValue(String Operand, Object[] rowData) {
		// Resolves a condition operand: when it names an atom by label or browse var, its position
		// is mapped through m_arQueryBindIndex, if built, to the result column, and that value is
		// returned trimmed, or "" when unbound. Otherwise the operand is returned as literal text.
		// For example "AMT" at atom 1 with bind {0, 3} reads rowData[3].
		String strRetVal;
		int iColIdx = getFieldIndex(Operand);
		
		if(-1 < iColIdx) {
			if(m_arQueryBindIndex != null)
				iColIdx = m_arQueryBindIndex[iColIdx];
			strRetVal = "";
			String strValue = "";
			if(-1 < iColIdx) 
				strValue = TypeX.toString(rowData[iColIdx]);
			
			if(strValue != null)
				strRetVal = strValue.trim();
			
		} else {
			strRetVal = Operand;
		}
		
		return strRetVal;
	}
	
	protected int getFieldIndex(String Operand){
		// Returns the first atom whose label or browse var equals the operand, ignoring case,
		// checking the label first within each atom; -1 when none match.
		int iRetVal = -1;
		CObArray oaBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int ii = 0; ii < oaBrowseAtoms.size(); ++ ii) {
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtoms.get(ii);
			
			if(browseAtom.getColumLabel().equalsIgnoreCase(Operand)) {
				iRetVal = ii;
				break;
			}
			
			if(browseAtom.getBrowseVar().equalsIgnoreCase(Operand)) {
				iRetVal = ii;
				break;
			}
		}
		
		return iRetVal;
	}
	
	// segment Operand from condition
	protected ArrayList<String> tokenizeCondition(String tempCond) { 
		// Splits a condition into alternating operand and operator tokens, treating runs of =, <,
		// > and ! as one operator and trimming operands; "A >= 10" gives ["A", ">=", "10"]. An
		// operator run at the very end is not flushed, and a ! inside a value still starts an
		// operator.
		ArrayList<String> alRetVal = new ArrayList<String>();
		
		tempCond = tempCond.trim();
		StringBuffer strOperand_Cond = new StringBuffer();
		StringBuffer strOperator_Cond = new StringBuffer();
		
		for(int ii = 0; ii != (tempCond.length()); ++ ii) {
			char chr = tempCond.charAt(ii);
			
			// 모든 연산자 세그먼트
			switch(chr) {
			case '=':
			case '<':
			case '>':
			case '!':
				if(strOperand_Cond.length() > 0) {
					alRetVal.add(strOperand_Cond.toString().trim());
					strOperand_Cond.setLength(0);
				}
				strOperator_Cond = strOperator_Cond.append(chr);
				break;
			default:
				if(strOperator_Cond.length() > 0) {
					alRetVal.add(strOperator_Cond.toString().trim());
					strOperator_Cond.setLength(0);
				}
				strOperand_Cond = strOperand_Cond.append(chr);
			}	
		}
		
		if(strOperand_Cond.length() > 0) {
			alRetVal.add(strOperand_Cond.toString().trim());
		}
		
		return alRetVal;
	}
	
	protected boolean makeConditionToken(String strCondition) {
		// Accepts the tokens only when their count is a multiple of three, so "A>5" passes while
		// "A>" yields only ["A"] and is rejected; m_alConditionTokens must already exist.
		boolean bVal = true;
	
		ArrayList<String>  alCondinfos = tokenizeCondition(strCondition);
		if(0 == (alCondinfos.size() % 3)) 
			m_alConditionTokens.add(alCondinfos);
		else 
			bVal = false;
		
		return bVal;
	}
	
	protected boolean compareCondition(String lValue, String op, String rValue, boolean bNumeric) {
		
		boolean bRetVal = true;
		rValue = rValue.replace("'", ""); // 작은 Quote(' ')는 지운다. 
		
		if(bNumeric && !StringLib.isEmpty(lValue) && !StringLib.isEmpty(rValue)) {
			double dbl1 = 0;
			double dbl2 = 0;
			
			try{
				dbl1 = TypeX.toDouble(lValue);
				dbl2 = TypeX.toDouble(rValue);
			} catch(Exception e) {
				;
			}
			
			if(op.equals("<")) {
				if(dbl1 < dbl2)
					return bRetVal;
			} else if(op.equals("<=") || op.equals("=<")) {
				if(dbl1 <= dbl2)
					return bRetVal;
			} 
			
			else if(op.equals(">")) {
				if(dbl1 > dbl2)
					return bRetVal;
			} else if(op.equals(">=") || op.equals("=>")) {
				if(dbl1 >= dbl2)
					return bRetVal;
			} else if(op.equals("!=") || op.equals("<>") ) {
				if(dbl1 != dbl2)
					return bRetVal;
			} else if(op.equals("=")) {
				if(dbl1 == dbl2)
					return bRetVal;
			}
		} else {
			if(op.equals("<")) {
				if(rValue.compareTo(lValue) > 0)
					return bRetVal;
				
			} else if(op.equals("<=") || op.equals("=<")) {
				if(rValue.compareTo(lValue) >= 0)
					return bRetVal;
				
			} 
			
			else if(op.equals(">")) {
				if(rValue.compareTo(lValue) < 0)
					return bRetVal;
				
			} else if(op.equals(">=") || op.equals("=>")) {
				if(rValue.compareTo(lValue) <= 0)
					return bRetVal;
				
			} else if(op.equals("!=") || op.equals("<>") ) {
				if(rValue.compareTo(lValue) != 0)
					return bRetVal;
				
			} else if(op.equals("=")) {
				if(rValue.compareTo(lValue) == 0)
					return bRetVal;
				
			}
		}
		
		return false;
	}
	
	protected void initSumInfo() {
		// Collects one name per atom, the field or else the browse var, for all atoms and for
		// sum-checked ones, then splits the sum info on ";" for the SumInfoManager. An existing
		// manager is kept, and with no sum-checked atom none is created.
		String strSumInfo = m_objBrowseAttr.getSumInfo();
		
		if(null == strSumInfo || 0 == strSumInfo.length())
			return;
		
		ArrayList<String> allfields = new ArrayList<String>();
		ArrayList<String> sumfields = new ArrayList<String>();
		
		CObArray browseAtoms = m_objBrowseAttr.getBrowseAtoms();
		for(int i=0; i<browseAtoms.getCount(); ++i) {
			BrowseAtom atom = (BrowseAtom)browseAtoms.get(i);
			
			if(atom.isSumCheck()) {
				if(atom.getField().isEmpty())
					sumfields.add(atom.getBrowseVar());
				else
					sumfields.add(atom.getField());
			}
			
			if(atom.getField().isEmpty())
				allfields.add(atom.getBrowseVar());
			else
				allfields.add(atom.getField());
		}
		
		if(sumfields.size() > 0 && m_SumInfoManager == null) {
			String[] sumInfoCols = strSumInfo.split(";");
			m_SumInfoManager = new SumInfoManager(sumInfoCols, allfields, sumfields);
		}
	}
	
	public void clearSumInfo() {
		if(null != m_SumInfoManager)
			m_SumInfoManager.clearSumInfo();
	}
	
	public String getValue(int nRow, String strBrowseVar) {
		// Returns the text in row nRow of the named column with display formatting undone: columns
		// with a display format go through reverseUserDisplay, others lose commas when a comma
		// appears after the first character, so "1,234" becomes "1234". Without a list view, a
		// WebBoard reads its own list; an unknown column returns "".
		int nColumn = getColumnIDFromName(strBrowseVar);
		
		String strVal = "";
		if(m_wndBrowse != null) {
			if(-1 != nColumn) {
				strVal = m_wndBrowse.getValue(nRow, nColumn);
				
				String strDisplay = getBrowseAtom(nColumn).getDisplay();
				if(strDisplay != null && strDisplay.length()>0){
					strVal = ExpressionFormatter.reverseUserDisplay(strDisplay, strVal);
				} else {
					if(strVal.indexOf(",")>0){
						strVal = strVal.replace(",", "");
					}
				}
			}
		} else if(this instanceof WebBoard){
			if(-1 != nColumn) {
				strVal = ((WebBoardofAtom)getAtomView()).getBrowseListView().getValue(nRow, nColumn);
				
				String strDisplay = getBrowseAtom(nColumn).getDisplay();
				if(strDisplay != null && strDisplay.length()>0){
					strVal = ExpressionFormatter.reverseUserDisplay(strDisplay, strVal);
				} else {
					if(strVal.indexOf(",")>0){
						strVal = strVal.replace(",", "");
					}
				}
			}
		}
		return strVal;
	}
	
	public String getSelectValue(String strBrowseVar) {
		// Same conversion as getValue, applied to the currently selected row of the list view or
		// the WebBoard list.
		String strVal = "";
		if(m_wndBrowse != null) {
			int row = m_wndBrowse.getSelectRowIndex();
			int nColumn = getColumnIDFromName(strBrowseVar);
			
			if(-1 != nColumn) {
				strVal = m_wndBrowse.getValue(row, nColumn);
				
				String strDisplay = getBrowseAtom(nColumn).getDisplay();
				if(strDisplay != null && strDisplay.length()>0){
					strVal = ExpressionFormatter.reverseUserDisplay(strDisplay, strVal);
				} else {
					if(strVal.indexOf(",")>0){
						strVal = strVal.replace(",", "");
					}
				}
			}
		} else if(this instanceof WebBoard){
			int row = ((WebBoardofAtom)getAtomView()).getBrowseListView().getSelectRowIndex();
			int nColumn = getColumnIDFromName(strBrowseVar);
			
			if(-1 != nColumn) {
				strVal = ((WebBoardofAtom)getAtomView()).getBrowseListView().getValue(row, nColumn);
				
				String strDisplay = getBrowseAtom(nColumn).getDisplay();
				if(strDisplay != null && strDisplay.length()>0){
					strVal = ExpressionFormatter.reverseUserDisplay(strDisplay, strVal);
				} else {
					if(strVal.indexOf(",")>0){
						strVal = strVal.replace(",", "");
					}
				}
			}
		}
		return strVal;
	}
	
	/**
	 * Set true by raw_Search and false after set_Value loads a whole table or action 380 updates a
	 * column.
	 */
	protected boolean m_bSearchStart = true;
	
	/**
	 * Total record count reported by the last search result's CURSOR_RECORD; shown as the
	 * denominator by printRowClickResult.
	 */
	protected int m_nAllCursorRow = 0;
	/**
	 * Data row index of the last clicked row, or -1 before any click or when a sum row was
	 * clicked; executeConnectionModel is skipped while it is -1.
	 */
	protected int m_nCursorRow = -1;
	
	private String[] arRowQuery;
	
	/**
	 * Written only through setSumAvaliable.
	 */
	protected boolean m_bSumAvaliable = false;
	
	private void BrowseStart(Attrib pAttrib, boolean bAllSqlManager) {
												
		if(null != m_wndBrowse) {
			BrowseActionParam param = new BrowseActionParam();
			
			if(arRowQuery != null) {
				ArrayList<String[]> alTemp = new ArrayList<>();
				alTemp.add(arRowQuery);
				
				param.setConditionWhere(alTemp);
			
			} else if(alConditionWhere != null){
				param.setConditionWhere(alConditionWhere);
			}
			else if(arRowQuery != null && alConditionWhere != null) {
				ArrayList<String[]> alTemp = new ArrayList<>();
				alTemp.add(arRowQuery);
				alTemp.addAll(alConditionWhere);
				
				param.setConditionWhere(alTemp);
			}
			else {
				param.setConditionWhere(null);
			}
			
			param.setCursor(false);
			setChangedCondition(true); // 조건이 변경되었다.
			m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), param);
		}	
	}
	
	@Override
	public int raw_LandAction(int nActionID, CVariantX[] args, CVariantX vtRet) {
		return super.raw_LandAction(nActionID, args, vtRet);
	}
	
	public int raw_Refresh(int nActionID, CVariantX[] args, CVariantX vtRet) {
		// Only action 345 starts a refresh; a missing attribute returns 7, other ids return 0
		// without doing anything, and Tree subclasses skip CheckSumBrowseAtom.
		BrowseAttrib pAttrib = (BrowseAttrib)getAttrib();
		if (pAttrib == null)
			return 7;
		
		if (nActionID == 345) {
			if (!this.isKindOf(Tree.class)) {
				CheckSumBrowseAtom();
			}
			BrowseStart(pAttrib, true);			
		}
		 
		return 0;
	}
	
	public boolean CheckSumBrowseAtom()
	{
		int colCount = (((BrowseAttrib)m_pAttrib).getBrowseAtoms()).size();
		
		for(int ii = 0; ii > colCount; ++ ii) {
			BrowseAtom ata = getBrowseAtom(ii);
			if (null != ata) {
				// The do-while(false) block lets break skip the remaining steps: char-typed atoms
				// leave the flag as it is, and atoms with neither browse var nor table end with it
				// false.
				do {
					if(ata.isCharType())
						break;
									
					setSumAvaliable(false);
					
					String strBrowseVar = ata.getBrowseVar().trim();
					String strTable = ata.getTable().trim();
					
					if (0 == strBrowseVar.length() && 0 == strTable.length())
						break;
					
					if (this.isKindOf(Look.class) || this.isKindOf(Input.class))
						setSumAvaliable(true);
				} while(false);
			}
		}
		
		return true;
	}
	
	public void setSumAvaliable(boolean value) {
		m_bSumAvaliable = value;
	}
	
	public int set_Value(CVariantX[] args, CVariantX vtRet) {
		// args[0] = 인자 개수, args[1], args[2] = 행/열 (번호 또는 변수명)
		int EIndex = 0;
		if(null != args) {
			EIndex = args[0].toInt();
		}
		
		int ny = -1;
		int nx = -1;
		do {
			if(EIndex == 1) {
				if(args[1].getType() == 1) {
					ny = getRealIndex(args[1].toInt());
					break;
				}
			}
			
			if(EIndex == 2) {
				if(args[1].getType() == 1 && args[2].getType() == 1) {
					ny = getRealIndex(args[1].toInt());
					nx = getRealIndex(args[2].toInt());
					
					break;
				}
				else if(args[1].getType() == 3 && args[2].getType() == 1) {
					ny = getRealIndex(args[2].toInt());
					nx = getColumnIDFromName(args[1].toStringX());
					break;
				} else if(args[1].getType() == 1 && args[2].getType() == 3) {
					ny = getRealIndex(args[1].toInt());
					nx = getColumnIDFromName(args[2].toStringX());
					break;
				}
			}
		} while(false);
		
		// A column target on an empty list falls back to replacing the whole table.
		if(-1 < nx && m_wndBrowse.getRowSize() == 0)
			nx = -1;
		
		if(-1 == ny && -1 == nx) // both -1
		{
			// Clears content and list, then reads the new rows from vtRet as a variant array, a
			// data table server or an array server; any other value yields no rows.
			clearContent(true, true, false);
			
			m_wndBrowse.clearListViewItem();
			
			CObArrayX oaEBLValue = new CObArrayX();
			
			if(vtRet.isVarArray())
				vtRet.toObArrayX(oaEBLValue);
			else if(vtRet.isExeServer()) {
				
				if(vtRet.toExeServer().getClass() == CDataTableServer.class) {
					((CDataTableServer)(vtRet.toExeServer())).dettach(oaEBLValue, true);
				}else if(vtRet.toExeServer().getClass() == CArrayServer.class) {
					CArrayServer pServerTemp = ((CArrayServer)(vtRet.toExeServer()));
					
					if(pServerTemp != null && pServerTemp.isValidServer())
						pServerTemp.dettach(oaEBLValue, true);
				}
			}
			
			// Sum row
			if (null != m_SumInfoManager) {
				 		 
				// An existing manager is replaced by one keyed on column positions as text ("0",
				// "1", ...) rather than field names; without an existing manager no sum rows are
				// built here.
				String strSumInfo = m_objBrowseAttr.getSumInfo();
				
				if (null == strSumInfo || 0 ==  strSumInfo.length() ) {
					
				} else {
					
					ArrayList<String> allfields = new ArrayList<String>();
					ArrayList<String> sumfields = new ArrayList<String>();
					
					CObArray  browseAtoms = m_objBrowseAttr.getBrowseAtoms();
					for(int i=0; i<browseAtoms.getCount(); ++i) {
						
						BrowseAtom atom = (BrowseAtom)browseAtoms.get(i);
						if(atom.isSumCheck()) {
							sumfields.add(""+i);
						}
						allfields.add(""+i);
					}
					
					if ( sumfields.size() >0 )
					{
						
						String[] sumInfoCols = strSumInfo.split(";");
						
						m_SumInfoManager = new SumInfoManager(sumInfoCols, allfields, sumfields);
					}
				}
				
			}
			
			int nItemCount = oaEBLValue.getCount();
			
			for(int ii = 0; ii < nItemCount; ++ ii) {
				CStringArray dataToChild = (CStringArray)oaEBLValue.getAt(ii);
				
				if(dataToChild != null )
					m_wndBrowse.setRowData(ii, dataToChild);
				
				// Sum row
				if (null != m_SumInfoManager) {
					
					m_SumInfoManager.getSumData(dataToChild);
					
					// After the last data row, only the first closing row from getLastSumData is
					// written, at index nItemCount; the loop writes that same row once per closing
					// row.
					if ( nItemCount-1 ==  ii )
					{
						ArrayList<ArrayList<String>> values2 = m_SumInfoManager.getLastSumData();
				
						CStringArray childToData = new CStringArray();
						
						// only the first sum row is used
						for(int jj=0; jj<values2.get(0).size(); ++jj) {
							childToData.add(values2.get(0).get(jj));
						}
						for(int k=0; k!=values2.size(); ++k) {
							m_wndBrowse.setRowData(ii+1, childToData);
						}
					}
				}
			}
			
			// Marks the table as script-filled and asks the action manager to redraw the chart.
			m_bSearchStart = false;
			m_objDoc.getActionManager().executeShowChart(getVarName());
			
		}  else if(-1 < ny && -1 == nx) {
			CStringArray oaEBLValue = new CStringArray();
			// A row target receives vtRet's single value as a one-cell row.
			oaEBLValue.add(vtRet.getValue());
			m_wndBrowse.setRowData(ny, oaEBLValue);
		} 
		
		else if(-1 == ny && -1 < nx) {
			CStringArray oaEBLValue = new CStringArray();
			// vtRet must hold at least as many values as the list has rows; value i goes into row
			// i of the column.
			vtRet.toStringArray(oaEBLValue);
			
			int viewsize = m_wndBrowse.getRowSize();
			for(int i = 0; i < viewsize; ++ i) {
				m_wndBrowse.setCellValue(i, nx, (String)oaEBLValue.get(i), false);
			}
		}
		
		else if(-1 < ny && -1 < nx) {
			// Cell target: condition colors are looked up with a row of empty strings holding only
			// this value; text color goes to every cell in the row and the background to this cell
			// only, then the value is written.
			String value = vtRet.toStringX();
			
			// set Condition color
			if(checkConditionInfos()){
				Object[] rowObjValues = new Object[m_wndBrowse.getColumnCount()];
				for(int ii = 0; ii < m_wndBrowse.getColumnCount(); ++ ii) {
					rowObjValues[ii] = "";
				}
				
				rowObjValues[nx] = value;
				BROWSECOND_INFO objCondInfo = this.getConditionFontInfo(rowObjValues);
				int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
				int backColor = m_objBrowseAttr.getBackColor().getRGB();
				if(objCondInfo != null) {
					foreColor = objCondInfo.objColor.getRGB();	
					backColor = objCondInfo.objCellColor.getRGB();
				
					if(ny < m_wndBrowse.getDataRowCount() && nx < m_wndBrowse.getColumnCount()) {
						for(int ii = 0; ii < m_wndBrowse.getColumnCount(); ++ ii) {
							TextView listViewSubItem = (TextView)m_wndBrowse.getListViewSubItem(ny, ii);
						    if(listViewSubItem != null) {
								// 글자 색상 
						    	listViewSubItem.setTextColor(foreColor);
								
								// 셀 배경 색상 
								m_wndBrowse.setConditionColor(ny, nx, backColor);
						    }
						}
					}
				}
			}
			
			m_wndBrowse.setCellValue(ny, nx, value, false);
			
		}
		
		return 0;
	}	
	
	public int get_Value(CVariantX[] args, CVariantX vtRet, final boolean bValue1WithSeparater) throws PQScriptException {
		
		// args[0] = 인자 개수, args[1], args[2] = 행/열 (번호 또는 변수명)
				
		int ny = -1;
		int nx = -1;
		vtRet.setValue(""); // initilaize
		
		int EIndex = 0;
		if(null != args)
			EIndex = args[0].toInt();
		
		do {
			if(EIndex == 1) {
				if(args[1].getType() == 1) {
					ny = getRealIndex(args[1].toInt());
					break;
				}
			}
			if(EIndex == 2) {
				if(args[1].getType() == 1 && args[2].getType() == 1) {
					ny = getRealIndex(args[1].toInt());
					nx = getRealIndex(args[2].toInt());
					break;
				}
				else if(args[1].getType() == 3 && args[2].getType() == 1) {
					ny = getRealIndex(args[2].toInt());
					nx = getColumnIDFromName(args[1].toStringX());
					break;
				} else if(args[1].getType() == 1 && args[2].getType() == 3) {
					ny = getRealIndex(args[1].toInt());
					nx = getColumnIDFromName(args[2].toStringX());
					break;
				} else if(args[1].getType() == 3 && args[2].getType() == 3) {
					ny = getRealIndex(TypeX.toInt(args[2].toStringX()));
					nx = getColumnIDFromName(args[1].toStringX());
					break;
				}
			}
		} while(false);
		
		if(-1 == ny && -1 == nx) // whole table
		{
			JBinDataTable dataTable = makeDataTable(false);
			int rowCount = m_wndBrowse.getRowSize();
					
			dataTable.rowCount = rowCount;
			dataTable.rowData = new String[rowCount][];
			
			for (int ii=0; ii<rowCount; ++ii) {
				dataTable.rowData[ii] = m_wndBrowse.getRowValue(ii, bValue1WithSeparater);
			}
			
			CDataTableServer dataTableServer = new CDataTableServer(getDocument(), dataTable, rowCount, getDocument().isEBLSource());
			vtRet.setValue(dataTableServer);
		} 
		
		else if(-1 < ny && -1 == nx) { // one row
			JBinDataTable dataTable = makeDataTable(false);
			int rowCount = m_wndBrowse.getRowSize();		
						
			dataTable.rowCount = 1;
			dataTable.rowData = new String[1][];
			dataTable.rowData[0] = m_wndBrowse.getRowValue(ny, bValue1WithSeparater);
			
			CDataRowServer dataRowServer = new CDataRowServer(getDocument(), dataTable, ny, getDocument().isEBLSource());
			
			// set for Column variable name
			CObArray oaBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
			HashMap <String, String> BrowseIds = new HashMap<String, String>();
			
			for (int ii=0; ii<oaBrowseAtoms.getCount(); ++ii) {
				BrowseAtom oaBrowseAtom = (BrowseAtom)oaBrowseAtoms.get(ii);
				
				// When two atoms share a browse var, the later atom's field wins in the name map.
				BrowseIds.put(oaBrowseAtom.getBrowseVar(), oaBrowseAtom.getField());
			}
						
			dataRowServer.setNameInfo(BrowseIds);						
			vtRet.setValue(dataRowServer);
			
		} 
		
		else if(-1 == ny && -1 < nx) // one column
		{ 
			CStringArray columnCell = new CStringArray();
			int rowCount = m_wndBrowse.getRowSize();
			
			for (int ii=0; ii<rowCount; ++ii) {
				String value = m_wndBrowse.getValue(ii, nx, bValue1WithSeparater);
				columnCell.add(value);
			}
			
			vtRet.setValue(columnCell);
		} 
		else if(-1 < ny && -1 < nx) { // one cell
			CVariantX vtRetTemp = getCellVaraint(ny, nx, bValue1WithSeparater);
			if(null != vtRetTemp)
				vtRet.copy(vtRetTemp);
		}
		
		return 0;
	}
	
	protected int getColumnIDFromName(String strBrowseVar) {
		// Routes name lookups through the browse-var map; subclasses can override this single
		// entry point.
		return getColumnIDFromNameMap(strBrowseVar);
	}
	
	public int get_DisplayValue(CVariantX[] aEBLValue, CVariantX rEBLValue)
	{
		try{
			return get_Value(aEBLValue, rEBLValue, true);
		}catch(PQScriptException se) {
			return 7;
		}
	}
	
	/**
	 * Browse var to atom position, filled by initBrowseVarMap; when two atoms share a browse var
	 * the later position is kept.
	 */
	protected HashMap<String, Integer> m_mapBrowseVarMap = new HashMap<String, Integer>();
	
	protected void initBrowseVarMap() {
		// Rebuilds the map from the current atom list, so it must run again whenever atoms are
		// added, removed or reordered.
		m_mapBrowseVarMap.clear();
		
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for(int ii=0; ii<oaBrowseAtom.size(); ++ii) {
			BrowseAtom oaBrowseAtoms = (BrowseAtom)oaBrowseAtom.get(ii);
			String key = oaBrowseAtoms.getBrowseVar();
			
			m_mapBrowseVarMap.put(key, new Integer(ii));
		}
		
	}
	
	protected int getColumnIDFromNameMap(String strBrowseVar) {
		
		int nColumnIndex = -1;
		if(m_mapBrowseVarMap.containsKey(strBrowseVar))	
			nColumnIndex = m_mapBrowseVarMap.get(strBrowseVar).intValue();
		
		return nColumnIndex;
	}
	
	protected JBinDataTable makeDataTable(boolean bDataRemov) {
		// Creates a table schema with one column per atom and no rows; callers set rowCount and
		// rowData. Each name is the field or, if that is empty, the label; a display format
		// starting with "$USER:" forces type "string" and "float" becomes "double". With
		// bDataRemov true only the arrays are allocated, leaving names and types null.
		JBinDataTable dataTable 	= new JBinDataTable();
		CObArray oaBrowseAtom = m_objBrowseAttr.getBrowseAtoms();
		int nSize = oaBrowseAtom.size();
		
		dataTable.colCount = nSize;
		dataTable.colType = new String[nSize];
		dataTable.colName = new String[nSize];
		dataTable.tableName = m_objBrowseAttr.getTableName();
		for(int ii = 0; ii < nSize; ++ ii) {
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtom.get(ii);
			
			if(false == bDataRemov) {
				String strColumnName = browseAtom.getField();
				if(StringLib.isEmpty(strColumnName))
					strColumnName = browseAtom.getColumLabel();
				dataTable.colName[ii] = strColumnName;			
				
				String strColumnType = browseAtom.getType();
				String strDisplay = browseAtom.getDisplay();
				if(strDisplay.indexOf("$USER:") == 0)
					strColumnType = "string";
				else if(strColumnType.equals("float"))
					strColumnType = "double";
				dataTable.colType[ii] = strColumnType;
			} 
		}
		
		return dataTable;
	}

	
	protected JBinDataTable makeDataTable(int nColumn, CStringArray arColumnValue) {
		// One-column table for column nColumn, named and typed as in makeDataTable, holding
		// arColumnValue as its rows; an invalid column leaves name and type null and the table
		// empty.
		JBinDataTable dataTable 	= new JBinDataTable();
		dataTable.colCount = 1;
		dataTable.colType = new String[1];
		dataTable.colName = new String[1];
		dataTable.tableName = m_objBrowseAttr.getTableName();
		
		BrowseAtom oaBrowseAtom = getBrowseAtom(nColumn);
		do {
			if(null == oaBrowseAtom)
				break;
			
			String strColumnName = oaBrowseAtom.getField();
			if(StringLib.isEmpty(strColumnName))
				strColumnName = oaBrowseAtom.getColumLabel();
			
			dataTable.colName[0] = strColumnName;
			
			String strColumnType = oaBrowseAtom.getType();
			String strDisplay = oaBrowseAtom.getDisplay();
			if(strDisplay.indexOf("$USER:") == 0)
				strColumnType = "string";
			else if(strColumnType.equals("float"))
				strColumnType = "double";
			dataTable.colType[0] = strColumnType;
			
			if(null != arColumnValue) {
				dataTable.rowCount = arColumnValue.size();
				dataTable.rowData = new String[arColumnValue.size()][];
					
				for(int k=0; k<arColumnValue.size(); ++k) {
					dataTable.rowData[k] = new String[1];
					dataTable.rowData[k][0] = (String)arColumnValue.get(k);
				}
			}
		} while(false);
		
		return dataTable;
	}
	
	public CVariantX getCellVaraint(int nRow, int nColumn, boolean bretDisplay) {
		// Returns a typed variant for one cell, or null when there is no list or nRow is not below
		// the row count; bretDisplay picks the displayed text over the stored real value. int
		// cells go through reverseUserDisplay and comma removal before parsing, so "1,234" gives
		// 1234, while float and double only lose commas. Other types are formatted with
		// userDisplay when the type is "string" or bretDisplay is set, and otherwise converted
		// back with reverseUserDisplay.
		if(m_wndBrowse != null && m_wndBrowse.getRowSize() > nRow) {
			String value;
			
			if(bretDisplay == true) {
				value = m_wndBrowse.getValue(nRow, nColumn);
				
			} else {
				value = m_wndBrowse.getRealValue(nRow, nColumn);
			}
			
			CVariantX vtRetTemp = null;
			
			BrowseAtom atom = getBrowseAtom(nColumn);		
			String type = atom.getType();
			
			if("int".equals(type)) {
				String sDisplay = ExpressionFormatter.reverseUserDisplay(atom.getDisplay(), value);
				value = StringLib.removeComma(sDisplay);
				vtRetTemp = new CVariantX(TypeX.toInt(value));
			} else if("float".equals(type) || "double".equals(type)) {
				value = StringLib.removeComma(value);
				vtRetTemp = new CVariantX(TypeX.toDouble(value));
			} else {
				if ("string".equals(type)||bretDisplay) {
					String sDisplay=atom.getDisplay();
					if (null != sDisplay && sDisplay.length() > 0) {
						sDisplay = ExpressionFormatter.userDisplay(sDisplay, value);
						value = sDisplay;
					}
					vtRetTemp = new CVariantX(value);
				}

				else if (!"char".equals(type) && bretDisplay) {
					vtRetTemp = new CVariantX(value);
				} else {
					// 값을 역변환하자
					String sDisplay = atom.getDisplay(); 
					if (null != sDisplay && sDisplay.length() > 0) {
						sDisplay = ExpressionFormatter.reverseUserDisplay(sDisplay, value);
						value = sDisplay;
					}
					vtRetTemp = new CVariantX(value);
				}
			}
			
			return vtRetTemp;
		}
		
		return null;
	}
	
	public CVariantX getCellVaraint(int nRow, int nColumn) {
		// Same typing from the displayed text: "string" columns are formatted with userDisplay,
		// "char" columns converted back with reverseUserDisplay, and other non-numeric types
		// returned as shown.
		if(m_wndBrowse != null && m_wndBrowse.getRowSize() > nRow) {
			String value = m_wndBrowse.getValue(nRow, nColumn);
			
			CVariantX vtRetTemp = null;
			
			BrowseAtom atom = getBrowseAtom(nColumn);		
			String type = atom.getType();
			
			if("int".equals(type)) {
				String sDisplay = ExpressionFormatter.reverseUserDisplay(atom.getDisplay(), value);
				value = StringLib.removeComma(sDisplay);
				vtRetTemp = new CVariantX(TypeX.toInt(value));
			} else if("float".equals(type) || "double".equals(type)) {
				value = StringLib.removeComma(value);
				vtRetTemp = new CVariantX(TypeX.toDouble(value));
			} else {
				if ("string".equals(type)) {
					String sDisplay=atom.getDisplay();
					if (null != sDisplay && sDisplay.length() > 0) {
						sDisplay = ExpressionFormatter.userDisplay(sDisplay, value);
						value = sDisplay;
					}
					vtRetTemp = new CVariantX(value);
				}

				else if ("char".equals(type)) {
					// 값을 역변환하자
					String sDisplay = atom.getDisplay();
					if (null != sDisplay && sDisplay.length() > 0) {
						sDisplay = ExpressionFormatter.reverseUserDisplay(sDisplay, value);
						value = sDisplay;
					}
					vtRetTemp = new CVariantX(value);
				} else
					vtRetTemp = new CVariantX(value);
			}
			
			return vtRetTemp;
		}
		
		return null;
	}
	
	@Override
	public int getProperty(int nidProp, CVariantX[] args, CVariantX vtRet) throws PQScriptException {
		// Each readable property has a short id and a long id; both reach the same handler with
		// the long id, and unknown ids return 3.
		switch(nidProp) {
		case 0:
		case 203:
			return get_Value(args, vtRet, false);
		case 1:
		case 383:
			return get_BrowseProperty(383, args, vtRet);
		case 2:
		case 369:
			return get_BrowseProperty(369, args, vtRet);
		case 3:
		case 370:
			return get_BrowseProperty(370, args, vtRet);
		case 8:
		case 350:
			return get_ItemProperty(350, args, vtRet);
		case 9:
		case 280:
			return get_ItemProperty(280, args, vtRet);
		case 45:
		case 374:
			return raw_SelectAction(374, args, vtRet);
		case 46:
		case 375:
			return raw_SelectAction(375, args, vtRet);
		case 58:
		case 202:
			return get_BrowseProperty(202, args, vtRet);
		case 5:
		case 308:
			return get_ItemProperty(308, args, vtRet);
		case 23:
		case 363:
			return get_BrowseProperty(363, args, vtRet);
		case 30:
		case 286:
			return get_GdiProperty(286, args, vtRet);
		case 31:
		case 287:
			return get_GdiProperty(287, args, vtRet);
		case 32:
		case 253:
			return get_GdiProperty(253, args, vtRet);
		case 34:
		case 288:
			return get_GdiProperty(288, args, vtRet);
		case 35:
		case 302:
			return get_RefProperty(302, args, vtRet);
		case 36:
		case 303:
			return get_RefProperty(303, args, vtRet);
		case 37:
		case 304:
			return get_RefProperty(304, args, vtRet);
		case 38:
		case 251:
			return get_AtomProperty(251, args, vtRet);
		case 39:
		case 300:
			return get_AtomProperty(300, args, vtRet);
		case 40:
		case 301:
			return get_AtomProperty(301, args, vtRet);
		case 71:
		case 848:
			return get_DisplayValue(args, vtRet);
		case 15:
		case 355:
			return get_ItemProperty(355, args, vtRet);
		case 16:
		case 356:
			return get_ItemProperty(356, args, vtRet);
		case 17:
		case 357:
			return get_ItemProperty(357, args, vtRet);
		case 18:
		case 358:
			return get_QueryProperty(358, args, vtRet);
		case 19:
		case 359:
			return get_QueryProperty(359, args, vtRet);
		default:
			return 3;
		}
	}
	
	@Override
	public int setProperty(int nidProp, CVariantX[] args, CVariantX vtRet) throws PQScriptException {
		// Mirrors getProperty's id pairs for writes; unknown ids return 3.
		switch(nidProp) {
		case 0:
		case 203:
			return set_Value(args, vtRet);
		case 1:
		case 383:
			return set_BrowseProperty(383, args, vtRet);
		case 2:
		case 369:
			return set_BrowseProperty(369, args, vtRet);
		case 3:
		case 370:
			return set_BrowseProperty(370, args, vtRet);
		case 8:
		case 350:
			return set_ItemProperty(350, args, vtRet);
		case 9:
		case 280:
			return set_ItemProperty(280, args, vtRet);
		case 58:
		case 202:
			return set_NULL_EX(202, args, vtRet);
		case 5:
		case 308:
			return set_NULL_EX(308, args, vtRet);
		case 35:
		case 302:
			return set_NULL_EX(302, args, vtRet);
		case 23:
		case 363:
			return set_BrowseProperty(363, args, vtRet);
		case 33:
		case 263:
			return set_BrowseProperty(263, args, vtRet);
		case 67:
		case 113:
			return set_CellProperty(113, args, vtRet);
		case 34:
		case 288:
			return set_CellProperty(288, args, vtRet);
		case 38:
		case 251:
			return set_AtomProperty(251, args, vtRet);
		case 39:
		case 300:
			return set_AtomProperty(300, args, vtRet);
		case 40:
		case 301:
			return set_AtomProperty(301, args, vtRet);
		case 30:
		case 286:
			return set_GdiProperty(286, args, vtRet);
		case 31:
		case 287:
			return set_GdiProperty(287, args, vtRet);
		case 32:
		case 253:
			return set_GdiProperty(253, args, vtRet);
		case 36:
		case 303:
			return set_RefProperty(303, args, vtRet);
		case 37:
		case 304:
			return set_RefProperty(304, args, vtRet);
		case 15:
		case 355:
			return set_ItemProperty(355, args, vtRet);
		case 16:
		case 356:
			return set_ItemProperty(356, args, vtRet);
		case 17:
		case 357:
			return set_ItemProperty(357, args, vtRet);
		case 18:
		case 358:
			return set_QueryProperty(358, args, vtRet);
		case 19:
		case 359:
			return set_QueryProperty(359, args, vtRet);
		case 20:
		case 360:
			return set_BrowseProperty(360, args, vtRet);
		case 21:
		case 361:
			return set_BrowseProperty(361, args, vtRet);
		default:
			return 3;
		}
	}
	
	@Override
	public int action(int nActionID, CVariantX[] args, CVariantX vtRet) throws PQScriptException {
		// Action ids map to raw_ handlers with their long id, with 52, 64, 218 and 273 all
		// clearing rows; any other id is tried as a property read.
		switch(nActionID) {
		case 60:
		case 520:
			return raw_Action(520, args, vtRet);
		case 52:
		case 64:
		case 218:
		case 273:
			return raw_Action(273, args, vtRet);
		case 53:
		case 381:
			return raw_Action(381, args, vtRet);
		case 55:
		case 306:
			return raw_MoveAtom(args, vtRet);
		case 56:
		case 344:
			return raw_LandAction(344, args, vtRet);
		case 57:
		case 345:
			return raw_LandAction(345, args, vtRet);
		case 42:
		case 371:
			return raw_Search(371, args, vtRet);
		case 43:
		case 372:
			return raw_Search(372, args, vtRet);
		case 44:
		case 373:
			return raw_SelectAction(373, args, vtRet);
		case 45:
		case 374:
			return raw_SelectAction(374, args, vtRet);
		case 46:
		case 375:
			return raw_SelectAction(375, args, vtRet);
		case 47:
		case 376:
			return raw_SelectAction(376, args, vtRet);
		case 48:
		case 377:
			return raw_SelectAction(377, args, vtRet);
		case 49:
		case 378:
			return raw_RowAction(378, args, vtRet);
		case 50:
		case 379:
			return raw_RowAction(379, args, vtRet);
		case 51:
		case 380:
			return raw_RowAction(380, args, vtRet);
		default:
			return getProperty(nActionID, args, vtRet);
		}
	}
	
	public int get_BrowseProperty(Integer nidProperty, CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// The result starts as 0, and ids 360 to 368 return attribute flags as 1 or 0. For 369 and
		// 370 a row index reports that row's checked or selected state, an index past the last row
		// shows a toast and leaves 0, and a negative index returns the indices of all checked or
		// selected rows as an array.
		rEBLValue.setValue(0);
		
		BrowseAttrib pAttrib = (BrowseAttrib)getAttrib();
		
		if(360 <= nidProperty && nidProperty <= 368) {
			switch(nidProperty) {
			case 360:
				rEBLValue.setValue(pAttrib.getIsMultiSelect() == true ? 1 : 0);
				break;
				
			case 361:
				rEBLValue.setValue(pAttrib.getIsCheckBoxes() == true ? 1 : 0);
				break;
			
			case 362:
				rEBLValue.setValue(pAttrib.getIsFullRowSelect() == true ? 1 : 0);
				break;
			
			case 363:
				rEBLValue.setValue(pAttrib.getIsGridLine() == true ? 1 : 0);
				break;

			case 364:
				rEBLValue.setValue(pAttrib.getIsAllLoad() == true ? 1 : 0);
				break;
			
			case 365:
				rEBLValue.setValue(pAttrib.m_bHideProgress == true ? 1 : 0);
				break;
			case 366:
				rEBLValue.setValue(pAttrib.getIsSaveAttrib() == true ? 1 : 0);
				break;
			case 367:
				rEBLValue.setValue(pAttrib.m_bExcelExport == true ? 1 : 0);
				break;
			case 368:
				rEBLValue.setValue(pAttrib.m_bRowData == true ? 1 : 0);
				break;
			default:
				break;
			}
			return 0;
		}
		
		if(null == pAttrib)
			return 7;
		
		switch(nidProperty) {
		case 202: // last index
			rEBLValue.setValue(m_wndBrowse.getRowSize());
			break;
		case 383:
			rEBLValue.setValue(pAttrib.getIsUnLockHeader() == true ? 1 : 0);
			break;
		case 369: // checked
		case 370: { // selected
				if(null == aEBLValue || 1 > aEBLValue.length) {
					return 9;
				}
				
			int nItemKeyValue = getRealIndex(aEBLValue[1].toInt());
			
			if(-1 < nItemKeyValue) {
				int nVal = 0;
				
				if(m_wndBrowse.getRowSize() <= nItemKeyValue) {
					
					Toast.makeText(this.m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString(), Toast.LENGTH_SHORT).show();
				
				} else {
					if(369 == nidProperty.intValue()) {
						if(m_wndBrowse.getTabelRow(nItemKeyValue).isChecked())
							nVal = 1;
					} else {
						if(m_wndBrowse.isSelectedRow(nItemKeyValue))
							nVal = 1;
					}
				}
				
				rEBLValue.setValue(nVal);
			} else {
				ArrayList<Integer> checkItemList = null;
				
				if(369 == nidProperty.intValue()) {
					checkItemList = m_wndBrowse.getAllCheckedRow();
				} else {
					checkItemList = m_wndBrowse.getSelectRowArray();
				}
				
				rEBLValue.makeVarArray();
				
				if(rEBLValue.isVarArray()) {
					CVarArrayX pVarArray = new CVarArrayX();
					pVarArray.addAll(checkItemList);
					rEBLValue.setValue(pVarArray);
				}
			}
		}
		break;
												
		default:
			break;

		}
		
		return 0;
	}
	
	public int set_BrowseProperty(Integer nidProperty, CVariantX[] rEBLArgStack, CVariantX rEBLValue) {
		// Writes a list property; a missing attribute returns 7 and unknown ids change nothing and
		// return 0.
		BrowseAttrib pAttrib = (BrowseAttrib)getAttrib();
		getBrowseofAtom();
		
		if(pAttrib == null)
			return 7;
		
		switch(nidProperty) {
		case 383:
			pAttrib.setUnLockHeader(rEBLValue.toBoolean());
			break;

		case 263: { // back color
			// A color value of 0 is reread as a color string; the color is stored on the attribute
			// and applied to the root view and the list, then raw_Search 372 is run again.
			int nColorVal = rEBLValue.toInt();
			
			Color backColor = new Color(nColorVal);
			
			if (nColorVal == 0) {
				String colorStr = rEBLValue.toStringX();
				backColor = new Color(colorStr, true);
				nColorVal = backColor.getRGB();
			}
			
			m_objBrowseAttr.setBackColor(backColor);
			m_wndBrowse.getRootView().setBackgroundColor(nColorVal);
			m_wndBrowse.setBackgroundColor(nColorVal);
			
			this.raw_Search(372, rEBLArgStack, rEBLValue);
		}
			break;
		
		case 360: {
			boolean bSelect= rEBLValue.toBoolean();
			
			m_wndBrowse.setMultiSelect(bSelect);
		}
			break;
			
		case 361: {
 			boolean bValue= rEBLValue.toBoolean();
 			
 			m_objBrowseAttr.setIsCheckBoxes(bValue);
 			m_wndBrowse.setCheckBoxDataRow(bValue);
 			
 			m_wndBrowse.invalidate();
		}
 			break;
 			 
		case 369: // checked
		case 370: { // selected
			if(null == rEBLArgStack || 1 > rEBLArgStack.length) {
				return 9;
			}
		
			// An index of -1 applies the change to every row; an index at or past the row count
			// shows a toast and changes nothing.
			int nItemKeyValue = getRealIndex(rEBLArgStack[1].toInt());
			int nCheck = rEBLValue.toBoolean() == true ? 1 : 0;
			
			int count = m_wndBrowse.getRowSize();
			
			if(count <= nItemKeyValue) {
				
				Toast.makeText(this.m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString(), Toast.LENGTH_SHORT).show();
			
			} else {
				if(369 == nidProperty) {
					if(-1 == nItemKeyValue) {
						for(int i=0; i<count; ++i) {
							m_wndBrowse.checkRow(i, nCheck == 1 ? true : false);
						}
					} else {
						m_wndBrowse.checkRow(nItemKeyValue, nCheck == 1 ? true : false);
						
						PlayAnimation(2400);
					}
				} else {
					if(-1 == nItemKeyValue) {
						for(int i=0; i<count; ++i) {
							if(nCheck == 1 )
								m_wndBrowse.selectAllRow(i);
							else
								m_wndBrowse.unselectRow(i);
						}
					} else {
						if(nCheck == 1 ) {
							// Selecting one row scrolls it to the top once the view has laid out,
							// using row height times index, and runs onRowClick with the focused
							// row's values, so scripts and bound atoms react as for a tap.
							m_wndBrowse.selectRow(nItemKeyValue);
							
							String[] rowValues = m_wndBrowse.getFocusItemText();
							
							if(rowValues != null) {
								// scroll the selected row to the top
								m_wndBrowse.post(new Runnable() {
									@Override
									public void run() {
										m_wndBrowse.scrollTo(0, m_wndBrowse.getRowHeight() * nItemKeyValue);
									}
								});
								
								onRowClick(nItemKeyValue, rowValues);
							}
						} else
							m_wndBrowse.unselectRow(nItemKeyValue);
					}
				}
			}
		}
		break;
			
		case 363: { // grid line
				boolean bGridLine = false;
				boolean bVerticalLine = false;
				// Value 1238 sets only the vertical line, 1239 only grid lines, 1240 both, and any
				// other value neither.
				switch(rEBLValue.toInt()) {
				case 1238:
					bVerticalLine = true;
					bGridLine = false;
					break;
				
				case 1239:
					bGridLine = true;
					bVerticalLine = false;
					break;
					
				case 1240:
					bGridLine = true;
					bVerticalLine = bGridLine;
					break;
					
				default:
					bGridLine = false;
					bVerticalLine = bGridLine;
					break;
				}
				
				ReportBrowseAttrib reportBrowseMultiAttrib = (ReportBrowseAttrib)getAttrib();
				
				reportBrowseMultiAttrib.setShowLines(bGridLine);
				reportBrowseMultiAttrib.setVerticalLine(bVerticalLine);
				
				m_wndBrowse.setVerticalLine(bVerticalLine);
				
				if (!this.isKindOf(Tree.class)) {
					CheckSumBrowseAtom();
				}
				
				// With no data rows the flags are applied and the method returns; otherwise every
				// row is copied, the list cleared, and rows re-added with the default text color,
				// alternating light blue and the browse background from the first row when
				// separators are shown. Condition colors are not reapplied.
				if(0 == m_wndBrowse.getDataRowCount())
					return 0;
				
				int nRecCount = m_wndBrowse.getDataRowCount();
				Object[][] rowArray = new Object[nRecCount][];
				
				for(int ii = 0; ii < nRecCount; ++ ii) {
					rowArray[ii] = m_wndBrowse.getRowValue(ii);
				}
				
				// data row color
				int foreColor = 0;
				int backColor = 0;
				
				BrowseAttrib pBrowseAttrib = m_objBrowseAttr;
				if(pBrowseAttrib != null) {
					foreColor = m_objBrowseAttr.getForeColor().getRGB();	
					backColor = m_objBrowseAttr.getBackColor().getRGB();
				}						
				
				// all row deleted
				m_wndBrowse.clearListViewItem();
				
				// add data row
				boolean bval = true;
				
				for(int ii = 0; ii < nRecCount; ++ ii) {
					ArrayList<String> rowValues = new ArrayList<String>();
					
					for(int jj = 0; jj < rowArray[ii].length; ++ jj) {
						rowValues.add(TypeX.toString(rowArray[ii][jj]));
					}
					
					if(reportBrowseMultiAttrib.isShowSeparater()) {
						if(bval) {
							backColor = android.graphics.Color.argb(255, 231, 244, 255);
							bval = false;
						}
						else if(!bval) {
							backColor = m_objBrowseAttr.getBackColor().getRGB();
							bval = true;
						}
					}
					
					m_wndBrowse.addListViewItem(rowValues, foreColor, backColor);
				}
			}
			break;
			
		default:
			break;
		}
		
		return 0;
	}
	
	public int get_ItemProperty(Integer nidProperty, CVariantX[] aEBLValue, CVariantX rEBLValue)
	{
		rEBLValue.setValue("");
		if(355 <= nidProperty && nidProperty <= 357) {
			DocQueryMgr dbmgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			switch(nidProperty) {
			case 355: {
					String value = dbmgr.getWhere();
					rEBLValue.setValue(value);
				}
				break;
			case 356:{
					String value = dbmgr.getRawGroupBy();
					rEBLValue.setValue(value);
				}
				break;
			case 357:{
					String value = dbmgr.getRawOrderBy();
					rEBLValue.setValue(value);
				}
				break;
			default:
				return 3;
			}
		}
		
		// column alignment
		if(280 == nidProperty) {
			int ty = getColumnIDFromName(aEBLValue[1].toStringX());
			
			if(this.m_objBrowseAttr != null && this.m_objBrowseAttr.m_oaBrowseAtom != null) {
				CObArray oaBrowseAtom = this.m_objBrowseAttr.m_oaBrowseAtom;
				if(oaBrowseAtom != null && ty < oaBrowseAtom.getCount()) {
					BrowseAtom oaBrowseAtoms = (BrowseAtom)oaBrowseAtom.getAt(ty);
					
					switch(oaBrowseAtoms.getAlignType())
					{
						case 0:
							rEBLValue.setValue(1143);
							break;
						case 1:
							rEBLValue.setValue(1144);
							break;
						case 2:
							rEBLValue.setValue(1145);
							break;
					}
					
				}
			}
			return 0;
		}
		
		// table name
		if(308 == nidProperty) {
			int ty = getColumnIDFromName(aEBLValue[1].toStringX());
			String strTable ="";
			if(this.m_objBrowseAttr != null && this.m_objBrowseAttr.m_oaBrowseAtom != null) {
				CObArray oaBrowseAtom = this.m_objBrowseAttr.m_oaBrowseAtom;
				if(oaBrowseAtom != null && ty < oaBrowseAtom.getCount()) {
					BrowseAtom oaBrowseAtoms = (BrowseAtom)oaBrowseAtom.getAt(ty);
					if(oaBrowseAtoms != null) {
						strTable = getTableName();
						rEBLValue.setValue(strTable);
					}
				}
			}
			return 0;
		}
		
		// column header text
		if(350 == nidProperty) {
			if(aEBLValue == null || 1 > aEBLValue.length)
				return 9;
			
			int ny = aEBLValue[1].getType();
			
			if(1 == ny)
				ny = getRealIndex(aEBLValue[1].toInt());
			else if(3 == ny)
				ny = getColumnIDFromName(aEBLValue[1].toStringX());
			else
				ny = -1;
			
			if(-1 != ny) {
				String strDisplay = this.getColumnText(ny);
				rEBLValue.setValue(strDisplay);
			}
			
			return 0;
		}
		
		return 0;
	}
	
	public int set_ItemProperty(Integer nidProperty, CVariantX[] aEBLValue, CVariantX rEBLValue)
	{
		// 355 installs a new where clause after modifyDefaultCond and marks the condition changed,
		// so the next result replaces the list; 356 and 357 set group by and order by with table
		// aliases adjusted. 280 aligns the named column's text and 350 sets a column header.
		if(355 <= nidProperty && nidProperty <= 357) {
			DocQueryMgr dbmgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			
			switch(nidProperty.intValue()) {
			case 355:
				dbmgr.setWhere(SqlQueryLib.modifyDefaultCond(rEBLValue.toStringX()));
				m_bChangedCondition = true;
				break;
				
			case 356:
				dbmgr.setRawGroupBy(SqlQueryLib.modifyTableAlias(rEBLValue.toStringX(), m_pAttrib.getTableName()));
				break;
			case 357:
				dbmgr.setOrderBy(SqlQueryLib.modifyTableAlias(rEBLValue.toStringX(), m_pAttrib.getTableName()));
				break;
			default:
				return 3;
			}
		}
		
		// column alignment
		if(280 == nidProperty){
			int ty = getColumnIDFromName(aEBLValue[1].toStringX());
			
			if(this.m_objBrowseAttr != null && this.m_objBrowseAttr.m_oaBrowseAtom != null) {
				CObArray oaBrowseAtom = this.m_objBrowseAttr.m_oaBrowseAtom;
				if(oaBrowseAtom != null && ty < oaBrowseAtom.getCount()) {
					
					m_wndBrowse.SetColumnTextAlignment(this, ty, rEBLValue.toInt());
				}
			}
			return 0;
		}
		
		// column header text
		if(350 == nidProperty) {
			if(aEBLValue == null || 1 > aEBLValue.length)
				return 9;
			
			int ny = aEBLValue[1].getType();
			
			if(1 == ny)
				ny = getRealIndex(aEBLValue[1].toInt());
			else if(3 == ny)
				ny = getColumnIDFromName(aEBLValue[1].toStringX());
			else
				ny = -1;
			
			if(-1 != ny) {
				String str = rEBLValue.toStringX();
				
				this.setColumnText(ny, str);
			}
			
			return 0;
		}
		
		return 0;
	}
	
	public int get_QueryProperty(Integer nidProperty, CVariantX[] aEBLValue, CVariantX rEBLValue)
	{
		// 내부적인 처리에서 사용한다.
		if(358 == nidProperty.intValue())
			return 13;
		
		if(359 == nidProperty.intValue()) {
			String value = getDBMaster().getAtSQLManager(4, m_nSQLIndex).toQuery();
			rEBLValue.setValue(value);
			return 0;
		}
		
		return 3;
	}
	
	public int set_QueryProperty(Integer nidProperty, CVariantX[] aEBLValue, CVariantX rEBLValue)
	{
		// 내부적인 처리에서 사용한다.
		if(358 == nidProperty.intValue())
			return 13;
		
		if(359 == nidProperty.intValue()) {
			getDBMaster().getAtSQLManager(4, m_nSQLIndex).setModifyPartSQL(8, false, rEBLValue.toStringX());
			return 0;
		}
		
		return 3;
	}
	
	// 강제 검색 기능을 위해
	public int raw_Search(Integer nidProp, CVariantX[] aEBLValue, CVariantX rEBLValue) {
		
		// Ids 371 and 372 run the same search; the extra filter goes with the request only while
		// serConditionSet is true. The chart is refreshed and WAIT_OFF fired right after the
		// request is handed to the action manager, and any exception is printed while the caller
		// still gets 0.
		try {
			switch(nidProp) {
				case 371:
				case 372: {
					BrowseActionParam param = new BrowseActionParam();
					
					// 추가적 검색조건이 있으면 보내준다. 
					if(serConditionSet){
						
						param.setConditionWhere(alSearchFilterConditionWhere);
					}     
					param.setCursor(false);
					m_objDoc.getActionManager().executeBrowseAction(getVarName(), param);
					m_objDoc.getActionManager().executeShowChart(getVarName());
					m_bSearchStart = true;
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				}
				break;
				
				default:
					return 3;
			}
		} catch(NullPointerException e)  {   
		
			e.printStackTrace();
		} catch(Exception e) {
			
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public int raw_SelectAction(int nActionID, CVariantX[] args, CVariantX vtRet)
		throws PQScriptException 
	{
		// 376 takes a column by browse var or by index, the latter through getRealIndex, and a
		// separator option defaulting to 1160; the list's column data is read with the separator
		// flag only for 1161 and wrapped in a one-column CDataColServer. It returns 9 without
		// arguments, and 377 returns 14.
		vtRet.setValue(0);
		
		int Index = 0;
		if(null != args)
			Index = args[0].toInt();
		
		switch(nActionID) {
		case 373:
			executeSelectRowCount(args, vtRet);
			break;
			
		case 374:
			executeSelectedRow(args, vtRet);
			break;
			
		case 375:
			executeSelectedValue(args, vtRet);
			break;
			
		case 376: {
			if(null == args || 1 > args.length)
				return 9;
			
			int nColumnIndex = 0;
			
			if(3 == args[1].getType())
				nColumnIndex = getColumnIDFromName(args[1].toStringX());
			else
				nColumnIndex = args[1].toInt();
			
			int nSep = 0;
			if(3 != args[1].getType()) 
				nColumnIndex = getRealIndex(nColumnIndex);
			
			if(1 < Index) 
				nSep = args[2].toInt();
			else 
				nSep = 1160;
			
			JBinDataTable dataTableColumn = makeDataTable(nColumnIndex, m_wndBrowse.getColumnData(nColumnIndex, (1161 == nSep)));
			CDataColServer dataColServerNew = new CDataColServer(m_objDoc, true);
			dataColServerNew.attach(dataTableColumn, false);
			vtRet.setValue(dataColServerNew);
		}
			break;
									
		case 377:
			return 14;
	
		default:
			return 3;
		}
		
		return 0;
	}
	
	public int raw_RowAction(Integer nidProp, CVariantX[] aEBLValue, final CVariantX rEBLValue) {
		
		switch(nidProp) {
		case 378: // add row
		{
			// Two arguments append the row at the end; three insert it at the index in the second
			// argument. The row's colors come from the first condition it meets, else the browse
			// defaults, and vtRet reports 1 or 0 from addRowData.
			if(aEBLValue == null || 2 > aEBLValue.length)
				return 9;
			
			int nInsPos = m_wndBrowse.getRowSize();
			CStringArray oaItems = new CStringArray();
			
			if(2 == aEBLValue.length) {
				aEBLValue[1].toStringArray(oaItems);
			} else {
				nInsPos = getRealIndex(aEBLValue[1].toInt());
				aEBLValue[2].toStringArray(oaItems);
			}
			
			int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
			int backColor = m_objBrowseAttr.getBackColor().getRGB();
		
			if(checkConditionInfos()) {
				Object[] rowObjValues = new Object[oaItems.size()];
				for(int ii = 0; ii < oaItems.size(); ++ ii) {
					rowObjValues[ii] = TypeX.toString(oaItems.get(ii));
				}
				
				BROWSECOND_INFO objCondInfo = this.getConditionFontInfo(rowObjValues);
				if(objCondInfo != null) {
					foreColor = objCondInfo.objColor.getRGB();	
					backColor = objCondInfo.objCellColor.getRGB();
				} 
			}
			
			boolean bVal = m_wndBrowse.addRowData(nInsPos, oaItems, foreColor, backColor);
			
			rEBLValue.setValue(bVal == true ? 1 : 0);
		}
		break;

		case 379: // delete row
		{
			if(aEBLValue == null || 1 > aEBLValue.length)
				return 9;
			
			// With option 1161 and no direct index all checked rows are deleted from last to
			// first, so earlier indices stay valid during the loop; with 1160 the selected row is
			// deleted; otherwise the third argument, when present, picks the row. Each deletion
			// shifts the check-button indices of the rows after it down by one.
			int byY = aEBLValue[0].toInt();
			int nOption = aEBLValue[1].toInt();
			
			int nItemKeyValue = getRealIndex(nOption == 0 && 1 == byY ? rEBLValue.toInt() : -1);
			
			if(-1 == nItemKeyValue && 1161 == nOption) {
				ArrayList<Integer> arCheckedRow = m_wndBrowse.getAllCheckedRow();
				
				for(int ii = arCheckedRow.size() - 1; ii >= 0; -- ii) {
					int key = arCheckedRow.get(ii);
					
					m_wndBrowse.deleteRowData(key);
					setImageCheckButtonIndex(key, true);
				}

			}
			
			else if(-1 == nItemKeyValue && 1160 == nOption) {
				int selectIndex = m_wndBrowse.getSelectRowIndex();
				
				m_wndBrowse.deleteRowData(m_wndBrowse.getSelectRowIndex());
				setImageCheckButtonIndex(selectIndex, true);
			}
			
			else {
				if(3 == aEBLValue.length)
					nItemKeyValue = getRealIndex(aEBLValue[2].toInt());
				
				m_wndBrowse.deleteRowData(nItemKeyValue);
				setImageCheckButtonIndex(nItemKeyValue, true);
			}
		}
		break;
		
		case 380: // update column
		{
			if(aEBLValue == null || 3 > aEBLValue.length)
				return 9;
			
			// Pads the list with empty rows until it has as many rows as there are values, then
			// writes the values into the column in the second argument row by row; a column index
			// above the column count returns 3. vtRet reflects the last padding addRowData result
			// and is 0 when no padding was needed.
			int nRowCount = m_wndBrowse.getRowSize();
			CStringArray oaItems = new CStringArray();
			aEBLValue[2].toStringArray(oaItems);
			
			int nItemsize = oaItems.size();
			CStringArray oaTempItems = new CStringArray();
			
			int colCount = m_wndBrowse.getColumnCount();
			
			for(int ii = 0; ii < colCount; ++ ii)
				oaTempItems.add("");
			
			int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
			int backColor = m_objBrowseAttr.getBackColor().getRGB();
					
			boolean bval = false;	
			
			// 빈 row data 추가하기
			for(int ii= nRowCount; ii < nItemsize; ++ ii) {
				bval = m_wndBrowse.addRowData(nRowCount, oaTempItems, foreColor, backColor);
				setImageCheckButtonIndex(nRowCount, false);
			}
			
			int nNewRowCount = m_wndBrowse.getRowSize();
			
			if(2 != aEBLValue.length) {
				int iPos = this.getRealIndex(aEBLValue[1].toInt());
				
				aEBLValue[2].toStringArray(oaTempItems);
				if(colCount < iPos)
					return 3;
				
				for(int ty = 0; ty < nNewRowCount; ++ ty) {
					if(oaTempItems.size() > ty) {
						String strValue = oaTempItems.getAt(ty).toString();
						m_wndBrowse.setCellValue(ty, iPos, strValue, false);
					}
				}
			}
			
			rEBLValue.setValue(bval == true ? 1 : 0);
			
			m_bSearchStart = false;
			return 0;
		}
	
		default:
			return 3;
		}
		
		
		return 0;
	}
	
	public int raw_Action(Integer nidProp, CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// 273 clears the list and drops the bind index, so the next search rebuilds it.
		rEBLValue.setValue(0);
		
		switch(nidProp) {
		case 273: // clear rows
			m_wndBrowse.clearListViewItem();
			m_arQueryBindIndex = null;
			break;
		case 381: // column index
			 executeItemIndex(aEBLValue, rEBLValue);
			break;
		case 520: // select rows
			executeRowSelect(aEBLValue, rEBLValue);
			break;
		default:
			return 3;
		}
		
		return 0;
	}
	
	public void setImageCheckButtonIndex(int nRow, boolean bUpDown) {
		// Shifts the stored index of each row's check button from nRow to the end, by -1 after a
		// deletion (bUpDown true) or +1 after an insertion; deleting row 2 of 6 decrements rows 2
		// to 4, which held rows 3 to 5. Nothing happens when check boxes are off.
		if(!m_objBrowseAttr.getIsCheckBoxes())
			return;
		
		int rowSize = m_wndBrowse.getRowSize();
		int nCount = 1;
		
		if(bUpDown)
			nCount = -1;
		
		for(int ii = nRow; ii < rowSize; ++ ii) {
			int nPosition = m_wndBrowse.getMultiTableRow(ii).getCheckButton().getCurrentIndex();
			nPosition += nCount;
			
			m_wndBrowse.getMultiTableRow(ii).getCheckButton().setCurrentIndex(nPosition);
		}
	}
	
	public int executeRowSelect(CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// Adds to the multi-selection every row whose value in the given column contains the
		// search text as a substring; fewer than three arguments return 9.
		if(null == aEBLValue || 3 > aEBLValue.length)
			return 9;
		
		int rowCount = m_wndBrowse.getRowSize();
		int nItemKeyValue = getRealIndex(aEBLValue[1].toInt());
		String strFind = aEBLValue[2].toStringX();
		
		for(int ii = 0; ii < rowCount; ++ ii) {
			String[] rowValues = m_wndBrowse.getRowValue(ii);
			if(rowValues[nItemKeyValue].contains(strFind)) {
				m_wndBrowse.multiSelectRow(ii);
			}
		}
		
		return 0;
	}
	
	public int set_CellProperty(Integer nidProp, CVariantX[] aEBLValue, CVariantX rEBLValue)
	{
 		if(null == aEBLValue || 3 > aEBLValue.length)
 			return 9;
 		
 		int nRow = getRealIndex(aEBLValue[1].toInt());
 		int nColumn = getRealIndex(aEBLValue[2].toInt());
		
		switch(nidProp) {
		case 288: { // fore color
			if(aEBLValue[3].toInt() == 1133)
			{
				int colorVal = rEBLValue.toInt();
		 		if(nRow < m_wndBrowse.getDataRowCount() && nColumn < m_wndBrowse.getColumnCount()) {
			 		TextView value = (TextView)m_wndBrowse.getListViewSubItem(nRow, nColumn);
			 		if(value != null) {
						value.setTextColor(colorVal);
			 		}
			 		
			 		// Fixed ListView와 Scroll ListView에 따로 적용
			 		if(m_wndBrowse.getFixedScroll() != null) {
			 			TextView fixedScrollValue = m_wndBrowse.getFixedScroll().getListViewSubItem(nRow, nColumn);
			 			
			 			if(fixedScrollValue != null) {
			 				fixedScrollValue.setTextColor(colorVal);
			 			}
			 		}
				}
		 		
				return 0;
			}
			else {
				return set_GdiProperty(288, aEBLValue, rEBLValue);
			}	
		}
		case 113: { // back color
			int colorVal = rEBLValue.toInt();
			
			if (colorVal == 0) {
				String colorStr = rEBLValue.toStringX();
				Color backColor = new Color(colorStr, true);
				colorVal = backColor.getRGB();
			}
			
			if(nRow < m_wndBrowse.getDataRowCount() && nColumn < m_wndBrowse.getColumnCount()) {
		 		TextView value = (TextView)m_wndBrowse.getListViewSubItem(nRow, nColumn);
		 		if(value != null) {
	 				value.setBackgroundColor(colorVal);
		 		}
		 		
		 		// Fixed ListView와 Scroll ListView에 따로 적용
		 		if(m_wndBrowse.getFixedScroll() != null) {
		 			TextView fixedScrollValue = m_wndBrowse.getFixedScroll().getListViewSubItem(nRow, nColumn);
		 			
		 			if(fixedScrollValue != null) {
		 				fixedScrollValue.setBackgroundColor(colorVal);
		 			}
		 		}
			}
	 		
			return 0;
		}
		default:
			break;
		}  
		
		return 0;	
	}
	
	public int executeItemIndex(CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// Returns the position of the atom whose browse var matches exactly, converted by
		// getRealReturnIndex; -1 is converted when none matches.
		if(null == aEBLValue || 1 > aEBLValue.length)
			return 9;
		
		String strVarName = aEBLValue[1].toStringX();
		
		CObArray oaBrowseAtoms = m_objBrowseAttr.getBrowseAtoms();
		int nColumnIndex = -1;
		
		for(int ii = 0; ii < oaBrowseAtoms.size(); ++ ii) {
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtoms.get(ii);
			if(strVarName.equals(browseAtom.getBrowseVar())) {
				nColumnIndex = ii;
				break;
			}
		}
		
		rEBLValue.setValue(getRealReturnIndex(nColumnIndex));
		
		return 0;
	}
	
	private int executeSelectedRow(CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// 1160, the default, returns the selected row; 1161 and 1162 return the checked or
		// selected row indices as an array, each converted by getRealReturnIndex.
		int nItemKeyValue = 0;
		int Index = 0;
		if(null != aEBLValue)
			Index = aEBLValue[0].toInt();
		
		int nSelect = 1160;
		if(Index > 0)
			nSelect = aEBLValue[1].toInt();
		
		nItemKeyValue = getRealIndex(1 < Index ? aEBLValue[2].toInt() : 0);
		
		if(1160 == nSelect) { // current row
			nItemKeyValue = m_wndBrowse.getSelectRowIndex();
			rEBLValue.setValue(getRealReturnIndex(nItemKeyValue));
		}
		
		else if(1161 == nSelect || 1162 == nSelect) {
			if(1161 == nSelect) { // checked rows
				ArrayList<Integer> alSelectedRow = m_wndBrowse.getAllCheckedRow();
				
				rEBLValue.makeVarArray();
				
				for(int k=0, size = alSelectedRow.size(); k!=size; ++k) {
					nItemKeyValue = getRealReturnIndex(alSelectedRow.get(k).intValue());
					rEBLValue.toArray().setAtGrow(k, nItemKeyValue);
				}
			} else { // selected rows
				int[] saSelectedRow;
				
				saSelectedRow = m_wndBrowse.getSelectRows();
										
				rEBLValue.makeVarArray();
				
				int count = saSelectedRow.length;
				
				for(int k=0; k!=count; ++k) {
					nItemKeyValue = getRealReturnIndex(saSelectedRow[k]);
					rEBLValue.toArray().setAtGrow(k, nItemKeyValue);
				}
			}
		}
		
		return 0;
	}
	
	private int executeSelectRowCount(CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// 1160, the default, counts selected rows; any other option counts checked rows.
		int Index = 0;
		if(null != aEBLValue)
			Index = aEBLValue[0].toInt();
		
		int nSelect = 1160;
		if(Index > 0)
			nSelect = aEBLValue[1].toInt();
	
		if(1160 == nSelect) {
			int[] saSelectedRow = m_wndBrowse.getSelectRows();
			
			rEBLValue.setValue(saSelectedRow.length);
		} else {
			ArrayList<Integer> alSelectedRow = m_wndBrowse.getAllCheckedRow();
			
			rEBLValue.setValue(alSelectedRow.size());
		}
		
		return 0;
		
	}
	
	private int executeSelectedValue(CVariantX[] aEBLValue, CVariantX rEBLValue) {
		// 1160 wraps the selected row's values in a CDataRowServer; 1161 and 1162 wrap the checked
		// or selected rows, in that list's order, in a CDataTableServer. Other options leave vtRet
		// unset.
		int nItemKeyValue = 0;
		int Index = 0;
		if(null != aEBLValue)
			Index = aEBLValue[0].toInt();
		int nSelect = 1160;
		if(Index > 0)
			nSelect = aEBLValue[1].toInt();
		
		nItemKeyValue = getRealIndex(2 < Index ? aEBLValue[3].toInt() : -1);
		
		if(1160 == nSelect) {
			String[] rowValues = m_wndBrowse.getRowValue(m_wndBrowse.getSelectRowIndex());
			
			JBinDataTable dataTable = new JBinDataTable();
			dataTable.rowData = new String[][]{ rowValues };
			dataTable.rowCount = 1;
			dataTable.colCount = dataTable.colName.length;
			
			CDataRowServer dataRowServer = new CDataRowServer(getDocument(), dataTable, 0, getDocument().isEBLSource());
			rEBLValue.setValue(dataRowServer);
			
		} else if(1161 == nSelect || 1162 == nSelect) {
			int[] saSelectedRow;
			if(1161 == nSelect) {
				ArrayList<Integer> alCheckedRow = m_wndBrowse.getAllCheckedRow();
				saSelectedRow = new int[alCheckedRow.size()];
				for(int k=0; k<saSelectedRow.length; ++k)
					saSelectedRow[k] = alCheckedRow.get(k).intValue();
			} else
				saSelectedRow = m_wndBrowse.getSelectRows();

			int count = saSelectedRow.length;
			
			JBinDataTable dataTable = new JBinDataTable();
			dataTable.rowData = new Object[saSelectedRow.length][];
			dataTable.rowCount = count;
			
			for(int k=0; k<saSelectedRow.length; ++k) {
				String[] rowValues = m_wndBrowse.getRowValue(saSelectedRow[k]);
				dataTable.rowData[k] = rowValues;
			}
			
			CDataTableServer dataTableServer = new CDataTableServer(getDocument(), dataTable, count, getDocument().isEBLSource());
			rEBLValue.setValue(dataTableServer);
			
		}
		
		return 0;
		
	}
	
	public String getCheckedRowValue()
	{
		ArrayList<Integer> alSelectedRow = m_wndBrowse.getAllCheckedRow();
		
		String strDocValue = "";
		
		for(int k=0; k<alSelectedRow.size(); ++k) {
			
			String[] rowData = m_wndBrowse.getRowValue(alSelectedRow.get(k).intValue());
 			
 			for(int jj = 0; jj < rowData.length; ++jj){
 				rowData[jj] =ExpressionFormatter.reverseUserDisplay(getBrowseAtom(jj).getDisplay(), rowData[jj]);
 			}
			strDocValue += StringLib.joinArray("|", rowData);
			strDocValue += "$";
		}
		
		return strDocValue;
	}
	
	@Override 
	public void onDestroyProc() {
		
		closeCursor();
		super.onDestroyProc();
	}
	
	protected void closeCursor() {
		// Looks up the cursor by this atom's proper var; when one exists with a model UID longer
		// than two characters, that UID is posted to the portal service built from the document's
		// environment settings.
		String key = m_pAttrib.getProperVar();
		
		if(null != m_objDoc){
			CursorHandler handler = m_objDoc.getCursorHandler();
			
			if(handler.isContainsKey(key)) {
				String modelUID = handler.getCursorInfo(key).getModelUID();
				
				if(null != modelUID && 2 < modelUID.length())
					new PortalService(m_objDoc.getEnvironmentInfo().getProjectCode(), m_objDoc.getEnvironmentInfo().getServerUrl(), m_objDoc.getEnvironmentInfo().getServerPort(), m_objDoc.getEnvironmentInfo().getSSL(), m_objDoc.getEnvironmentInfo().isSSL()).executePost(modelUID);
			}
			
		}
	}
	
	public int getAllCursorRow() {
		return m_nAllCursorRow;
	}
	
	public int getCursorRow() {
		return m_nCursorRow;
	}
	
	@Override
	public boolean getExcelData(CObArray data, int nBeginRow, int nEndRow) {
		return this.getExcelData(data, nBeginRow, nEndRow, false);
	}
	
	@Override
	public boolean getExcelData(CObArray data, int nBeginRow, int nEndRow, boolean resultUseExcel) {
		
		if(null == data)
			return false;
		
		if(null == m_objBrowseAttr)
			return false;

		if(null != m_wndBrowse) {
			m_wndBrowse.getExcelFieldName(data, resultUseExcel, this);
			
			// load the remaining cursor rows first
			while (m_bCursorRemain) {
				BrowseActionParam param = new BrowseActionParam();
				param.setCursor(true);

				m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), param);
			}
			
			m_wndBrowse.getExcelData(data, nBeginRow, nEndRow, resultUseExcel);
			
			return false;
		}
		else if( this instanceof DBGridEx) {
			
			BrowseAttrib pAttrib = (BrowseAttrib)getAttrib(false);
			
			DBGridEx objDBGrid = (DBGridEx)this;
			
			if (mContext == null )
				mContext = objDBGrid.getActivityContext();
			
			CStringArray saItems = new CStringArray();
			
			if(false == objDBGrid.getItemNames(saItems))
				return false;
			
			if(resultUseExcel) {
				saItems.insertAt(0, mContext.getResources().getString(R.string.msg_browseofatom_1));
			}
			
			data.add(saItems);
			
			((DBGridExofAtom)objDBGrid.getAtomView()).getExcelData(data, nBeginRow, nEndRow, resultUseExcel);
			
			return true;
		}
		
		return false;
	}
	
	private void onColumnClick(int nColumn) {
		
		int nSelectColumnIndex = setToggleColumnSelected(nColumn);		
		boolean bSelect = m_wndBrowse.getColumnItemView(nColumn).getSelected();
		
		if(0 != m_wndBrowse.getDataRowCount()) {
			int rowCount = m_wndBrowse.getDataRowCount();
			
			for(int ii = 0; ii < rowCount; ++ ii) {
				if(-1 != nSelectColumnIndex)
					m_wndBrowse.setCellBackColor(ii, nSelectColumnIndex, false);
				
				if(nSelectColumnIndex != nColumn)
					m_wndBrowse.setCellBackColor(ii, nColumn, bSelect);
				
				// freezing column color
				if(m_wndBrowse.getFixedColumn() > 0) {
					if(-1 != nSelectColumnIndex)
						m_wndBrowse.setFixedCellBackColor(ii, nSelectColumnIndex, false);
					
					if(nSelectColumnIndex != nColumn)
						m_wndBrowse.setFixedCellBackColor(ii, nColumn, bSelect);
				}
					
			}
			
			// sorting
			onColumnSort(nColumn);
		}
	}
	
	private void onColumnDoubleClick(int nColumn) {
		
		onColumnSort(nColumn);
	}
	
	protected void sortDesc(final int nColIndex,Object[][]arList) {
		// Orders rows by column nColIndex, largest first. Two values without digits compare as
		// text; values without a dot compare as int when at most 21 characters, free of Korean
		// letters and neither letters only nor mixed letters and digits, as long when longer, and
		// values with a dot as double. Any parse failure falls back to reverse text order, so "10"
		// precedes "9" but "12345678901" and "9" compare as text.
		Arrays.sort(arList, new Comparator<Object[]>(){


			@Override
			public int compare(Object[] o1, Object[] o2) {

				String s1 = o1[nColIndex].toString();
	            String s2 = o2[nColIndex].toString();
	            
	            if(!s1.matches(".*\\d.*") && !s2.matches(".*\\d.*"))
	            	return s2.compareTo(s1);
	            
	            try {
	            	
	            	//number
	            	if( !s1.contains(".") && !s2.contains(".")) {
	            		// long
	    	            if(s1.length() <= 21 && s2.length() <= 21) {
	    	            	//한글 없이 숫자와 문자로만 이루어졌을 때
	    	                if(!s1.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*") && !s2.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*") && !s1.matches("[a-zA-Z]+") && !s2.matches("[a-zA-Z]+") && !s1.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*") && !s2.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*"))
	    	                	return Integer.compare(Integer.parseInt(s2), Integer.parseInt(s1));
	    	                else
	    	                    return s2.compareTo(s1);
	    	            } else {
	    	        		Long a = Long.parseLong(s1);
	    	        		Long b = Long.parseLong(s2);
	    	        		return Long.compare(b, a);
	    	        	}
	            	
	    	        // decimal
	            	} else  {
	            		Double a = Double.parseDouble(s1);
	            		Double b = Double.parseDouble(s2);
	            		return Double.compare(b, a);
	            	}
	            	
	            } catch(Exception e) {
	            	return s2.compareTo(s1);
	            }
				 
			}
		});
	}
	
	
	protected void sortAsc(final int nColIndex,Object[][]arList) {
		// Same rules in ascending order, with an extra early rule: when both values mix letters
		// and digits they compare as text, so "A10" sorts before "A9".
		Arrays.sort(arList, new Comparator<Object[]>(){

			@Override
			public int compare(Object[] o1, Object[] o2) {

				String s1 = o1[nColIndex].toString();
	            String s2 = o2[nColIndex].toString();
	            
	            if(!s1.matches(".*\\d.*") && !s2.matches(".*\\d.*"))
	            	return s1.compareTo(s2);
	            
	            //숫자와 문자가 섞여 있을 때
                if(s1.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*") && s2.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*"))
                	return s1.compareTo(s2);
	            
	            try {
	            	//number
	            	if( !s1.contains(".") && !s2.contains(".")) {
	            		// long
	    	            if(s1.length() <= 21 && s2.length() <= 21) {
	    	            	//한글 없이 숫자와 문자로만 이루어졌을 때
	    	                if(!s1.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*") && !s2.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*") && !s1.matches("[a-zA-Z]+") && !s2.matches("[a-zA-Z]+") && !s1.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*") && !s2.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*"))
	    	                    return Integer.compare(Integer.parseInt(s1), Integer.parseInt(s2));
	    	                else
	    	                    return s1.compareTo(s2);
	    	            } else {
	    	    			Long a = Long.parseLong(s1);
	    	        		Long b = Long.parseLong(s2);
	    	        		return Long.compare(a, b);
	    	        	}
	            	
	    	        // decimal
	            	} else  {
	            		Double a = Double.parseDouble(s1);
	            		Double b = Double.parseDouble(s2);
	            		return Double.compare(a, b);
	            	}
	            	
	            } catch(Exception e) {
	            	return s1.compareTo(s2);
	            }
			}
		});
	}
	
	private void onColumnSort(final int nColumn) {
		
		BrowseAtom browseAtom = this.getBrowseAtom(nColumn);
		
		if(null != browseAtom && 0 != m_wndBrowse.getDataRowCount()) {
			int rowCount = m_wndBrowse.getDataRowCount();
			Object[][] rowArray = new Object[rowCount][];
			
			for(int ii = 0; ii < rowCount; ++ ii) {
				rowArray[ii] = m_wndBrowse.getRowValue(ii);
			}
			
			// ascending when the column is currently ordered ascending
			if(m_wndBrowse.getColumnItemView(nColumn).getOrderBy() == 1) 
				sortAsc(nColumn,rowArray);
			else
				sortDesc(nColumn,rowArray);
			
			setToggleOrderByStatus(nColumn);
			
			clearContent(true, true, false);
			m_wndBrowse.clearListViewItem();
			
			// data row color
			int foreColor = m_objBrowseAttr.getForeColor().getRGB();	
			int backColor = m_objBrowseAttr.getBackColor().getRGB();
			
			// add data row
			for(int ii = 0; ii < rowCount; ++ ii) {
				ArrayList<String> rowValues = new ArrayList<String>();
				
				for(int jj = 0; jj < rowArray[ii].length; ++ jj) {
					rowValues.add(TypeX.toString(rowArray[ii][jj]));
				}
				
				m_wndBrowse.addListViewItem(rowValues, foreColor, backColor);
				
			}
		}
			
		if(-1 != m_objDoc.executeScriptAction(getScriptIndex(), 80, new String[]{"", "", ""}, true))
			PlayAnimation(2401);
	}
	
	private int setToggleColumnSelected(int nColumn) {
		// Flips the clicked column's header selection and clears all others, returning the index
		// of another column that was selected before, or -1.
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		int nSelectBeforeIndex = -1;
		
		for(int ii = 0; ii < oaBrowseAtom.getCount(); ++ ii) {
			ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(ii);
			
			if(nColumn == ii) {
				columnItemView.setSelected(!columnItemView.getSelected());
			} else {
				if(columnItemView.getSelected())
					nSelectBeforeIndex = ii;
					
				columnItemView.setSelected(false);
			}
		}
		
		return nSelectBeforeIndex;
	}
	
	private void setToggleOrderByStatus(int nColumn) {
		// Every other column's order is reset to 0 on both the atom and the header view, so only
		// one column shows an order at a time; the loop runs over the view's columns and reads
		// atoms at the same positions.
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int ii = 0; ii < m_wndBrowse.getColumnCount(); ++ ii) {
			ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(ii);
			
			BrowseAtom browseAtom = (BrowseAtom)oaBrowseAtom.getAt(ii);
			
			if(nColumn == ii) {
				int nOrderBy = browseAtom.getOrderBy();
		
				// off(0) or descending(-1) -> ascending(1), ascending -> descending
				switch(nOrderBy) {
				case 0:
				case -1:
					nOrderBy = 1;
					break;
					
				case 1:
					nOrderBy = -1;
					break;
				}
				
				browseAtom.setOrderBy(nOrderBy);
				columnItemView.setOrderBy(nOrderBy);
			} else {
				browseAtom.setOrderBy(0);
				columnItemView.setOrderBy(0);
			}
			
			columnItemView.invalidate(); // redraw
		}
	}
	
	private void saveColumnVisible() {
		String strPropertyPath = m_objDoc.getFilePath() + ".properties";
		
		File propertyFile = new File(strPropertyPath);
		if (false == propertyFile.exists()) {
			try {
				propertyFile.createNewFile();
			} catch (IOException e) {
				
				return;
			}
		}
		
		try {
			PropertyLib propLib = new PropertyLib(propertyFile);
			propLib.update(getVarName(), getColumnVisibleString());
			propLib.store(propertyFile);
			
			Toast.makeText(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_browse_3).toString(), Toast.LENGTH_SHORT).show();
			
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	private String getColumnVisibleString() {
		// One value per atom followed by "$", so atoms shown, hidden, shown give "0$1$0$".
		String strProperty = "";
		
		CObArray alBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();

		for(int k=0; k<alBrowseAtom.getCount(); ++k) {
			
			BrowseAtom browseAtom = (BrowseAtom)alBrowseAtom.get(k);
			
			strProperty += browseAtom.getDisplayOrHide() + "$";
		}
		
		return strProperty;
	}
	
	private void setColumnVisibleString(String strProperty) {
		// Splits on "$" and applies entry k to atom k; the string is expected to hold at least one
		// entry per atom, as getColumnVisibleString writes it.
		String[] astrArray = strProperty.split("[$]");
		
		CObArray alBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();

		for(int k=0; k<alBrowseAtom.getCount(); ++k) {
			
			BrowseAtom browseAtom = (BrowseAtom)alBrowseAtom.get(k);
			
			browseAtom.setDisplayOrHide(TypeX.toInt(astrArray[k]));
		}
		
	}

	private void onColumnVisible() {		
		// The click listener is attached after showDialog, and any dialog click reconciles the
		// stored visibility flags with the atoms through setColumnVisible().
		BrowseVisibleDialog dialog = new BrowseVisibleDialog(m_wndBrowse.getContext());
		dialog.showDialog(m_objDoc.getActivityCtx(), m_objBrowseAttr);
		
		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setColumnVisible();
			}
		});
	}
	
	private void setColumnVisible() {
		// Treats each atom's isVisible as the new state: an atom stored as hidden but now visible
		// is stored as 0 and shown, one stored as shown but not visible is stored as 1 and hidden,
		// and matching atoms are left alone.
		CObArray alBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();

		for(int k=0; k<alBrowseAtom.getCount(); ++k) {
			
			BrowseAtom browseAtom = (BrowseAtom)alBrowseAtom.get(k);
			
			// 0: display, 1: hide
			if(browseAtom.getDisplayOrHide() != 0) {
	
				if(browseAtom.isVisible()) {
					browseAtom.setDisplayOrHide(0);
					setColumnVisible(k, true);
				}	
			} else {
				
				if(!browseAtom.isVisible()) {
					browseAtom.setDisplayOrHide(1);
					setColumnVisible(k, false);
				}	
			}
						
		}
	}
	
	private void setColumnVisible(int nColumn, boolean	isShow) {
		// GONE rather than INVISIBLE makes a hidden column give up its width; the header and every
		// data cell of the column change together.
		ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(nColumn);
		
		if(null != columnItemView) {
			if(isShow)
				columnItemView.setVisibility(View.VISIBLE);
			else
				columnItemView.setVisibility(View.GONE);
		}
		
		if(0 == m_wndBrowse.getDataRowCount())
			;
		else {
			int rowCount = m_wndBrowse.getDataRowCount();
			
			for(int ii = 0; ii < rowCount; ++ ii) {
				View itemView = m_wndBrowse.getListViewSubItem(ii, nColumn);
				
				if(null != itemView) {
					if(isShow)
						itemView.setVisibility(View.VISIBLE);
					else
						itemView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void setColumnText(int nColumn,String strText)
	{	
		ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(nColumn);
		
		if(columnItemView != null ) 
			columnItemView.setText(strText);
	}
	
	
	public String getColumnText(int nColumn)
	{	
		ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(nColumn);
		if(columnItemView != null){
			return columnItemView.getText().toString();
		}else{
			return "";
		}
		
	}
	
	
	private void onColumnLongClick(int nColumn) {
		// Opens the column popup only for configured columns; its choices come back through
		// m_eventReportListener with this column's index.
		if(nColumn < ((BrowseAttrib)m_pAttrib).getBrowseAtoms().size()) {
			BrowseReportPopup dialog = new BrowseReportPopup(m_objDoc.getActivityCtx());
			dialog.setReportEventListener(m_eventReportListener);
			dialog.setColumnIndex(nColumn);
			dialog.showMenuPopup();
		}
	}
	
	public void onRowClick(int nItem, String[] rowValue) {
		// sum info(row) 인덱스 처리
		if(null == m_SumInfoManager) {
			m_nCursorRow = nItem;
		}
		else if(null != m_SumInfoManager) {
			setSumInfoCursorRow(nItem, rowValue);
		}
		
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
			PlayAnimation(2400);
		}
		
		// bind row values to the connected atoms
		if(null != rowValue && m_nCursorRow != -1) {
			m_arQueryBindIndex = null; // 기존의 변수바인딩정보초기화
			executeConnectionModel(rowValue);
		}
		
		// 선택된 순번/전체 개수
		printRowClickResult(nItem + 1);
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		
		serialSearch(nItem);
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 83, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 83, null);
		
		// click animation
		PlayAnimation(100);
	}
	
	public void executeConnectionModel(String[] rowValue) {
		
		Atom atmSet = null;
		
		CObArray oaBrowseAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int ii = 0; ii < rowValue.length; ++ ii) {
		
			BrowseAtom oaBrowseAtoms = (BrowseAtom)oaBrowseAtom.getAt(ii);
			
			if(null != oaBrowseAtoms) {
				if(oaBrowseAtoms.isLoadField()) {
										
					String strVarName = oaBrowseAtoms.getBrowseVar();
					
					Atom atmVar = this.m_objDoc.getAtomByVarName(strVarName);
					
					if(null == atmVar)
						atmVar = this.m_objDoc.getAtomByFieldName(strVarName);
					
					if(null != atmVar) {
						if(atmVar.isLoadField()) {
							if(atmVar.isDBIO()) // have select query
								atmSet = atmVar;
						}
					}
				}
			}
		}
		
		if(atmSet != null)
			m_objDoc.emptyAtomList(0, 4113, true);
				
		for(int ii = 0; ii < rowValue.length; ++ ii) {
			BrowseAtom oaBrowseAtoms = (BrowseAtom)oaBrowseAtom.getAt(ii);
			
			if(null != oaBrowseAtoms) {
				if(oaBrowseAtoms.isLoadField()) {
					
					String strVarName = oaBrowseAtoms.getBrowseVar();
					
					Atom atmVar = this.m_objDoc.getAtomByVarName(strVarName);
										
					if(null == atmVar)
						atmVar = this.m_objDoc.getAtomByFieldName(strVarName);					
					
					if(null != atmVar) {

						String rowVal = rowValue[ii];
						
						int valArIndex = ii;
						
						if(m_arQueryBindIndex != null && ii < m_arQueryBindIndex.length) 
							valArIndex = m_arQueryBindIndex[ii];
						
						if(-1 != valArIndex) {
							if(rowValue.length > valArIndex) {
								rowVal = rowValue[valArIndex];
								
								try {
									
									// use the value converted back from its display format
									if(null != m_wndBrowse && false == oaBrowseAtoms.getDisplay().isEmpty()) {
										String rowVal1 = getValue(m_wndBrowse.getSelectRowIndex(), atmVar.getVarName());
										
										if(!rowVal.equals(rowVal1)) 
											rowVal = rowVal1;
									}
									else if ( this instanceof WebBoard) {
										
										if(false == oaBrowseAtoms.getDisplay().isEmpty()) {
											String rowVal1 = getValue(((WebBoardofAtom)getAtomView()).getBrowseListView().getSelectRowIndex(), atmVar.getVarName());
											
											if(!rowVal.equals(rowVal1)) 
												rowVal = rowVal1;
										}
									}
								} catch (Exception e) {
									Log.e("Browse","Error on Getting ConnectionModel Set DATA : " + e.getMessage());
								}
								
								atmVar.setValue(rowVal);
								m_objDoc.executeNextOperation(atmVar, -1);
								
								if(atmVar.isLoadField()) 
									atmSet = atmVar;
							}
						}
					}
				}
			}
		}
		
		if(atmSet != null)
			m_objDoc.getActionManager().executeInquiryAction(0, "");  

	}
	
	public void setRefSquareVar(String strRefSqureVar) {
		m_strRefSqureVar = strRefSqureVar;
	}
	
	// 선택된 순번/전체 개수 출력
	protected void printRowClickResult(int nRow) {
		// Writes "[  n/  total]" into the counter atom, for example "[  3/  120]" for row 3 of
		// 120, but only when that atom is a Square or Input.
		Atom atmVar = null;
		
		if(!StringLib.isEmpty(m_strRefSqureVar))
			atmVar = m_objDoc.getAtomByVarName(m_strRefSqureVar);
		
		if(null == atmVar)
			atmVar = m_objDoc.getAtomByVarName("BROWSECNT");
		
		if(null == atmVar)
			atmVar = m_objDoc.getAtomByVarName("BrowseCnt");
		
		if(null != atmVar && (atmVar.isClassOf(Square.class) || atmVar.isClassOf(Input.class)))
			atmVar.setValue("[  " + nRow + "/  " + m_nAllCursorRow + "]");
	}
	
	private void onRowLongClick(int nItem, String[] rowValue) {
		// Like a row click, but runs script action 50 with the 1-based row number as its argument,
		// then 52 and 83, and finally opens the connected child form.
		if(nItem != m_nCursorRow)
			m_nCursorRow = nItem;
		
		if(null == m_SumInfoManager) {
			m_nCursorRow = nItem;
		}
		else if(null != m_SumInfoManager) {
			setSumInfoCursorRow(nItem, rowValue);
		}
		
		if(null != rowValue && m_nCursorRow != -1)
			executeConnectionModel(rowValue);
		
		int nRow = nItem + 1;
		printRowClickResult(nRow);
		
		String[] args = { String.valueOf(nRow) };
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, args, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, args);
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
			PlayAnimation(2400);
		}
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 83, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 83, null);
		
		openConnectionModel();
	}
	
	private void onRowDoubleClick(int nItem, String[] rowValue) {
		// Updates the cursor row, binds the row into atoms and the counter, then runs script
		// action 54.
		if(nItem != m_nCursorRow)
			m_nCursorRow = nItem;
		
		if(null == m_SumInfoManager) {
			m_nCursorRow = nItem;
		}
		else if(null != m_SumInfoManager) {
			setSumInfoCursorRow(nItem, rowValue);
		}
		
		if(null != rowValue && m_nCursorRow != -1)
			executeConnectionModel(rowValue);
		
		printRowClickResult(nItem + 1);
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
	}
	
	// load the next cursor page
	private void onScrollBottom(int nItem) {
		// The flag is cleared before requesting, so further scroll-to-bottom events during loading
		// send no second request; setSearchData sets it again from the new page.
		if(m_bCursorRemain) {
			BrowseActionParam param = new BrowseActionParam();
			param.setCursor(true);
			m_bCursorRemain = false;
			m_objDoc.getActionManager().executeBrowseAction(getVarName(), param);
		}
	}
	
	public void openConnectionModel() {
		// Passes "properVar,refProperVar" to the child form named by the attribute's model name.
		String strParam = m_pAttrib.getProperVar() + "," + m_pAttrib.getRefProperVar();
		m_objDoc.openChildForm(m_pAttrib.getModelName(), strParam);
	}
	
	private void setToggleAutoWrap() {
		// Flips the stored mode first, then applies multi-line or single-line wrapping to match
		// it.
		setAutoWrapStatus(!m_bAutoWrapStatus);
		
		if(m_bAutoWrapStatus)
			m_wndBrowse.setMultiLineAutoWrap(this);
		else
			m_wndBrowse.setSingleLineAutoWrap(this);
	}
	
	public boolean isChangedCondition() { return m_bChangedCondition; }
	public void setChangedCondition(boolean value) { m_bChangedCondition = value; } 
	
	/**
	 * Set by BrowseStart and by where-clause changes through set_ItemProperty 355; setSearchData
	 * reads it to start a new list instead of appending.
	 */
	private boolean m_bChangedCondition = false;
	/**
	 * Divided by the stored row count minus one to get setSumInfoCursorRow's step; at its default
	 * 0 the step is 1.
	 */
	protected int nSumInfoNumber = 0;
	
	
	private void setSumInfoCursorRow(int nItem, String[] rowValue) {
		// Maps a clicked list position to a row of m_objDataTable. A row counts as a sum row when
		// any cell contains the text before "@" of any ";"-separated sum info entry, and then
		// m_nCursorRow becomes -1. Otherwise the search starts at the clicked position and steps
		// back; with 11 stored rows and nSumInfoNumber 20 the step is 20 / 10 = 2. Clicking
		// position 0 gives 0 at once.
		boolean bSumRow = false;
		
		for(int jj = 0; jj < rowValue.length; ++jj){
			String strrowVal = rowValue[jj];
		
			String[] sumInfo = m_objBrowseAttr.getSumInfo().split(";"); 
		
			for(int ii = 0; ii < sumInfo.length; ++ii){
				if(strrowVal.contains(sumInfo[ii].split("@")[0])){
					m_nCursorRow = -1;
					bSumRow = true;
				}
			}
		}
		
		// 합계 행이면 무시
		if(bSumRow || null == m_objDataTable)
			return;
		
		m_nCursorRow = nItem;
		
		if(nItem == 0)
			return;
		
		// step back over the sum rows until the data row equal to rowValue is found
		int nStep = 1 < m_objDataTable.rowData.length ? nSumInfoNumber / (m_objDataTable.rowData.length - 1) : 1;
		if(nStep == 0)
			nStep = 1;
		
		// The scan stops at the first stored data row whose every column, after display
		// processing, equals the clicked row. If none matches before row 0, the cursor row ends at
		// 0.
		while(m_nCursorRow != 0) {
			m_nCursorRow -= nStep;
			if(m_nCursorRow < 0)
				m_nCursorRow = 0;
			
			// Positions beyond the stored rows are skipped and the next step is taken.
			if(m_nCursorRow >= m_objDataTable.rowData.length)
				continue;
			
			boolean bMatched = false;
			
			for(int mm = 0; mm < m_objDataTable.colCount; ++mm) {
				
				String strRealValue = (String)m_objDataTable.rowData[m_nCursorRow][mm];
				
				BrowseAtom atom = null;
				
				if(mm < m_objBrowseAttr.getBrowseAtoms().size())		
					atom = (BrowseAtom)m_objBrowseAttr.getBrowseAtoms().getAt(mm);
					
				if(atom != null ) {
					strRealValue = m_wndBrowse.getProcessValue(strRealValue, atom);
				}
				
				if(!rowValue[mm].equals(strRealValue))
					break;
				
				// 마지막 컬럼까지 같으면 반환
				if(mm == m_objDataTable.colCount - 1) {
					bMatched = true;
					break;
				}
			}
			
			if(bMatched)
				return;
		}
	}
	
	public SumInfoManager getSumInfoManager()
	{
		return m_SumInfoManager;
	}
	 
	protected void getConnectSearchData(CObArray data, int nBeginRow, String strColumn, Atom pAtom) {
		// Fills data from the list view, or from a WebBoard's own list when there is no list view.
		if(null != m_wndBrowse)
		    m_wndBrowse.getLoadItemList(data,nBeginRow, this, strColumn, pAtom);
		else if(this instanceof WebBoard)
			((WebBoardofAtom)getAtomView()).getLoadItemList(data,nBeginRow, this, strColumn, pAtom);
	} 
	
	public void setConnectSearchData(CObArray aDBConditionInfo) {
		// Turns each condition array's first string into a where entry [clause, "", connector],
		// joining entries with " AND " except after the last, so two conditions give [c0, "", "
		// AND "] and [c1, "", ""]. A WebBoard also keeps the list, and the request goes through
		// executeBrowseAction before the parameter's conditions are reset.
		BrowseActionParam param = new BrowseActionParam();
		
		String temp[];
		ArrayList<String[]> alTemp = new ArrayList<String[]>();
		
		for(int i = 0; i < aDBConditionInfo.getSize(); ++ i) {
								
			temp = new String[]{(String)((CStringArray)aDBConditionInfo.getAt(i)).get(0),"",""};
			
			if(i < aDBConditionInfo.getSize()-1)
				temp[2] = " AND ";
			
			alTemp.add(temp);
		}
		
		param.setConditionWhere(alTemp);
		
		if(this instanceof WebBoard) {
			((WebBoard)this).setConditionWhere(alTemp);
		}
	
		m_objDoc.getActionManager().executeBrowseAction(getVarName(), param);
		
		param.setConditionWhere(null);
	}
	
	
	public String setDateTypeFormat(String strType, String strColname, String strValue) {
		// Builds "column = value" for a where clause. An empty type counts as "char"; char,
		// varchar and datetime values are quoted, and other types stay bare only when the trimmed
		// value looks like a decimal or exponent number. ("int", "AMT", " 1.5e3") gives "AMT =
		// 1.5e3", and ("char", "NOTE", "it's") gives "NOTE = 'it''s'".
		if(StringLib.isEmpty(strType)) 
			strType = "char";
		
		if (strType.equals("char") || strType.equals("varchar") || strType.equals("datetime")) {
			return String.format("%s = %s", strColname, toSqlStringLiteral(strValue));
		} else if (strValue != null && strValue.trim().matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?")) {
			return String.format("%s = %s", strColname, strValue.trim());
		} else {
			return String.format("%s = %s", strColname, toSqlStringLiteral(strValue));
		}
		
	}
	
	private static String toSqlStringLiteral(String strValue) {
		// Doubles each single quote and wraps the text in single quotes; null becomes ''.
		String str = (strValue == null) ? "" : strValue;
		return "'" + str.replace("'", "''") + "'";
	}
	
	public BrowseAtom findBrowseAtom(String strBrowseVar) {
		// Combines the exact-match column lookup with the bounds-checked fetch; null when the name
		// is unknown.
		BrowseAtom browseAtom = null;
		
		int nColID = getColIDFromName(strBrowseVar);
		if(-1 < nColID)
			browseAtom = findBrowseAtom(nColID);
		
		return browseAtom;
	}
	
	public BrowseAtom findBrowseAtom(int nColID) {
		// null for indices outside the atom list.
		BrowseAtom pAtom = null;
		
		if(0 <= nColID && nColID < m_objBrowseAttr.getBrowseAtoms().getSize())
			pAtom = (BrowseAtom)m_objBrowseAttr.getBrowseAtoms().getAt(nColID);
		
		return pAtom;
	}
	
	public int getColIDFromName(String strBrowseVar) {
		// Linear, case-sensitive scan returning the first atom with this browse var, unlike the
		// map behind getColumnIDFromName, which keeps the last duplicate.
		int nColID = -1;
		int nEndIndex = m_objBrowseAttr.getBrowseAtoms().getSize();
		for(int ii = 0; ii < nEndIndex; ++ ii) {
			BrowseAtom pAtom = (BrowseAtom)m_objBrowseAttr.getBrowseAtoms().getAt(ii);
			if(null != pAtom) {
				if(0 == strBrowseVar.compareTo(pAtom.getBrowseVar())) {
					nColID = ii;
					break;
				}
			}
		}
		
		return (-1 < nColID ? nColID : -1);
	}
	
	public void seperateToken(String strSeparate, CStringArray aStr) {
		// Appends the condition's tokens to aStr, gathering operator characters into one token and
		// trimming the operand before each operator; "A>=5" adds "A", ">=" and "5". The text after
		// the last operator is added untrimmed.
		int nBufSize = strSeparate.length();
		int pos = 0;
		int startpoint = 0;
		String token = "";
		
		while(pos < nBufSize) {
			char eachChr = strSeparate.charAt(pos);
			
			switch(eachChr) {
			case '!':
			case '=':
			case '<':
			case '>':
				if(pos == startpoint) {
					token = token.concat(String.valueOf(eachChr));
					++pos;
					++startpoint;
					continue;
				}
				
				String strFront = strSeparate.substring(startpoint, pos);
				aStr.add(strFront.trim());
				token = "".concat(String.valueOf(eachChr));
				startpoint = pos + 1;
				pos = startpoint;
				break;
			
			default:
				if(token.length() != 0) {
					aStr.add(token.trim());
					token = "";
				}
				++pos;
				break;
			}
		}
		
		if(token.length() != 0)
			aStr.add(token);
		String strBack = strSeparate.substring(startpoint, pos);
		if(strBack != " ")
			aStr.add(strBack);
		
		int nCtrl = aStr.getCount() % 3;
	}
	
	public String getTableName() {
		// Prefers the browse attribute's table name, then the generic attribute's, then "".
		if(this.m_objBrowseAttr != null){
			return m_objBrowseAttr.getTableName();
		}else{
			if(this.m_pAttrib != null){
				return m_pAttrib.getTableName();
			}else{
				return "";
			}
		}
	}
	
	public void setSerachAlConditionWhere(ArrayList<String[]> alConditionWhere, boolean setValue){
		// Keeps the caller's list itself, so later changes to it show up in the next raw_Search.
		alSearchFilterConditionWhere = alConditionWhere;
		serConditionSet = setValue;
	}
	
	public DBMgrNode getQueryManager(){
		// Query manager for this browse's SQL index, using the same 4 as the other query
		// accessors.
		return getDBMaster().getAtSQLManager(4, getSQLIndex());
	}
	
	public CMapStringToString getTableToAliasMap() {
		
		CMapStringToString pAliasMap = null;
		
		DBMgrNode queryManager = getQueryManager();
		
		if(queryManager != null) {
			pAliasMap = queryManager.getTableAliasMap();
		}
		
		return pAliasMap;
		
	}
	
	@Override
	public boolean clearContent(boolean clearChild, boolean clearSum, boolean deleteRow){
		m_wndBrowse.clearListViewItem();
		
		return super.clearContent(clearChild, clearSum, deleteRow);
	}
}
