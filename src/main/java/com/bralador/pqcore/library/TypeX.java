/*
 * Lenient type conversion: the numeric conversions return 0 or a given default instead of
 * throwing. The Object overloads handle Number and Boolean directly and send everything else
 * through the string parsers. toString writes doubles without exponent notation.
 */
package com.bralador.pqcore.library;

import java.math.BigDecimal;

/** 형 변환과 형 검사 도우미
 *  문자열을 숫자로 바꿀 수 없으면 0(또는 지정한 기본값)을 돌려준다.
 */
public class TypeX {

	/** obj가 classInfo의 객체(하위 클래스 포함)인지 검사한다. 기본형 class는 그 Wrapper로 검사한다. */
	public static boolean isKindOf(Object obj, Class classInfo) {
		if (obj == null || classInfo == null)
			return false;
		// Class.isInstance is always false for a primitive class, so it is swapped for its
		// wrapper; for example isKindOf(5, int.class) checks Integer.class and gives true.
		if (classInfo.isPrimitive())
			classInfo = toWrapper(classInfo);
		return classInfo.isInstance(obj);
	}

	private static Class toWrapper(Class classInfo) {
		if (classInfo == int.class) return Integer.class;
		if (classInfo == boolean.class) return Boolean.class;
		if (classInfo == char.class) return Character.class;
		if (classInfo == long.class) return Long.class;
		if (classInfo == double.class) return Double.class;
		if (classInfo == float.class) return Float.class;
		if (classInfo == short.class) return Short.class;
		if (classInfo == byte.class) return Byte.class;
		// Only void.class reaches this line, and Void has no instances, so isKindOf then returns
		// false.
		return Void.class;
	}

	public static boolean toBoolean(int nValue) {
		return nValue != 0;
	}

	/** Boolean은 그 값, 수와 문자열은 0이 아니면 true, "true"는 true */
	public static boolean toBoolean(Object objValue) {
		if (objValue instanceof Boolean)
			return (Boolean) objValue;
		// The text "true" is checked before numeric parsing; "false" or unreadable text falls
		// through to toInt, which gives 0, so the result is false.
		if (objValue != null && "true".equalsIgnoreCase(objValue.toString().trim()))
			return true;
		return toInt(objValue) != 0;
	}

	public static int toInt(boolean bValue) {
		return bValue ? 1 : 0;
	}

	public static int toInt(long lValue) {
		// Narrowing keeps the low 32 bits, so 4294967297L gives 1; the float and double casts
		// below cut toward zero and clamp to the int range.
		return (int) lValue;
	}

	public static int toInt(float fValue) {
		return (int) fValue;
	}

	public static int toInt(double dValue) {
		return (int) dValue;
	}

	public static int toInt(String strValue) {
		return toInt(strValue, 0);
	}

	/** 정수로 읽을 수 없으면 실수로 읽어 소수점 이하를 버리고, 그것도 안되면 nDefault */
	public static int toInt(String strValue, int nDefault) {
		if (strValue == null)
			return nDefault;
		String strTrim = strValue.trim();
		try {
			return Integer.parseInt(strTrim);
		} catch (NumberFormatException e) {
			try {
				// For example " 12.9 " fails parseInt and gives 12, "1e3" gives 1000, and
				// "3000000000" clamps to Integer.MAX_VALUE.
				return (int) Double.parseDouble(strTrim);
			} catch (NumberFormatException e2) {
				return nDefault;
			}
		}
	}

	public static int toInt(Object objValue) {
		if (objValue instanceof Number)
			return ((Number) objValue).intValue();
		if (objValue instanceof Boolean)
			return toInt(((Boolean) objValue).booleanValue());
		return toInt(objValue == null ? null : objValue.toString());
	}

	public static long toLong(String strValue) {
		if (strValue == null)
			return 0;
		try {
			return Long.parseLong(strValue.trim());
		} catch (NumberFormatException e) {
			return (long) toDouble(strValue);
		}
	}

	public static double toDouble(String strValue) {
		if (strValue == null)
			return 0;
		try {
			return Double.parseDouble(strValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double toDouble(Object objValue) {
		if (objValue instanceof Number)
			return ((Number) objValue).doubleValue();
		return toDouble(objValue == null ? null : objValue.toString());
	}

	/** 쉼표를 뺀 수로 읽는다. 수가 아니면 0 */
	public static BigDecimal toBigDecimal(String strValue) {
		if (strValue == null)
			return BigDecimal.ZERO;
		try {
			// Commas are removed first, so "1,234.50" reads as 1234.50 with its scale kept.
			return new BigDecimal(strValue.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** null은 "" */
	public static String toString(Object objValue) {
		if (objValue instanceof Float)
			return toString(Double.parseDouble(objValue.toString()));
		if (objValue instanceof Double)
			return toString(((Number) objValue).doubleValue());
		return objValue == null ? "" : objValue.toString();
	}

	/** 지수 표기 없이 쓰며, 정수 값은 소수점 없이 쓴다. (예: 1.5E10 -> "15000000000", 3.0 -> "3") */
	public static String toString(double dValue) {
		if (Double.isNaN(dValue) || Double.isInfinite(dValue))
			return String.valueOf(dValue);
		// BigDecimal.valueOf uses Double.toString, so 0.1 stays "0.1"; trailing zeros are only
		// stripped when a '.' is present, so "100" keeps its zeros.
		String strValue = BigDecimal.valueOf(dValue).toPlainString();
		if (strValue.indexOf('.') > -1) {
			strValue = strValue.replaceAll("0+$", "");
			if (strValue.endsWith("."))
				strValue = strValue.substring(0, strValue.length() - 1);
		}
		return strValue;
	}

	public static String toString(int nValue) {
		return String.valueOf(nValue);
	}

	public static String toString(long lValue) {
		return String.valueOf(lValue);
	}
}
