package com.bralador.pqbos.operate;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.environment.EnvironmentInfo;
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
 * 200 function), recomputed when a script sets a source value.
 */
@RunWith(RobolectricTestRunner.class)
public class PQOperationTest {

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

	private Input input(String strName, String strOperate, ArrayList<Token> alToken) {
		InputAttrib objAttrib = new InputAttrib();
		objAttrib.setOperate(strOperate);
		objAttrib.setOperateTokenList(alToken);
		Input objInput = new Input();
		objInput.setAttrib(objAttrib);
		objInput.setVarName(strName);
		m_objDoc.putAtomToMap(objInput);
		return objInput;
	}

	private String calc(Object... ar) {
		CObArray oa = new CObArray();
		oa.addAll(tokens(ar));
		return new PQOPCalculate(m_objDoc).execute(oa, -1);
	}

	@Test
	public void formulasFollowTheValuesAScriptSets() throws Exception {
		input("edtQty", "", new ArrayList<Token>());
		input("edtPrice", "", new ArrayList<Token>());
		input("edtDisc", "", new ArrayList<Token>()).setValue("1");
		Input objTotal = input("edtTotal", "edtQty * edtPrice", tokens(50, "edtQty", 50, "edtPrice", 100, "*"));
		Input objNet = input("edtNet", "edtTotal - edtDisc", tokens(50, "edtTotal", 50, "edtDisc", 100, "-"));
		m_objDoc.makeConditionOperateArray();

		m_objDoc.setProperty("edtQty", 203, null, new CVariantX("3"));
		m_objDoc.setProperty("edtPrice", 203, null, new CVariantX("2.5"));

		assertEquals("7.5", objTotal.getValue());
		assertEquals("6.5", objNet.getValue());					// the result of a result follows too
	}

	@Test
	public void operatorsTakeTheirOperandsInWrittenOrder() {
		input("edtA", "", new ArrayList<Token>()).setValue("10");
		input("edtB", "", new ArrayList<Token>()).setValue("4");
		assertEquals("6", calc(50, "edtA", 50, "edtB", 100, "-"));
		assertEquals("2.5000000000", calc(50, "edtA", 50, "edtB", 100, "/"));
		assertEquals("0", calc(50, "edtA", 52, "0", 100, "/"));						// no division by zero
		assertEquals("a10", calc(51, "a", 50, "edtA", 100, "+"));					// text is joined
		assertEquals("big", calc(50, "edtA", 50, "edtB", 100, ">", 51, "big", 51, "small", 200, "IF"));
		assertEquals("small", calc(50, "edtB", 50, "edtA", 100, ">", 51, "big", 51, "small", 200, "IF"));
	}

	@Test
	public void unknownNamesReadTheGlobalInfo() {
		CScriptApp.addGlobalInfo("RATE", "2");
		input("edtA", "", new ArrayList<Token>()).setValue("10");
		assertEquals("20", calc(50, "edtA", 50, "RATE", 100, "*"));
		assertEquals("0", calc(50, "edtA", 50, "NOSUCH", 100, "*"));
	}
}
