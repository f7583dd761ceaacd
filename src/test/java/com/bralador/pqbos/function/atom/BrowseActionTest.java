/*
 * Tests list atoms and the views that show them, each on a form written value by value with the
 * helpers below and opened through DataForm after a login. Most queries sit in group 4, and an
 * atom picks one by the SQL index that ends its attribute. A test sets font 0 and builds ModelView
 * as MapModelActivity does, then either runs the browse action without a thread or taps lblGo,
 * whose script refreshes an atom. The rows of a refresh arrive on the main looper, so those tests
 * poll it. The column, browse and tree writers depend on the archive's __CAttrib version, which a
 * test may raise before writing its atoms, and the last test checks PageQueryEx's paging SQL on
 * its own.
 */
package com.bralador.pqbos.function.atom;

import static com.bralador.pqbos.function.DataForm.id;
import static com.bralador.pqbos.function.DataForm.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.dualview.DualBrowseActivity;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topwebatom.data.PageQueryEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browse: a list atom of a form read from an archive shows the rows of its own query (group 4,
 * index 0: free SQL in common SQL) in its columns, each column bound to the query field of the same name.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseActionTest {

	/** A column of field strField of table ORD. */
	private static void column(CArchiveX w, String strField, int nOrder) {
		// The column's name is strField and its variable is brw plus strField, so the NO column
		// can be named brwOrd.brwNO in a query; table ORD and strField follow.
		w.addValue(id(BrowseAtom.class));
		w.addValue(strField); w.addValue(nOrder); w.addValue(""); w.addValue("brw" + strField); w.addValue("");
		w.addValue(1); w.addValue(""); w.addValue("ORD"); w.addValue(strField); w.addValue("C");
		w.addValue(10); w.addValue(0); w.addValue(0); w.addValue(10); w.addValue(100); w.addValue(0); w.addValue(0);
		// These five values are written only when the archive's __CAttrib version is above 112, so
		// the reader must take them for the same versions; writing them for any other version
		// would shift every later value of the form.
		if (112 < w.getVersion("__CAttrib")) {					// visible, sum, type, kind, sum data
			w.addValue(true); w.addValue(false); w.addValue(0); w.addValue(0); w.addValue("");
		}
	}

	/** A list atom strName (tab order 1) and its attribute up to its colours. */
	private static void list(CArchiveX w, Class<?> cAtom, Class<?> cAttrib, String strName) {
		// The same header as DataForm.field with tab order fixed at 1, but the attribute stops
		// after its colour block, where list attributes go on with their columns.
		w.addValue(id(cAtom));
		w.addValue(strName); w.addValue(0L); w.addValue(1); w.addValue(-1); w.addValue(0);
		w.addValue(id(cAttrib));
		w.addValue(0); w.addValue(100); w.addValue(strName); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0);
		w.addValue(0);
		w.addValue(0); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
	}

	public static void browse(CArchiveX w) {
		// Like __CAttrib, this version is kept in the archive's version map that DataForm.bytes
		// writes last, so it must be set before the document is saved.
		w.setVersion("__ReportBrowse", 100);
		list(w, ReportBrowse.class, ReportBrowseAttrib.class, "brwOrd");
		// Two columns, NO then QTY, in the order of a row's values, so getRowValue gives NO first
		// and QTY second.
		w.addValue(2); column(w, "NO", 0); column(w, "QTY", 1);
		for (int i = 0; i < 4; i++) w.addValue(0);
		w.addValue(1); w.addValue(0xFFC0C0C0); w.addValue(0xFF000000); w.addValue(0); w.addValue(0);
		// Option flags 0x28; the check-box test writes the same browse with 0x2C, adding 0x4.
		w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0x20 | 0x8);
		// Written only above __CAttrib 116; version 120 in the chart test includes it.
		if (116 < w.getVersion("__CAttrib")) w.addValue(20);		// item height
		for (int i = 0; i < 6; i++) w.addValue(false);
		w.addValue((byte) 0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0); w.addValue(0xFF000000); w.addValue(20);
		w.addValue(0); w.addValue(0);
		w.addValue(0);											// SQL index
	}

	/** The browse's query (group 4, index 0) of the rows of ORD whose NO has two letters. */
	private static void orders(CArchiveX w) {
		// Five groups: four empty ones, then group 4 holding the browse's only query.
		w.addValue(5);
		for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
		// Of A1, A2 and A10, only the two-letter numbers pass [LEN](NO) = 2, and A2's null QTY
		// comes back as 0 through [ISNULL]; the bracketed functions have to become SQLite's own
		// for the statement to run at all.
		w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 5, () -> {
			// One table node, ORD with fields NO and QTY and no linked atoms, then seven empty
			// node groups make up the eight groups DataForm.query writes when it has no nodes.
			w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO", "QTY" }, null);
			for (int i = 0; i < 7; i++) w.addValue(0);
		}, "SELECT NO, [ISNULL](QTY, 0) AS QTY FROM ORD WHERE [LEN](NO) = 2 AND [SYSDATE] > '2000' ORDER BY NO");
	}

	@Test
	public void browseShowsTheRowsOfItsQuery() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('A2', NULL)");
		sql("INSERT INTO ORD VALUES ('A10', 5)");
		LightJDoc doc = DataForm.open(BrowseActionTest::orders, 1, BrowseActionTest::browse);

		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));	// the form's font 0
		ModelView view = new ModelView(doc.getActivityCtx(), doc);	// as MapModelActivity shows the form
		// The no-thread variant returns with the rows loaded, so this test asserts without waiting
		// on the looper.
		doc.getActionManager().executeBrowseActionNoThread("brwOrd", new BrowseActionParam());
		ReportBrowse brw = (ReportBrowse) doc.getAtomByVarName("brwOrd");
		assertEquals(2, brw.getBrowseofAtom().getRowSize());
		// ORDER BY NO puts A2 at index 1.
		assertArrayEquals(new String[] { "A2", "0" }, brw.getBrowseofAtom().getRowValue(1));

		// the dual browse of the list shows its selected row
		brw.getBrowseofAtom().setSelectedRow(1);
		// DualBrowseActivity finds the form through LauncherApplication's model view and the atom
		// through the extras of the intent.
		LauncherApplication.getInstance().setModelView(view);
		Intent intent = new Intent().putExtra("_BKMODELNAME", "orders.QPM").putExtra("BKMODELREFVARINFO", "brwOrd");
		DualBrowseActivity dual = Robolectric.buildActivity(DualBrowseActivity.class, intent).setup().get();
		TableLayout table = dual.findViewById(R.id.TableLayoutList);
		assertEquals(4, table.getChildCount());	// two columns and their spacers
		// The selected index 1 is shown as the second of two rows.
		assertEquals("2 / 2", ((TextView) dual.findViewById(R.id.TextViewOrder)).getText().toString());
		assertEquals("A2", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(2)).getText().toString());
	}

	@Test
	public void dualBrowseRecreatedWithoutItsFormStaysUp() {
		LauncherApplication.getInstance().setModelView(null);	// as after the process was recreated
		Intent intent = new Intent().putExtra("_BKMODELNAME", "orders.QPM").putExtra("BKMODELREFVARINFO", "brwOrd");
		// There is no assertion: the test passes when create, pause and stop run without throwing
		// while no form is set.
		Robolectric.buildActivity(DualBrowseActivity.class, intent).setup().pause().stop();
	}

	/** A 300x200 chart (ChartAtom or ChartJSAtom) of QTY by NO as a line, drawn from the rows of brwOrd (data type 1). */
	private static void chart(CArchiveX w, Class<?> cAtom, Class<?> cAttrib, String strName) {
		w.addValue(id(cAtom));
		// The size is packed as width << 16 | height: 300 << 16 is 19660800, and adding 200 gives
		// 19661000, and the JS page later shows width 300 and height 200.
		w.addValue(strName); w.addValue((300L << 16) | 200); w.addValue(2); w.addValue(-1); w.addValue(0);
		w.addValue(id(cAttrib));
		w.addValue(0); w.addValue(100); w.addValue(strName); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0);
		w.addValue(0);
		w.addValue(0); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		for (int i = 0; i < 5; i++) w.addValue(0);
		w.addValue(1); w.addValue(0xFFC0C0C0); w.addValue(0xFF000000); w.addValue(0); w.addValue(0);
		w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(20);
		for (int i = 0; i < 2; i++) {							// the item lists of data types 0 and 1
			w.addValue(2);
			// The (Object) casts select addValue(Object) rather than addValue(String) for the item
			// texts.
			w.addValue((short) 0); w.addValue((Object) "T;NO;0;No;no");
			w.addValue((short) 0); w.addValue((Object) "T;QTY;0;Qty;qty;0;0;3");
		}
		w.addValue(1); w.addValue(false); w.addValue("brwOrd"); w.addValue(false); w.addValue(""); w.addValue(0);
		w.addValue(true); w.addValue(0); w.addValue(0);			// 2D
		w.addValue(""); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(false); w.addValue(false); w.addValue(""); w.addValue(0); w.addValue("");
		w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(false); w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(0xFFFFFFFF); w.addValue(0xFF000000); w.addValue(new Font("Arial", 0, 9)); w.addValue("");
		// the axis, border and colour block of __CAttrib 120: b flag, i number, c colour, f font; then the column lists
		for (char c : "bbbibbbiiiiiibbciibcibbbiiiiibbciibcbiibbiiiiiiiiicccccfffccc".toCharArray()) {
			// One value per letter: false for b, a 9-point Arial for f, grey 0xFF808080 for c and
			// 0 for i; the string must keep the reader's exact order and length.
			if (c == 'b') w.addValue(false);
			else if (c == 'f') w.addValue(new Font("Arial", 0, 9));
			else w.addValue(c == 'c' ? 0xFF808080 : 0);
		}
		w.addValue(0); w.addValue(0);
		w.addValue(0);											// SQL index
	}

	@Test
	public void chartsBoundToTheBrowseDrawItsRowsWhenItRefreshes() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('A2', 7)");
		// Three atoms, plus the lblGo label that the strRefresh brwOrd adds.
		LightJDoc doc = DataForm.open(BrowseActionTest::orders, 3, w -> {
			// Raising __CAttrib to 120 before any atom is written makes column add its five values
			// and browse its item height, matching the chart block written for 120.
			w.setVersion("__CAttrib", 120);
			browse(w);
			chart(w, ChartAtom.class, ChartAttrib.class, "chtLine");
			chart(w, ChartJSAtom.class, ChartJSAttrib.class, "chtJs");
		}, "brwOrd");
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		ReportBrowse brw = (ReportBrowse) doc.getAtomByVarName("brwOrd");

		doc.getAtomByVarName("lblGo").getAtomView().performClick();	// its script runs Form.brwOrd.Refresh()
		// At most 200 rounds of 50 ms, about ten seconds; the assertions below then tell a timeout
		// from success.
		for (int i = 0; i < 200 && brw.getBrowseofAtom().getRowSize() == 0; i++) {	// the rows come on the main looper
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Once drawn, the native chart holds one child view.
		assertEquals(1, ((ViewGroup) doc.getAtomByVarName("chtLine").getAtomView()).getChildCount());
		WebView page = (WebView) ((ViewGroup) doc.getAtomByVarName("chtJs").getAtomView()).getChildAt(0);
		// The JS chart loads its page as data; the page must carry the 300x200 size, the QTY
		// values 3 and 7 as doubles and a Chart constructor call.
		String strPage = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(strPage.contains("width=\"300\" height=\"200\"") && strPage.contains("[ 3.0, 7.0 ]") && strPage.contains("new Chart("));
	}

	/** A tree of the columns NO and QTY (tree type 1, no root condition). */
	private static void tree(CArchiveX w) {
		// Version 121 is set before list and the columns, so column writes its extra values and
		// the header font below is read.
		w.setVersion("__CAttrib", 121);
		list(w, Tree.class, TreeAttrib.class, "treOrd");
		w.addValue(2);
		String[] arField = { "NO", "QTY" };
		for (int i = 0; i < arField.length; i++) column(w, arField[i], i);
		for (int i = 0; i < 4; i++) w.addValue(0);
		w.addValue(1); w.addValue(0xFFC0C0C0); w.addValue(0xFF000000); w.addValue(0); w.addValue(0);
		w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0x8);
		w.addValue(20); w.addValue(new Font("Arial", 0, 9));		// item height, header font (__CAttrib 121)
		w.addValue(1); w.addValue("");
		w.addValue(0);											// SQL index
	}

	@Test
	public void formWithATreeOpensWithItsColumnHeader() throws Exception {
		DataForm.login();
		// No query groups: only the tree's header is checked, so no table or query is needed.
		LightJDoc doc = DataForm.open(w -> w.addValue(0), 1, BrowseActionTest::tree);
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		ColumnHeader header = ((Tree) doc.getAtomByVarName("treOrd")).getWndTree().getColumnHeader();
		// Having a parent shows the header was added to the view tree when the form was shown.
		assertNotNull(header.getParent());
		assertEquals("QTY", header.getColumnItem(1).getText().toString());
	}

	/** An extension scroll of three rows showing the input edtNo (tab order 1), filled by select query 0. */
	private static void extensionScroll(CArchiveX w) {
		// The input comes before the scroll, and its tab order 1 is the one the scroll binds with
		// its last values, so each page row shows an edtNo.
		DataForm.input(w, "edtNo", 1, "ORD", 0, "NO", "");
		w.addValue(id(ExtensionScrollAtom.class));
		w.addValue("scrOrd"); w.addValue(0L); w.addValue(2); w.addValue(-1); w.addValue(0);
		w.addValue(id(ExtensionScrollAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue("scrOrd"); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(""); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(1); w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(10); w.addValue(3); w.addValue(false);			// all rows, page rows
		w.addValue(false); w.addValue(false); w.addValue(1); w.addValue(1);
		w.addValue(0); w.addValue(1); w.addValue(1);				// SQL index, bound tab orders
	}

	/** Opens and shows a form whose extension scroll scrOrd lists ORD's numbers; lblGo refreshes it. */
	private static LightJDoc extensionScrollForm() throws Exception {
		LightJDoc doc = DataForm.open(w -> {
			// Unlike orders, the one query sits in group 3, the select group, at index 0, and
			// group 4 stays empty.
			w.addValue(5);
			for (int i = 0; i < 3; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 5, () -> {
				w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO" }, null);
				for (int i = 0; i < 7; i++) w.addValue(0);
			}, "SELECT NO FROM ORD ORDER BY NO");
			w.addValue(id(CObArray.class)); w.addValue(0);
		}, 2, BrowseActionTest::extensionScroll, "scrOrd");
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		return doc;
	}

	/** Taps lblGo, whose script runs Form.scrOrd.Refresh(), and waits until scrOrd shows nRows rows. */
	private static void refresh(LightJDoc doc, int nRows) throws Exception {
		doc.getAtomByVarName("lblGo").getAtomView().performClick();
		waitForRows(doc, nRows);
	}

	/**
	 * Polls until the count equals nRows rather than until rows appear, so it can also wait for a
	 * scroll to empty; each round sleeps 50 ms for the query and then runs what it posted, for at
	 * most 200 rounds.
	 */
	private static void waitForRows(LightJDoc doc, int nRows) throws Exception {
		ExtensionScrollAtom scroll = (ExtensionScrollAtom) doc.getAtomByVarName("scrOrd");
		for (int i = 0; i < 200 && scroll.getDataRowCount() != nRows; i++) {	// the rows come on the main looper
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void extensionScrollRefreshShowsTheRowsOfItsQuery() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('A2', 7)");
		LightJDoc doc = extensionScrollForm();
		ExtensionScrollAtom scroll = (ExtensionScrollAtom) doc.getAtomByVarName("scrOrd");

		refresh(doc, 2);
		assertEquals(2, scroll.getDataRowCount());
		// ORDER BY NO makes A2 the second row, and column 0 is NO.
		assertEquals("A2", scroll.getDataTable().rowData[1][0]);
	}

	@Test
	public void extensionScrollRefreshLeavesTheTapWhileItsQueryWaits() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		LightJDoc doc = extensionScrollForm();
		CountDownLatch begun = new CountDownLatch(1), tapped = new CountDownLatch(1);
		boolean[] tappedInTime = new boolean[1];
		// The writer opens a transaction on DB and holds it until the tap returns or three seconds
		// pass; tappedInTime records which happened, so a tap that waited on the database would
		// leave it false.
		Thread writer = new Thread(() -> {						// another transaction holds the database a while
			try {
				DataService.executeTransactionBegin("", "W", 1, DataForm.DB, true);
				begun.countDown();
				tappedInTime[0] = tapped.await(3, TimeUnit.SECONDS);
				DataService.executeTransactionFinally("", "W", 1, DataForm.DB, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		writer.start();
		// Ensures the transaction is already open when the tap happens.
		begun.await();
		doc.getAtomByVarName("lblGo").getAtomView().performClick();	// the tap only starts the query
		tapped.countDown();
		// The writer ends its transaction here, and only then can the scroll's query finish, so
		// the rows are awaited after the join.
		writer.join();
		assertTrue(tappedInTime[0]);
		waitForRows(doc, 1);
		assertEquals(1, ((ExtensionScrollAtom) doc.getAtomByVarName("scrOrd")).getDataRowCount());
	}

	/** A combo cboNo (tab order 0) of the fixed item X whose options come from the query of group 4 at index 0. */
	private static void combo(CArchiveX w) {
		// Empty table and field: the combo is filled only by its query.
		DataForm.field(w, Combo.class, ComboAttrib.class, "cboNo", 0, "", "", "");
		w.addValue(1); w.addValue(0); w.addValue(1); w.addValue(""); w.addValue("X"); w.addValue(0); w.addValue(0);	// style, kind, DB, default, memory, field info, flags
		w.addValue(0);											// SQL index
	}

	/** Shows the form as MapModelActivity does and taps lblGo, whose script runs Form.cboNo.Refresh(). */
	private static void tap(LightJDoc doc) {
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);
		// A single idle with no polling loop follows the click, so the callers assert on the items
		// as they stand once it returns.
		doc.getAtomByVarName("lblGo").getAtomView().performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void comboRefreshShowsTheRowsOfItsQueryAsOptions() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('A2', NULL)");
		LightJDoc doc = DataForm.open(BrowseActionTest::orders, 1, BrowseActionTest::combo, "cboNo");
		tap(doc);
		ComboofAtom wnd = (ComboofAtom) doc.getAtomByVarName("cboNo").getAtomView();
		// The query's two rows replace the fixed item X.
		assertEquals(2, wnd.getCount());						// the fixed item X is gone
		// A2's null QTY shows as 0 through [ISNULL]; the second query column fills the text and
		// the first, NO, the code.
		assertEquals("0", wnd.getItemAtPosition(1));			// the text is QTY
		wnd.setSelection(1);
		assertEquals("A2", ((Combo) doc.getAtomByVarName("cboNo")).getValue());	// the code is NO

		// the same combo in the two page rows of a scroll
		doc = DataForm.open(BrowseActionTest::orders, 2, w -> {
			combo(w);
			DataForm.field(w, Scrollable.class, ScrollAttrib.class, "scrNo", 2, "", "", "");
			w.addValue(10); w.addValue(2); w.addValue(false);		// all rows, page rows
			// After the SQL index -1 comes one bound tab order, 0, the combo's, so each of the two
			// page rows gets its own combo.
			w.addValue(-1); w.addValue(1); w.addValue(0);			// SQL index, bound tab orders
		}, "cboNo");
		tap(doc);
		// The combo view of the scroll's second page row.
		wnd = (ComboofAtom) ((Scrollable) doc.getAtomByVarName("scrNo")).getView(1, "cboNo");
		assertEquals(2, wnd.getCount());
		assertEquals("0", wnd.getItemAtPosition(1));
	}

	@Test
	public void extensionScrollRefreshOfAnEmptyResultClearsItsRows() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		LightJDoc doc = extensionScrollForm();
		ExtensionScrollAtom scroll = (ExtensionScrollAtom) doc.getAtomByVarName("scrOrd");
		refresh(doc, 1);
		assertEquals(1, scroll.getDataRowCount());

		// Emptying the table and refreshing must leave no row from the first refresh.
		sql("DELETE FROM ORD");
		refresh(doc, 0);
		assertEquals(0, scroll.getDataRowCount());
	}

	@Test
	public void browseQueryWithACustomWhereBlockShowsItsRows() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		LightJDoc doc = DataForm.open(w -> {
			w.addValue(5);
			for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			// The statement keeps a $$N$$ mark after its own condition; the single A1 row coming
			// back shows it still ran.
			w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 5, () -> {
				w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO", "QTY" }, null);
				for (int i = 0; i < 7; i++) w.addValue(0);
			}, "SELECT NO, QTY FROM ORD WHERE QTY > 0 $$N$$ ORDER BY NO");
		}, 1, BrowseActionTest::browse);
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		doc.getActionManager().executeBrowseActionNoThread("brwOrd", new BrowseActionParam());
		assertEquals(1, ((ReportBrowse) doc.getAtomByVarName("brwOrd")).getBrowseofAtom().getRowSize());
	}

	@Test
	public void tappingAColumnHeaderSortsItsNumbersByValue() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 9)");
		sql("INSERT INTO ORD VALUES ('A2', 10)");
		LightJDoc doc = DataForm.open(BrowseActionTest::orders, 1, BrowseActionTest::browse);
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		doc.getActionManager().executeBrowseActionNoThread("brwOrd", new BrowseActionParam());
		ReportBrowse brw = (ReportBrowse) doc.getAtomByVarName("brwOrd");

		// As text, "10" sorts before "9" ascending and after it descending, so only a numeric
		// comparison gives 10 first on the first tap and 9 first on the second.
		brw.getBrowseofAtom().getColumnItemView(1).performClick();	// descending
		assertEquals("10", brw.getBrowseofAtom().getRowValue(0)[1]);
		brw.getBrowseofAtom().getColumnItemView(1).performClick();	// ascending
		assertEquals("9", brw.getBrowseofAtom().getRowValue(0)[1]);
	}

	@Test
	public void uncheckingCheckedRowsAfterTheFocusedOneDoesNotCrash() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('A2', 7)");
		LightJDoc doc = DataForm.open(BrowseActionTest::orders, 1, w -> {	// browse, with check boxes (option 0x4)
			w.setVersion("__ReportBrowse", 100);
			list(w, ReportBrowse.class, ReportBrowseAttrib.class, "brwOrd");
			w.addValue(2); column(w, "NO", 0); column(w, "QTY", 1);
			for (int i = 0; i < 4; i++) w.addValue(0);
			w.addValue(1); w.addValue(0xFFC0C0C0); w.addValue(0xFF000000); w.addValue(0); w.addValue(0);
			// Option 0x4 added to the browse's 0x28 gives the rows their check boxes.
			w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0x20 | 0x8 | 0x4);
			if (116 < w.getVersion("__CAttrib")) w.addValue(20);
			for (int i = 0; i < 6; i++) w.addValue(false);
			w.addValue((byte) 0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0); w.addValue(0xFF000000); w.addValue(20);
			w.addValue(0); w.addValue(0);
			w.addValue(0);
		});
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		doc.getActionManager().executeBrowseActionNoThread("brwOrd", new BrowseActionParam());
		ReportBrowse brw = (ReportBrowse) doc.getAtomByVarName("brwOrd");

		// Checks row 0 then row 1, then unchecks row 1 before row 0, so a row after row 0 is
		// unchecked while row 0 is still checked.
		for (int nRow : new int[] { 0, 1, 1, 0 })				// check both rows, then uncheck both
			brw.getBrowseofAtom().getTabelRow(nRow).getCheckButton().performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(brw.getBrowseofAtom().getAllCheckedRow().isEmpty());
	}

	@Test
	public void comboQueryOfTheBrowsesSelectedNameWithAnApostropheFindsItsRow() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('O''Brien', 7)");
		LightJDoc doc = DataForm.open(w -> {						// query 0 of the browse, 1 of the combo
			w.addValue(5);
			for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			w.addValue(id(CObArray.class)); w.addValue(2);
			// The combo's query quotes #brwOrd.brwNO, the NO value of the browse's selected row;
			// selecting row 1, O'Brien under ORDER BY NO, puts an apostrophe into that literal.
			for (String strSQL : new String[] { "SELECT NO, QTY FROM ORD ORDER BY NO", "SELECT NO, QTY FROM ORD WHERE NO = '#brwOrd.brwNO'" })
				DataForm.query(w, 5, () -> {
					w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO", "QTY" }, null);
					for (int i = 0; i < 7; i++) w.addValue(0);
				}, strSQL);
		}, 2, w -> {
			browse(w);
			DataForm.field(w, Combo.class, ComboAttrib.class, "cboNo", 0, "", "", "");
			w.addValue(1); w.addValue(0); w.addValue(1); w.addValue(""); w.addValue("X"); w.addValue(0); w.addValue(0);
			// Index 1 picks the combo's query, the second one in group 4.
			w.addValue(1);										// SQL index
		}, "cboNo");
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		doc.getActionManager().executeBrowseActionNoThread("brwOrd", new BrowseActionParam());
		((ReportBrowse) doc.getAtomByVarName("brwOrd")).getBrowseofAtom().setSelectedRow(1);

		doc.getAtomByVarName("lblGo").getAtomView().performClick();	// its script runs Form.cboNo.Refresh()
		ShadowLooper.idleMainLooper();
		ComboofAtom wnd = (ComboofAtom) doc.getAtomByVarName("cboNo").getAtomView();
		// One item, QTY 7 of O'Brien's row.
		assertEquals(1, wnd.getCount());
		assertEquals("7", wnd.getItemAtPosition(0));
	}

	/** With an enterprise server set, a browse binds the atom values of its answer to the atoms of those names. */
	@Test
	public void enterpriseAnswerOfABrowseFillsTheInputItNames() throws Exception {
		DataForm.login();
		// Port 0 on loopback takes a free port; the handler gives every request the same XML
		// answer naming edtNo.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<Response><Atoms><edtNo>A7</edtNo></Atoms></Response>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
		});
		server.start();
		// The service URL is a private static field, so it is set by reflection and reset in
		// finally along with stopping the server, so neither outlives this test.
		Field url = EnterpriseEnvironment.class.getDeclaredField("s_strServiceUrl");
		url.setAccessible(true);
		try {
			url.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/service");
			LightJDoc doc = DataForm.open(BrowseActionTest::orders, 2, w -> {
				browse(w);
				DataForm.input(w, "edtNo", 2, "ORD", 0, "NO", "");
			});
			doc.getActionManager().executeBrowseActionNoThread("brwOrd", new BrowseActionParam());
			assertEquals("A7", doc.getAtomByVarName("edtNo").getValue());
		} finally {
			url.set(null, "");
			server.stop(0);
		}
	}

	/** A search atom srhOrd (tab order 2) of brwOrd: the columns NO and QTY, and a search row of each. */
	private static void search(CArchiveX w) {
		w.addValue(id(Search.class));
		w.addValue("srhOrd"); w.addValue(0L); w.addValue(2); w.addValue(-1); w.addValue(0);
		w.addValue(id(SearchAttrib.class));
		// The second text names brwOrd, the browse this search filters.
		w.addValue(0); w.addValue(100); w.addValue("srhOrd"); w.addValue("brwOrd"); w.addValue(""); w.addValue(""); w.addValue(0);
		w.addValue(0);
		w.addValue(0); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(2); column(w, "NO", 0); column(w, "QTY", 1);
		for (int i = 0; i < 4; i++) w.addValue(0);
		w.addValue(1); w.addValue(0xFFC0C0C0); w.addValue(0xFF000000); w.addValue(0); w.addValue(0);
		w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0x20 | 0x8);
		// Two search rows, one for each column.
		w.addValue(2);
		for (String strLabel : new String[] { "NO", "QTY" }) {		// label, shown, the attribute of its column
			w.addValue(strLabel); w.addValue(true);
			w.addValue(id(LandAttrib.class));
			w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
			w.addValue(0); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		}
	}

	/** Opens the form of brwOrd and srhOrd, taps srhOrd and searches its row nRow (0 NO, 1 QTY) for strValue as a user does. */
	private static LightJDoc searchFor(int nRow, String strValue) throws Exception {
		LightJDoc doc = DataForm.open(w -> {					// the browse's query: select NO, QTY from ORD
			w.addValue(5);
			for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
			// Mode 0 with an empty SQL text, unlike the mode 5 queries elsewhere, so the select
			// described above has to come from the ORD table node and its two fields.
			w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 0, () -> {
				w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO", "QTY" }, null);
				for (int i = 0; i < 7; i++) w.addValue(0);
			}, "");
		}, 2, w -> { browse(w); search(w); });
		doc.getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
		new ModelView(doc.getActivityCtx(), doc);				// as MapModelActivity shows the form
		doc.getAtomByVarName("srhOrd").getAtomView().performClick();
		// Each click opens a new dialog, so the latest one is read right after it: first the
		// filter list, then the editor of the chosen row.
		Dialog filter = ShadowDialog.getLatestDialog();
		ListView rows = filter.findViewById(R.id.ListViewBrowse);
		Shadows.shadowOf(rows).performItemClick(nRow);
		Dialog row = ShadowDialog.getLatestDialog();
		TableRow unit = (TableRow) ((TableLayout) row.findViewById(R.id.TableLayout01)).getChildAt(0);
		((EditText) unit.getChildAt(2)).setText(strValue);
		// The row's editor is confirmed before the filter, the reverse of the order in which they
		// opened.
		row.findViewById(R.id.ButtonPositive).performClick();
		filter.findViewById(R.id.ButtonPositive).performClick();
		ReportBrowse brw = (ReportBrowse) doc.getAtomByVarName("brwOrd");
		for (int i = 0; i < 200 && brw.getBrowseofAtom().getRowSize() == 0; i++) {	// the rows come on the main looper
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return doc;
	}

	@Test
	public void searchOfANameWithAnApostropheShowsItsRow() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('O''Brien', 7)");
		// Searching NO for a value with an apostrophe must still find exactly its row, and
		// searching QTY for 3 only A1.
		ReportBrowse brw = (ReportBrowse) searchFor(0, "O'Brien").getAtomByVarName("brwOrd");
		assertEquals(1, brw.getBrowseofAtom().getRowSize());
		assertArrayEquals(new String[] { "O'Brien", "7" }, brw.getBrowseofAtom().getRowValue(0));
		brw = (ReportBrowse) searchFor(1, "3").getAtomByVarName("brwOrd");
		assertEquals(1, brw.getBrowseofAtom().getRowSize());
		assertArrayEquals(new String[] { "A1", "3" }, brw.getBrowseofAtom().getRowValue(0));
	}

	@Test
	public void searchConditionOfANameWithAnApostropheFindsItsRow() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("INSERT INTO ORD VALUES ('A1', 3)");
		sql("INSERT INTO ORD VALUES ('O''Brien', 7)");
		Search srh = (Search) searchFor(0, "O'Brien").getAtomByVarName("srhOrd");
		CVariantX cond = new CVariantX();
		srh.getProperty(486, null, cond);						// the script's Form.srhOrd.Condition
		// The condition goes into a plain WHERE on the login database, so it must be valid SQL
		// with O'Brien's apostrophe escaped to find QTY 7.
		assertEquals("7", DataForm.scalar("SELECT QTY FROM ORD WHERE " + cond.toStringX()));
	}

	@Test
	public void boardPageOnAnMsSqlServerAsksForOnePageOfRows() {
		PageQueryEx objPage = new PageQueryEx(null);
		objPage.setRegisterItem("B.NO");
		CDatabaseX objDB = new CDatabaseX(1, new DataSourceInfo("", "", "", "K", 1, 0, "", "", "", "", ""));
		// Page 1 asks for the first 10 rows by B.NO descending; page 2 asks for 10 more whose B.NO
		// is not among the first page's, using the same TOP 10 subquery.
		assertEquals("SELECT TOP 10 B.NO, B.TITLE FROM B ORDER BY B.NO DESC", objPage.GetRecordPageSQL(objDB, "SELECT B.NO, B.TITLE FROM B", 10, 1));
		assertEquals("SELECT TOP 10 B.NO, B.TITLE FROM B WHERE B.NO NOT IN (SELECT TOP 10 B.NO FROM B ORDER BY B.NO DESC) ORDER BY B.NO DESC",
				objPage.GetRecordPageSQL(objDB, "SELECT B.NO, B.TITLE FROM B", 10, 2));
	}
}
