package com.bralador.pqbos.function;

import android.app.Activity;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;

import stubs.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.function.Consumer;

/**
 * Test helper: after a local login whose department has the SQLite database DB at index 1, a form
 * document is written with CArchiveX's writers in the order LightJDoc reads it (the query groups
 * of its DBMaster and the atoms of its one view given by the caller) and opened as
 * MapModelActivity opens a form.
 */
public class DataForm {

	public static final String DB = "SALESDB";

	public static short id(Class<?> c) {
		return (short) new RuntimeClasses().ms_pIDToClass.indexOf(c);
	}

	public static void login() throws Exception {
		LauncherApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		ApplicationInfo.setProjectName("FormData");
		new java.io.File(FileLib.getDeployPath() + "/.project/FormData").mkdirs();
		DataService.executeSQL("CREATE TABLE TOP_DEP (S01 TEXT, S02 TEXT, S08 TEXT)", "20", 1, "TOP_COMM", true);
		DataService.executeSQL("CREATE TABLE TOP_USER (S01 TEXT, S02 TEXT, S03 TEXT, S04 TEXT, S05 TEXT, S06 TEXT, S07 TEXT, S08 TEXT)", "20", 1, "TOP_COMM", true);
		DataService.executeSQL("INSERT INTO TOP_DEP VALUES ('S01', 'Sales', '8," + DB + ",1,')", "20", 1, "TOP_COMM", true);
		DataService.executeSQL("INSERT INTO TOP_USER VALUES ('kim', 'Kim', 'pw', 'G1', 'Group', '1', '2', '3')", "20", 1, "TOP_COMM", true);
		DataService.getLocalService().executeLogin("kim", "pw", "FormData", "S01");
	}

	public static void sql(String strSQL) throws Exception {
		DataService.executeSQL(strSQL, "20", 1, DB, true);
	}

	public static String scalar(String strSQL) throws Exception {
		return DataService.executeOpenScalarX(strSQL, "20", 1, DB, true);
	}

	/**
	 * A DocQueryMgr of DB 1: SQL mode, the node groups (tables, joins, where ... procedures, written
	 * by nodes; none when null), then the manager part.
	 */
	public static void query(CArchiveX w, int nSqlMode, Runnable nodes, String strUserSQL) {
		w.addValue(id(DocQueryMgr.class));
		w.addValue("Q"); w.addValue(false); w.addValue(false); w.addValue(nSqlMode);
		if (nodes != null) nodes.run();
		else for (int i = 0; i < 8; i++) w.addValue(0);
		w.addValue(0); w.addValue(1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(strUserSQL);
		w.addValue(0); w.addValue(0);
	}

	/**
	 * An auto-load input of field strField of table strTable (table index nTable) in DB 1, with
	 * the operate expression strOperate and its postfix tokens as kind and text pairs.
	 */
	public static void input(CArchiveX w, String strName, int nOrder, String strTable, int nTable, String strField, String strOperate, Object... arToken) {
		w.addValue(id(Input.class));
		w.addValue(strName); w.addValue(0L); w.addValue(nOrder); w.addValue(-1); w.addValue(nTable << 16);
		w.addValue(id(InputAttrib.class));
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(strOperate); w.addValue(""); w.addValue(0);
		w.addValue(arToken.length / 2);
		for (int i = 0; i < arToken.length; i += 2) {
			w.addValue(id(Token.class)); w.addValue((int) (Integer) arToken[i]); w.addValue((String) arToken[i + 1]);
		}
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(""); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue(strTable); w.addValue(strField); w.addValue(1); w.addValue(10); w.addValue(0); w.addValue(2);
		w.addValue(0); w.addValue(0.0); w.addValue(0.0); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(""); w.addValue(""); w.addValue("");
		w.addValue(0);
		w.addValue(0xFF000000); w.addValue(0xFF000000); w.addValue(0); w.addValue(1); w.addValue(0); w.addValue(1); w.addValue(0);
	}

	/** An atom strName (tab order nOrder) and its attribute up to its field part (table and field of DB 1; strKey its second text). */
	public static void field(CArchiveX w, Class<?> cAtom, Class<?> cAttrib, String strName, int nOrder, String strKey, String strTable, String strField) {
		w.addValue(id(cAtom));
		w.addValue(strName); w.addValue(0L); w.addValue(nOrder); w.addValue(-1); w.addValue(0);
		w.addValue(id(cAttrib));
		w.addValue(0); w.addValue(100); w.addValue(strName); w.addValue(strKey); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(""); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue(strTable); w.addValue(strField); w.addValue(1); w.addValue(10); w.addValue(0); w.addValue(0);
	}

	/** Query groups 0 insert, 1 update, 2 delete, 3 select, 4 popup and sub queries. */
	/** A table (index 1, marker \u24d0) of DB 1 whose fields are linked to the atoms of the same names (none when null). */
	public static void table(CArchiveX w, String strTable, String[] arField, String[] arAtom) {
		w.addValue(1); w.addValue(strTable); w.addValue(1); w.addValue(1); w.addValue(0); w.addValue(0);
		w.addValue(arField.length);
		for (int i = 0; i < arField.length; i++) {
			w.addValue("\u24d0" + arField[i]); w.addValue(""); w.addValue(""); w.addValue(8); w.addValue(0); w.addValue(i); w.addValue(0);
			w.addValue(arAtom == null ? 0 : 1);
			if (arAtom != null) w.addValue("#" + arAtom[i]);
		}
	}

	/** The form document as written (a MapModelActivity can open it through openChildModel). */
	public static byte[] bytes(Consumer<CArchiveX> queries, int nAtoms, Consumer<CArchiveX> atoms) throws Exception {
		return bytes(queries, nAtoms, atoms, null);
	}

	/** The same form with a label lblGo whose click runs Form.strRefresh.Refresh() (none when null). */
	public static byte[] bytes(Consumer<CArchiveX> queries, int nAtoms, Consumer<CArchiveX> atoms, String strRefresh) throws Exception {
		return bytes(w -> w.addValue(0), queries, nAtoms, atoms, strRefresh);	// no table masters
	}

	/** The same form whose table masters (their count, then each) tables writes. */
	public static byte[] bytes(Consumer<CArchiveX> tables, Consumer<CArchiveX> queries, int nAtoms, Consumer<CArchiveX> atoms, String strRefresh) throws Exception {
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.setVersion("__CAtom", 102);
		ScriptedForm.frame(w, "Orders", "orders", 0);
		tables.accept(w);
		queries.accept(w);
		w.addValue(1);
		w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
		w.addValue(null == strRefresh ? nAtoms : nAtoms + 1);
		atoms.accept(w);
		if (null != strRefresh) ScriptedForm.label(w);
		w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(0);
		if (null == strRefresh) new ScriptWriter(w).echo("IM1");
		else ScriptedForm.script(w, "IM1", 0, new Object[] {2, 345, new Object[0], strRefresh}, null);
		w.addValue(0);
		w.addValue(0);
		w.serializeVersionMap();
		return w.getSaveBuffer().toByteArray();
	}

	public static LightJDoc open(Consumer<CArchiveX> queries, int nAtoms, Consumer<CArchiveX> atoms) throws Exception {
		return open(queries, nAtoms, atoms, null);
	}

	public static LightJDoc open(Consumer<CArchiveX> queries, int nAtoms, Consumer<CArchiveX> atoms, String strRefresh) throws Exception {
		return open(w -> w.addValue(0), queries, nAtoms, atoms, strRefresh);
	}

	public static LightJDoc open(Consumer<CArchiveX> tables, Consumer<CArchiveX> queries, int nAtoms, Consumer<CArchiveX> atoms, String strRefresh) throws Exception {
		EnvironmentInfo env = new EnvironmentInfo();
		LightJDoc doc = new FileReader().readRawStream(new ByteArrayInputStream(bytes(tables, queries, nAtoms, atoms, strRefresh)), env);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		doc.setContext(RuntimeEnvironment.getApplication(), activity);
		LocalDBService service = DataService.getLocalService();
		SQLModel objSQLModel = new SQLModel(service.getStateManager(), env);
		objSQLModel.setModulekeys(service.getStateManager().getModuleKeys());
		doc.initInquiryAction(objSQLModel);
		doc.initScript();
		return doc;
	}

	/** The app-server stand-in kept in dir, with department S01 and user kim (password pw). */
	public static AppServer appServer(File dir) throws Exception {
		AppServer server = new AppServer(new File(dir, "server.db"), dir);
		try (Connection conn = server.connect(); Statement st = conn.createStatement()) {
			st.execute("INSERT INTO TOP_DEP VALUES ('S01', 'Sales', '5,SALES,1,')");
			st.execute("INSERT INTO TOP_USER VALUES ('kim', 'Kim', 'pw', 'G1', 'Group', '1', '2', '3')");
		}
		return server;
	}
}
