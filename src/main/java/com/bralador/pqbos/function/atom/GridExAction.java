/*
 * Turns the changed and deleted rows of an editable grid into SQL statements to be saved.
 * getSaveQuery fetches three statement templates through makeGridQuery, picks one per row by the
 * row's flag, and hands each to convertQueryValue, which replaces every @name placeholder with a
 * quoted or raw value read from the row's cells; quote and joinAtMark shape that value text.
 * getSaveQuery stores the grid in m_objGrid, which convertQueryValue reads, so it must run first.
 * Each result then passes through the inherited replaceQuery for the target database.
 */
package com.bralador.pqbos.function.atom;

import android.widget.TableLayout;

import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.control.grid.GridCheckCell;
import com.bralador.pqbos.topatom.control.grid.GridComboCell;
import com.bralador.pqbos.topatom.control.grid.GridDateCell;
import com.bralador.pqbos.topatom.control.grid.GridEditCell;
import com.bralador.pqbos.topatom.control.grid.GridTableRow;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;
import java.util.Iterator;

public class GridExAction extends BrowseAction {
	/**
	 * Grid being saved; set by getSaveQuery and read by convertQueryValue for its field list,
	 * cells and browse atoms.
	 */
	private DBGridEx m_objGrid;

	public GridExAction(LightJDoc doc) {
		super(doc);
	}

	/**
	 * Appends one statement per changed row to aSaveQuery in row order, then one per row in the
	 * grid's delete list. Rows with flag 0 are skipped; flags 1, 2 and 3 select queries[0],
	 * queries[1] and queries[2]. dbIndex decides local or remote rewriting in replaceQuery.
	 */
	public void getSaveQuery(DBGridEx grid,
			ArrayList<String> aSaveQuery, int dbIndex) {
		this.m_objGrid = grid;
		String[] queries = makeGridQuery(grid);
		// Columns before fixedCol are read from the atom view's cell table at the row's index plus
		// fixedRow; see convertQueryValue.
		int fixedCol = ((DBGridExofAtom) grid.getAtomView())
				.getFixedCol();
		int fixedRow = ((DBGridExofAtom) grid.getAtomView())
				.getFixedRow();
		DBGridExofAtom atomView = (DBGridExofAtom) grid
				.getAtomView();
		int rowSize = atomView.getRowSize();
		for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
			GridTableRow gridRow = atomView
					.getGridRow(rowIndex);
			int flag = gridRow.getFlag();
			if (flag == 0)
				continue;
			String query = "";
			if (1 == flag)
				query = queries[0];
			else if (2 == flag)
				query = queries[1];
			else if (3 == flag)
				query = queries[2];
			aSaveQuery
					.add(replaceQuery(
							convertQueryValue(query, gridRow, fixedCol, fixedRow),
							this.m_objSQLModel.isLocalDB(dbIndex),
							dbIndex));
		}
		// Deleted rows always use the third template, whatever their flag, and are added after
		// every changed row.
		Iterator iterator = atomView.getDeleteRows()
				.iterator();
		while (iterator.hasNext()) {
			GridTableRow gridRow = (GridTableRow) iterator
					.next();
			aSaveQuery.add(replaceQuery(convertQueryValue(
					queries[2], gridRow, fixedCol, fixedRow), this.m_objSQLModel
					.isLocalDB(dbIndex), dbIndex));
		}
	}

	/**
	 * Loads the three templates from SQL manager 4 at the grid's SQL indexes 2, 3 and 4, in that
	 * order, as query text.
	 */
	private String[] makeGridQuery(DBGridEx grid) {
		String[] queries = new String[3];
		DBMaster dbMaster = this.m_objDoc.getDBMaster();
		queries[0] = dbMaster.getAtSQLManager(4,
				grid.getSQLIndex(2)).toQuery();
		queries[1] = dbMaster.getAtSQLManager(4,
				grid.getSQLIndex(3)).toQuery();
		DocQueryMgr queryMgr = dbMaster.getAtSQLManager(4,
				grid.getSQLIndex(4));
		queries[2] = queryMgr.toQuery();
		queryMgr.getFieldForInsert();
		return queries;
	}

	private String convertQueryValue(String sql,
			GridTableRow row, int fixedCol, int fixedRow) {
		boolean isInsert = sql.startsWith("INSERT");
		// The row's position in its TableLayout locates its cells in the atom view; a row with no
		// parent keeps index 0 and is read through its own cells instead.
		TableLayout table = (TableLayout) row
				.getParent();
		int rowIndex = 0;
		if (table != null)
			rowIndex = table.indexOfChild(row);
		String[] fieldList = ((DBGridExAttrib) this.m_objGrid
				.getAttrib()).getFieldList();
		String result = "";
		int pos = 0;
		do {
			int at = sql.indexOf('@', pos);
			// The scan ends when no '@' follows; an '@' at index 0 is not treated as a
			// placeholder.
			if (at <= 0)
				break;
			// Doubled quotes in the literal text collapse to one, and a quote before ' null' is
			// dropped.
			result = result + sql.substring(pos, at).replace("''", "'")
					.replace("' null", "null");
			// mark is where this placeholder's value starts, so joinAtMark can merge it with a
			// quote written just before it.
			int mark = result.length();
			// a parameter name ends at the next space, comma or closing parenthesis
			pos = sql.indexOf(' ', at);
			int comma = sql.indexOf(',', at);
			if ((comma > 0) && ((pos < 0) || (comma < pos)))
				pos = comma;
			int paren = sql.indexOf(')', at);
			if ((paren > 0) && ((pos < 0) || (paren < pos)))
				pos = paren;
			String fieldName;
			// pos stays negative when the name runs to the end of the statement, which also ends
			// the loop.
			if (pos < 0)
				fieldName = sql.substring(at + 1);
			else
				fieldName = sql.substring(at + 1, pos);
			// a "_New" suffix binds the current cell value
			boolean isNew = false;
			// Only a last segment containing 'New' or equal to 'Orig' is stripped: QTY_New becomes
			// QTY bound to the current value, QTY_Orig becomes QTY bound to the original, and
			// UNIT_PRICE stays whole and binds the original.
			int underscore = fieldName.lastIndexOf('_');
			if (underscore > 0) {
				String suffix = fieldName.substring(underscore + 1);
				if (suffix.contains("New") || suffix.equals("Orig"))
					fieldName = fieldName.substring(0, underscore);
				if (suffix.contains("New"))
					isNew = true;
				else if (suffix.equals("Orig"))
					isNew = false;
			}
			// The first column whose field name equals the placeholder name supplies the value;
			// quotes are removed from the name first, so a closing quote caught in '@A' still
			// matches A. A name with no column appends nothing.
			for (int col = 0; col < fieldList.length; col++) {
				fieldName = fieldName.replace("'", "");
				if (!fieldList[col].equals(fieldName))
					continue;
				// Columns before fixedCol are looked up in the atom view's cell table; nothing is
				// appended when that cell is null.
				if (col < fixedCol) {
					GridCell cell = ((DBGridExofAtom) this.m_objGrid
							.getAtomView()).getCell(rowIndex + fixedRow, col);
					if (cell != null)
						if (table == null) {
							GridEditCell editCell = row
									.getEditCell(col);
							if (editCell == null) {
								GridDateCell dateCell = row
										.getDateCell(col);
								if (dateCell == null) {
									GridCheckCell checkCell = row
											.getCheckCell(col);
									if (checkCell != null) {
										// A non-char browse atom gets the value unquoted; a
										// missing browse atom or a char type gets it quoted. The
										// same rule repeats in the branches below.
										if ((!isNew) && (!isInsert)) {
											if ((this.m_objGrid == null)
													|| (this.m_objGrid
															.getBrowseAtom(col) == null))
												result = result
														+ quote(checkCell.getOrigin());
											else if (this.m_objGrid
													.getBrowseAtom(col)
													.isCharType())
												result = result
														+ quote(checkCell.getOrigin());
											else
												result = result
														+ checkCell.getOrigin();
										} else {
											result = result
													+ quote(checkCell.getValue());
										}
									} else {
										GridComboCell comboCell = row
												.getComboCell(col);
										if ((!isNew) && (!isInsert)) {
											if ((this.m_objGrid == null)
													|| (this.m_objGrid
															.getBrowseAtom(col) == null))
												result = result
														+ quote(comboCell.getOrigin());
											else if (this.m_objGrid
													.getBrowseAtom(col)
													.isCharType())
												result = result
														+ quote(comboCell.getOrigin());
											else
												result = result
														+ comboCell.getOrigin();
										} else {
											if ((this.m_objGrid == null)
													|| (this.m_objGrid
															.getBrowseAtom(col) == null))
												result = result
														+ quote(comboCell.getValue());
											else if (this.m_objGrid
													.getBrowseAtom(col)
													.isCharType())
												result = result
														+ quote(comboCell.getValue());
											else
												result = result
														+ comboCell.getValue();
										}
									}
								} else if ((!isNew) && (!isInsert)) {
									if ((this.m_objGrid == null)
											|| (this.m_objGrid
													.getBrowseAtom(col) == null))
										result = result
												+ quote(dateCell.getOrigin());
									else if (this.m_objGrid
											.getBrowseAtom(col).isCharType())
										result = result
												+ quote(dateCell.getOrigin());
									else
										result = result
												+ dateCell.getOrigin();
								} else if ((this.m_objGrid == null)
										|| (this.m_objGrid.getBrowseAtom(col) == null))
									result = result
											+ quote(dateCell.getValue());
								else if (this.m_objGrid
										.getBrowseAtom(col).isCharType())
									result = result
											+ quote(dateCell.getValue());
								else
									result = result
											+ dateCell.getValue();
							} else if ((!isNew) && (!isInsert)) {
								if ((this.m_objGrid == null)
										|| (this.m_objGrid
												.getBrowseAtom(col) == null))
									result = result
											+ quote(editCell.getOrigin());
								else if (this.m_objGrid
										.getBrowseAtom(col).isCharType())
									result = result
											+ quote(editCell.getOrigin());
								else
									result = result
											+ editCell.getOrigin();
							} else if ((this.m_objGrid == null)
									|| (this.m_objGrid.getBrowseAtom(col) == null))
								result = result
										+ quote(editCell.getValue());
							else if (this.m_objGrid
									.getBrowseAtom(col).isCharType())
								result = result
										+ quote(editCell.getValue());
							else
								result = result
										+ editCell.getValue();
						} else {
							// A row in the table takes the atom view cell's value, and a null or
							// empty value becomes ' null '.
							String cellValue = cell.getValue();
							if ((cellValue == null) || (cellValue.equals("")))
								result = result + " null ";
							else if ((this.m_objGrid == null)
									|| (this.m_objGrid.getBrowseAtom(col) == null))
								result = result + quote(cellValue);
							else if (this.m_objGrid
									.getBrowseAtom(col).isCharType())
								result = result + quote(cellValue);
							else
								result = result + cellValue;
						}
				} else {
					// Other columns read the row's edit, date, check or combo cell in that order,
					// using the current value for New or INSERT and the original otherwise.
					GridEditCell editCell = row.getEditCell(col);
					if (editCell == null) {
						GridDateCell dateCell = row
								.getDateCell(col);
						if (dateCell == null) {
							GridCheckCell checkCell = row
									.getCheckCell(col);
							if (checkCell == null) {
								GridComboCell comboCell = row
										.getComboCell(col);
								if ((isNew) || (isInsert)) {
									if (comboCell.getValue() == null)
										result = result + " null ";
									else if ((this.m_objGrid == null)
											|| (this.m_objGrid.getBrowseAtom(col) == null))
										result = result
												+ quote(comboCell.getValue());
									else if (this.m_objGrid
											.getBrowseAtom(col).isCharType())
										result = result
												+ quote(comboCell.getValue());
									else
										result = result
												+ comboCell.getValue();
								} else if ((this.m_objGrid == null)
										|| (this.m_objGrid.getBrowseAtom(col) == null))
									result = result
											+ quote(comboCell.getOrigin());
								else if (this.m_objGrid
										.getBrowseAtom(col).isCharType())
									result = result
											+ quote(comboCell.getOrigin());
								else
									result = result
											+ comboCell.getOrigin();
							} else if ((isNew) || (isInsert)) {
								if (checkCell.getValue() == null)
									result = result + " null ";
								else if ((this.m_objGrid == null)
										|| (this.m_objGrid.getBrowseAtom(col) == null))
									result = result
											+ quote(checkCell.getValue());
								else if (this.m_objGrid
										.getBrowseAtom(col).isCharType())
									result = result
											+ quote(checkCell.getValue());
								else
									result = result
											+ checkCell.getValue();
							} else if ((this.m_objGrid == null)
									|| (this.m_objGrid.getBrowseAtom(col) == null))
								result = result
										+ quote(checkCell.getOrigin());
							else if (this.m_objGrid
									.getBrowseAtom(col).isCharType())
								result = result
										+ quote(checkCell.getOrigin());
							else
								result = result
										+ checkCell.getOrigin();
						} else if ((!isNew) && (!isInsert)) {
							// An empty original date becomes ' null ' except in a DELETE
							// statement, where it is quoted instead.
							if ((!sql.startsWith("DELETE"))
									&& ((dateCell.getOrigin() == null)
											|| (dateCell.getOrigin().equals(""))))
								result = result + " null ";
							else if ((this.m_objGrid == null)
									|| (this.m_objGrid.getBrowseAtom(col) == null))
								result = result
										+ quote(dateCell.getOrigin());
							else if (this.m_objGrid
									.getBrowseAtom(col).isCharType())
								result = result
										+ quote(dateCell.getOrigin());
							else
								result = result
										+ dateCell.getOrigin();
						} else if ((dateCell.getValue() == null)
								|| dateCell.getValue()
										.equals(""))
							result = result + " null ";
						else if ((this.m_objGrid == null)
								|| (this.m_objGrid.getBrowseAtom(col) == null))
							result = result
									+ quote(dateCell.getValue());
						else if (this.m_objGrid
								.getBrowseAtom(col).isCharType())
							result = result
									+ quote(dateCell.getValue());
						else
							result = result
									+ dateCell.getValue();
					} else if ((!isNew) && (!isInsert)) {
						if ((this.m_objGrid == null)
								|| (this.m_objGrid.getBrowseAtom(col) == null))
							result = result + quote(editCell.getOrigin());
						else if (this.m_objGrid.getBrowseAtom(col)
								.isCharType())
							result = result + quote(editCell.getOrigin());
						else
							result = result + editCell.getOrigin();
					} else if ((editCell.getValue() == null)
							|| (editCell.getValue().equals("")))
						result = result + " null ";
					else if ((this.m_objGrid == null)
							|| (this.m_objGrid.getBrowseAtom(col) == null))
						result = result + quote(editCell.getValue());
					else if (this.m_objGrid.getBrowseAtom(col)
							.isCharType())
						result = result + quote(editCell.getValue());
					else
						result = result + (String.valueOf(editCell.getValue())
								.matches("[-+]?[0-9]*\\.?[0-9]+")
								? editCell.getValue() : quote(editCell.getValue()));
				}
				// Stops at the first matching column, so a later duplicate field name is never
				// used.
				break;
			}
			// Example: text ending in NAME = ' followed by the value 'Bo' becomes NAME = 'Bo',
			// because joinAtMark drops the statement's own quote.
			result = joinAtMark(result, mark);
		} while (pos >= 0);
		// Once no '@' remains, the rest of the statement after the last name is appended.
		if (pos > 0)
			result = result + sql.substring(pos).replace("' null", "null");
		return result;
	}

	/**
	 * Wraps the value in single quotes and doubles embedded ones: O'Neil becomes 'O''Neil'; a null
	 * value becomes the quoted text 'null'.
	 */
	private static String quote(Object value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	// merges a quote written in the statement with the value that follows it
	private static String joinAtMark(String result, int mark) {
		// Acts only when the character just before the value is a quote: a value starting with a
		// quote drops that statement quote, and a value ' null ' drops both the quote and its own
		// leading space, leaving null followed by a space.
		if ((mark > 0) && (mark < result.length())
				&& (result.charAt(mark - 1) == '\'')) {
			if (result.charAt(mark) == '\'')
				return result.substring(0, mark - 1) + result.substring(mark);
			if (result.startsWith(" null", mark))
				return result.substring(0, mark - 1)
						+ result.substring(mark + 1);
		}
		return result;
	}
}
