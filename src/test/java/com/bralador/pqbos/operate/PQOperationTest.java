/*
 * Evaluates input formulas given as postfix token lists. Some tests call PQOPCalculate directly on
 * a bare LightJDoc. Others use a form written by DataForm, where setting a source input through
 * setProperty with code 203 recomputes its dependents. setUp gives each test a fresh document:
 * value registers inputs in that document, and calc wraps tokens in a CObArray and executes them.
 * The cases cover operand order, division by zero, text joining, IF, global info for unknown
 * names, and ROUND.
 */
package com.bralador.pqbos.operate;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.operate.calculate.PQOPCalculate;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Operate expressions of inputs (postfix tokens: 50 variable, 51 text, 52 number, 100 operator,
 * 200 function), read with the form and recomputed when a script sets a source value.
 */
@RunWith(RobolectricTestRunner.class)
public class PQOperationTest {

	/**
	 * Shared by value and calc, so the inputs that value adds are the ones that variable tokens in
	 * calc read.
	 */
	private LightJDoc m_objDoc;

	@Before
	public void setUp() {
		m_objDoc = new LightJDoc(new EnvironmentInfo());
	}

	/** kind and text pairs of the postfix tokens */
	private static ArrayList<Token> tokens(Object... ar) {
		ArrayList<Token> al = new ArrayList<Token>();
		for (int i = 0; i < ar.length; i += 2)
			al.add(new Token((String) ar[i + 1], (Integer) ar[i]));
		return al;
	}

	/** an input of the document holding strValue */
	private void value(String strName, String strValue) {
		Input objInput = new Input();
		objInput.setAttrib(new InputAttrib());
		objInput.setVarName(strName);
		// The input is registered under its var name, which is how variable tokens in calc find
		// it.
		m_objDoc.putAtomToMap(objInput);
		objInput.setValue(strValue);
	}

	private String calc(Object... ar) {
		CObArray oa = new CObArray();
		oa.addAll(tokens(ar));
		// Passes -1 as the second argument and returns the result as text.
		return new PQOPCalculate(m_objDoc).execute(oa, -1);
	}

	@Test
	public void formulasOfAFormFollowTheValuesAScriptSets() throws Exception {
		DataForm.login();
		// Query group count 0 and five inputs; edtNet's formula reads edtTotal, which is itself a
		// formula.
		LightJDoc doc = DataForm.open(w -> w.addValue(0), 5, w -> {
			DataForm.input(w, "edtQty", 1, "ORD", 0, "QTY", "");
			DataForm.input(w, "edtPrice", 2, "ORD", 0, "PRICE", "");
			DataForm.input(w, "edtDisc", 3, "ORD", 0, "DISC", "");
			DataForm.input(w, "edtTotal", 4, "ORD", 0, "TOTAL", "edtQty * edtPrice", 50, "edtQty", 50, "edtPrice", 100, "*");
			DataForm.input(w, "edtNet", 5, "ORD", 0, "NET", "edtTotal - edtDisc", 50, "edtTotal", 50, "edtDisc", 100, "-");
		});
		// Set directly rather than through setProperty, before the sources change.
		doc.getAtomByVarName("edtDisc").setValue("1");

		// 3 * 2.5 = 7.5 goes into edtTotal, then 7.5 - 1 = 6.5 into edtNet.
		doc.setProperty("edtQty", 203, null, new CVariantX("3"));
		doc.setProperty("edtPrice", 203, null, new CVariantX("2.5"));

		assertEquals("7.5", doc.getAtomByVarName("edtTotal").getValue());
		assertEquals("6.5", doc.getAtomByVarName("edtNet").getValue());		// the result of a result follows too
	}

	@Test
	public void operatorsTakeTheirOperandsInWrittenOrder() {
		value("edtA", "10");
		value("edtB", "4");
		// The first-written operand is the left one: 10 - 4 = 6.
		assertEquals("6", calc(50, "edtA", 50, "edtB", 100, "-"));
		// 10 / 4 is given with ten decimals.
		assertEquals("2.5000000000", calc(50, "edtA", 50, "edtB", 100, "/"));
		assertEquals("0", calc(50, "edtA", 52, "0", 100, "/"));						// no division by zero
		assertEquals("a10", calc(51, "a", 50, "edtA", 100, "+"));					// text is joined
		// 10 > 4 is true, so IF takes the first text; with the operands swapped it takes the
		// second.
		assertEquals("big", calc(50, "edtA", 50, "edtB", 100, ">", 51, "big", 51, "small", 200, "IF"));
		assertEquals("small", calc(50, "edtB", 50, "edtA", 100, ">", 51, "big", 51, "small", 200, "IF"));
	}

	@Test
	public void unknownNamesReadTheGlobalInfo() {
		CScriptApp.addGlobalInfo("RATE", "2");
		value("edtA", "10");
		assertEquals("20", calc(50, "edtA", 50, "RATE", 100, "*"));
		// NOSUCH is neither an input nor global info, and the product comes out as 0.
		assertEquals("0", calc(50, "edtA", 50, "NOSUCH", 100, "*"));
	}

	@Test
	public void roundingOfAFormulaKeepsTheDecimalsItAsksFor() throws Exception {
		DataForm.login();
		LightJDoc doc = DataForm.open(w -> w.addValue(0), 3, w -> {
			DataForm.input(w, "edtAmt", 1, "ORD", 0, "AMT", "");
			// Here ROUND is a kind 23 token that follows its three arguments: source, digits and
			// mode.
			DataForm.input(w, "edtCent", 2, "ORD", 0, "CENT", "ROUND(edtAmt, -3, D)", 50, "edtAmt", 52, "-3", 51, "D", 23, "ROUND");
			DataForm.input(w, "edtHund", 3, "ORD", 0, "HUND", "ROUND(edtAmt, 2, R)", 50, "edtAmt", 52, "2", 51, "R", 23, "ROUND");
		});

		// The expected values pair digits -3 with mode D to 1234.56, and digits 2 with mode R to
		// 1200.
		doc.setProperty("edtAmt", 203, null, new CVariantX("1234.5678"));

		assertEquals("1234.56", doc.getAtomByVarName("edtCent").getValue());
		assertEquals("1200", doc.getAtomByVarName("edtHund").getValue());
	}
}
