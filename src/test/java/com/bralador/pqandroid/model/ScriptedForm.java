package com.bralador.pqandroid.model;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.item.CFuncObjItem;
import com.bralador.pqbos.script.item.CFuncTempItem;
import com.bralador.pqbos.script.item.CIDItem;
import com.bralador.pqbos.script.item.CTempItem;
import com.bralador.pqcore.topapp.CArchiveX;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.function.Consumer;

/**
 * Test helper: an empty form whose script has one form handler, handler(a1..aN) { return
 * Func.SetGlobal(handler, aN); } (with no arguments the value is the handler's name), opened in MapModelActivity as MenuFileActivity opens a form.
 */
public class ScriptedForm {

	public static ActivityController<MapModelActivity> open(EnvironmentInfo env, String strHandler, int nParams) throws Exception {
		load(env, 0, strHandler, nParams);
		return start(env);
	}

	/** Reads the form (with the given frame attributes) as the document the next form activity takes. */
	public static void load(EnvironmentInfo env, int nFrameAttrib, String strHandler, int nParams) throws Exception {
		load(env, nFrameAttrib, strHandler, nParams, null, null, null);
	}

	/**
	 * The same form with a label lblGo (script index 3) whose click runs I3M53() { return
	 * Obj.Call(args); }: action nCode of server slot nSlot (2 the form, 4 its service) with the
	 * given int or text constants. The handler strHandler follows it.
	 */
	public static ActivityController<MapModelActivity> openCalling(EnvironmentInfo env, int nSlot, int nCode, Object[] arArgs, String strHandler, int nParams) throws Exception {
		load(env, 0, strHandler, nParams, new Object[] {nSlot, nCode, arArgs}, ScriptedForm::label, null);
		return start(env);
	}

	/**
	 * A form holding the atom that atom writes (named strAtom); its handler strHandler() { return
	 * Func.SetGlobal(strHandler, Form.strAtom.Value); } records the atom's value (property 203).
	 */
	public static ActivityController<MapModelActivity> openReading(EnvironmentInfo env, Consumer<CArchiveX> atom, String strAtom, String strHandler) throws Exception {
		load(env, 0, strHandler, 0, null, atom, strAtom);
		return start(env);
	}

	/** A Label lblGo (script index 3) and its LabelAttrib. */
	public static void label(CArchiveX w) {
		w.addValue((short) 101); w.addValue("lblGo");							// Label: rect, tab order, script index
		w.addValue((10L << 48) | (20L << 32) | (110L << 16) | 50L); w.addValue(1); w.addValue(3); w.addValue(-1);
		w.addValue((short) 102);											// LabelAttrib
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue("Go"); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		if (100 < w.getVersion("__CAttrib")) w.addValue(0);					// display type
	}

	/** The form's version map entries and frame (title, name, frame attributes, font), as LightJDoc.serialize reads them. */
	public static void frame(CArchiveX w, String strTitle, String strName, int nFrameAttrib) {
		w.setVersion("__Encoding", 1);
		w.setVersion("__FA", 103);
		w.addValue("REG-1");
		w.addValue(480); w.addValue(800);
		w.addValue(strTitle); w.addValue(strName); w.addValue(""); w.addValue(""); w.addValue(nFrameAttrib);
		w.addValue(0); w.addValue(0);
		w.addValue(0); w.addValue(""); w.addValue(0);
		w.addValue("Arial"); w.addValue(12.0f); w.addValue(0); w.addValue(0xFF000000);
		w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);
	}

	static void load(EnvironmentInfo env, int nFrameAttrib, String strHandler, int nParams, Object[] arCall, Consumer<CArchiveX> atom, String strAtom) throws Exception {
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		frame(w, "Orders", "orders", nFrameAttrib);
		w.addValue(0); w.addValue(0);
		w.addValue(1);
		w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
		w.addValue(null == atom ? 0 : 1);
		if (null != atom) atom.accept(w);
		w.addValue(0); w.addValue(0); w.addValue(0);
		w.addValue(0);
		script(w, strHandler, nParams, arCall, strAtom);
		w.addValue(0);
		w.addValue(0);
		w.serializeVersionMap();
		CScriptApp.addGlobalInfo(strHandler, "");
		assertTrue(LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(w.getSaveBuffer().toByteArray()), env));
	}

	/**
	 * The form script of load; an arCall of four (slot, code, arguments, object name) calls action
	 * nCode of that named object of the slot (Form.strObj.Refresh() is {2, 345, {}, strObj}).
	 */
	public static void script(CArchiveX w, String strHandler, int nParams, Object[] arCall, String strAtom) {
		ScriptWriter s = new ScriptWriter(w);
		String strObj = null == arCall || arCall.length < 4 ? null : (String) arCall[3];
		int nStep = 0;
		if (null == arCall) {
			s.form(new String[] {strHandler}, 2);
		} else {
			Object[] arArgs = (Object[]) arCall[2];
			s.form(new String[] {"I3M53", strHandler}, 4, 5);
			s.obj(CFuncExe.class); s.core(); w.addValue(1);
			w.addValue(arArgs.length);
			for (Object arg : arArgs) {
				if (arg instanceof Integer) s.constant((Integer) arg);
				else s.constant((String) arg);
			}
			w.addValue(arArgs.length + 1);
			for (int i = 0; i <= arArgs.length; i++) s.expr(i);
			w.addValue(arArgs.length + 1);
			for (int i = 0; i < arArgs.length; i++) s.item(CIDItem.class, 0, i);
			s.obj(null != strObj ? CFuncTempItem.class : CFuncObjItem.class); w.addValue(-1); w.addValue((int) (Integer) arCall[0]); w.addValue(0);
			w.addValue(arArgs.length);
			for (int i = 0; i < arArgs.length; i++) w.addValue((short) i);
			w.addValue(null != strObj ? 1 : -1); w.addValue((int) (Integer) arCall[1]);
			w.addValue(0);
			s.ret(arArgs.length);
			nStep = 2;
		}
		s.obj(CFuncExe.class); s.core(); w.addValue(nStep + 1);
		w.addValue(nParams + 1);
		for (int i = 0; i < nParams; i++) s.symbol();
		s.constant(strHandler);
		w.addValue(3); s.expr(0); s.expr(1); s.expr(2);
		w.addValue(3); s.item(CIDItem.class, nStep, nParams);
		if (null == strAtom) s.item(CIDItem.class, nStep, 0 == nParams ? 0 : nParams - 1);
		else { s.obj(CTempItem.class); w.addValue(-1); w.addValue(2); w.addValue(0); w.addValue(1); w.addValue(203); }	// Form.<name 1>.Value
		s.obj(CFuncTempItem.class); w.addValue(-1); w.addValue(0); w.addValue(0);
		w.addValue(2); w.addValue((short) 0); w.addValue((short) 1);
		w.addValue(0); w.addValue(CScriptApp.getIDFromName("SetGlobal"));
		w.addValue(nParams);
		s.ret(2);
		if (null == strAtom && null == strObj) s.end();
		else { w.addValue(2); w.addValue("Func"); w.addValue(null != strAtom ? strAtom : strObj); w.addValue(0); }
	}

	public static ActivityController<MapModelActivity> start(EnvironmentInfo env) {
		Intent intent = new Intent().putExtra("EnvInfo", env).putExtra("_BKMODELNAME", "orders.QPM");
		return Robolectric.buildActivity(MapModelActivity.class, intent).setup();
	}

	/** The last argument the handler got ("" before it runs). */
	public static String last(String strHandler) {
		return CScriptApp.lookupGlobalInfo(strHandler);
	}
}
