package com.bralador.pqbos.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.script.exe.CAssignExe;
import com.bralador.pqbos.script.exe.CControlExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.exe.CIfExe;
import com.bralador.pqbos.script.exe.CWhileExe;
import com.bralador.pqbos.script.item.CFuncObjItem;
import com.bralador.pqbos.script.item.CFuncTempItem;
import com.bralador.pqbos.script.item.CIDItem;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.server.CDBServer;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Compiled scripts are written with CArchiveX's addValue writers in the order the script readers
 * read them (script version 10), loaded by CScriptServer and run through its handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {

	private CArchiveX w;
	private ScriptWriter s;
	private CScriptDoc m_objDoc;

	@Before
	public void setUp() {
		w = new CArchiveX();
		w.setStored(true);
		s = new ScriptWriter(w);
		m_objDoc = new CScriptDoc(new EnvironmentInfo()) {};
	}

	private CVariantX call(String name, Object... args) throws Exception {
		m_objDoc.getScriptServer().loadScriptFile(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		assertTrue(m_objDoc.getScriptServer().initScript(RuntimeEnvironment.getApplication(), m_objDoc));
		CVariantX[] arArgs = new CVariantX[args.length + 1];
		arArgs[0] = new CVariantX(args.length);
		for (int i = 0; i < args.length; i++)
			arArgs[i + 1] = args[i] instanceof Integer ? new CVariantX((int) (Integer) args[i]) : new CVariantX((String) args[i]);
		CVariantX result = new CVariantX();
		assertTrue(m_objDoc.callMsgHandler(name, arArgs, result));
		return result;
	}

	/** IM5(a) { return a + 1; } */
	private void writeIncrement(String name) {
		s.form(new String[] {name}, 2);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(2); s.symbol(); s.constant(1);
		w.addValue(1); s.expr(0, 1, 2);
		w.addValue(3); s.item(CIDItem.class, 0, 0); s.item(CIDItem.class, 0, 1); s.item(COpItem.class, 0, 0);
		w.addValue(1);						// one parameter
		s.ret(0);
		s.end();
	}

	@Test
	public void handlerGetsArgumentsAndReturnsItsValue() throws Exception {
		writeIncrement("IM5");
		assertEquals(42, call("IM5", 41).toInt());
		assertFalse(m_objDoc.findFunction("IM6"));
	}

	@Test
	public void builtInFunctionOfSlotZeroIsCalledByName() throws Exception {
		// IM7() { return Func.Len("abcd"); }
		s.form(new String[] {"IM7"}, 2);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(1); s.constant("abcd");
		w.addValue(2); s.expr(0); s.expr(1);
		w.addValue(2);
		s.item(CIDItem.class, 0, 0);
		s.obj(CFuncTempItem.class); w.addValue(-1); w.addValue(0); w.addValue(0);	// symbol 0 of the form
		w.addValue(1); w.addValue((short) 0);								// arguments: expression 0
		w.addValue(0); w.addValue(CFuncServer.FUNC_BASE + 1);				// object "Func", function Len
		w.addValue(0);
		s.ret(1);
		s.end();
		assertEquals(4, call("IM7").toInt());
	}

	@Test
	public void ifRunsItsBlockOnlyWhenTrue() throws Exception {
		// IM8(a) { if (a == 1) return "one"; return "other"; }
		byte[] data = writeIf();
		assertEquals("one", call(data, "IM8", 1).toStringX());
		assertEquals("other", call(data, "IM8", 2).toStringX());
	}

	private byte[] writeIf() {
		s.form(new String[] {"IM8"}, 4);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(2); s.symbol(); s.constant("other");
		w.addValue(1); s.expr(0);
		w.addValue(1); s.item(CIDItem.class, 0, 1);
		w.addValue(1);
		// step 1: the if, followed by step 2; its own block holds the condition and step 3
		s.obj(CIfExe.class); w.addValue(2); w.addValue(0); w.addValue(3);
		w.addValue(2); s.constant(1); s.constant("one");
		w.addValue(2); s.expr(0, 1, 2); s.expr(3);
		w.addValue(4); s.item(CIDItem.class, 0, 0); s.item(CIDItem.class, 1, 0); s.item(COpItem.class, 1, 6); s.item(CIDItem.class, 1, 1);
		w.addValue(0); w.addValue(-1);		// condition expression 0, no else
		s.ret(0);								// step 2 (function block)
		s.ret(1);								// step 3 (if block)
		s.end();
		return w.getSaveBuffer().toByteArray();
	}

	private CVariantX call(byte[] data, String name, int arg) throws Exception {
		m_objDoc = new CScriptDoc(new EnvironmentInfo()) {};
		w = new CArchiveX();
		w.setStored(true);
		w.addValue(data);
		s = new ScriptWriter(w);
		return call(name, arg);
	}

	@Test
	public void whileLoopStopsAtBreakAndSkipsAtContinue() throws Exception {
		// IM9(n) { i = 0; s = 0; while (1) { i = i + 1; if (i > n) break; if (i == 2) continue; s = s + i; } return s; }
		s.form(new String[] {"IM9"}, 11);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(5); s.symbol(); s.symbol(); s.symbol(); s.constant(0); s.constant(1);	// n, i, s, 0, 1
		w.addValue(2); s.expr(0); s.expr(1);
		w.addValue(4); s.item(CIDItem.class, 0, 3); s.item(CIDItem.class, 0, 2); s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, 0, 2);
		w.addValue(1);
		assign(2, 2, 0);						// step 1: i = 0
		assign(3, 3, 0);						// step 2: s = 0
		// step 3: while (1) { step 4 ... }, then step 9; its block: the constant 2, the loop expressions
		s.obj(CWhileExe.class); w.addValue(9); w.addValue(0); w.addValue(4);
		w.addValue(1); s.constant(2);
		w.addValue(3); s.expr(0); s.expr(1, 2, 3); s.expr(4, 5, 6);
		w.addValue(9);
		s.item(CIDItem.class, 0, 4);															// 0: 1
		s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, 0, 4); s.item(COpItem.class, 0, 0);	// 1-3: i + 1
		s.item(CIDItem.class, 0, 2); s.item(CIDItem.class, 0, 1); s.item(COpItem.class, 0, 0);	// 4-6: s + i
		s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, 0, 2);								// 7, 8: i, s
		w.addValue(0); w.addValue(-1);
		assign(5, 7, 1);						// step 4: i = i + 1
		ifThen(6, 7, 8, 0, 0);				// step 5: if (i > n) step 7
		ifThen(10, 8, 6, 3, 0);				// step 6: if (i == 2) step 8, else on to step 10
		s.obj(CControlExe.class); s.core(); w.addValue(11); w.addValue(-1);	// step 7: break
		s.obj(CControlExe.class); s.core(); w.addValue(12); w.addValue(-1);	// step 8: continue
		s.ret(1);								// step 9: return s
		assign(-1, 8, 2);						// step 10: s = s + i
		s.end();
		assertEquals(1 + 3 + 4, call("IM9", 4).toInt());
	}

	/** An assignment step: target item, value expression, then the next step. */
	private void assign(int next, int item, int expr) {
		s.obj(CAssignExe.class); w.addValue(next); w.addValue(0); w.addValue(item); w.addValue(expr);
	}

	/** if (i <op> block.sym) { step } as a block of its own holding the condition. */
	private void ifThen(int next, int step, int op, int block, int sym) {
		s.obj(CIfExe.class); w.addValue(next); w.addValue(0); w.addValue(step);
		w.addValue(0);
		w.addValue(1); s.expr(0, 1, 2);
		w.addValue(3); s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, block, sym); s.item(COpItem.class, 0, op);
		w.addValue(0); w.addValue(-1);
	}

	@Test
	public void builtInArgumentRulesAndNames() throws Exception {
		CFuncServer objFunc = new CFuncServer(m_objDoc, null);
		CVariantX r = new CVariantX();
		int nMid = CScriptApp.getIDFromName("mid");			// names are matched without case
		assertEquals("Mid", CScriptApp.getNameFromID(nMid));
		assertEquals(0, objFunc.action(nMid, new CVariantX[] {new CVariantX(3), new CVariantX("abcdef"), new CVariantX(2), new CVariantX(3)}, r));
		assertEquals("bcd", r.toStringX());					// 1-based start
		assertEquals(9, objFunc.action(nMid, new CVariantX[] {new CVariantX(1), new CVariantX("abcdef")}, r));	// start missing
		assertEquals(0, objFunc.action(CScriptApp.getIDFromName("Val"), new CVariantX[] {new CVariantX(1), new CVariantX("x1")}, r));
		assertEquals(0, r.toInt());							// not a number
		assertEquals(-1, CScriptApp.getIDFromName("NoSuchFunction"));
	}

	@Test
	public void serviceTimerSendsItsEventToTheScript() throws Exception {
		// IM1554(a) { return Func.SetGlobal("tick", a); }
		s.form(new String[] {"IM" + EVS_TYPE.EVS_S_SERVICETIMER}, 2);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(2); s.symbol(); s.constant("tick");
		w.addValue(3); s.expr(0); s.expr(1); s.expr(2);
		w.addValue(3); s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, 0, 0);
		s.obj(CFuncTempItem.class); w.addValue(-1); w.addValue(0); w.addValue(0);
		w.addValue(2); w.addValue((short) 0); w.addValue((short) 1);
		w.addValue(0); w.addValue(CScriptApp.getIDFromName("SetGlobal"));
		w.addValue(1);
		s.ret(2);
		s.end();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
		doc.getScriptServer().loadScriptFile(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		assertTrue(doc.initScript());

		CScriptServer objService = CScriptApp.OpenServiceScriptServer(doc, "svc", "svc", 0);
		CVariantX r = new CVariantX();
		objService.action(-1, 2, new CVariantX[] {new CVariantX(3), new CVariantX(1101), new CVariantX(7), new CVariantX(20)}, r);
		for (int i = 0; i < 100 && !"7".equals(CScriptApp.lookupGlobalInfo("tick")); i++)
			Thread.sleep(20);
		objService.action(-1, 2, new CVariantX[] {new CVariantX(2), new CVariantX(0), new CVariantX(7)}, r);	// kill
		assertEquals("7", CScriptApp.lookupGlobalInfo("tick"));
	}

	@Test
	public void jsonTextKeepsTheQuotesInItsValues() throws Exception {
		// IM5() { j = Func.CreateJson("{\"a\":\"say \\\"hi\\\"\"}"); return j.<209>(); }	(action 209 writes the object as JSON text)
		String strJson = "{\"a\":\"say \\\"hi\\\"\"}";
		s.form(new String[] {"IM5"}, 3);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(2); s.symbol(); s.constant(strJson);						// j, the text
		w.addValue(3); s.expr(0); s.expr(1); s.expr(3);
		w.addValue(4);
		s.item(CIDItem.class, 0, 1);
		s.obj(CFuncTempItem.class); w.addValue(-1); w.addValue(0); w.addValue(0);	// Func.CreateJson(expression 0)
		w.addValue(1); w.addValue((short) 0);
		w.addValue(0); w.addValue(CScriptApp.getIDFromName("CreateJson"));
		s.item(CIDItem.class, 0, 0);
		s.obj(CFuncObjItem.class); w.addValue(0); w.addValue(0); w.addValue(0);		// j.<209>()
		w.addValue(0);
		w.addValue(-1); w.addValue(209);
		w.addValue(0);
		assign(2, 2, 1);						// step 1: j = Func.CreateJson(...)
		s.ret(2);								// step 2: return j.<209>()
		s.end();
		assertEquals(strJson, call("IM5").toStringX());
	}

	@Test
	public void roundingUpCarriesIntoTheHigherDigits() throws Exception {
		// IM6() { v = "1.96"; return v.<206>(1, 1087); }	(action 206: one decimal, option 1087 rounds up)
		s.form(new String[] {"IM6"}, 3);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(4); s.symbol(); s.constant("1.96"); s.constant(1); s.constant(1087);
		w.addValue(4); s.expr(0); s.expr(1); s.expr(2); s.expr(4);
		w.addValue(5);
		s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, 0, 2); s.item(CIDItem.class, 0, 3); s.item(CIDItem.class, 0, 0);
		s.obj(CFuncObjItem.class); w.addValue(0); w.addValue(0); w.addValue(0);		// v.<206>(expressions 1, 2)
		w.addValue(2); w.addValue((short) 1); w.addValue((short) 2);
		w.addValue(-1); w.addValue(206);
		w.addValue(0);
		assign(2, 3, 0);						// step 1: v = "1.96"
		s.ret(3);								// step 2: return v.<206>(1, 1087)
		s.end();
		assertEquals("2.0", call("IM6").toStringX());
	}

	@Test
	public void rowsAreSortedByAColumn() throws Exception {
		// IM7() { r[0] = 3; r[1] = "c"; q[0] = 1; q[1] = "a"; a[0] = r; a[1] = q; x = a.<280>(1087, 0); return a[0][1]; }
		// (action 280 with two arguments sorts the rows by the given column, 1087 ascending)
		s.form(new String[] {"IM7"}, 9);
		s.obj(CFuncExe.class); s.core(); w.addValue(1);
		w.addValue(10); s.symbol(); s.symbol(); s.symbol(); s.symbol();				// a, r, q, x
		s.constant(0); s.constant(1); s.constant(3); s.constant("c"); s.constant("a"); s.constant(1087);
		w.addValue(10); for (int i = 0; i < 8; i++) s.expr(i);						// 0, 1, 3, "c", "a", 1087, r, q
		s.expr(15); s.expr(16);														// the sort, a[0][1]
		w.addValue(17);
		for (int i = 4; i < 10; i++) s.item(CIDItem.class, 0, i);
		s.item(CIDItem.class, 0, 1); s.item(CIDItem.class, 0, 2); s.item(CIDItem.class, 0, 3);
		element(1, 203, 0); element(1, 203, 1); element(2, 203, 0); element(2, 203, 1);	// r[0], r[1], q[0], q[1]
		element(0, 203, 0); element(0, 203, 1);										// a[0], a[1]
		element(0, 280, 5, 0); element(0, 203, 0, 1);								// a.<280>(1087, 0), a[0][1]
		w.addValue(0);
		assign(2, 9, 2); assign(3, 10, 3); assign(4, 11, 1); assign(5, 12, 4);
		assign(6, 13, 6); assign(7, 14, 7); assign(8, 8, 8);
		s.ret(9);
		s.end();
		assertEquals("a", call("IM7").toStringX());
	}

	/** A variable's action fails (9) while it has no document, and succeeds once it has one. */
	@Test
	public void variableActionWithoutItsDocumentFails() {
		CVariableServer objVar = new CVariableServer("amount");
		assertEquals(9, objVar.action("amount", 5, null, new CVariantX()));
		objVar.setDocument(m_objDoc);
		assertEquals(0, objVar.action("amount", 5, null, new CVariantX()));
	}

	/**
	 * A data source server's commit that the database refuses (a deferred foreign key whose parent
	 * row is missing) fails (9) instead of reporting success.
	 */
	@Test
	public void refusedCommitOfAScriptTransactionFails() throws Exception {
		DataForm.login();
		DataService.executeOpenX("PRAGMA foreign_keys = ON", "20", 1, DataForm.DB, true);	// outside a transaction
		DataForm.sql("CREATE TABLE P (ID INTEGER PRIMARY KEY)");
		DataForm.sql("CREATE TABLE C (PID INTEGER REFERENCES P (ID) DEFERRABLE INITIALLY DEFERRED)");
		LightJDoc doc = DataForm.open(q -> q.addValue(0), 0, a -> {});
		CDBServer objDB = new CDBServer(doc, new CDatabaseX(1, doc.getSQLModel().getStateManager(1).getDataSourceInfo(1)));
		CVariantX ret = new CVariantX();
		assertEquals(0, objDB.action(13, null, ret));					// BeginTrans
		assertEquals(0, objDB.action(11, new CVariantX[] { new CVariantX(1), new CVariantX("INSERT INTO C (PID) VALUES (5)") }, ret));
		assertEquals(9, objDB.action(14, null, ret));					// CommitTrans
	}

	/** symbol.<nCode>(expressions ...) of the function block. */
	private void element(int sym, int nCode, int... exprs) {
		s.obj(CFuncObjItem.class); w.addValue(0); w.addValue(sym); w.addValue(0);
		w.addValue(exprs.length);
		for (int e : exprs) w.addValue((short) e);
		w.addValue(-1); w.addValue(nCode);
	}
}
