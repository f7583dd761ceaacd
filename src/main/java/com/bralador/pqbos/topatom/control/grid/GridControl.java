/*
 * Builds a scrollable spreadsheet-style grid from the inflated tablegrid_entry layout. Fixed
 * header rows sit in a horizontal scroll view, fixed header columns in a vertical scroll view, and
 * body cells in a TableLayout inside a GridScrollView. One shared scroll listener keeps the
 * headers and the body at matching offsets. Cells use whole-grid (row, col) coordinates: rows
 * below m_nFixedRow come from fixed row containers, columns below m_nFixedCol come from fixed
 * column containers, and the rest map to table rows offset by those counts.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class GridControl extends FrameLayout {
	/**
	 * Root of the inflated layout; every container getter below looks its view up inside it, so it
	 * must be set before any other setup step.
	 */
	protected View	m_viewGrid;

	protected GridHorzScrollView	m_fixedRowScroll;
	protected GridVertScrollView	m_fixedColScroll;
	protected GridScrollView		m_viewScroll;
	protected TableLayout			m_tableLayout;
	protected GridFixedCell			m_fixedCell;
	protected GridStatusBarView		m_statusBarView;
	
	protected GridEventListener		m_eventGrid;
	private IntentManager 			m_objIntentMan;
	
	protected ScrollEventListener 	m_eventScroll;
	
	/**
	 * Header row and column counts set by setFixedGridCell; getCell, removeAllRow and the column
	 * methods use them to split coordinates between fixed containers and the table.
	 */
	protected int		m_nFixedRow;
	protected int		m_nFixedCol;	
	/**
	 * Written by setCellHeight each time a cell is created, so it stays 0 until at least one cell
	 * exists; the scroll-position methods need it set first.
	 */
	protected int		m_GridCellHeight;	
	protected int		m_GridHeight;	

	protected ObjectFont 	m_objFont;
	
	/**
	 * Order matters: createGridControl inflates the root that later steps search. createFixedCell
	 * adds its frame after the scroll views, so the corner cell draws above them.
	 * setScrollEventListner needs m_viewScroll from createScrollView. m_eventGrid is still null
	 * here, so the corner cell gets no grid listener.
	 */
	public GridControl(Context context) {
		super(context);
		
		createGridControl(context);
		createFixedScroll(context);
		createFixedCell(context);
		createScrollView(context);
		
		setScrollEventListner();
		
		m_objIntentMan = new IntentManager((Activity) MessageDialog.s_objModelContext);
	}
	
	/**
	 * Needs this view already attached to a RelativeLayout with an explicit height, and the grid
	 * listener set beforehand. The bar goes directly under the grid: topMargin 10 and height 300
	 * give a top margin of 310 at the same left margin.
	 */
	public void createGridStatus(Context context) {
		RelativeLayout.LayoutParams objLayout = (RelativeLayout.LayoutParams) this.getLayoutParams();
		int nLeft = objLayout.leftMargin;
		int nTop = objLayout.topMargin + objLayout.height;
		m_statusBarView = new GridStatusBarView(context, m_eventGrid);
		
		RelativeLayout.LayoutParams objParams = new RelativeLayout.LayoutParams(
        		new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        objParams.setMargins(nLeft, nTop, 0, 0);       
        
        m_statusBarView.setLayoutParams(objParams);
		((ViewGroup) getParent()).addView(m_statusBarView);
	}
	
	/**
	 * Only the body scroll view gets the new listener; cells created before this call keep the
	 * listener they were built with.
	 */
	public void setGridEventListener( GridEventListener event) {
		m_eventGrid = event;
		m_viewScroll.setGridEventListener(m_eventGrid);
	}

	protected void createGridControl(Context context) {
		// Make Table Layout
		LayoutInflater objInflater = LayoutInflater.from(context);
		m_viewGrid = objInflater.inflate(R.layout.tablegrid_entry, null);
		addView(m_viewGrid);
	}

	/**
	 * Any views in FrameLayoutView are replaced by the GridScrollView, which holds the body
	 * TableLayout.
	 */
	protected void createScrollView(Context context) {
		m_viewScroll = new GridScrollView(context);
		m_tableLayout = new TableLayout(context);
		m_viewScroll.addMainLayout(m_tableLayout);

		FrameLayout frameLayout = getFrameLayoutView();
		frameLayout.removeAllViews();
		frameLayout.addView(m_viewScroll);
	}

	/**
	 * Zero-sized corner cell in a wrap-content frame, stacked on FrameLayoutMain after the header
	 * scroll views.
	 */
	public void createFixedCell(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);
		
		m_fixedCell = new GridFixedCell(context, m_eventGrid, false);
		m_fixedCell.setWidth(0);
		m_fixedCell.setHeight(0);
		frameLayout.addView(m_fixedCell);
		getFrameLayoutMain().addView(frameLayout);
	}
	
	/**
	 * The header containers start inside the inflated layout. Each must be detached from its
	 * current parent before it is added to a scroll view, because Android throws when a view is
	 * given a second parent.
	 */
	protected void createFixedScroll(Context context) {
		// Make Scroll
		m_fixedRowScroll = new GridHorzScrollView(context);
		m_fixedColScroll = new GridVertScrollView(context);

		FrameLayout.LayoutParams lpHorz = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);

		FrameLayout.LayoutParams lpVert = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT);

		FrameLayout layoutMain 	= getFrameLayoutMain();
		layoutMain.addView(m_fixedRowScroll, lpHorz);
		layoutMain.addView(m_fixedColScroll, lpVert);

		LinearLayout layoutRow = getFixedRowContainer();
		LinearLayout layoutColumn = getFixedColContainer();

		((ViewGroup)layoutRow.getParent()).removeView(layoutRow);		
		((ViewGroup)layoutColumn.getParent()).removeView(layoutColumn);
		
		m_fixedRowScroll.addView(layoutRow);
		m_fixedColScroll.addView(layoutColumn);
	}
	
	/**
	 * Types 1 and 2 come from the body, so the body offset is copied to the headers. Types 3 and 4
	 * come from a header, so the headers' x and y are pushed back to the body. Any other type is
	 * ignored.
	 */
	protected void setScrollEventListner() {
		m_eventScroll = new ScrollEventListener() {
			
			@Override
			public void scrollEventOccured(ScrollEvent event) {
				int nEventType = event.getEventType();
				switch( nEventType ){
				case 1:
				case 2:{ // body scrolled: follow with the fixed headers
					Point pt = m_viewScroll.getScrollPos();
					getFixedRowScroll().scrollTo(pt.x, 0);
					getFixedColumnScroll().scrollTo(0, pt.y);
				}
				break;
				case 3:
				case 4:{ // fixed header scrolled: follow with the body
					HorizontalScrollView hscrollView = getFixedRowScroll();
					ScrollView vscrollView = getFixedColumnScroll();
					
					int x = hscrollView.getScrollX();
					int y = vscrollView.getScrollY();
					
					m_viewScroll.setScrollPos(x, y);
				}
				break;
				}
			}
		};
		
		m_viewScroll.setScrollEventListener(m_eventScroll);
        m_fixedRowScroll.setScrollEventListener(m_eventScroll);
        m_fixedColScroll.setScrollEventListener(m_eventScroll);
	}
	
	/**
	 * Scrolls so that row nRow is the last visible row under the header. Cell 30 and height 300
	 * with row 20 give 600 - 270 = 330; row 3 gives 90 - 270, which is clamped to 0.
	 */
	public void setScolllPosition(int nRow) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		m_GridHeight = lp.height;
		
		int nTop = nRow*m_GridCellHeight - (m_GridHeight-m_GridCellHeight); 
		if( nTop < 0 )
			nTop = 0;
		
		m_viewScroll.scrollTo(0, nTop);
	}	
	
	/**
	 * Moves the current row by one (bKeyMove) or by a page and scrolls to match, then returns the
	 * new row clamped to [0, nTotalRow-1]. With height 300 and cell 30: nBody = 270 and nPageRow =
	 * 9.
	 */
	public int goRoWScroll(boolean bAdd, int nTotalRow, int nRow, boolean bKeyMove) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		m_GridHeight = lp.height;
		
		int nBody = m_GridHeight-m_GridCellHeight;
		int nPageRow = nBody/m_GridCellHeight;
		
		// Moving down scrolls one cell only while the old row is before the final page; with 30
		// rows, rows from 21 onward move the selection without scrolling.
		if( bKeyMove ) { // up down move
			if( bAdd ) { // row move down
				nRow += 1;
				
				if( nRow-1 < nTotalRow-nPageRow )
					m_viewScroll.scrollBy(0, m_GridCellHeight);

			} else { // row move up
				
				// Leaving the last row first scrolls back by the part of a cell that the body
				// could not show whole (cell - nBody % cell). When the remainder is 0, that is a
				// full cell.
				if( nRow == nTotalRow -1 ) {
					int nRemain = nBody%m_GridCellHeight;
					
					int nAddPos = m_GridCellHeight - nRemain;
					m_viewScroll.scrollBy(0, -nAddPos);
				}

				nRow -= 1;
				
				if( nRow+1 < nTotalRow-nPageRow  && nRow >= -1 ) {
					
					m_viewScroll.scrollBy(0, -m_GridCellHeight);
				}

			} 
			
		} else {// page Up Down
			// Page down moves the row by nPageRow+1 and scrolls one body height: row 5 becomes 15,
			// and with 12 rows it is clamped to 11 below.
			if( bAdd ) {
				nRow = nRow + nPageRow + 1;
				
				m_viewScroll.scrollBy(0, m_GridHeight-m_GridCellHeight);
				
			} else {
				// On the final page the row first steps back an extra page. With 30 rows and a
				// page of 9, row 25 becomes 16 and then 16 - 10 = 6.
				if( nRow > nTotalRow-nPageRow ) {
					nRow -= nPageRow;
				}
				
				nRow = nRow - (nPageRow+1);
				
				m_viewScroll.scrollBy(0, -(m_GridHeight-m_GridCellHeight));
				
			}	
		}
		
		if( nRow < 0 )
			nRow = 0;  
		if( nRow >= nTotalRow) {
			nRow = nTotalRow-1;
		}
		
		return nRow;
	}
	
	public GridFixedCell getFixedCell() {
		return m_fixedCell;
	}

	public LinearLayout getFixedRowContainer() {
		return (LinearLayout) m_viewGrid.findViewById(R.id.LinearHorzContainer);
	}

	public LinearLayout getFixedColContainer() {
		return (LinearLayout) m_viewGrid.findViewById(R.id.LinearVertContainer);
	}
	
	public FrameLayout getFrameLayoutMain() {
		return (FrameLayout) m_viewGrid.findViewById(R.id.FrameLayoutMain);
	}
	
	public FrameLayout getFrameLayoutView() {
		return (FrameLayout) m_viewGrid.findViewById(R.id.FrameLayoutView);
	}

	public TableLayout getTableGridLayout() {
		return m_tableLayout;
	}

	protected FrameLayout getTableGridContainer() {
		return (FrameLayout) m_viewGrid.findViewById(R.id.FrameLayoutContainer);
	}

	/**
	 * Uses the inflated header scroll view only while the field is still null.
	 */
	protected HorizontalScrollView getFixedRowScroll() {
		return (m_fixedRowScroll == null) ? (HorizontalScrollView) m_viewGrid
				.findViewById(R.id.ScrollHeaderHorz)
				: m_fixedRowScroll;
	}

	protected ScrollView getFixedColumnScroll() {
		return (m_fixedColScroll == null) ? (ScrollView) m_viewGrid
				.findViewById(R.id.ScrollHeaderVert)
				: m_fixedColScroll;
	}

	/**
	 * Returns null when row is at or past the number of fixed row containers.
	 */
	public LinearLayout getFixedRow(int row) {
		LinearLayout objContainer = getFixedRowContainer();
		if( row < objContainer.getChildCount() ) {
			return (LinearLayout) objContainer.getChildAt(row);
		}
		return null;
	}

	public LinearLayout getFixedColumn(int column) {
		LinearLayout objContainer = getFixedColContainer();
		if( column < objContainer.getChildCount() ) {
			return (LinearLayout) objContainer.getChildAt(column);
		}
		return null;	}

	public LinearLayout addFixedRow() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout objContainer = getFixedRowContainer();
		objContainer.addView(layout);
		return layout;
	}

	public LinearLayout addFixedColumn() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout objContainer = getFixedColContainer();
		objContainer.addView(layout);
		return layout;
	}

	/**
	 * Appends containers without clearing earlier ones, so calling it again adds more on top of
	 * the existing ones.
	 */
	public void setFixedGridCell( int nFixedRow, int nFixedCol) {
		m_nFixedRow = nFixedRow;
		m_nFixedCol = nFixedCol;
		
		for(int i = 0; i < nFixedRow; i ++) {
			addFixedRow();
		}
		
		for( int i=0; i < nFixedCol; i ++) {
			addFixedColumn();
		}
	}
	
	/**
	 * A fixed column holds one cell per grid row, header rows included, so its child count is the
	 * total row count. With no fixed column, the count is the fixed rows plus the table rows.
	 */
	public int getRowCount() {
		int nRow = 0;
		
		LinearLayout objContainer = getFixedColumn(0);
		if( objContainer != null )
			nRow = objContainer.getChildCount();
		else {
			objContainer = getFixedRowContainer();
			nRow = objContainer.getChildCount();
			
			TableLayout objTable = getTableGridLayout();
			if( objTable != null ) {
				nRow += objTable.getChildCount();
			}
		}
		
		return nRow;
	}

	/**
	 * The first header row has one cell per column; with no fixed rows the count is 0.
	 */
	public int getColumnCount() {
		int nCol = 0;
		
		LinearLayout objContainer = getFixedRow(0); 
		if( objContainer != null )
			nCol = objContainer.getChildCount();
		else {
			return nCol;
		}
		
		return nCol;	
	}
	
	/**
	 * Type codes: 0 plain edit, 1 date, 2 check list, 3 combo, 4 edit with link movement. Any
	 * other code returns null. Date and check cells take their initial text from objBrow's display
	 * string.
	 */
	protected GridCell createGridCell(int nType, BrowseAtom objBrow) {
		GridCell objCell = null;
		switch( nType ) {
		case 0: 
			objCell = new GridEditCell(getContext(), m_eventGrid);
			break;
		case 1: {
			String szDate = objBrow.getDisplay();
			objCell = new GridDateCell(getContext(), m_eventGrid, szDate);
			}
			break;
		case 2: {
			String szCheckItems = objBrow.getDisplay();

			objCell = new GridCheckCell(getContext(), m_eventGrid, szCheckItems);
			}
			break;
		case 3: {
			int nTextColor	= new Color(0,0,0).getRGB();
			objCell = new GridComboCell(getContext(), m_eventGrid, nTextColor, m_objFont);
            // Combo size scales the column width and a base height of 27. A scale of 0.5 gives 13,
            // which is raised to the 20-pixel minimum.
            int nWidth = (int) (objBrow.getColumnWidth() * GraphicLib.s_fScale);
            int nHeight = (int) (27 * GraphicLib.s_fScale);
            if( nHeight < 20 )
            	nHeight = 20;
            
            TableRow.LayoutParams objParam = new TableRow.LayoutParams(nWidth, nHeight);
        	((View) objCell ).setLayoutParams(objParam);
			}
			break;
		case 4: {
				objCell = new GridEditCell(getContext(), m_eventGrid);
				objCell.setLinkMovement(true);
			}
			break;
		}
		
		return objCell;
	}
	
	/**
	 * Appends a header cell to fixed row nRow. Returns null, adding nothing, when that row
	 * container does not exist.
	 */
	public GridCell addFixedRowCell(int nRow) {
		
		GridCell objCell = null;
		LinearLayout objContainer = getFixedRow(nRow);

		if (objContainer != null) {
			objCell = new GridFixedCell(getContext(), m_eventGrid, true);
            objContainer.addView((View) objCell);
		}

		return objCell;
	}
	
	public GridCell addFixedColCell(int nCol) {
		GridCell objCell = null;
		LinearLayout objContainer = getFixedColumn(nCol);
		
		if (objContainer != null) {
			objCell = new GridFixedCell(getContext(), m_eventGrid, false);
            objContainer.addView((View) objCell);
		}

		return objCell;
	}
	
	/**
	 * Clears all body rows and trims each fixed column back to its first m_nFixedRow header cells,
	 * then scrolls everything to the origin.
	 */
	public void removeAllRow() {
		TableLayout objTable = getTableGridLayout();
		objTable.removeAllViews();
		
		for(int i = 0; i < m_nFixedCol; i++) {
			LinearLayout objContainer = getFixedColumn(i);
			if( objContainer != null ) {
				int nTotalCell = objContainer.getChildCount();
				if( nTotalCell > m_nFixedRow ) {
					objContainer.removeViews(m_nFixedRow, nTotalCell-m_nFixedRow);
				}
			}
		}
		
		resetScolllPosition();
	}
	
	protected void resetScolllPosition() {
		m_viewScroll.scrollTo(0, 0);
		
		HorizontalScrollView hscrollView = getFixedRowScroll();
		ScrollView vscrollView = getFixedColumnScroll();
		hscrollView.scrollTo(0, 0);
		vscrollView.scrollTo(0, 0);
	}
	
	/**
	 * Body cells are found by subtracting the fixed counts: with 1 fixed row and 1 fixed column,
	 * (3,2) is child 1 of table row 2. Fixed column cells use nRow unshifted, because those
	 * containers also hold the header rows. Out-of-range positions give null.
	 */
	public GridCell getCell( int nRow, int nCol) {
		GridCell objCell = null;
		
		if( nRow >= m_nFixedRow && nCol >= m_nFixedCol ) {
			TableLayout objTable = getTableGridLayout();
			if( (nRow - m_nFixedRow) < objTable.getChildCount() ) {
				GridTableRow objRow = (GridTableRow) objTable.getChildAt(nRow - m_nFixedRow);
				if( (nCol - m_nFixedCol) < objRow.getChildCount() ) { 
					objCell = (GridCell) objRow.getChildAt(nCol - m_nFixedCol);
				}
			}
			
		} else if( nRow < m_nFixedRow ) {
			LinearLayout objContainer = getFixedRow(nRow);
			if( objContainer != null ) {
				if( nCol < objContainer.getChildCount() ) { 
					objCell = (GridCell) objContainer.getChildAt(nCol);
				}
			}
			
		} else if( nCol < m_nFixedCol ) { // nRow >= m_nFixedRow
			LinearLayout objContainer = getFixedColumn(nCol);
			if( objContainer != null ) {
				if( nRow < objContainer.getChildCount() ) { 
					objCell = (GridCell) objContainer.getChildAt(nRow);
				}
			}
		}
		
		return objCell;
	}

	
    /**
     * The base height 27 is scaled and floored at 20: a scale of 1.5 gives 40, and 0.5 gives 13,
     * raised to 20. The result is also stored for the scroll arithmetic.
     */
    protected int setCellHeight( TextView objCell ) {
		int nHeight = (int) (27 * GraphicLib.s_fScale);
		if( nHeight < 20 )
			nHeight = 20;
		
        objCell.setHeight(nHeight); 
        
        m_GridCellHeight = nHeight;
        
        return nHeight;
    }

    /**
     * Sums cell widths along row ptStart.y and cell heights down column ptStart.x. Cells before
     * the start form the offset; cells from the start up to, but not including, ptEnd form the
     * size. Widths 50, 60, 70 with start x 1 and end x 3 give left 50 and right 180. Every cell in
     * range must exist.
     */
    protected Rect getCellRect(Point ptStart, Point ptEnd) {
    	// TOP Width
	    int nLeftWidth 		= 0;
	    int nWidth 			= 0;
	    TextView objCell = null;
	    
	    for(int i = 0; i < ptEnd.x; i++) {
	    	objCell = (TextView) getCell(ptStart.y, i);
	    	if(  i < ptStart.x) { 
	    		nLeftWidth += objCell.getWidth(); 
	    	} else {
		    	nWidth += objCell.getWidth();
	    	}
	    }
	    
	    // Height
	    int nTopHeight 		= 0;
	    int nHeight 		= 0;
	    
	    for(int i = 0; i < ptEnd.y; i++) {
	    	objCell = (TextView) getCell(i, ptStart.x);
	    	if(  i < ptStart.y) { 
	    		nTopHeight += objCell.getHeight(); 
	    	} else {
		    	nHeight += objCell.getHeight();
	    	}
	    }
	    
	    return new Rect(nLeftWidth, nTopHeight, nLeftWidth + nWidth, nTopHeight + nHeight);
    }
    
    /**
     * Out-of-range positions are ignored because getCell returns null there.
     */
    public void setValue(int nRow, int nCol, String szValue){
    	GridCell objCell = getCell(nRow, nCol);
    	if( objCell != null )
    		objCell.setValue(szValue);
    }
    
    /**
     * Returns an empty string for a position with no cell.
     */
    public String getValue(int nRow, int nCol){
    	String szValue = "";
    	GridCell objCell = getCell(nRow, nCol);
    	if( objCell != null )
    		szValue = objCell.getValue(); 
    	
    	return szValue;
    }
    
    /**
     * Array length follows getColumnCount, so the result is empty when there are no header rows.
     */
    public String[] getRowData(int nRow) {
    	int nTotalCol = getColumnCount();
    	String[] szData = new String[nTotalCol];
    	
    	for( int i = 0; i < nTotalCol; i++) {
    		szData[i] = getValue(nRow, i);
    	}
    	
    	return szData;
    }
    
    /**
     * Values fill the row from column 0; values past the last column fall on missing cells and are
     * dropped.
     */
    public void setRowData(int nRow, CStringArray objData){
    	for(int i = 0; i < objData.getCount(); i++) {
			String szValue = (String) objData.getAt(i);
    		setValue( nRow, i, szValue);
    	}
    }
    
    /**
     * The column is filled only when insertColumn reports that a cell was created, and values are
     * written from row 0 down.
     */
    public boolean addColData(int nCol, CStringArray objData){
    	boolean bInsert = insertColumn(nCol);
    	if( !bInsert )
    		return bInsert;
    	
    	setColumnData(nCol, objData);
    	
    	return true;
    }
    
    public void setColumnData(int nCol, CStringArray objData){
    	for(int i = 0; i < objData.getCount(); i++) {
			String szValue = (String) objData.getAt(i);
    		setValue( i, nCol, szValue);
    	}
    }
    
	/**
	 * Builds one cell per column. Fixed columns get a cell appended to their vertical container,
	 * and the remaining cells go into objRow, which the caller attaches to the table.
	 */
	protected void createGridRow(GridTableRow objRow) {
		int nTotalCol = getColumnCount();

		for (int i = 0; i < nTotalCol; i++) {
			TextView objCell = null;

			if (i < m_nFixedCol) { // fixed cell
				LinearLayout objContainer = getFixedColumn(i);

				if (objContainer != null) {
					objCell = new GridFixedCell(getContext(), m_eventGrid,false);
					objContainer.addView(objCell);
				}

			} else { // normal cell
				objCell = new GridEditCell(getContext(), m_eventGrid);
			    objRow.addView(objCell);
			}

			if (objCell != null) {
				GraphicLib.setFontStyle(objCell, m_objFont);
				setCellHeight(objCell);
			}
		}
	}
	
	/**
	 * Despite its name, nTotalCol holds the row count; one cell is appended to the end of every
	 * header row and every existing table row.
	 */
	public void addColumn() {
		int nTotalCol = getRowCount();
		for(int i = 0; i < nTotalCol; i++) {
			TextView objCell = null;
			if( i < m_nFixedRow ) { // fixed cell
				LinearLayout objContainer = getFixedRow(i);
				if( objContainer != null ) {
					objCell = new GridFixedCell(getContext(), m_eventGrid, false);
					objContainer.addView(objCell);
				}
			} else { // normal cell
				objCell = new GridEditCell(getContext(), m_eventGrid);
				
				TableLayout objTable = getTableGridLayout();
				if( (i - m_nFixedRow) < objTable.getChildCount() ) {
					GridTableRow objRow = (GridTableRow) objTable.getChildAt(i - m_nFixedRow);
					objRow.addView( objCell);
				}
			}
			
			if( objCell != null ) {
				GraphicLib.setFontStyle(objCell, m_objFont);
				setCellHeight( objCell );
			}
		}
	}
	
	/**
	 * Inserts at whole-grid column nCol: header rows at index nCol, body rows at nCol -
	 * m_nFixedCol, but only when that index is below the row's current cell count. Returns true
	 * once any row's cell is created.
	 */
	public boolean insertColumn(int nCol) {
		boolean bAdd = false;
		
		int nTotalCol = getRowCount();
		for(int i = 0; i < nTotalCol; i++) {
			TextView objCell = null;
			if( i < m_nFixedRow ) { // fixed cell
				LinearLayout objContainer = getFixedRow(i);
				if( objContainer != null ) {
					objCell = new GridFixedCell(getContext(), m_eventGrid, false);
					objContainer.addView(objCell, nCol);
				}
			} else { // normal cell
				objCell = new GridEditCell(getContext(), m_eventGrid);
				
				TableLayout objTable = getTableGridLayout();
				if( (i - m_nFixedRow) < objTable.getChildCount() ) {
					GridTableRow objRow = (GridTableRow) objTable.getChildAt(i - m_nFixedRow);
					if( (nCol - m_nFixedCol) < objRow.getChildCount() ) {
						objRow.addView( objCell, nCol- m_nFixedCol);
					}
				}
			}
			
			if( objCell != null ) {
				GraphicLib.setFontStyle(objCell, m_objFont);
				setCellHeight( objCell );
				
				bAdd = true;
			}
		}
		
		return bAdd;
	}

	/**
	 * Removes index nCol from each header row container and nCol - m_nFixedCol from each body row
	 * that is long enough.
	 */
	public boolean deleteColumn(int nCol) {
		boolean bDel = false;
		int nTotalCol = getRowCount();
		
		for(int i = 0; i < nTotalCol; i++) {
			if( i < m_nFixedRow ) { // fixed cell
				LinearLayout objContainer = getFixedRow(i);
				if( objContainer != null ) {
					objContainer.removeViewAt(nCol);
				}
			} else { // normal cell
				TableLayout objTable = getTableGridLayout();
				if( (i - m_nFixedRow) < objTable.getChildCount() ) {
					GridTableRow objRow = (GridTableRow) objTable.getChildAt(i - m_nFixedRow);
					if( (nCol - m_nFixedCol) < objRow.getChildCount() ) {
						objRow.removeViewAt( nCol- m_nFixedCol);
					}
				}
			}
		}
		
		return bDel ;
	}
	
	public int getFixedCol() {
		return m_nFixedCol;
	}
	
	/**
	 * Shows "row / total" followed by the row label resource, so 3 and 50 give "3 / 50" and the
	 * label. createGridStatus must have run first.
	 */
	public void setStatusBarValue(int nRow, int nTotal) {
		String szRow = TypeX.toString(nRow);
		String szTotal = TypeX.toString(nTotal);
		String szText = szRow + " / " + szTotal + getResources().getString(R.string.lay_row);
		
		m_statusBarView.btn[0].setText(szText); 
	}
	
	/**
	 * Forwards the string to IntentManager, which was built from the shared model context.
	 */
	public void setOpenWeb(String szWeb) {
		m_objIntentMan.openWebString(szWeb);
	}
	
	public void setOpenPhone(String szPhone) {
		m_objIntentMan.openDial(szPhone);
	}
	
	public int getFixedRow() {
		return m_nFixedRow;
	}

}
