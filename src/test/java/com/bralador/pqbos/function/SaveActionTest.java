package com.bralador.pqbos.function;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;

/**
 * A form with two key inputs of table ORD (and one of LOG) read from an archive, saved, updated
 * and deleted through the ActionManager on the local SQLite database of the login (DB index 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SaveActionTest {

	private static final String DB = "SALESDB";
	private LightJDoc m_objDoc;

	private static short id(Class<?> c) {
		return (short) new RuntimeClasses().ms_pIDToClass.indexOf(c);
	}

	private static void sql(String strSQL) throws Exception {
		DataService.executeSQL(strSQL, "20", 1, DB, true);
	}

	private static String scalar(String strSQL) throws Exception {
		return DataService.executeOpenScalarX(strSQL, "20", 1, DB, true);
	}

	/** A free-SQL query (kind 5) of DB 1 as a DocQueryMgr reads it. */
	private static void query(CArchiveX w, String strSQL) {
		w.addValue(id(DocQueryMgr.class));
		w.addValue(""); w.addValue(false); w.addValue(false); w.addValue(5);
		for (int i = 0; i < 8; i++) w.addValue(0);			// tables, joins, where ... procedures
		w.addValue(0); w.addValue(1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(strSQL);
		w.addValue(0); w.addValue(0);
	}

	/** Query kinds 0 insert, 1 update, 2 delete, 3 select, 4 sub queries; one query per table index. */
	private static void queries(CArchiveX w, String[][] arKinds) {
		w.addValue(arKinds.length);
		for (String[] arSQL : arKinds) {
			w.addValue(id(CObArray.class)); w.addValue(arSQL.length);
			for (String strSQL : arSQL) query(w, strSQL);
		}
	}

	/** An auto-load input of field nField of table strTable (table index nTable) in DB 1. */
	private static void input(CArchiveX w, String strName, int nOrder, String strTable, int nTable, String strField) {
		w.addValue(id(Input.class));
		w.addValue(strName); w.addValue(0L); w.addValue(nOrder); w.addValue(-1); w.addValue(nTable << 16);
		w.addValue(id(InputAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(""); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue(strTable); w.addValue(strField); w.addValue(1); w.addValue(10); w.addValue(0); w.addValue(2);
		w.addValue(0); w.addValue(0.0); w.addValue(0.0); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(""); w.addValue(""); w.addValue("");
		w.addValue(0);
		w.addValue(0xFF000000); w.addValue(0xFF000000); w.addValue(0); w.addValue(1); w.addValue(0); w.addValue(1); w.addValue(0);
	}

	private LightJDoc open(boolean bLog) throws Exception {
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.setVersion("__Encoding", 1);
		w.setVersion("__FA", 103);
		w.addValue("REG-1");
		w.addValue(480); w.addValue(800);
		w.addValue("Orders"); w.addValue("orders"); w.addValue(""); w.addValue(""); w.addValue(0);
		w.addValue(0); w.addValue(0);
		w.addValue(0); w.addValue(""); w.addValue(0);
		w.addValue("Arial"); w.addValue(12.0f); w.addValue(0); w.addValue(0xFF000000);
		w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(0);													// no table masters
		queries(w, new String[][] {
				{ "INSERT INTO ORD (NO, QTY) VALUES ('?edtNo?', ?edtQty?)", "INSERT INTO LOG (NO) VALUES ('?edtLog?')" },
				{ "UPDATE ORD SET QTY = ?edtQty? WHERE NO = '?edtNo?'", "UPDATE LOG SET NO = NO WHERE NO = '?edtLog?'" },
				{ "DELETE FROM ORD WHERE NO = '?edtNo?'", "DELETE FROM LOG WHERE NO = '?edtLog?'" },
				{}, {} });
		w.addValue(1);
		w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
		w.addValue(bLog ? 3 : 2);
		input(w, "edtNo", 1, "ORD", 0, "NO");
		input(w, "edtQty", 2, "ORD", 0, "QTY");
		if (bLog) input(w, "edtLog", 3, "LOG", 1, "NO");
		w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(0);
		new ScriptWriter(w).echo("IM1");
		w.addValue(0);
		w.addValue(0);
		w.serializeVersionMap();

		EnvironmentInfo env = new EnvironmentInfo();
		LightJDoc doc = new FileReader().readRawStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray()), env);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		doc.setContext(RuntimeEnvironment.getApplication(), activity);
		LocalDBService service = DataService.getLocalService();
		SQLModel objSQLModel = new SQLModel(service.getStateManager(), env);
		objSQLModel.setModulekeys(service.getStateManager().getModuleKeys());
		doc.initInquiryAction(objSQLModel);
		doc.initScript();
		return doc;
	}

	@Before
	public void setUp() throws Exception {
		LauncherApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		ApplicationInfo.setProjectName("SaveTest");
		new java.io.File(FileLib.getDeployPath() + "/.project/SaveTest").mkdirs();
		DataService.executeSQL("CREATE TABLE TOP_DEP (S01 TEXT, S02 TEXT, S08 TEXT)", "20", 1, "TOP_COMM", true);
		DataService.executeSQL("CREATE TABLE TOP_USER (S01 TEXT, S02 TEXT, S03 TEXT, S04 TEXT, S05 TEXT, S06 TEXT, S07 TEXT, S08 TEXT)", "20", 1, "TOP_COMM", true);
		DataService.executeSQL("INSERT INTO TOP_DEP VALUES ('S01', 'Sales', '8," + DB + ",1,')", "20", 1, "TOP_COMM", true);
		DataService.executeSQL("INSERT INTO TOP_USER VALUES ('kim', 'Kim', 'pw', 'G1', 'Group', '1', '2', '3')", "20", 1, "TOP_COMM", true);
		DataService.getLocalService().executeLogin("kim", "pw", "SaveTest", "S01");
		sql("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
		sql("CREATE TABLE LOG (NO TEXT PRIMARY KEY)");
	}

	private void save(int nType) {
		m_objDoc.getActionManager().executeSaveAction(nType, "", false, false, false);
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void formRecordIsInsertedThenUpdatedThenDeleted() throws Exception {
		m_objDoc = open(false);
		m_objDoc.getAtomByVarName("edtNo").setValue("A1");
		m_objDoc.getAtomByVarName("edtQty").setValue("3");
		save(1);
		assertEquals("3", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));

		m_objDoc.getAtomByVarName("edtQty").setValue("5");			// the saved record is now updated
		save(1);
		assertEquals("1", scalar("SELECT COUNT(*) FROM ORD"));
		assertEquals("5", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));

		save(3);
		assertEquals("0", scalar("SELECT COUNT(*) FROM ORD"));
	}

	@Test
	public void failingStatementRollsTheWholeSaveBack() throws Exception {
		sql("INSERT INTO LOG (NO) VALUES ('L1')");
		m_objDoc = open(true);
		m_objDoc.getAtomByVarName("edtNo").setValue("A1");
		m_objDoc.getAtomByVarName("edtQty").setValue("3");
		m_objDoc.getAtomByVarName("edtLog").setValue("L1");		// duplicate key in LOG
		save(1);
		assertEquals("0", scalar("SELECT COUNT(*) FROM ORD"));

		m_objDoc.getAtomByVarName("edtLog").setValue("L2");		// still a new record: inserted
		save(1);
		assertEquals("3", scalar("SELECT QTY FROM ORD WHERE NO = 'A1'"));
		assertEquals("2", scalar("SELECT COUNT(*) FROM LOG"));
	}
}
