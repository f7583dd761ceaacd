/*
 * Runs a scriptable data grid atom: it builds a DBGridExofAtom view, fills it with query results
 * from a cursor table (with optional green sum rows), and lets scripts read and change rows,
 * columns and cells through numeric property and action indexes. Touches on the grid arrive as
 * GridEvent objects through the listener made in setGridEventListener and are sent by type to row
 * clicks, long-press menus, status-bar buttons and bottom-of-scroll paging. m_nRowIndex holds the
 * current 0-based row and is shared by the click, status-bar and script property paths. Picking
 * the sort item in a column long-press menu cycles that column's order and reruns the browse
 * action. Chart data is copied from the grid and cached in m_objDataTable.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.grid.GridFixedCell;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.HashMap;

public class DBGridEx extends Browse implements ScrollType {
	/**
	 * Grid view made in createControl; most methods use it without a null check, so they assume
	 * the control was created first.
	 */
	protected DBGridExofAtom 	m_wndGrid;
	/**
	 * 0-based index of the current row; the status bar and script property 374 show it plus one.
	 */
	protected int                       m_nRowIndex ;
	/**
	 * Link text from the last long-pressed row that came with arguments; selectMenu case 2 reads
	 * it.
	 */
	protected String                    m_strLink ;
	protected GridEventListener m_eventGridListener;
	/**
	 * Five integers read from the archive when its version is above 101; for older archives they
	 * stay 0. Read through getSQLIndex.
	 */
	private int m_nSQLindices[] 	= new int[5];

	public DBGridEx() {
		m_nRowIndex 	= 0 ;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
        int version = ar.getVersion("__CAtom");
		// The block is read right after the base class data, in the order it was written; for
		// version 101 or lower nothing is read.
		if (version > 101) {
			for (int i=0; i!=5; i++)
				m_nSQLindices[i]	= ar.toInt();
		}
	}
	
    @Override
 	protected View createControl(Context context) {
		// The view is stored in m_wndGrid before init() and the listener setup run.
		m_wndGrid = new DBGridExofAtom(context, this);
		m_wndGrid.setLandStyle(getAttrib());
		
		m_wndGrid.setActivity(m_objDoc.getActivityCtx());
		
		init();
		setGridEventListener();
        m_wndGrid.setFocusableInTouchMode(true);
       
		return m_wndGrid;
	}
	
	/**
	 * Appends each field name of the browse attribute to array. Returns false only when array or
	 * the attribute is null, and true with nothing added when the field list is empty.
	 */
	public boolean getItemNames(CStringArray array) {
		if (array == null) return false;
		BrowseAttrib attrib = (BrowseAttrib)getAttrib(false);
		if (attrib == null) return false;
		if (attrib.getFieldList().length > 0) {
			String [] fieldList = attrib.getFieldList();
			for (int i = 0; i < fieldList.length; i++) {
				array.add(fieldList[i]);
			}
		}
		return true;
	}

	@Override
	public void moveControl(View view, Rectangle rectComp) {
		super.moveControl(view, rectComp);
	}

	@Override
	public void resetLayout(boolean initBorder) {
		super.resetLayout(initBorder);
		DBGridExAttrib m_objGridAttr = (DBGridExAttrib) getAttrib();
		// Hands the grid attribute to the view so it can lay itself out again after the base class
		// reset.
		m_wndGrid.resetLayout(m_objGridAttr);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup parentWnd) {
		super.createWindowAtom(context, parentWnd);
		
		DBGridExAttrib m_objGridAttr = (DBGridExAttrib) getAttrib();
		
		// Replaces any listener made earlier (createControl also makes one), and only here is it
		// passed to the view. The fixed header cells are then built from the attribute.
		setGridEventListener();
		m_wndGrid.setGridEventListener(m_eventGridListener);
       
        m_wndGrid.createFixedGridCell(m_objGridAttr);
	}
	
	@Override
	public void initAtom() {
		super.initAtom();
		DBGridExAttrib m_objGridAttr = (DBGridExAttrib) getAttrib();	
		// The status bar view exists only when the attribute turns it on; onRowClick checks the
		// same flag before updating it.
		if (m_objGridAttr.getShowStatusBar()) {
			m_wndGrid.createGridStatus(m_wndGrid.getContext());
		}
	}
	
	/**
	 * Wraps gridEventHandlerOccured in an anonymous listener, so a subclass changes event handling
	 * by overriding that method. Each call makes a new listener object.
	 */
	protected void setGridEventListener() {
		m_eventGridListener = new GridEventListener() {
			public void gridEventOccured(GridEvent event) {
				gridEventHandlerOccured(event);
			}
		};
	}

	protected void gridEventHandlerOccured(GridEvent event) {

		// Types 5, 2, 3, 4 and 6 go to the column long-press menu, row click, row long-press menu,
		// status-bar buttons and scroll-bottom paging. Any other type is ignored.
		switch (event.getType()) 
		{
			case 5:
				//콜롬 네임 롱 클릭
				onColumnLongClick(event.getIndex());
				break;
			case 2 :
				// 그리드 로우 클릭
				onRowClick(event.getIndex());
				break;
			case 3:
				onRowLongClick(event.getIndex(), event.getArgs());
				break;
			case 4 :
				StatusBarBottom(event.getIndex());
				break;
			case 6:
				onScrollBottom(event.getIndex());
				break;
		}
	}
	
 
	protected void onScrollBottom(int nIndex) {
		// Fetches more only when no cursor data is marked as remaining and the document's browse
		// action exists and reports it is loading. The param is marked as a cursor request before
		// the action runs for this atom's variable name.
		if (m_bCursorRemain == false) {
			if ((m_objDoc.getActionManager().getBrowseAction() != null) && (m_objDoc.getActionManager().getBrowseAction().getIsLoading())) {
				BrowseActionParam param = new BrowseActionParam();
				param.setCursor(true);
				m_bCursorRemain = false;
				m_objDoc.getActionManager().executeBrowseAction(getVarName(), param);
			}
		}
	}
	
	private void onRowClick(int nIndex) {
		// Stores the tapped row and, when the status bar is shown, shows it 1-based: tapping index
		// 4 in a 20-row grid shows 5 of 20.
		int nRowsize = m_wndGrid.getRowSize();
		m_nRowIndex = nIndex;
		DBGridExAttrib m_objGridAttr = (DBGridExAttrib) getAttrib();
		if (m_objGridAttr.getShowStatusBar()) {
			m_wndGrid.setStatusBarValue(m_nRowIndex+1, nRowsize);
		}
		
		PlayAnimation(100);
	}
	
	private void StatusBarBottom(int nIndex) {
		// The current row made 1-based; only buttons 7 and 8 use it, as the position for adding or
		// deleting a row.
		int nRowIndex = m_nRowIndex + 1;
		int nRowsize = m_wndGrid.getRowSize();
		// Button 0 jumps to the first row (status 1 of n, index 0) and 6 to the last (status n of
		// n, index n-1). Buttons 1, 2, 4 and 5 let goRoWScroll move and return the new index, and
		// only 2 and 4 refresh the status bar here.
		switch (nIndex)
		{
			case 0 :
				m_wndGrid.setScolllPosition(0);
				m_wndGrid.setStatusBarValue(1, nRowsize);
				m_nRowIndex = 0;
				break;
			case 1:
				m_nRowIndex = m_wndGrid.goRoWScroll(false, nRowsize,m_nRowIndex, false);
				break;
			case 2: 
				m_nRowIndex = m_wndGrid.goRoWScroll(false, nRowsize,m_nRowIndex,true);
				m_wndGrid.setStatusBarValue(m_nRowIndex +1, nRowsize);
				break;
			case 4:
				m_nRowIndex = m_wndGrid.goRoWScroll(true, nRowsize,m_nRowIndex,true);
				m_wndGrid.setStatusBarValue(m_nRowIndex +1, nRowsize);
				break;
			case 5:
				m_nRowIndex = m_wndGrid.goRoWScroll(true, nRowsize,m_nRowIndex, false);
				break;
			case 6:
				m_wndGrid.setScolllPosition(nRowsize);
				m_wndGrid.setStatusBarValue(nRowsize, nRowsize);
				m_nRowIndex = nRowsize -1;
				break;
			case 7:
				afterAddRow(nRowIndex);
				break;
			case 8: //행삭제 
				m_wndGrid.deleteRow(nRowIndex);
			break;
		}
	}
	
	/**
	 * The column's sort state is toggled first and then read back, so the direction sent is the
	 * new one: a column at 0 or -1 becomes 1 and sorts ascending, one at 1 becomes -1 and sorts
	 * descending. Nothing happens when index has no browse atom.
	 */
	public void onColumnClick(int index) {
		BrowseAtom objAtom = getBrowseAtom(index);
		if (objAtom != null) {
			BrowseActionParam param = new BrowseActionParam();
			param.setOrderBy(objAtom.getField());
			setToggleOrderByStatus(index);
			param.setAscending(objAtom.getOrderBy() == 1);
			m_objDoc.getActionManager().executeBrowseAction(getVarName(), param);
		}
	}
	
	/**
	 * Keeps browse atoms and header cells in step: only the chosen column holds a nonzero order,
	 * every other column is reset to 0, and each header cell is redrawn. Clicking one column three
	 * times gives 1, -1, 1.
	 */
	private void setToggleOrderByStatus(int index) {
		DBGridExAttrib objGridAttr = (DBGridExAttrib)m_pAttrib;

		CObArray obArray = objGridAttr.getBrowseAtoms();			
		for (int i= 0 ; i< obArray.getCount() ; i++ ) {				
			BrowseAtom pTempAtom = (BrowseAtom) obArray.getAt(i);
			GridFixedCell cell = m_wndGrid.getFixedHeaderCell(i);
			if (index == i) {
				int nOrderBy = pTempAtom.getOrderBy();
				if (nOrderBy == -1 || nOrderBy == 0) {
					nOrderBy = 1;
				} else if (nOrderBy == 1) {
					nOrderBy = -1;
				}
				pTempAtom.setOrderBy(nOrderBy);
				cell.setOrderBy(nOrderBy);
			} else {
				pTempAtom.setOrderBy(0);
				cell.setOrderBy(0);
			}
			cell.invalidate();
		}
	}
	
	protected void onColumnLongClick(int nColIndex) {
        // Shows a one-item menu whose only choice sorts by this column through onColumnClick. The
        // static model context is used, not the view's context.
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
        String str1 =  MessageDialog.s_objModelContext.getText(R.string.msg_browsereportpopup_5).toString();
     
        String[] items = {str1};
        
        builder.setTitle(MessageDialog.s_objModelContext.getText(R.string.msg_browsereportpopup_1).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setItems(items, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			onColumnClick(nColIndex);
    		}
    	});
    	builder.show();
	}

	protected void onRowLongClick(final int nRowIndex, String[] getArgs) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
		
		String strTitleDefault = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_1).toString();
		String strTitleLink = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_2).toString();
		String strItemInsert = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_3).toString();
        String strItemDelete = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_4).toString();
        String strItemOpen = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_5).toString();
		
        // Without arguments the menu offers insert and delete. With arguments the first one goes
        // into m_strLink and a third open item is added, so selectMenu case 2 is offered only
        // right after m_strLink is set.
        String[] items = null;
        if (getArgs == null){
        	items = new String[]{strItemInsert,strItemDelete};
        	builder.setTitle(strTitleDefault);
        } else {
        	m_strLink = getArgs[0];
        	items = new String[]{strItemInsert,strItemDelete,strItemOpen};
        	builder.setTitle(strTitleLink);
        }
        
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setItems(items, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			selectMenu(which ,nRowIndex);
    		}
    	});
    	builder.show();
	}
	
    /**
     * Column count taken from the browse atoms of the attribute, not from the view.
     */
    private int nAllColumnCount( ) {
    	return m_objBrowseAttr.getBrowseAtoms().getCount();
   }
	
	
	/**
	 * Builds a row of empty cells, one per browse atom, and inserts it in black at nRowIndex.
	 */
	public void afterAddRow(int nRowIndex) {
		Color objColor = new Color(0, 0, 0); // 추가된 row font color
		int rgbColor = objColor.getRGB();
		ArrayList<String> objRowData = new ArrayList<String>();
		// nAllColumnCount() is read again on each loop test. For each column index i, the grid row
		// with that same index, if there is one, is marked changed.
		for (int i = 0 ; i < nAllColumnCount( ) ; i++) {
			objRowData.add("");
			if(m_wndGrid.getGridRow(i) != null)
				m_wndGrid.getGridRow(i).changedCell();
		}
		m_wndGrid.addRow(objRowData, rgbColor, nRowIndex, 1);
	}
	
    public void selectMenu(int which , int nRowIndex) {
    	// Menu positions follow the dialog item order: 0 insert, 1 delete, 2 open link. The
    	// position used is one past the long-pressed index, so an insert on row 3 adds at 4.
    	int nindex = nRowIndex+1;
    	
    	switch (which) {
		case 0: 
			afterAddRow(nindex);
			break;
		case 1: 
			m_wndGrid.deleteRow(nindex);
			break;
		case 2:
			if (m_strLink.startsWith("http://") || m_strLink.startsWith("www.") || 
					m_strLink.startsWith("HTTP://") || m_strLink.startsWith("WWW.") ||
					m_strLink.startsWith("https://") || m_strLink.startsWith("HTTPS://")) {
				m_wndGrid.setOpenWeb(m_strLink);
			} else if (m_strLink.endsWith(".com") || m_strLink.endsWith(".net") || 
					   m_strLink.endsWith(".kr") || m_strLink.endsWith(".org")) {
				m_wndGrid.setOpenWeb(m_strLink);
			} else {
				m_wndGrid.setOpenPhone(m_strLink);
		    }
			break;
		default:
			break;
		}
    }
	
	@Override
	public void drawItem(Paint dc, Canvas canvas) {
		super.drawItem(dc, canvas);
		DBGridExAttrib gridAttrib = (DBGridExAttrib)getAttrib();
		
		// Border style 0 draws no border. Any other style draws a 1-pixel gray (102,102,102)
		// outline on the scaled atom rectangle, after the base drawing.
		if (gridAttrib.getBorderStyle() == 0) {
			return;
		}
		// draw grid border
		// set display rect
		Rect rectDraw = GraphicLib.getScaleRect(getRect());
	
		// set pen & draw rectangle
		com.bralador.pqcore.library.lightGdi.Color cr = new com.bralador.pqcore.library.lightGdi.Color(102, 102, 102);
		
		dc.setColor(cr.getRGB());
		dc.setStyle(Paint.Style.STROKE);
		dc.setStrokeWidth(1);
	  
		canvas.drawRect(rectDraw, dc);
	}

	public int getSQLIndex(int eRatioType) {
		// eRatioType must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
		return m_nSQLindices[eRatioType];
	}
	public int getDBIndex() {
		return m_pAttrib.getDBIndex();
	}
	
	/**
	 * 조회 결과 데이터를 그리드에 표시한다.
	 */
	public void setSearchData(JCursorDBTable cursorData, boolean bCursor , String[] colName){
		// A non-cursor load replaces the grid content and a cursor load appends. The clear comes
		// before the null check, so a non-cursor call with no data still empties the grid.
		if (!bCursor) {
			m_wndGrid.removeAllRow();
		}
		if (cursorData == null || cursorData.TABLE.rowData == null) {
			return;
		}
		Object[][] arSearchArray = cursorData.TABLE.rowData;		
		int nAllRow = cursorData.TABLE.rowCount;
		// The binding from query columns to grid columns is built once, from the first result's
		// column names, and kept until raw_Action 273 drops it.
		if (m_arQueryBindIndex == null){
			initQueryBindIndex(cursorData.TABLE.colName, colName);
		}
		int nFontColor = new Color(0, 180, 0).getRGB(); // 합계 row font color 
		// Each data row starts black and takes a conditional color when getConditionFontInfo
		// matches it. Sum rows returned for a data row are added in green ahead of that row. Once
		// CURSOR_REMAIN is false, the last sum rows end the list.
		for (int i = 0; i < nAllRow; i++) {
			int nColor = new Color(0, 0, 0).getRGB(); // 기본 row font color
			BROWSECOND_INFO objFontInfo = getConditionFontInfo(arSearchArray[i]);
			if (objFontInfo != null) {
				nColor = objFontInfo.objColor.getRGB();
			}
			ArrayList<String> rowData = getArrayListRow(arSearchArray[i]);
			
			if(m_SumInfoManager != null){
				ArrayList<ArrayList<String>> pSumData = m_SumInfoManager.getSumData(rowData);
				for(int j = 0; j != pSumData.size(); j++){
					m_wndGrid.addRow(pSumData.get(j), nFontColor, -1, 0);
				}
			}
			m_wndGrid.addRow(rowData, nColor, -1, 0);	
			
		}
		
		if ((m_SumInfoManager != null) && (cursorData.CURSOR_REMAIN == false)) {
			ArrayList<ArrayList<String>> pSumData = m_SumInfoManager.getLastSumData();
			for(int j = 0; j != pSumData.size(); j++){
				m_wndGrid.addRow(pSumData.get(j), nFontColor, -1, 0);
			}	
		}
	}
	
	@Override
	public boolean checkChartCanMake() {
		// With a cached table and a bind index a chart is always possible; otherwise it needs at
		// least one grid row.
		if (m_objDataTable == null || m_arQueryBindIndex  == null) {
			return m_wndGrid.getRowSize() > 0;
		}
		return true;
	}
	
	@Override
	public JBinDataTable makeChartDataTable(){
		JBinDataTable objTable = null;

		// The first call copies the grid rows below the fixed rows into a table and caches it;
		// later calls reuse the cache and only run convertFieldToLabel again. Example: 12 grid
		// rows with 1 fixed row give 11 data rows, and grid row 1 lands in rowData[0].
		if (m_objDataTable == null) {
			int nRowCount = m_wndGrid.getRowSize();
			if (nRowCount > 0) {
				int nFixedRow = m_wndGrid.getFixedRow();
				final int nDataCount = nRowCount - nFixedRow;
				objTable = makeDataTable(false);
				objTable.rowCount = nDataCount;
				objTable.rowData = new String[nDataCount][];
				for (int i = nFixedRow ; i < nRowCount; i++) {
					objTable.rowData[i - nFixedRow] = m_wndGrid.getRowValue(i);
				}
				m_objDataTable = objTable;
				convertFieldToLabel(m_objDataTable);
			}	
		} else {
			objTable = m_objDataTable;
			convertFieldToLabel(objTable);
		}
		return m_objDataTable;		
	}

	@Override
	public int getProperty(int nIndex, CVariantX[] vParam, CVariantX vReturn) throws PQScriptException {
		// Two indexes map to each getter and the second one is passed on. Unknown indexes return
		// 3.
		switch(nIndex) {
			case 0 :
			case 203 :
				return get_Value(vParam, vReturn, false /*bExecuteOnly*/);
			case 27 :
			case 374 :
				return get_DBGirdExProperty(374,  vParam,  vReturn);
			case 38 :
			case 523 :
				return get_DBGirdExProperty(523,  vParam,  vReturn);
		}
		return 3;
	}
	
	@Override
	public int setProperty(int nIndex, CVariantX[] vParam, CVariantX vValue) throws PQScriptException {
		switch (nIndex) {
			case 18 :
			case 113 :
				return set_DBGirdExProperty(113,  vParam,  vValue);				
			case 0 :
			case 203 : 
				return set_Value(vParam, vValue);		
			}
		return 3;

	}
	
	@Override
	public int action(int nIndex, CVariantX[] vParam, CVariantX vReturn) throws PQScriptException {
		// Row and column edits go to raw_RowAction and the clear indexes to raw_Action 273;
		// anything else is tried as a property read.
		switch(nIndex) {
			case 39 :
			case 54 :
			case 218 :
			case 273 :
				return raw_Action(273,  vParam,  vReturn);
			case 29 :
			case 378 :
				return raw_RowAction(378,  vParam,  vReturn);
			case 30 :
			case 379 :
				return raw_RowAction(379,  vParam,  vReturn);
			case 31 :
			case 380 :
				return raw_RowAction(380,  vParam,  vReturn);
			case 32 :
			case 501 :
				return raw_RowAction(501,  vParam,  vReturn);
		}
		return getProperty(nIndex, vParam, vReturn);
	}
	
	@Override
	public int raw_Action(Integer nIndex, CVariantX[] vParam, CVariantX vValue) {
		// vValue is set to 0 first. 273 empties the grid and drops the bind index so the next
		// setSearchData builds it again. 381 and 520 go to the base class, and any other index
		// returns 3.
		vValue.setValue(0);
		switch(nIndex) {
			case 273 :
				m_wndGrid.removeAllRow();
				m_arQueryBindIndex = null;
				break;
			case 381 :
			case 520 :
				super.raw_Action(nIndex,vParam, vValue);
				break;
			default :
				return 3;

		}
		return 0;
	}

	public int get_DBGirdExProperty(Integer nIndex, CVariantX[] vParam, CVariantX vReturn) {
		vReturn.setValue(0);
		// 374 reports the current row 1-based, so index 0 reads as 1. 523 reports the browse atom
		// count.
		switch (nIndex) {
		case 374 :
			vReturn.setValue(m_nRowIndex +1);
			break;
		case 523 :
			vReturn.setValue(nAllColumnCount ());
			break;
		default :
			return 3;
			
		}

		return 0;  		
  }
    
    
	public int set_DBGirdExProperty(Integer nIndex, CVariantX[] vParam, CVariantX vValue) {   
		int nRC = 0;
		// A null vParam returns 9 before anything changes; vParam[1] picks which color to set.
		if(vParam == null) 
			return 9;

		int nIndex1   = vParam[1].toInt();		
		
		DBGridExAttrib objGridAttr  = (DBGridExAttrib) getAttrib();
		int nColor = vValue.toInt();
		Color objColor = new Color(nColor);		
    	// The value is first read as an integer. An integer of 0 is read again as a color string
    	// with Color(String, true), and its RGB replaces nColor.
    	if (nColor == 0) {
    		String strColor = vValue.toStringX();
    		objColor = new Color(strColor, true);
    		nColor = objColor.getRGB() ;
    	} 
    	
		switch (nIndex)
		{			
			case 113 : 		
				{
					// 1204 colors the view background directly, while 1207, 1233 and 1232 store
					// the color in the attribute. An unmatched sub-index changes nothing but still
					// redraws and returns 0.
					switch(nIndex1){
						case 1204 :
							m_wndGrid.setBackgroundColor(nColor);
							break;
						case 1207 :
							objGridAttr.setGridLineColor(objColor);				
						break;
						case 1233 :
							objGridAttr.setFixedBackColor(objColor);	// fixed cell 수정 
						break;
						case 1232 :
							objGridAttr.setCellBackColor(objColor);					
						break;
					}	
				}
			break;
		
			default: return 3;
		}	
		m_wndGrid.invalidate();

		return nRC;  	
	}

	// vParam 에 따라 전체 테이블, 한 행 또는 한 셀의 값을 돌려준다.
	 public int get_Value(CVariantX[] vParam, CVariantX vValue) throws PQScriptException {
	    	vValue.setValue("");
	    	int vCode 	= 0;
	    	int nRow 	= -1;
	    	int nCol	= -1;

	    	// vParam[0] picks the shape. 1 with an index-typed vParam[1] reads one row. 2 reads
	    	// one cell, taking row and column as two indexes or as an index plus a column name in
	    	// either order. Indexes go through getRealIndex and names through getColumnIDFromName.
	    	if(vParam != null) {
	    		vCode = vParam[0].toInt();
	    	}
	    	if(vCode == 1 && vParam[1].getType() == 1) {
	    			nRow = getRealIndex(vParam[1].toInt());  // index 
	    	}else if(vCode == 2) 
	    	{
	    		if((vParam[1].getType() == 1) && (vParam[2].getType() == 1)) {
		    		nRow = getRealIndex(vParam[1].toInt());  // index
		    		nCol = getRealIndex(vParam[2].toInt());  // index 
	    		}else if((vParam[1].getType() == 3) && (vParam[2].getType() == 1)) {
	    			nRow = getRealIndex(vParam[2].toInt());
	    			nCol = getColumnIDFromName(vParam[1].toStringX());
	    		}else if((vParam[1].getType() == 1) && (vParam[2].getType() == 3)) {
	    			nRow = getRealIndex(vParam[1].toInt());
	    			nCol = getColumnIDFromName(vParam[2].toStringX());
	    		}
			}

	    	// With no row and no column the whole grid comes back as a CDataTableServer built from
	    	// every row.
	    	if((nRow == -1) && (nCol == -1)) {
		    	JBinDataTable objDataTable = makeDataTable(false);
		    	int nRowSize = m_wndGrid.getRowSize();
		    	objDataTable.rowCount = nRowSize;
		    	objDataTable.rowData = new String[nRowSize][];
		    	for (int i=0; i!=nRowSize; i++) {
		    		objDataTable.rowData[i] = m_wndGrid.getRowData(i);
		    	}
		    	vValue.setValue(new CDataTableServer(getDocument(), objDataTable, nRowSize, getDocument().isEBLSource()));
	    	}else if((nRow > -1) && (nCol == -1)) {
	    		// A row read still copies the whole grid, then wraps it in a CDataRowServer at
	    		// nRow with a map from each browse variable name to its field.
	    		JBinDataTable objDataTable = makeDataTable(false);
		    	int nRowSize = m_wndGrid.getRowSize();
		    	objDataTable.rowCount = nRowSize;
		    	objDataTable.rowData = new String[nRowSize][];
		    	for (int i=0; i!=nRowSize; i++) {
		    		objDataTable.rowData[i] = m_wndGrid.getRowData(i);
		    	}
		    	CDataRowServer objDataRow = new CDataRowServer(getDocument(), objDataTable, nRow, getDocument().isEBLSource());
		    	BrowseAttrib dbGridAttr = (BrowseAttrib) m_pAttrib;
		    	CObArray obArray = dbGridAttr.getBrowseAtoms();			
		    	HashMap<String, String> hashMap = new HashMap<String, String>();
		    	
				for( int i= 0 ; i< obArray.getCount() ; i++ ) {				
					BrowseAtom pTempAtom = (BrowseAtom) obArray.get(i);
				    String strBrowseName = pTempAtom.getBrowseVar();
					String strField   = pTempAtom.getField();
					hashMap.put(strBrowseName, strField);
				}
    	
				objDataRow.setNameInfo(hashMap);
	    		vValue.setValue(objDataRow);
	    	}else if((nRow > -1) && (nCol > -1)) {
	    		// A null cell leaves the empty string set at the start. A column without a row, or
	    		// a lookup that gives -1, also returns the empty string with code 0.
	    		CVariantX vCellData = getCellVaraint(nRow, nCol);
	    		if(vCellData != null)	vValue.setValue(vCellData);  
	    	}
	    	return 0;    	
	    }
	 
	    
	 /**
	  * Returns null when the grid is missing or nRow is past the last row. Otherwise the cell text
	  * is converted by the column's declared type: for "int" the text 42 becomes integer 42,
	  * "float" or "double" become doubles, "string" goes through the column's display format when
	  * it has one, and other types stay raw text.
	  */
	 public CVariantX getCellVaraint(int nRow, int nCol) {
		 if (m_wndGrid == null || m_wndGrid.getRowSize() <=nRow)
			 return null;
		 
		 CVariantX vValue = null;
			
		 String strData = m_wndGrid.getValue(nRow, nCol);
		 
		 CVariantX vData = null;
		 BrowseAtom item = getBrowseAtom(nCol);
		 String strtype  = item.getType() ;
		 
		 if ( "int".equals(strtype) ) {
			 int nData = TypeX.toInt(strData);
			 vData = new CVariantX(nData);
			 
		 } else if ("float".equals(strtype) || "double".equals(strtype)) {
			 double fData = TypeX.toDouble(strData);
			 vData = new CVariantX(fData);	
			 
		 } else if ("string".equals(strtype)) {
			 String strDisplay = item.getDisplay();
			 String strCellData = strData;
			 if(strDisplay != null && strDisplay.length() > 0) {
				 strCellData = ExpressionFormatter.userDisplay(strDisplay, strData);
			 }
			 vData = new CVariantX(strCellData);	
		 } else {
			 vData = new CVariantX(strData);	
		 }
		 vValue = vData;
		 return vValue;
	 }
	 
	    // vParam 에 따라 전체 데이터, 한 행, 한 열 또는 한 셀의 값을 바꾼다.
	    public int set_Value(CVariantX[] vParam, CVariantX vValue) {
	    	int nRC = 0;
	    	int vCode = 0;
	    	int nRow 	= -1;
	    	int nCol		= -1;
	    	
	    	if(vParam != null) {
	    		vCode = vParam[0].toInt();
	    	}
	    	if(vCode == 1 && vParam[1].getType() == 1) {
	    			nRow = getRealIndex(vParam[1].toInt());  // index 
	    	}else if(vCode == 2) 
	    	{
	    		if((vParam[1].getType() == 1) && (vParam[2].getType() == 1)) {
		    		nRow = getRealIndex(vParam[1].toInt());  // index
		    		nCol = getRealIndex(vParam[2].toInt());  // index
	    		}else if((vParam[1].getType() == 3) && (vParam[2].getType() == 1)) {
	    			nRow = getRealIndex(vParam[2].toInt());
	    			nCol = getColumnIDFromName(vParam[1].toStringX());
	    		}else if((vParam[1].getType() == 1) && (vParam[2].getType() == 3)) {
	    			nRow = getRealIndex(vParam[1].toInt());
	    			nCol = getColumnIDFromName(vParam[2].toStringX());
	    		}
			}
	    	// With no row and no column the grid is cleared and filled again from a script array,
	    	// a CDataTableServer or a valid CArrayServer. getClass() is compared exactly, so a
	    	// subclass of either server matches neither branch and the grid stays empty.
	    	if((nRow == -1) && (nCol == -1)) { // grid clear 
		    	clearContent(true,true,false);
		    	m_wndGrid.removeAllRow();
		    	CObArrayX  dataRow = new CObArrayX () ;
		    	if(vValue.isVarArray()) {
		    		vValue.toObArrayX(dataRow);
		    	} else if(vValue.isExeServer()) {
		    		if (vValue.toExeServer().getClass() == CDataTableServer.class) {
			    		CDataTableServer dataTable = (CDataTableServer)vValue.toExeServer();
			    		dataTable.dettach(dataRow, true ); 
		    		} else if (vValue.toExeServer().getClass() == CArrayServer.class) {
		    			CArrayServer objServerArray = (CArrayServer)vValue.toExeServer();
		    			if (objServerArray != null && objServerArray.isValidServer()) {
		    				objServerArray.dettach(dataRow, true ); 
		    			}
		    		}
		    	}
		    	// nRowCount is read after removeAllRow. Rows below it are overwritten and the rest
		    	// are added; null entries are skipped.
		    	int nRowCount = m_wndGrid.getRowCount();
		    	final int nSize = dataRow.getCount();
		    	for (int i=0; i < nSize; i++) {
		    		CStringArray objRowData = (CStringArray)dataRow.getAt(i);
		    		if (objRowData != null) {
		    			if (i < nRowCount) {
		    				m_wndGrid.setRowData( i, objRowData); 
		    			} else {
		    				m_wndGrid.addRowData(i, objRowData);
		    			}
		    		}
		    	}
	    	} else if((nRow > -1) && (nCol == -1)) { // row data change
	    		// A row write turns the value into a string array for setRowData, a column write
	    		// does the same for setColumnData, and a single cell takes the value as text.
	    		CStringArray objRowData = new CStringArray();
	    		vValue.toStringArray(objRowData);
	    		m_wndGrid.setRowData(nRow, objRowData );
	    	} else if((nRow == -1) && (nCol > -1)) { // Col data change
	    		CStringArray objRowData = new CStringArray();
	    		vValue.toStringArray(objRowData);
	    		m_wndGrid.setColumnData(nCol, objRowData );
	    	} else if((nRow > -1) && (nCol > -1)) {
	    		String strData = vValue.toStringX();
	    		m_wndGrid.setValue(nRow, nCol, strData);
	    	}
	    	return nRC;    	
	    }
	    
	    
	    public int raw_RowAction(Integer nIndex, CVariantX[] vParam, CVariantX vValue)  {
	    	int nRC = 0;
	    	boolean bResult = true;
	    	vValue.setValue(0);
	        int nRow	= -1;
	        int nCol	= -1;
	        
	        // A case whose vParam is null or too short sets 9 as the result and leaves vValue at
	        // 0.
	        switch(nIndex){
	    		case 378 : // DBGriType RowAdd
	    			if((vParam == null) || (1 > vParam.length)) {
	    				nRC = 9;
	    				break;
	    			}
	    			// The position is 1-based: below 1 means after the last row, and more than one
	    			// past the row count returns 9. Example: with 5 rows a position of 0 becomes
	    			// 6, and afterAddRow(5) adds at the end.
	    			int nRowIndex = getRealIndex(vParam[1].toInt());
	    			int nRowCount = m_wndGrid.getRowSize()+1;
	    			if (nRowIndex < 1) {
	    				nRowIndex = nRowCount;
	    			}
	    			if (nRowIndex > nRowCount) {
	    				return 9;
	    			}
	    			vValue.setValue(1);
	    			afterAddRow(nRowIndex-1);
	    		break;
	    		case 379 : // DBGriType RowDel
	    			if((vParam == null) || (1 > vParam.length)) {
	    				nRC = 9;
	    				break;
	    			}
	    			// vParam[0] holds the argument count. A row of -1 with more than one argument
	    			// takes the row from vParam[2]. vValue becomes 1 when deleteRow reports
	    			// success.
	    			int nDelArgCount = vParam[0].toInt();
	    			nRow= vParam[1].toInt();
	    			if((-1 == nRow) && (1 < nDelArgCount)) 
	    				nRow=  vParam[2].toInt();
	    			nRow = getRealIndex(nRow);
	    			vValue.setValue(m_wndGrid.deleteRow(nRow)==true?1:0);
	    			m_wndGrid.invalidate();
	    		break;
	    		case 501 : // DBGriType ColDel
	    			if((vParam == null) || (1 > vParam.length)) {
	    				nRC = 9;
	    				break;
	    			}
	    			// Column delete uses the same argument rule as row delete and reports
	    			// deleteColumn's result in vValue.
	    			int nDelColCount = vParam[0].toInt();
	    			nCol = vParam[1].toInt();
	    			if((-1 == nCol) && 1 < nDelColCount) 
	    				nCol=  vParam[2].toInt();
	    			nCol = getRealIndex(nCol);
	    			vValue.setValue(m_wndGrid.deleteColumn(nCol)==true?1:0);
	    		break;
	    		case 380 : // DBGriType Array ColAdd
	    			if((vParam == null) || (2 > vParam.length)) {
		    				nRC = 9;
	    				break;
	    			}
	    			// vParam[1] is the column position and vParam[2] holds the new column's
	    			// values; vValue is 1 when addColData succeeds.
	    			nCol= vParam[1].toInt();
	    			nCol = getRealIndex(nCol);
	    			
	    			CStringArray objRowData = new CStringArray();
	    			vParam[2].toStringArray(objRowData);
	    			bResult = m_wndGrid.addColData( nCol, objRowData);
	    			vValue.setValue(bResult==true?1:0);
	    		break;
	    		default: return 3;
	        }
	    	return nRC;    	
    	 }
	    
	    public boolean SetExcelValue(CObArray objRowDataArray, int nCopyMode) { 
	    	try {
	    		DBGridExAttrib objGridAttribute = (DBGridExAttrib) getAttrib();
				// Returns false only for null or empty input or a missing attribute. After that it
				// returns true even when an exception stops the paste part way, and rows already
				// added stay.
				if (objRowDataArray == null || objRowDataArray.size() == 0 ||
					objGridAttribute == null) {
					return false;
				}
			
				int rowCount = m_wndGrid.getRowSize();
            	int colCount =  m_wndGrid.getColumnCount();
            	int addRowSize = objRowDataArray.getSize();
            	int m_nFixedRows = objGridAttribute.getFixedRow();
            	// Source row k becomes new grid row rowCount + k and is written at that index plus
            	// the fixed rows. A null source row is skipped and no row is added for it; cells
            	// past the grid's column count are dropped.
            	for (int i = rowCount; i< addRowSize + rowCount; i++) {
            		CStringArray objRowData = (CStringArray)objRowDataArray.getAt(i-rowCount);
            		if (objRowData == null) continue;
            		int nRowSize =  objRowData.getSize();
            		afterAddRow(i);
            		for(int j = 0; j< nRowSize; j++) {
            			if (j >= colCount) break;
	            		String str = (String)objRowData.getAt(j);
	            		// 앞에 0 붙여주기 
	            		if (j < objGridAttribute.getFixedCol()) {
	            			// In key columns (j below the fixed column count), text made only of
	            			// digits is padded on the left with zeros to the field length: "42"
	            			// with length 5 becomes "00042".
	            			if (TextUtils.isDigitsOnly(str)) {	// 숫자만 
	            				BrowseAtom pTempAtom =(BrowseAtom) objGridAttribute.getBrowseAtoms().get(j);
		            			int nFieldLength = pTempAtom.getFieldLength();
		            			int nStringL = str.length();
		            			// TextUtils.isDigitsOnly is true for an empty string. An empty key
		            			// cell after the first pasted row takes the previous source value
		            			// plus one and writes it back into the input, so 7, "", "" become
		            			// 7, 8, 9 before padding. In the first pasted row it just becomes
		            			// all zeros. A non-integer previous value makes parseInt throw and
		            			// ends the paste.
		            			if (str.isEmpty() && (i != rowCount)) {
		            				int nColValue = Integer.parseInt(String.valueOf(((CStringArray)objRowDataArray.get(i-rowCount-1)).get(j)));
		            				str = Integer.toString(nColValue+1);
		            				nStringL = str.length();
		            				((CStringArray)objRowDataArray.get(i-rowCount)).setAt(j, str);
		            			}
		            			for (int k = 0 ; k< (nFieldLength-nStringL); k++) {
		            				str = "0"+str;
		            			}
	            			}
	            		}
	            		m_wndGrid.setValue(i+m_nFixedRows, j, str);
            		}
            	}
	    	} catch(Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	return true;
	 	}
	    
	    public boolean getScrollTypeRect(Rect objRect, int currentX, int currentY) {
	    	// Android's Rect.contains counts the left and top edges as inside but not the right
	    	// and bottom ones.
	    	if (objRect.contains(currentX, currentY)) {
	    		return true;
	    	}
	    	return false;
	    }

	
}
