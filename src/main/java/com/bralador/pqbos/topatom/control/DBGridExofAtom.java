package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.control.grid.GridControl;
import com.bralador.pqbos.topatom.control.grid.GridEditCell;
import com.bralador.pqbos.topatom.control.grid.GridFixedCell;
import com.bralador.pqbos.topatom.control.grid.GridTableRow;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

/**
 * The grid of a grid atom (DBGridEx): a header row with the column titles over body rows
 * (GridTableRow, flag 0 loaded, 1 inserted, 2 changed, 3 deleted). Each column's cell kind comes
 * from its browse column. Loaded rows that are deleted are kept for the delete query.
 */
public class DBGridExofAtom extends GridControl {

	private final DBGridEx m_objAtom;
	private Context m_objActivity = null;
	private final ArrayList<GridTableRow> m_alDeleteRows = new ArrayList<GridTableRow>();

	public DBGridExofAtom(Context context, DBGridEx objAtom) {
		super(context);
		m_objAtom = objAtom;
	}

	public void setActivity(Context objActivity) {
		m_objActivity = objActivity;
	}

	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib == null)
			return;
		int nFontKey = objAttrib.getFontKey();
		ObjectFont objFont = nFontKey > -1 ? objAttrib.getFont(nFontKey) : null;
		if (objFont != null)
			m_objFont = objFont;
	}

	/** back colour of the grid from the attribute */
	public void resetLayout(DBGridExAttrib objAttrib) {
		if (objAttrib != null && objAttrib.getBackgroundColor() != null)
			setBackgroundColor(objAttrib.getBackgroundColor().getARGB());
	}

	private CObArray getColumns() {
		DBGridExAttrib objAttrib = (DBGridExAttrib) m_objAtom.getAttrib();
		return objAttrib != null ? objAttrib.getBrowseAtoms() : new CObArray();
	}

	/** the header rows and columns, the top row titled with the column labels */
	public void createFixedGridCell(DBGridExAttrib objAttrib) {
		// There is always at least one fixed row, since row 0 holds the column titles.
		setFixedGridCell(Math.max(1, objAttrib.getFixedRow()), objAttrib.getFixedCol());
		CObArray oaColumns = getColumns();
		// Fixed columns come first and get untitled header cells; the data columns follow.
		for (int nCol = 0; nCol < m_nFixedCol + oaColumns.getCount(); nCol++) {
			GridCell objCell = addFixedRowCell(0);
			int nAtom = nCol - m_nFixedCol;
			if (objCell != null && nAtom >= 0)
				objCell.setValue(((BrowseAtom) oaColumns.getAt(nAtom)).getColumLabel());
		}
	}

	public GridFixedCell getFixedHeaderCell(int nColumn) {
		// nColumn counts data columns only, so the fixed columns are added to reach the grid
		// column.
		GridCell objCell = getCell(0, nColumn + m_nFixedCol);
		return objCell instanceof GridFixedCell ? (GridFixedCell) objCell : null;
	}

	/** the number of body rows */
	public int getRowSize() {
		// Counts body rows only; header rows are not in this layout.
		return getTableGridLayout().getChildCount();
	}

	/** body row nRow (0 based) */
	public GridTableRow getGridRow(int nRow) {
		TableLayout objTable = getTableGridLayout();
		return (nRow >= 0 && nRow < objTable.getChildCount()) ? (GridTableRow) objTable.getChildAt(nRow) : null;
	}

	/**
	 * Adds a body row with the values in alData, in text colour nColor, at body row nIndex (-1
	 * appends); nFlag 1 marks it inserted.
	 */
	public void addRow(ArrayList<String> alData, int nColor, int nIndex, int nFlag) {
		GridTableRow objRow = new GridTableRow(getContext(), nFlag);
		CObArray oaColumns = getColumns();
		TableLayout objTable = getTableGridLayout();
		// A negative or too large index appends.
		int nBodyIndex = (nIndex < 0 || nIndex > objTable.getChildCount()) ? objTable.getChildCount() : nIndex;
		for (int nCol = 0; nCol < m_nFixedCol; nCol++) {
			GridFixedCell objFixed = new GridFixedCell(getContext(), m_eventGrid, false);
			objFixed.setValue(String.valueOf(nBodyIndex + 1));
			setCellHeight(objFixed);
			if (getFixedColumn(nCol) != null)
				getFixedColumn(nCol).addView(objFixed, m_nFixedRow + nBodyIndex);
		}
		for (int nCol = 0; nCol < oaColumns.getCount(); nCol++) {
			BrowseAtom objColumn = (BrowseAtom) oaColumns.getAt(nCol);
			GridCell objCell = createGridCell(objColumn.getColumnType(), objColumn);
			if (objCell == null)
				objCell = new GridEditCell(getContext(), m_eventGrid);
			View objView = (View) objCell;
			if (objView instanceof TextView) {
				((TextView) objView).setTextColor(nColor);
				if (m_objFont != null)
					GraphicLib.setFontStyle((TextView) objView, m_objFont);
				setCellHeight((TextView) objView);
			}
			objRow.addView(objView);
			// A column with no value gets "".
			objCell.setValue(nCol < alData.size() ? alData.get(nCol) : "");
		}
		objTable.addView(objRow, nBodyIndex);
	}

	public boolean addRowData(int nRow, CStringArray saData) {
		ArrayList<String> alData = new ArrayList<String>();
		for (int i = 0; i < saData.getCount(); i++)
			alData.add(saData.getAt(i) == null ? "" : saData.getAt(i).toString());
		// nRow counts header rows, while addRow takes a body index. The row gets black text and
		// flag 1 (inserted).
		addRow(alData, 0xFF000000, nRow - m_nFixedRow, 1);
		return true;
	}

	/** removes grid row nRow (header rows counted); a loaded row is kept for the delete query */
	public boolean deleteRow(int nRow) {
		int nBody = nRow - m_nFixedRow;
		GridTableRow objRow = getGridRow(nBody);
		if (objRow == null)
			return false;
		// An inserted row that was never saved just vanishes. Any other row is kept for the delete
		// query.
		if (objRow.getFlag() != 1) {
			objRow.removedCell();
			m_alDeleteRows.add(objRow);
		}
		getTableGridLayout().removeView(objRow);
		for (int nCol = 0; nCol < m_nFixedCol; nCol++) {
			// A fixed column holds header rows first, so its child index is the grid row nRow
			// itself.
			if (getFixedColumn(nCol) != null && getFixedColumn(nCol).getChildCount() > nRow)
				getFixedColumn(nCol).removeViewAt(nRow);
		}
		return true;
	}

	public ArrayList<GridTableRow> getDeleteRows() {
		return m_alDeleteRows;
	}

	@Override
	public void removeAllRow() {
		super.removeAllRow();
		// The delete list is cleared too, so a full clear queues no deletes.
		m_alDeleteRows.clear();
	}

	/** the values of grid row nRow (header rows counted) */
	public String[] getRowValue(int nRow) {
		return getRowData(nRow);
	}

	/** rows nBeginRow..nEndRow (grid rows; -1 end: all) as CStringArray rows of data */
	public boolean getExcelData(CObArray data, int nBeginRow, int nEndRow, boolean bResultUseExcel) {
		if (data == null)
			return false;
		// A negative or too large nEndRow means the last row, and a negative nBeginRow starts at
		// 0.
		int nLast = (nEndRow < 0 || nEndRow >= getRowCount()) ? getRowCount() - 1 : nEndRow;
		for (int nRow = Math.max(0, nBeginRow); nRow <= nLast; nRow++) {
			CStringArray saRow = new CStringArray();
			for (String strValue : getRowData(nRow))
				saRow.add(strValue);
			data.add(saRow);
		}
		return true;
	}
}
