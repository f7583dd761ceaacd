package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One token of an operate expression: its text and its kind. Kinds: 50 variable, 51 text,
 * 52 number, 53 logical result, 35 the word TRUE; 100 operator and 200 function tokens get their
 * concrete code from their text (getTokenType).
 */
public class Token extends CObjectX {

	private String m_strToken = "";
	private int    m_nKind = 0;

	public Token() {
	}

	public Token(String strToken, int nKind) {
		// A null text becomes "", so the token text is never null.
		m_strToken = strToken == null ? "" : strToken;
		m_nKind = nKind;
	}

	/** load order: kind, text */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_nKind = ar.toInt();
			m_strToken = ar.toStringX();
		}
	}

	public int getTokenKind() { return m_nKind; }

	public String getTokenString() { return m_strToken; }

	public void setTokenString(String strToken) { m_strToken = strToken == null ? "" : strToken; }

	/** the code of an operator, function or literal text */
	public static int getTokenType(String strToken) {
		// A null text counts as literal text (51).
		if (strToken == null)
			return 51;
		// Matching ignores surrounding spaces and case, so " and " gives 1.
		String str = strToken.trim().toUpperCase();
		switch (str) {
			case "AND":        return 1;
			case "AVERAGE":
			// AVG and AVERAGE share code 2.
			case "AVG":        return 2;
			case "DATEAMOUNT": return 4;
			case "DATETERM":   return 5;
			case "/":          return 6;
			case "==":         return 7;
			case ">=":         return 8;
			case ">":          return 9;
			case "IF":         return 10;
			case "<=":         return 12;
			case "<":          return 13;
			case "MAX":        return 14;
			case "MIN":        return 15;
			case "-":          return 16;
			case "*":          return 17;
			// <> and != share code 18.
			case "<>":
			case "!=":         return 18;
			case "OR":         return 19;
			case "+":          return 20;
			// A single = gives 34, apart from == at 7.
			case "=":          return 34;
			case "TRUE":       return 35;
			case "SUM":        return 41;
			case "&":          return 44;
			case "NEG":        return 49;
			case "DISTANCE":   return 54;
		}
		// Any other word is a number (52) only as optional minus, digits and an optional decimal
		// part: "-3.5" gives 52, while "3." and "+3" give 51.
		return str.matches("-?\\d+(\\.\\d+)?") ? 52 : 51;
	}
}
