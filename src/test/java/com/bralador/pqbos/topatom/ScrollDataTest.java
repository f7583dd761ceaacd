/*
 * Checks, under Robolectric, four pieces of data behaviour. An extension scroll keeps loaded rows
 * with their original values and insert or update flags. A tree lists its descendants in
 * depth-first order. Operator texts map to fixed token kinds. A matrix scroll detaches exactly the
 * row view it is asked to delete. The table helper fills a JBinDataTable's columns and rows
 * directly into a cursor page, and the matrix helper builds the same six-row scroll for both
 * delete tests.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The data rules the scroll, tree and operation jobs rest on: query rows kept with change flags,
 * the tree's row order, and the kinds of operation tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollDataTest {

	/**
	 * The counts are set from the array lengths so that they always match the names and rows
	 * handed in.
	 */
	private static JCursorDBTable table(String[] cols, Object[][] rows) {
		JCursorDBTable cursor = new JCursorDBTable();
		cursor.TABLE = new JBinDataTable();
		cursor.TABLE.colCount = cols.length;
		cursor.TABLE.colName = cols;
		cursor.TABLE.rowCount = rows.length;
		cursor.TABLE.rowData = rows;
		return cursor;
	}

	@Test
	public void queryRowsKeepTheirOriginsAndChangeFlags() {
		ExtensionScrollAtom scroll = new ExtensionScrollAtom();
		scroll.setDataTable(table(new String[] { "CODE", "NAME" }, new Object[][] { { "1", "kim" }, { "2", "lee" } }), false,
				new String[] { "edtCode", "edtName" });
		scroll.setDataTable(table(new String[] { "CODE", "NAME" }, new Object[][] { { "3", null } }), true,
				new String[] { "edtCode", "edtName" });

		// Row 1 was loaded, so this edit flags it "U" and keeps "lee" as its origin.
		scroll.setValue(1, "edtName", "park");
		scroll.setValue(4, "edtName", "choi");                        // past the end: new rows

		// Two rows come from the first page and one from the second, and writing at index 4 adds
		// rows 3 and 4, giving 5 rows. Both added rows are flagged "I".
		assertEquals(5, scroll.getDataRowCount());
		assertEquals("", scroll.getValue(2, "edtName"));                // null cell from the cursor page
		DataRow updated = scroll.getDataRowByFlag("U").get(0);
		assertEquals("park", updated.getColValue(1));
		assertEquals("lee", updated.getColOrigin(1));
		assertEquals(2, scroll.getDataRowByFlag("I").size());
		// An unknown control name gives -1, not an exception.
		assertEquals(-1, scroll.getDataRowColIndex("edtNothing"));
	}

	@Test
	public void treeRowsFollowEachNodeWithItsChildren() {
		// The tree is root with children a and b, and a1 under a. The depth-first list is a, a1,
		// b, so a1 is at index 1. The root is level 0, which puts a1 at level 2.
		TreeNode root = new TreeNode(null);
		TreeNode a = new TreeNode(null), b = new TreeNode(null), a1 = new TreeNode(null);
		root.addChild(a);
		root.addChild(b);
		a.addChild(a1);

		assertEquals(3, root.getAllChildCount());
		assertEquals(a1, root.getAllChildNodes().get(1));
		assertEquals(a, b.previousSibling());
		assertNull(a.previousSibling());
		assertEquals(2, a1.getLevel());
		// a1 is a grandchild, so the removal has to search below root's direct children. The count
		// then drops from 3 to 2.
		root.removeNode(a1);
		assertEquals(2, root.getAllChildCount());
	}

	@Test
	public void operatorTextsGiveTheirTokenKinds() {
		// Pins the kinds returned for a comparison, an arithmetic operator, a function name, a
		// boolean literal, a decimal number and a plain word.
		assertEquals(12, Token.getTokenType("<="));
		assertEquals(20, Token.getTokenType("+"));
		assertEquals(41, Token.getTokenType("sum"));
		assertEquals(35, Token.getTokenType("TRUE"));
		assertEquals(52, Token.getTokenType("12.5"));
		assertEquals(51, Token.getTokenType("abc"));
	}

	/** A matrix scroll of six rows laid out three to a column line (row i in line i % 3, at place i / 3). */
	private static MatrixScrollofAtom matrix() {
		ScrollAttrib attrib = new ScrollAttrib();
		attrib.setBackColor(new Color(0xFFFFFFFF));
		MatrixScrollofAtom matrix = new MatrixScrollofAtom(RuntimeEnvironment.getApplication(), new ArrayList<Atom>(), null, 0, 2, 3);
		// The scroll is given its bounds and land style before any rows are added.
		matrix.setRect(new Rectangle(0, 0, 200, 40));
		matrix.setLandStyle(attrib);
		for (int i = 0; i < 6; i++)
			matrix.addScrollViewItem(new ArrayList<Atom>(), i);
		return matrix;
	}

	@Test
	public void matrixScrollDeletesTheRowAskedFor() {
		MatrixScrollofAtom matrix = matrix();
		View row0 = matrix.getItemControl(0), row3 = matrix.getItemControl(3);

		matrix.deleteRow(3);
		assertNull(row3.getParent());
		assertNotNull(row0.getParent());
	}

	@Test
	public void matrixScrollDeletesItsLastRow() {
		MatrixScrollofAtom matrix = matrix();
		View row5 = matrix.getItemControl(5);

		matrix.deleteRow(5);
		assertNull(row5.getParent());
		assertEquals(5, matrix.getControlRowCount());
	}
}
