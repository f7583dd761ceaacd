package com.bralador.pqbos.script;

import com.bralador.pqbos.script.exe.CControlExe;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CConstant;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Writes compiled scripts (script version 10) with CArchiveX's addValue writers, in the order the
 * script readers read them.
 */
public class ScriptWriter {

	private final RuntimeClasses m_objClasses = new RuntimeClasses();
	public final CArchiveX w;

	public ScriptWriter(CArchiveX ar) {
		w = ar;
	}

	/** The class id as a writer stores it: the classes at 324 and 354 are written as 41 and 79. */
	public void obj(Class<?> c) {
		// The position of the class in RuntimeClasses' id table.
		int nID = m_objClasses.ms_pIDToClass.indexOf(c);
		w.addValue((short) (324 == nID ? 41 : 354 == nID ? 79 : nID));
	}
	public void core() { w.addValue(-1); w.addValue(0); }			// next step, server level
	public void symbol() { obj(CSymbol.class); w.addValue(0); }
	/**
	 * Constant kinds: 3 for text, 1 for an int.
	 */
	public void constant(String s) { obj(CConstant.class); w.addValue(0); w.addValue(3); w.addValue(s); }
	public void constant(int n) { obj(CConstant.class); w.addValue(0); w.addValue(1); w.addValue(n); }
	public void funcSymbol(String name, int exe) { obj(CFuncSymbol.class); w.addValue(0); w.addValue(name); w.addValue(exe); w.addValue(0); }
	public void item(Class<?> c, int block, int sym) { obj(c); w.addValue(block); w.addValue(sym); w.addValue(0); }
	public void expr(int... ids) {
		obj(CExprExe.class); core(); w.addValue(ids.length);
		for (int id : ids) w.addValue((short) id);
	}
	/**
	 * Control code 13 is return, beside 11 (break) and 12 (continue).
	 */
	public void ret(int expr) { obj(CControlExe.class); core(); w.addValue(13); w.addValue(expr); }

	/** Form part: no global statements, slots 0-2 for the servers, the handlers at steps 0, 2, ... */
	public void form(String[] names, int nSteps) {
		form(names, nSteps, 3);
	}

	/** The same with nSlots server slots (5: slot 4 is the form's service). */
	public void form(String[] names, int nSteps, int nSlots) {
		w.addValue(10);						// script version
		w.addValue(1);						// option: has compiled code
		core();
		w.addValue(-1);
		// Symbol count: the server slots, then one function symbol per handler name.
		w.addValue(nSlots + names.length);
		for (int i = 0; i < nSlots; i++) symbol();
		// Handler i starts at step 2 * i, so with more than one name each handler must take
		// exactly two steps.
		for (int i = 0; i < names.length; i++) funcSymbol(names[i], 2 * i);
		w.addValue(0); w.addValue(0);
		// This count must match the steps written after it.
		w.addValue(nSteps);
	}

	/** The name table of object items ("Func") and the (empty) source. */
	public void end() {
		// Object name 0 is "Func", which function items point to with object index 0.
		w.addValue(1); w.addValue("Func");
		w.addValue(0);
	}

	/** name(a) { return a; } as steps 0 and 1. */
	public void echo(String name) {
		form(new String[] {name}, 2);
		obj(com.bralador.pqbos.script.exe.CFuncExe.class); core(); w.addValue(1);
		w.addValue(1); symbol();
		w.addValue(1); expr(0);
		w.addValue(1); item(com.bralador.pqbos.script.item.CIDItem.class, 0, 0);
		w.addValue(1);
		ret(0);
		end();
	}
}
