package com.bralador.pqbos.function;

import static com.bralador.pqbos.function.DataForm.id;
import static com.bralador.pqbos.function.DataForm.sql;
import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inquiry: the select query of the form (query group 3) reads the record of the key input and
 * each selected column goes to the input its field is linked to.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

	/** SELECT NO, QTY FROM ORD WHERE NO = '?edtNo?' */
	private static void select(CArchiveX w) {
		DataForm.query(w, 0, () -> {
			w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO", "QTY" }, new String[] { "edtNo", "edtQty" });
			w.addValue(0);
			w.addValue(1);
			w.addValue(6); w.addValue(""); w.addValue(-1); w.addValue(0);
			w.addValue(4); w.addValue("\u24d0NO"); w.addValue(4); w.addValue("'?edtNo?'"); w.addValue(-1);
			// Five trailing empty parts of the select node.
			for (int i = 0; i < 5; i++) w.addValue(0);
		}, "");
	}

	@Test
	public void inquiryFillsTheInputsWithTheRecordOfTheKey() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('A2', 7)");
		LightJDoc doc = DataForm.open(w -> {
			w.addValue(5);
			// Five query groups: insert, update and delete are empty, select (group 3) holds one
			// query, then popup.
			for (int i = 0; i < 3; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			w.addValue(id(CObArray.class)); w.addValue(1); select(w);
			w.addValue(id(CObArray.class)); w.addValue(0);
		}, 2, w -> {
			DataForm.input(w, "edtNo", 1, "ORD", 0, "NO", "");
			DataForm.input(w, "edtQty", 2, "ORD", 0, "QTY", "");
		});

		// A2 gives 7, which A1's 3 could not be mistaken for.
		doc.getAtomByVarName("edtNo").setValue("A2");
		doc.getActionManager().executeInquiryAction(0, "");
		assertEquals("7", doc.getAtomByVarName("edtQty").getValue());
	}
}
