package com.bralador.pqcore.library;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/** 열(Atom)의 표시 형식(Display)으로 값을 꾸미거나, 꾸민 값을 원래 값으로 되돌린다.
 *  "$USER:형식"  : 숫자는 DecimalFormat 형식(예: "#,##0.00"), 그 밖의 값은 '#' 자리에 값의 글자를 채우는 틀(예: "###-####")
 *  "$PERIOD:n"   : 소수점 n자리와 천 단위 ','
 *  "$DATE:형식"  : yyyyMMdd 값을 Y, M, D 자리에 채운 날짜 (예: "YYYY-MM-DD")
 *  그 밖의 형식("$CHECK:", "$LEVEL:" 등)은 값을 바꾸지 않는다.
 */
public class ExpressionFormatter {

	private static final String s_USER = "$USER:";
	private static final String s_PERIOD = "$PERIOD:";
	private static final String s_DATE = "$DATE:";

	public static String userDisplay(String strDisplay, String strValue) {
		// A null value or empty display is returned unchanged. $PERIOD and $DATE are checked first
		// and must begin the display here.
		if (StringLib.isEmpty(strDisplay) || strValue == null)
			return strValue;
		if (strDisplay.startsWith(s_PERIOD))
			return period(strDisplay, strValue);
		if (strDisplay.startsWith(s_DATE))
			return dateType(strDisplay, strValue);
		if (!strDisplay.startsWith(s_USER))
			return strValue;

		String strPattern = strDisplay.substring(s_USER.length());
		// Only '#', '0', ',' and '.' with at least one non-'#', so "####" is a mask, not a number.
		if (isNumberPattern(strPattern)) {
			if (!StringLib.isNumericString(strValue))
				return strValue;
			// "#,##0.00" with "1234.5" gives "1,234.50"; symbols follow the default locale.
			return new DecimalFormat(strPattern).format(TypeX.toBigDecimal(strValue));
		}

		StringBuilder sb = new StringBuilder();
		int nPos = 0;
		// "###-####" with "1234567" gives "123-4567"; with "12" it gives "12-", fixed characters
		// still copied.
		for (int ii = 0; ii < strPattern.length(); ++ii) {
			char ch = strPattern.charAt(ii);
			if (ch != '#') {
				sb.append(ch);
			} else if (nPos < strValue.length()) {
				sb.append(strValue.charAt(nPos++));
			}
		}
		// Characters beyond the '#' slots follow at the end: "123456789" gives "123-456789".
		sb.append(strValue.substring(nPos));
		return sb.toString();
	}

	public static String reverseUserDisplay(String strDisplay, String strValue) {
		if (StringLib.isEmpty(strDisplay) || strValue == null)
			return strValue;
		if (strDisplay.startsWith(s_PERIOD))
			return StringLib.removeComma(strValue);
		if (strDisplay.startsWith(s_DATE))
			return StringLib.removeDateFormat(strValue);
		if (!strDisplay.startsWith(s_USER))
			return strValue;

		String strPattern = strDisplay.substring(s_USER.length());
		if (isNumberPattern(strPattern))
			return StringLib.removeComma(strValue);

		// 틀의 고정 글자가 있던 자리를 빼고 값의 글자만 모은다.
		StringBuilder sb = new StringBuilder();
		int nPos = 0;
		// "123-4567" gives "1234567"; a missing fixed character skips that pattern character and
		// the value position stays.
		for (int ii = 0; ii < strPattern.length() && nPos < strValue.length(); ++ii) {
			char ch = strPattern.charAt(ii);
			if (ch == '#')
				sb.append(strValue.charAt(nPos));
			else if (ch != strValue.charAt(nPos))
				continue;
			++nPos;
		}
		sb.append(strValue.substring(nPos));
		return sb.toString();
	}

	/** 표시 형식을 바꾼 열의 값을 새 형식으로 꾸민다. */
	public static String changeAll(String strDisplay, String strValue) {
		return userDisplay(strDisplay, strValue);
	}

	/** "$DATE:형식"으로 날짜 값(yyyyMMdd, 구분자는 무시)을 꾸민다. 8자리가 안되면 그대로 */
	public static String dateType(String strDisplay, String strValue) {
		if (StringLib.isEmpty(strDisplay) || strValue == null)
			return strValue;
		int nIndex = strDisplay.indexOf(s_DATE);
		if (nIndex < 0)
			return strValue;
		String strFormat = strDisplay.substring(nIndex + s_DATE.length());
		String strDigits = StringLib.removeDateFormat(strValue);
		// Under 8 digits the original value, with separators, is returned.
		if (strDigits.length() < 8 || strFormat.length() == 0)
			return strValue;

		// Only the first 8 digits are used; any beyond them are dropped.
		String strYear = strDigits.substring(0, 4);
		String strMonth = strDigits.substring(4, 6);
		String strDay = strDigits.substring(6, 8);
		StringBuilder sb = new StringBuilder();
		int ii = 0;
		while (ii < strFormat.length()) {
			// Letters compare case-insensitively; a run of the same letter counts as one field.
			char ch = Character.toUpperCase(strFormat.charAt(ii));
			int nRun = 1;
			while (ii + nRun < strFormat.length() && Character.toUpperCase(strFormat.charAt(ii + nRun)) == ch)
				++nRun;
			// A Y run of 4 or more gives the full year, else the last two: "YY" on "12345678"
			// gives "34". Any M or D run gives two digits.
			if (ch == 'Y')
				sb.append(nRun >= 4 ? strYear : strYear.substring(2));
			else if (ch == 'M')
				sb.append(strMonth);
			else if (ch == 'D')
				sb.append(strDay);
			else
				sb.append(strFormat, ii, ii + nRun);
			ii += nRun;
		}
		return sb.toString();
	}

	/** "$PERIOD:n"(또는 "0.00" 같은 형식의 소수 자리 수)로 소수점 자리와 ','를 맞춘다. */
	public static String period(String strDisplay, String strValue) {
		int nPeriod = 0;
		if (strDisplay != null) {
			int nIndex = strDisplay.indexOf(s_PERIOD);
			if (nIndex > -1) {
				// "$PERIOD:2" gives 2 decimal places.
				nPeriod = TypeX.toInt(strDisplay.substring(nIndex + s_PERIOD.length()));
			} else if (strDisplay.indexOf('.') > -1) {
				// "0.00" gives 4 - 1 - 1 = 2; a display with neither gives 0.
				nPeriod = strDisplay.length() - strDisplay.indexOf('.') - 1;
			}
		}
		return periodAndComma(nPeriod, true, strValue);
	}

	/** 수를 소수점 nPeriod 자리로 반올림하고, bComma이면 천 단위 ','를 넣는다. 수가 아니면 그대로 */
	public static String periodAndComma(int nPeriod, boolean bComma, String strValue) {
		if (!StringLib.isNumericString(strValue))
			return strValue;
		// Negative places count as 0; "1234.565" at 2 gives "1234.57", then "1,234.57".
		// toPlainString avoids exponent form.
		String strRet = TypeX.toBigDecimal(strValue).setScale(Math.max(nPeriod, 0), RoundingMode.HALF_UP).toPlainString();
		return bComma ? StringLib.insertComma(strRet) : strRet;
	}

	private static boolean isNumberPattern(String strPattern) {
		if (strPattern.length() == 0)
			return false;
		for (int ii = 0; ii < strPattern.length(); ++ii) {
			if ("#0,.".indexOf(strPattern.charAt(ii)) < 0)
				return false;
		}
		return strPattern.replace("#", "").length() > 0;
	}
}
