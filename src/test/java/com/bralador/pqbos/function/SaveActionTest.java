/*
 * Tests saving a form record to the local SQLite database of the login. Each test builds a form
 * through DataForm whose insert, update and delete groups each hold one free-SQL statement for ORD
 * and one for LOG. The form has edtNo, edtQty and one more atom chosen per test, and is saved
 * through the action manager or a save button, with the results read back by scalar queries. setUp
 * runs first: it logs in and creates the ORD, LOG and SCHEDULER tables that the statements and the
 * schedule write to.
 */
package com.bralador.pqbos.function;

import static com.bralador.pqbos.function.DataForm.id;
import static com.bralador.pqbos.function.DataForm.scalar;
import static com.bralador.pqbos.function.DataForm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqbos.topatom.dbmanager.FieldMaster;
import com.bralador.pqbos.topatom.dbmanager.TableMaster;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A form with two key inputs of table ORD (and one of LOG, or a schedule) read from an archive,
 * saved, updated and deleted through the ActionManager on the local SQLite database of the login.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveActionTest {

	/**
	 * The form under test; each test assigns it before calling save, which acts on it.
	 */
	private LightJDoc m_objDoc;

	/** One free-SQL query (mode 5) per table index in each group. */
	private static void queries(CArchiveX w, String[][] arKinds) {
		// Writes the group count, then each group as the CObArray class id, its query count and
		// one DataForm.query per statement; a statement's position in its group matches the table
		// index given to DataForm.input, 0 for ORD and 1 for LOG.
		w.addValue(arKinds.length);
		for (String[] arSQL : arKinds) {
			w.addValue(id(CObArray.class)); w.addValue(arSQL.length);
			for (String strSQL : arSQL) DataForm.query(w, 5, null, strSQL);
		}
	}

	/** A schedule of the record of edtNo for two persons, titled by the value of edtQty. */
	private static void schedule(CArchiveX w) {
		w.addValue(id(Schedule.class));
		w.addValue("schVisit"); w.addValue(0L); w.addValue(3); w.addValue(-1); w.addValue(Integer.MAX_VALUE);
		w.addValue(id(ScheduleAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue("edtNo"); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		// The eighteen texts fill ScheduleAttrib in order; the first test expects one SCHEDULER
		// row per name in kim;lee;, two, each with S01 holding the edtNo value and S06 the edtQty
		// value.
		for (String str : new String[] { "D", "", "0900", "1000", "", "edtQty", "", "kim;lee;", "", "", "", "", "", "", "", "", "", "" })
			w.addValue(str);
	}

	/** A button that saves (action type 1). */
	private static void saveButton(CArchiveX w) {
		w.addValue(id(Action.class));
		w.addValue("btnSave"); w.addValue(0L); w.addValue(3); w.addValue(-1); w.addValue(0);
		w.addValue(id(ActionAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue("Save"); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		// The archive is read by position, so every value below must be present even when empty:
		// one missing or extra value shifts each later read, including the atoms after this one.
		// The leading 1 is the action type the doc comment calls save.
		w.addValue(1); w.addValue(0); w.addValue(0);
		for (int i = 0; i < 6; i++) w.addValue("");
		w.addValue(0);
		for (int i = 0; i < 4; i++) w.addValue("");
	}

	/** Table 0 of the form's DB master: ORD of DB 1 with its one field PIC, a char field. */
	private static void pictureTable(CArchiveX w) {
		// One table master, then its TableMaster with one FieldMaster; the field's attribute names
		// field PIC of ORD, and the master ends with the database name DB and the table ORD.
		w.addValue(1);
		w.addValue(id(TableMaster.class)); w.addValue(1);
		w.addValue(id(FieldMaster.class)); w.addValue(false);
		w.addValue(id(InputScndAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue("PIC"); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(""); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue("ORD"); w.addValue("PIC"); w.addValue(1); w.addValue(10); w.addValue(0); w.addValue(0);
		w.addValue(1); w.addValue(0); w.addValue(""); w.addValue(DataForm.DB); w.addValue("ORD");
	}

	/** A picture of field PIC of table 0 (PictureAttrib: type 0, no path, input type 3). */
	private static void picture(CArchiveX w) {
		DataForm.field(w, PictureAtom.class, PictureAttrib.class, "picPhoto", 3, "", "ORD", "PIC");
		// DataForm.field stops at the field part, so the three PictureAttrib values follow it; tab
		// order 3 places the picture after edtNo and edtQty.
		w.addValue(0); w.addValue(""); w.addValue(3);
	}

	private LightJDoc open(final Consumer<CArchiveX> third) throws Exception {
		return open(w -> w.addValue(0), third);					// no table masters
	}

	private LightJDoc open(Consumer<CArchiveX> tables, final Consumer<CArchiveX> third) throws Exception {
		// The atom count 3 covers edtNo, edtQty and the single atom third must write, and the null
		// refresh adds no lblGo. The ?name? marks take the atom values on save, so the quotes
		// around '?edtNo?' keep NO a text value while QTY stays numeric.
		return DataForm.open(tables, w -> queries(w, new String[][] {
				{ "INSERT INTO ORD (NO, QTY) VALUES ('?edtNo?', ?edtQty?)", "INSERT INTO LOG (NO) VALUES ('?edtLog?')" },
				{ "UPDATE ORD SET QTY = ?edtQty? WHERE NO = '?edtNo?'", "UPDATE LOG SET NO = NO WHERE NO = '?edtLog?'" },
				{ "DELETE FROM ORD WHERE NO = '?edtNo?'", "DELETE FROM LOG WHERE NO = '?edtLog?'" },
				{}, {} }), 3, w -> {
			// Both inputs use table index 0, ORD; the rollback test's edtLog uses index 1, which
			// the LOG statements of each group serve.
			DataForm.input(w, "edtNo", 1, "ORD", 0, "NO", "");
			DataForm.input(w, "edtQty", 2, "ORD", 0, "QTY", "");
			third.accept(w);
		}, null);
	}

	@Before
	public void setUp() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		// NO is the primary key so that inserting an existing number fails, which the rollback
		// test relies on.
		sql("CREATE TABLE LOG (NO TEXT PRIMARY KEY)");
		String strCols = "";
		// Builds "S01 TEXT, S02 TEXT, ..." over the eighteen names, leaving the separator off
		// before the first.
		for (String str : "S01 S02 S03 S04 S05 S06 S07 S08 S09 S10 S11 S12 S13 S14 S15 G11 S16 S17".split(" "))
			strCols += (strCols.isEmpty() ? "" : ", ") + str + " TEXT";
		sql("CREATE TABLE SCHEDULER (" + strCols + ")");
	}

	/**
	 * In the tests below, kind 1 inserts or updates and kind 3 deletes. The 200 ms idle lets work
	 * the save posted to the main looper, such as the toast the rollback test checks, run before
	 * any assertion.
	 */
	private void save(int nType) {
		m_objDoc.getActionManager().executeSaveAction(nType, "", false, false, false);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	@Test
	public void formRecordIsInsertedThenUpdatedThenDeleted() throws Exception {
		m_objDoc = open(SaveActionTest::schedule);
		m_objDoc.getAtomByVarName("edtNo").setValue("A1");
		m_objDoc.getAtomByVarName("edtQty").setValue("3");
		save(1);
		assertEquals("3", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));

		m_objDoc.getAtomByVarName("edtQty").setValue("5");			// the saved record is now updated
		save(1);
		// A count of one shows the second save updated the record the first one inserted instead
		// of adding another.
		assertEquals("1", scalar("SELECT COUNT(*) FROM ORD"));
		assertEquals("5", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));
		assertEquals("2", scalar("SELECT COUNT(*) FROM SCHEDULER WHERE S01 = 'A1' AND S06 = '5'"));	// one a person

		// Deleting removes the ORD row together with both schedule rows saved with it.
		save(3);
		assertEquals("0", scalar("SELECT COUNT(*) FROM ORD"));
		assertEquals("0", scalar("SELECT COUNT(*) FROM SCHEDULER"));
	}

	@Test
	public void failingStatementRollsTheWholeSaveBack() throws Exception {
		sql("INSERT INTO LOG (NO) VALUES ('L1')");
		m_objDoc = open(w -> DataForm.input(w, "edtLog", 3, "LOG", 1, "NO", ""));
		m_objDoc.getAtomByVarName("edtNo").setValue("A1");
		m_objDoc.getAtomByVarName("edtQty").setValue("3");
		m_objDoc.getAtomByVarName("edtLog").setValue("L1");		// duplicate key in LOG
		save(1);
		// ORD's statement comes first in the insert group, so a count of zero shows the whole save
		// was rolled back when LOG's insert hit the existing key, not only the failing statement.
		assertEquals("0", scalar("SELECT COUNT(*) FROM ORD"));
		assertTrue(ShadowToast.showedToast("The save failed."));

		m_objDoc.getAtomByVarName("edtLog").setValue("L2");		// still a new record: inserted
		save(1);
		assertEquals("3", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));
		assertEquals("2", scalar("SELECT COUNT(*) FROM LOG"));
	}

	/** A picture taken from a local file whose name has no extension, saved with its record: it goes up to the app server, named without one. */
	@Test
	public void pictureFromAFileWithoutExtensionIsUploadedOnSave() throws Exception {
		File dir = new File(FileLib.getDeployPath(), "apserver");
		dir.mkdirs();
		AppServer server = DataForm.appServer(dir);
		m_objDoc = open(SaveActionTest::pictureTable, SaveActionTest::picture);
		// Port 0 lets the server take a free port, which is then used for both the server address
		// and the login.
		int nPort = server.start(0);
		try {
			m_objDoc.getEnvironmentInfo().setServerAddress("http://localhost:" + nPort);		// signed in to the app server, which keeps the pictures
			assertTrue(new LoginService("FormData", m_objDoc.getEnvironmentInfo().getServerUrl(), nPort, 0, false).executeLogin("kim", "pw", "FormData", "S01", ""));
			new ModelView(m_objDoc.getActivityCtx(), m_objDoc);		// as MapModelActivity shows the form
			// A name with no extension is the case under test; the file holds three bytes so that
			// the upload can be matched by its size.
			File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "photo");
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(new byte[] { 1, 2, 3 });
			}
			m_objDoc.getAtomByVarName("edtNo").setValue("A1");
			m_objDoc.getAtomByVarName("edtQty").setValue("3");
			assertEquals(0, m_objDoc.getAtomByVarName("picPhoto").setProperty(203, null, new CVariantX(file.getPath())));
			save(1);
			assertEquals("3", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));
			// Uploaded pictures are named by eighteen digits and no extension, so this filter
			// finds the photo and skips server.db.
			File[] arUploaded = dir.listFiles((d, strName) -> strName.matches("\\d{18}"));
			assertEquals(1, arUploaded.length);
			assertEquals(3, arUploaded[0].length());
		} finally {
			server.stop();
		}
	}

	@Test
	public void parentSaveQueryWithASemicolonIsSavedWhole() throws Exception {
		LightJDoc objParent = open(SaveActionTest::saveButton);
		objParent.getAtomByVarName("edtNo").setValue("A;1");
		objParent.getAtomByVarName("edtQty").setValue("3");
		SaveAction objParentSave = objParent.getActionManager().getSaveAction();
		// Keeps the parent's save statements with its values; the semicolon in A;1 must not cut a
		// statement in two when the child runs them.
		objParentSave.saveParentQuery("");
		m_objDoc = open(SaveActionTest::saveButton);
		m_objDoc.getAtomByVarName("edtNo").setValue("B1");
		m_objDoc.getAtomByVarName("edtQty").setValue("4");
		// The child takes over the parent's statements, so its own save writes both the B1 row and
		// the parent's A;1 row.
		m_objDoc.getActionManager().getSaveAction().applyParentSaveQuery(objParentSave.getParentSaveQuery());
		save(1);
		assertEquals("3", scalar("SELECT QTY FROM ORD WHERE NO = 'A;1'"));
		assertEquals("4", scalar("SELECT QTY FROM ORD WHERE NO = 'B1'"));
	}

	@Test
	public void saveButtonSavedRecordIsUpdatedOnTheNextClick() throws Exception {
		m_objDoc = open(SaveActionTest::saveButton);
		new ModelView(m_objDoc.getActivityCtx(), m_objDoc);			// as MapModelActivity shows the form
		ButtonofAtom btn = (ButtonofAtom) m_objDoc.getAtomByVarName("btnSave").getAtomView();
		m_objDoc.getAtomByVarName("edtNo").setValue("A1");
		m_objDoc.getAtomByVarName("edtQty").setValue("3");
		btn.getButtonView().performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		m_objDoc.getAtomByVarName("edtQty").setValue("5");
		btn.getButtonView().performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// One row with QTY 5 shows the second click updated the record the first click inserted.
		assertEquals("1", scalar("SELECT COUNT(*) FROM ORD"));
		assertEquals("5", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));
	}
}
