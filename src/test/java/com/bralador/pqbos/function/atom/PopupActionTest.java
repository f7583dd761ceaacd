/*
 * Builds a form whose single atom is the BindPopup popCust, with select query group 4 over table
 * CUST. It calls executePopupAction first on three customers and then on 57 added rows. The first
 * search for Le returns the two matching names. A search for zz with the first flag true returns
 * all three rows. With 60 rows, the last two calls return a page of 50 and then the remaining 10.
 */
package com.bralador.pqbos.function.atom;

import static com.bralador.pqbos.function.DataForm.id;
import static com.bralador.pqbos.function.DataForm.sql;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A popup atom read from a form archive lists the rows of its select query (query group 4) from
 * the local database: those whose order field holds the key, else all rows through a cursor,
 * page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActionTest {

	/** select CODE, NAME from CUST of DB 1 */
	private static void select(CArchiveX w) {
		// The table group holds one table, and the seven zeros leave the other node groups empty,
		// giving the eight groups that query writes.
		DataForm.query(w, 0, () -> {
			// Passing null links the CODE and NAME fields to no input.
			w.addValue(1); DataForm.table(w, "CUST", new String[] { "CODE", "NAME" }, null);
			for (int i = 0; i < 7; i++) w.addValue(0);
		}, "");
	}

	/**
	 * Writes the atom and its PopAttrib in the order the form reader expects them.
	 */
	private static void popup(CArchiveX w) {
		w.addValue(id(BindPopup.class));
		// The last value sits where DataForm.input writes the table index shifted left by 16.
		w.addValue("popCust"); w.addValue(0L); w.addValue(1); w.addValue(-1); w.addValue(Integer.MAX_VALUE);
		w.addValue(id(PopAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(0); w.addValue(0); w.addValue("Customers"); w.addValue(300); w.addValue(200); w.addValue(1);
		w.addValue(""); w.addValue(""); w.addValue(0);				// memory, DSN, SQL index 0
		// Two $-separated column specs, one naming CODE and one naming NAME.
		w.addValue(2); w.addValue("0$CODE$Code$60$0$0"); w.addValue("0$NAME$Name$100$0$0");
		w.addValue(0);
	}

	@Test
	public void popupListsTheRowsOfItsKeyElseAllRows() throws Exception {
		DataForm.login();
		sql("CREATE TABLE CUST (CODE TEXT, NAME TEXT)");
		sql("INSERT INTO CUST VALUES ('C1', 'Kim')");
		sql("INSERT INTO CUST VALUES ('C2', 'Lee')");
		sql("INSERT INTO CUST VALUES ('C3', 'Leon')");
		LightJDoc doc = DataForm.open(w -> {
			// Five query groups: groups 0 to 3 are empty, and group 4 holds the select query.
			w.addValue(5);
			for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			w.addValue(id(CObArray.class)); w.addValue(1); select(w);
		}, 1, PopupActionTest::popup);
		BindPopup objPopup = (BindPopup) doc.getAtomByVarName("popCust");

		// Lee and Leon contain Le, so two rows come back and C2 is first.
		JBinDataTable objTable = doc.executePopupAction(objPopup, "Le", "NAME", false, false, true);
		assertEquals(2, objTable.rowCount);
		assertEquals("C2", objTable.rowData[0][0]);

		// zz matches no name, but with the first flag true all three rows come back.
		objTable = doc.executePopupAction(objPopup, "zz", "NAME", true, false, true);
		assertEquals(3, objTable.rowCount);

		// These 57 rows bring the total to 60, so the call with the second flag true gets the
		// remaining 10 after the first 50.
		for (int i = 0; i < 57; i++) sql("INSERT INTO CUST VALUES ('X" + i + "', 'X')");
		assertEquals(50, doc.executePopupAction(objPopup, "", "NAME", true, false, true).rowCount);	// a page
		assertEquals(10, doc.executePopupAction(objPopup, "", "NAME", true, true, true).rowCount);	// the next page
	}
}
