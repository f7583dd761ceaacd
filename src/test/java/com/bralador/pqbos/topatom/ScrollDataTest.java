package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topatom.extra.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data rules the scroll, tree and operation jobs rest on: query rows kept with change flags,
 * the tree's row order, and the kinds of operation tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollDataTest {

	/**
	 * The JBinDataTable fields are filled directly, so colCount and rowCount must match the arrays
	 * given.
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
		// Passing true adds this page after the two rows already held, giving three rows; the null
		// cell is read back as "".
		scroll.setDataTable(table(new String[] { "CODE", "NAME" }, new Object[][] { { "3", null } }), true,
				new String[] { "edtCode", "edtName" });

		// Changing a row that came from the cursor flags it "U" and keeps "lee" as its origin.
		scroll.setValue(1, "edtName", "park");
		// With three rows held, index 4 creates rows 3 and 4, both flagged "I", giving five rows.
		scroll.setValue(4, "edtName", "choi");                        // past the end: new rows

		assertEquals(5, scroll.getDataRowCount());
		assertEquals("", scroll.getValue(2, "edtName"));                // null cell from the cursor page
		DataRow updated = scroll.getDataRowByFlag("U").get(0);
		assertEquals("park", updated.getColValue(1));
		assertEquals("lee", updated.getColOrigin(1));
		assertEquals(2, scroll.getDataRowByFlag("I").size());
		assertEquals(-1, scroll.getDataRowColIndex("edtNothing"));
	}

	@Test
	public void treeRowsFollowEachNodeWithItsChildren() {
		TreeNode root = new TreeNode(null);
		TreeNode a = new TreeNode(null), b = new TreeNode(null), a1 = new TreeNode(null);
		root.addChild(a);
		root.addChild(b);
		a.addChild(a1);

		// The count takes in every descendant, not only direct children: a, a1 and b.
		assertEquals(3, root.getAllChildCount());
		// Rows are in depth-first order: a, then its child a1, then b.
		assertEquals(a1, root.getAllChildNodes().get(1));
		assertEquals(a, b.previousSibling());
		assertNull(a.previousSibling());
		// The root is at level 0, so a1 under a is at level 2.
		assertEquals(2, a1.getLevel());
		root.removeNode(a1);
		assertEquals(2, root.getAllChildCount());
	}

	@Test
	public void operatorTextsGiveTheirTokenKinds() {
		// Each text maps to a fixed kind code; a numeric text (52) and a plain word (51) get
		// different kinds.
		assertEquals(12, Token.getTokenType("<="));
		assertEquals(20, Token.getTokenType("+"));
		assertEquals(41, Token.getTokenType("sum"));
		assertEquals(35, Token.getTokenType("TRUE"));
		assertEquals(52, Token.getTokenType("12.5"));
		assertEquals(51, Token.getTokenType("abc"));
	}
}
