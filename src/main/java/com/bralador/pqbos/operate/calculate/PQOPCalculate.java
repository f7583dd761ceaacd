/*
 * Evaluates a postfix token list for a document formula and returns the result as text. execute
 * copies the tokens, trims variable names to their grid name, swaps variable tokens for values
 * read from the document's atoms (from one grid row when rowIndex is non-negative), then runs a
 * stack machine over the result. Operands are pushed. Arithmetic, comparison and conditional
 * operators pop their operands and push a new token. Aggregate, date, time, distance and rounding
 * functions return their result at once. All values travel as strings, and arithmetic goes through
 * BigDecimal.
 */
package com.bralador.pqbos.operate.calculate;

import android.location.Location;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

/**
 * One instance is bound to one document. It keeps no state between calls apart from that document.
 */
public class PQOPCalculate {

	/**
	 * The source of atoms for variable and aggregate lookups. It is set once in the constructor.
	 */
	private LightJDoc m_objDoc;

	public PQOPCalculate(LightJDoc doc) {
		m_objDoc = doc;
	}

	/**
	 * Works on copies, so setTokenString calls during substitution do not change the caller's
	 * token objects.
	 */
	public String execute(CObArray objTokenArray, int rowIndex) {
		ArrayList<Token> copyTokenArray = new ArrayList<Token>();
		// The copy stops at the first null entry, so any tokens after a null are dropped.
		copyToken(copyTokenArray, objTokenArray);

		replaceRealAddress(copyTokenArray);

		// replaceRealValue reports failure through false, and execute then returns null instead of
		// a result.
		if (!replaceRealValue(copyTokenArray, rowIndex))
			return null;

		return evaluate(copyTokenArray);
	}

	/**
	 * Writes each variable token's value into its text while keeping its kind, so evaluate still
	 * treats it as an operand.
	 */
	private boolean replaceRealValue(ArrayList<Token> objArray, int rowIndex) {
		int iCnt = objArray.size();
		for (int i = 0; i < iCnt; i++) {
			Token objToken = objArray.get(i);
			// A null entry ends the pass, and the tokens after it are left unresolved.
			if (objToken == null)
				break;

			String strValue = objToken.getTokenString();
			int type = objToken.getTokenKind();

			// operands of an aggregate function are resolved later
			boolean bAggregate = false;
			if (i + 1 < iCnt) {
				Token objTokenOP = objArray.get(i + 1);
				String strValueOP = objTokenOP.getTokenString();
				int typeOP = objTokenOP.getTokenKind();
				if (200 == typeOP) {
					if (strValueOP.equals("AVERAGE")
							|| strValueOP.equals("SUM")
							|| strValueOP.equals("MAX")
							|| strValueOP.equals("MIN")) {
						// Skipping i as well means both the operand and the function token are
						// passed over, so the operand keeps its full "grid.col" text for
						// funcToSum.
						i++;
						bAggregate = true;
					}
				}
				if (bAggregate)
					continue;
			}

			if (50 == type) {
				// Only the part before the first dot is used for the lookup.
				String strVarName = getGridVarName(strValue);
				String strSubVarName = getSubVarName(strValue);

				Atom objAtom;
				String strValueData = "";
				objAtom = m_objDoc.getAtomByVarName(strVarName);
				// Without a matching atom, the token becomes empty unless CScriptApp has a
				// non-empty global value under the same name.
				if (objAtom == null) {
					objToken.setTokenString("");

					String strGlobalValue = CScriptApp.lookupGlobalInfo(strVarName);
					if (strGlobalValue != null && !strGlobalValue.isEmpty()) {
						objToken.setTokenString(strGlobalValue);
						objArray.set(i, objToken);
					}
					continue;
				}

				// A row is read only when the atom has a scroll atom and rowIndex is non-negative.
				// Otherwise the atom's single value is used, or an empty string if neither branch
				// applies.
				Scrollable scrollable = objAtom.getScrollAtom();
				if (scrollable != null && rowIndex >= 0)
					strValueData = scrollable.getValue(rowIndex, strVarName);
				else if (!isGridEx(objAtom))
					strValueData = objAtom.getValue();
	 			objToken.setTokenString(strValueData);
	 			
				objArray.set(i, objToken);
			}

		}

		return true;
	}

	/**
	 * Returns false for every atom, so the branch above always falls back to objAtom.getValue()
	 * when no row is read.
	 */
	private boolean isGridEx(Atom objAtom) {
		return false;
	}

	/**
	 * Returns the text after the first dot, e.g. "grid.col" gives "col" and "a.b.c" gives "b.c".
	 * Names without a dot come back unchanged.
	 */
	private String getSubVarName(String strVarName) {
		int iIndex = strVarName.indexOf(".");
		if (-1 < iIndex)
			strVarName = strVarName.substring(iIndex + 1);

		return strVarName;
	}

	/**
	 * Returns the text before the first dot, e.g. "a.b.c" gives "a". Names without a dot come back
	 * unchanged.
	 */
	private String getGridVarName(String strVarName) {
		int iIndex = strVarName.indexOf(".");
		if (-1 < iIndex)
			strVarName = strVarName.substring(0, iIndex);

		return strVarName;
	}

	/**
	 * An atom counts as bound unless getAtomPatchOccur returns that same atom reference.
	 */
	private boolean isBinded(Atom objAtom) {
		Scrollable scrollable = objAtom.getScrollAtom();

		if(objAtom.getAtomPatchOccur() == objAtom)
			return false;
		return true;
	}

	/**
	 * Tokens are read left to right as postfix. For binary operators the right operand is popped
	 * before the left. Function kinds that read their arguments from the start of the list return
	 * at once, and so does an aggregate.
	 */
	private String evaluate(ArrayList<Token> objArray) {
		Stack<Token> stackToken = new Stack<Token>();

		int iCnt = objArray.size();
		String strLeft = "", strRight = "";
		for (int i = 0; i < iCnt; i++) {
			Token objToken = objArray.get(i);
			if (objToken == null)
				return "";

			int type = objToken.getTokenKind();
			String strOper = objToken.getTokenString();

			// the concrete kind of these tokens is derived from their text
			if (100 == type || 200 == type)
				type = Token.getTokenType(strOper);

			String strValue = null;
			switch (type) {
			// aggregate functions over a grid column: average, max, min, sum
			case 2:
			case 14:
			case 15:
			case 41:
				// The popped text still has the form "grid.col" and is split into the atom name
				// and the column name.
				Token tokenRight = stackToken.pop();
				strRight = tokenRight.getTokenString();
				return funcToSum(getGridVarName(strRight), getSubVarName(strRight), type);
			// arithmetic operators; 49 is unary
			case 6:
			case 16:
			case 17:
			case 20:
			case 34:
			case 44:
			case 49:
				// If the stack is empty the operator is skipped. Kind 49 pops only one operand, so
				// the strLeft passed on is a value left over from earlier, and uminus ignores it.
				if (!stackToken.isEmpty()) {
					strRight = stackToken.pop().getTokenString();

					if (49 != type)
						strLeft = stackToken.pop().getTokenString();

					strValue = funcToArithmetic(strRight, strLeft, type);
					stackToken.push(new Token(strValue, 52));
				}
				break;
			// comparison and logical operators
			case 1:
			case 7:
			case 8:
			case 9:
			case 12:
			case 13:
			case 18:
			case 19:
				// Both operands must be on the stack. The kinds are passed along because equality
				// chooses between a string and a numeric comparison based on them.
				Token StackToken = stackToken.pop();
				strRight = StackToken.getTokenString();
				int iTokenRight = StackToken.getTokenKind();
				StackToken = stackToken.pop();
				strLeft = StackToken.getTokenString();
				int iTokenLeft = StackToken.getTokenKind();

				boolean bResult = funcToRelation(strRight, iTokenRight, strLeft,
						iTokenLeft, type);
				strValue = bResult ? "TRUE" : "FALSE";
				stackToken.push(new Token(strValue, 53));
				break;
			// conditional: condition, value if true, value if false
			case 10:
				// Pops three entries: first the value used when the condition is false, then the
				// value used when it is true, then the condition.
				StackToken = stackToken.pop();
				strRight = StackToken.getTokenString();

				StackToken = stackToken.pop();
				strLeft = StackToken.getTokenString();
				StackToken = stackToken.pop();
				String strLeft2 = StackToken.getTokenString();
				int iTokenCondition = StackToken.getTokenKind();
				Token tokenResult = null;

				// The condition must be a kind-53 token, which comparisons produce. Any other
				// condition leaves tokenResult null, and that null is pushed.
				if (53 == iTokenCondition && strLeft2.equals("TRUE"))
					tokenResult = new Token(strLeft, 51);
				else if (53 == iTokenCondition
						&& strLeft2.equals("FALSE"))
					tokenResult = new Token(strRight, 51);

				stackToken.push(tokenResult);

				break;
			case 50:
			case 51:
			case 52:
				// Operands are pushed as fresh tokens with the kind they resolved to.
				stackToken.push(new Token(strOper, type));
				break;
			// Date functions read their two arguments from positions 0 and 1 of the list, not from
			// the stack.
			case 4:
				String strDate = null;
				String stringArr[] = new String[2];
				for (int j = 0; j < stringArr.length; j++) {
					objToken = objArray.get(j);
					if (objToken == null)
						return "";

					strDate = objToken.getTokenString();
					stringArr[j] = strDate;
				}
				return funcToDateAmount(stringArr[0], stringArr[1]);
			case 5:
				stringArr = new String[2];
				for (int j = 0; j < stringArr.length; j++) {
					objToken = objArray.get(j);
					if (objToken == null)
						return "";

					strDate = objToken.getTokenString();
					stringArr[j] = strDate;
				}
				return funcToDateTerm(stringArr[0], stringArr[1]);
			// Needs at least two tokens. Otherwise the result is empty.
			case 54:
				if (2 > objArray.size())
					return "";
				String strLocation1 = objArray.get(0).getTokenString();
				String strLocation2 = objArray.get(1).getTokenString();
				return funcToLocationDistance(strLocation1, strLocation2);
			// Reads three leading tokens: the operation sign and two times.
			case 55:
				stringArr = new String[3];
				for (int j = 0; j < stringArr.length; j++) {
					objToken = objArray.get(j);
					if (objToken == null)
						return "";

					strDate = objToken.getTokenString();
					stringArr[j] = strDate;
				}
				return funcTimeTerm(stringArr[0], stringArr[1], stringArr[2]);
			// Reads four leading tokens but passes only the first three to funcToRound.
			case 23:
				stringArr = new String[4];
				for (int j = 0; j < stringArr.length; j++) {
					objToken = objArray.get(j);
					if (objToken == null)
						return "";

					strDate = objToken.getTokenString();
					stringArr[j] = strDate;
				}
				return funcToRound(stringArr[0], stringArr[1], stringArr[2]);
			}
		}
		// After a full pass the top of the stack is the result. With an empty stack the last right
		// operand read is returned, which is "" if no operator ran.
		if (!stackToken.empty())
			return stackToken.pop().getTokenString();

		return strRight;
	}

	/**
	 * value is the atom name and value2 is the column. OperaType picks average (2), sum (41), max
	 * (14) or min (15). Example: column cells "4", "", "6" count 2 and total 10, giving average 5,
	 * max 6 and min "4.0".
	 */
	private String funcToSum(String value, String value2, int OperaType) {
		String strColumnName = value;
		String strCode = value2;

		double dblTotal = 0;
		// sentinels meaning "no value found"
		double dblMax = -9.99999999999999E14;
		double dblMin = 9.99999999999999E14;

		Atom objAtom = null;
		objAtom = m_objDoc.getAtomByVarName(strColumnName);

		if (objAtom == null)
			return "";

		String strValue = "";

		int iCount = 0;
		// For an unbound atom no rows are read. Sum then still formats 0, while the other kinds
		// return "".
		if (isBinded(objAtom)) {
 			ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom.getScrollAtom();
 			// Only the first getCountSureInputRow_Prop rows are scanned.
 			int iRowCount = extensionScrollAtom.getCountSureInputRow_Prop();
 			for (int i = 0; i < iRowCount; i++) {
				String strTemp = extensionScrollAtom.getValue(i, strCode); 
				// Empty cells do not count toward the total or toward the average's divisor.
				if (StringLib.isEmpty(strTemp))
					continue;

				double dblTemp = TypeX.toDouble(strTemp);

				dblTotal = dblTotal + dblTemp;
				++iCount;

				// The test is written as a negation, so a value equal to the current max still
				// replaces it.
				if (!(dblMax > dblTemp))
					dblMax = dblTemp;

				if (!(dblMin < dblTemp))
					dblMin = dblTemp;
			}
		}

		switch (OperaType) {
		case 2:
			// With no non-empty cells the average stays "", which avoids dividing by zero.
			if (iCount != 0) {
				dblTotal = dblTotal / iCount;
				strValue = StringLib.convertDoubleBigDecimal(dblTotal);
			}
			break;
		case 41:
			strValue = StringLib.convertDoubleBigDecimal(dblTotal);
			break;
		case 14:
			if (-9.99999999999999E14 < dblMax)
				strValue = StringLib.convertDoubleBigDecimal(dblMax);
			break;
		case 15:
			if (9.99999999999999E14 > dblMin)
				strValue = String.valueOf(dblMin);
			break;
		}

		return strValue;
	}

	/**
	 * Cuts a variable token to its grid name, e.g. "grid.col" becomes "grid", but only when the
	 * document has that atom. Range tokens with a colon and variable tokens are left as they are
	 * when an aggregate follows them.
	 */
	public void replaceRealAddress(ArrayList<Token> objArray) {
		int iCnt = objArray.size();
		for (int i = 0; i < iCnt; i++) {
			Token objToken = objArray.get(i);
			if (objToken == null)
				break;

			String strValue = objToken.getTokenString();
			int type = objToken.getTokenKind();

			// range and variable operands of an aggregate function are kept as they are
			boolean bAggregate = false;
			// Tokens with a colon in their text are checked for a following aggregate too, even
			// when they are not kind 50.
			if (isContainColon(strValue) || 50 == type) {
				if (i + 1 < iCnt) {
					Token objTokenOP = objArray.get(i + 1);
					String strValueOP = objTokenOP.getTokenString();
					int typeOP = objTokenOP.getTokenKind();
					if (200 == typeOP) {
						if (strValueOP.equals("AVERAGE")
								|| strValueOP.equals("SUM")
								|| strValueOP.equals("MAX")
								|| strValueOP.equals("MIN")) {
							i++;
							bAggregate = true;
						}
					}
					if (bAggregate)
						continue;
				}
			}

			if (50 == type) {
				String strVarName = getGridVarName(strValue);
				String strReal = strVarName;

				Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
				// Unresolved names keep their dotted text. replaceRealValue splits the name again,
				// so both paths look up the same grid name.
				if (objAtom != null) {
					objToken.setTokenString(strReal);
					objArray.set(i, objToken);
				}
			}
		}
	}

	private boolean isContainColon(String value) {
		int iIndex = value.indexOf(":");
		if (-1 < iIndex)
			return true;
		return false;
	}

	/**
	 * Returns the absolute number of days between two yyyyMMdd strings, e.g. dates 30 days apart
	 * give "30" in either order. Anything that is not exactly 8 characters gives "".
	 */
	private String funcToDateTerm(String value, String value2) {
		String strDate1 = value;
		String strDate2 = value2;

		if (strDate1 == null || strDate2 == null)
			return "";
		if (strDate1.length() == 0 || strDate2.length() == 0)
			return "";
		if (8 != strDate1.length() || 8 != strDate2.length())
			return "";

		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		int y, m, d;
		try {
			y = Integer.parseInt(strDate1.substring(0, 4));
			m = Integer.parseInt(strDate1.substring(4, 6));
			d = Integer.parseInt(strDate1.substring(6, 8));

			int y2 = Integer.parseInt(strDate2.substring(0, 4));
			int m2 = Integer.parseInt(strDate2.substring(4, 6));
			int d2 = Integer.parseInt(strDate2.substring(6, 8));

			// Calendar.set keeps the current time of day on both instances, so the difference is
			// rounded to whole days.
			calendar.set(y, m - 1, d);
			calendar2.set(y2, m2 - 1, d2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}

		long results = calendar2.getTime().getTime();
		long results2 = calendar.getTime().getTime();
		return String.valueOf(Math.abs(Math.round((results2 - results) / (24.0 * 60 * 60 * 1000))));
	}

	/**
	 * value is "+" or "-", and the other two are HHmmss integers. Example: "+", "013000", "003015"
	 * gives 5400 + 1815 = 7215 seconds, which is "020015".
	 */
	private String funcTimeTerm(String value, String value2, String value3) {
		String operation = value;
		String varTime1 = value2;
		String varTime2 = value3;

		int iHour1, iMinute1, iSecond1;
		int iHour2, iMinute2, iSecond2;
		int itemp1 = TypeX.toInt(varTime2);
		int itemp2 = TypeX.toInt(varTime1);
		iHour1 = itemp1 / 10000;

		iMinute1 = (itemp1 % 10000) / 100;
		iSecond1 = itemp1 % 100;

		iHour2 = itemp2 / 10000;

		iMinute2 = (itemp2 % 10000) / 100;
		iSecond2 = itemp2 % 100;
		// The third argument is the minuend, so "-" computes value3 minus value2.
		int iRightTime = iHour1 * 60 * 60 + iMinute1 * 60 + iSecond1;
		int iLeftTime = iHour2 * 60 * 60 + iMinute2 * 60 + iSecond2;

		int result = 0;
		// Any other operation leaves result at 0 and returns "000000".
		if (operation.equals("+"))
			result = iRightTime + iLeftTime;
		else if (operation.equals("-"))
			result = iRightTime - iLeftTime;

		// Hours are not wrapped at 24, e.g. 30 hours gives "300000".
		int resultMinute = result / 60;
		int resultHour = resultMinute / 60;
		int r1 = resultMinute % 60;
		int r2 = result % 60;

		return String.format("%1$02d%2$02d%3$02d", resultHour, r1, r2);
	}
	
	/**
	 * Each location is comma-separated text, longitude first and latitude second. At least three
	 * fields are required, or the result is "".
	 */
	private String funcToLocationDistance(String strLocation1, String strLocation2) {
		String[] arr1Param = strLocation1.split(",");
		String[] arr2Param = strLocation2.split(",");
		if(2 >= arr1Param.length)
			return "";
		if(2 >= arr2Param.length)
			return "";
		
		Location oLocation1 = new Location("");
		oLocation1.setLongitude(TypeX.toDouble(arr1Param[0]));
		oLocation1.setLatitude(TypeX.toDouble(arr1Param[1]));
		Location oLocation2 = new Location("");
		oLocation2.setLongitude(TypeX.toDouble(arr2Param[0]));
		oLocation2.setLatitude(TypeX.toDouble(arr2Param[1]));
		// Location.distanceTo gives metres as a float, rounded here to a whole number.
		return String.valueOf(Math.round(oLocation1.distanceTo(oLocation2)));
	}

	/**
	 * Adds a day count to a yyyyMMdd date and returns a yyyyMMdd string. Null, empty or
	 * non-8-character input returns the date unchanged, and a parse failure returns "".
	 */
	private String funcToDateAmount(String value, String value2) {
		String strPrevDate = value;
		String strAmount = value2;

		Calendar calendar = Calendar.getInstance();
		if (strPrevDate == null || strAmount == null || strPrevDate.length() == 0 || strAmount.length() == 0)
			return strPrevDate;
		if (8 != strPrevDate.length())
			return strPrevDate;

		int y, m, d;
		int am = 0;
		try {
			y = Integer.parseInt(strPrevDate.substring(0, 4));
			m = Integer.parseInt(strPrevDate.substring(4, 6));
			d = Integer.parseInt(strPrevDate.substring(6, 8));
			am = Integer.parseInt(strAmount);
			calendar.set(y, m - 1, d);

			// A negative amount goes back in time. Month and year roll over, e.g. adding 1 to the
			// last day of a month gives the first day of the next month.
			calendar.add(Calendar.DATE, am);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}

		StringBuffer sb = new StringBuffer(10);
		sb.append(String.valueOf(y = calendar.get(Calendar.YEAR)));
		// Month and day are padded to two digits. The year is written as it comes.
		if (10 > (m = calendar.get(Calendar.MONTH) + 1))
			sb.append("0");
		sb.append(String.valueOf(m));
		if (10 > (d = calendar.get(Calendar.DAY_OF_MONTH)))
			sb.append("0");
		sb.append(String.valueOf(d));

		return sb.toString();
	}

	/**
	 * value and iTokenRight belong to the right operand, value2 and iTokenLeft to the left. Both
	 * texts are also converted to doubles for the numeric cases.
	 */
	private boolean funcToRelation(String value, int iTokenRight, String value2,
			int iTokenLeft, int OperaType) {
		String strRight = value;
		String strLeft = value2;

		double dblRight = TypeX.toDouble(strRight);
		double dblLeft = TypeX.toDouble(strLeft);

		boolean bResult = false;
		switch (OperaType) {
		// True only when both operands are kind 53 and Token.getTokenType classifies both texts as
		// 35. Kind 19 below needs just one of them.
		case 1:
			if (53 == iTokenRight && 53 == iTokenLeft) {
				if (35 == Token.getTokenType(strRight)
						&& 35 == Token.getTokenType(strLeft))
					bResult = true;
				else
					bResult = false;
			}
			break;
		case 19:
			if (53 == iTokenRight && 53 == iTokenLeft) {
				if (35 == Token.getTokenType(strRight)
						|| 35 == Token.getTokenType(strLeft))
					bResult = true;
				else
					bResult = false;
			}
			break;
		case 7:
			// Two variable tokens whose text classifies as kind 52 are compared numerically, e.g.
			// "10" and "10.0" are equal. Otherwise the texts are compared ignoring case.
			if (50 == iTokenRight && 50 == iTokenLeft) {
				if (52 == Token.getTokenType(strRight))
					iTokenRight = 52;
				if (52 == Token.getTokenType(strLeft))
					iTokenLeft = 52;
			}
			if (52 != iTokenRight && 52 != iTokenLeft)
				bResult = strRight.equalsIgnoreCase(strLeft) ? true : false;
			else
				bResult = (dblRight == dblLeft) ? true : false;
			break;
		case 18:
			if (50 == iTokenRight && 50 == iTokenLeft) {
				if (52 == Token.getTokenType(strRight))
					iTokenRight = 52;
				if (52 == Token.getTokenType(strLeft))
					iTokenLeft = 52;
			}
			if (52 != iTokenRight && 52 != iTokenLeft)
				bResult = strRight.equalsIgnoreCase(strLeft) ? false : true;
			else
				bResult = (dblRight != dblLeft) ? true : false;
			break;
		// The ordering operators always compare the double conversions as left against right.
		case 13:
			bResult = (dblLeft < dblRight) ? true : false;
			break;
		case 9:
			bResult = (dblLeft > dblRight) ? true : false;
			break;
		case 12:
			bResult = (dblLeft <= dblRight) ? true : false;
			break;
		case 8:
			bResult = (dblLeft >= dblRight) ? true : false;
			break;
		}

		return bResult;
	}

	/**
	 * Rebuilds each token from its text and kind, so the new list does not share token objects
	 * with the old one.
	 */
	private void copyToken(ArrayList<Token> objArrayNew, ArrayList<Token> objArrayOld) {
		int iCnt = objArrayOld.size();
		for (int i = 0; i < iCnt; i++) {
			Token objToken = objArrayOld.get(i);
			if (objToken == null)
				break;

			String strValue = objToken.getTokenString();
			int type = objToken.getTokenKind();

			objArrayNew.add(new Token(strValue, type));
		}
	}

	/**
	 * value is the number, value2 the position len and value3 the mode. R/r rounds, U/u ceils, D/d
	 * floors, and any other mode yields 0. An empty or unparsable position, or len 0, returns the
	 * number unchanged.
	 */
	private String funcToRound(String value, String value2, String value3) {
		double dblRight = 0.0;
		double dblResult = 0.0;
		String strRight = value;
		String strLeft = value2;
		String round = value3;

		int len;
		try {
			len = strLeft.length() > 0 ? Integer.parseInt(strLeft) : 0;
			dblRight = strRight.length() > 0 ? Double.parseDouble(strRight) : 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return strRight;
		}
		if (StringLib.isEmpty(strRight) || (len == 0))
			return strRight;

		String strLen = strRight;
		int point = strRight.lastIndexOf(".");
		if (-1 < point)
			strLen = strLen.substring(0, point);
		if (len > 0) {
			// A positive len rounds at 10^len, e.g. "1234.5", len 2, 'R' gives 1200. A len longer
			// than the integer part gives "0.0".
			if ((len) > strLen.length())
				return ("0.0");
			else {
				int exp = 1;
				for (int k = 0; k < len; k++)
					exp = exp * 10;
				switch (round.charAt(0)) {
				case 'R':
					dblResult = Math.round(dblRight / exp) * exp;
					break;
				case 'r':
					dblResult = Math.round(dblRight / exp) * exp;
					break;
				case 'U':
					dblResult = Math.ceil(dblRight / exp) * exp;
					break;
				case 'u':
					dblResult = Math.ceil(dblRight / exp) * exp;
					break;
				case 'd':
					dblResult = (Math.floor(dblRight / exp)) * exp;
					break;
				case 'D':
					dblResult = (Math.floor(dblRight / exp)) * exp;
					break;
				}
			}
		} else {
			if (point == -1)
				return strRight;
			String strDecimal = strRight.substring(point + 1);

			// A negative len keeps -len-1 decimals, e.g. "3.14159", len -3, 'd' gives 3.14. A
			// number with no decimal point, or with no more decimals than are kept, is returned
			// unchanged.
			int exp1 = (len * -1) - 1;
			if (exp1 >= strDecimal.length())
				return strRight;
			else {
				double exp = 1;
				for (int k = 0; k < exp1; k++)
					exp = exp * 10;
				switch (round.charAt(0)) {
				case 'R':
					dblResult = Math.round(dblRight * exp) / exp;
					break;
				case 'r':
					dblResult = Math.round(dblRight * exp) / exp;
					break;
				case 'U':
					dblResult = Math.ceil(dblRight * exp) / exp;
					break;
				case 'u':
					dblResult = Math.ceil(dblRight * exp) / exp;
					break;
				case 'd':
					dblResult = (Math.floor(dblRight * exp)) / exp;
					break;
				case 'D':
					dblResult = (Math.floor(dblRight * exp)) / exp;
					break;
				}
			}
		}

		// The pattern gets one zero per decimal kept. Without decimals the bare "#" pattern is
		// used.
		String roundformat = len < -1 ? "#." : "#";
		for (int k = 0; k < -len - 1; k++)
			roundformat = roundformat + "0";
		DecimalFormat df = new DecimalFormat(roundformat);
		Double d = new Double(dblResult);

		return df.format(d.doubleValue());
	}

	/**
	 * Negates the value as a double, so "5" becomes "-5.0".
	 */
	private String uminus(String value) {
		double dblTemp = TypeX.toDouble(value);

		dblTemp *= -1;
		return String.valueOf(dblTemp);
	}

	/**
	 * value is the left operand and value2 the right, so this returns left minus right.
	 */
	private String minus(String value, String value2) {
		String strRight = value;
		String strLeft = value2;
		BigDecimal bigLeft = TypeX.toBigDecimal(strLeft);
		BigDecimal bigRight = TypeX.toBigDecimal(strRight);

		bigRight = bigRight.subtract(bigLeft);

		return bigRight.toString();
	}

	/**
	 * value is the right operand and value2 the left. Each helper receives them in left, right
	 * order.
	 */
	private String funcToArithmetic(String value, String value2, int operateType) {
		String lastValue = value;
		String lastValues = value2;

		String strValue = "";
		switch (operateType) {
		case 20:
			strValue = plus(lastValues, lastValue);
			break;
		case 16:
			strValue = minus(lastValues, lastValue);
			break;
		case 17:
			strValue = multiply(lastValues, lastValue);
			break;
		case 6:
			strValue = divide(lastValues, lastValue);
			break;
		// Unary minus uses only the right operand.
		case 49:
			strValue = uminus(lastValue);
			break;
		case 34:
			// Returns the left operand unchanged.
			strValue = assign(lastValues, lastValue);
			break;
		case 44:
			strValue = concatenate(lastValues, lastValue);
			break;
		}
		return strValue;
	}

	private String plus(String value, String value2) {
		String strLeft = value;
		String strRight = value2;

		// If either side is not numeric, the texts are concatenated, e.g. "ab" and "1" give "ab1".
		// Numeric sides are added exactly, e.g. "1.5" and "2" give "3.5".
		if (!((StringLib.isNumber(strLeft) || StringLib.isFloat(strLeft))
				&& ((StringLib.isNumber(strRight) || StringLib.isFloat(strRight)))))
			return strLeft + strRight;

		BigDecimal bigLeft = TypeX.toBigDecimal(strLeft);
		BigDecimal bigRight = TypeX.toBigDecimal(strRight);
		bigLeft = bigLeft.add(bigRight);

		return bigLeft.toString();
	}

	private String multiply(String value, String value2) {
		String strRight = value;
		String strLeft = value2;

		BigDecimal bigLeft = TypeX.toBigDecimal(strLeft);
		BigDecimal bigRight = TypeX.toBigDecimal(strRight);

		bigLeft = bigLeft.multiply(bigRight);

		return bigLeft.toString();
	}

	/**
	 * value is the dividend (left) and value2 the divisor. A non-numeric side gives "". An empty
	 * or "0" side gives "0".
	 */
	private String divide(String value, String value2) {
		String strRight = value;
		String strLeft = value2;
		if (!StringLib.isNumericString(strRight) || !StringLib.isNumericString(strLeft))
			return "";

		if (0 == strLeft.length() || strLeft.equals("0") || 0 == strRight.length() || strRight.equals("0"))
			return "0";

		BigDecimal bigLeft;
		BigDecimal bigRight;

		try {
			bigLeft = TypeX.toBigDecimal(strLeft);
			bigRight = TypeX.toBigDecimal(strRight);
			// Keeps 10 decimals and truncates the rest, e.g. 7 / 2 gives "3.5000000000".
			bigLeft = bigRight.divide(bigLeft, 10, BigDecimal.ROUND_DOWN);
		} catch (Exception e) {
			return "0";
		}
		return bigLeft.toString();
	}

	/**
	 * Joins left then right with no separator.
	 */
	private String concatenate(String value, String value2) {
		String strRight = value;
		String strLeft = value2;

		return strRight + strLeft;
	}

	private String assign(String value, String value2) {
		return value;
	}
}
