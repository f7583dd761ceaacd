package com.bralador.pqcore.library;

import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** 문자열 도우미
 */
public class StringLib {

	/** kissSerialParsing이 "$$"(값 안의 '$')를 잠시 바꿔 두는 문자 */
	private static final String s_SERIAL_MARK = "\u0001";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String convertDoubleBigDecimal(double dValue) {
		return TypeX.toString(dValue);
	}

	/** 앞뒤 공백과 값을 감싼 따옴표를 뺀다. (예: " \"12\" " -> "12") */
	public static String convertValueString(String str) {
		if (str == null)
			return "";
		String strValue = str.trim();
		if (strValue.length() > 1 && (strValue.charAt(0) == '"' || strValue.charAt(0) == '\'')
				&& strValue.charAt(strValue.length() - 1) == strValue.charAt(0))
			strValue = strValue.substring(1, strValue.length() - 1).trim();
		return strValue;
	}

	/** 현재 일시 (yyyyMMddHHmmss) */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 문서(파일이면 그 폴더) 아래 글꼴 폴더 (끝에 '/'가 붙는다) */
	public static String getFontPath(String strPath) {
		if (isEmpty(strPath))
			return "font/";
		File file = new File(strPath);
		String strDir = file.isFile() ? file.getParent() : strPath;
		return strDir.endsWith("/") ? strDir + "font/" : strDir + "/font/";
	}

	/** 디자이너(Windows) 경로의 '\'를 '/'로 바꾸고 앞의 '/'를 뺀다. */
	public static String getPathString(String strPath) {
		if (strPath == null)
			return "";
		String strRet = strPath.replace('\\', '/');
		while (strRet.startsWith("/"))
			strRet = strRet.substring(1);
		return strRet;
	}

	/** 파일 이름에서 확장자를 뺀다. (예: "book.QEB" -> "book") */
	public static String getQEBCutExtension(String strFileName) {
		if (strFileName == null)
			return "";
		int nDot = strFileName.lastIndexOf('.');
		int nSlash = Math.max(strFileName.lastIndexOf('/'), strFileName.lastIndexOf('\\'));
		return (nDot > nSlash) ? strFileName.substring(0, nDot) : strFileName;
	}

	/** 숫자 문자열의 정수부에 세 자리마다 ','를 넣는다. 숫자가 아니면 그대로 */
	public static String insertComma(String str) {
		if (isEmpty(str))
			return str;
		String strValue = removeComma(str.trim());
		String strSign = "";
		if (strValue.startsWith("-") || strValue.startsWith("+")) {
			strSign = strValue.substring(0, 1);
			strValue = strValue.substring(1);
		}
		int nDot = strValue.indexOf('.');
		String strInt = (nDot < 0) ? strValue : strValue.substring(0, nDot);
		String strFrac = (nDot < 0) ? "" : strValue.substring(nDot);
		if (strInt.length() == 0 || !isNumeric(strInt) || (strFrac.length() > 1 && !isNumeric(strFrac.substring(1))))
			return str;
		StringBuilder sb = new StringBuilder();
		int nLen = strInt.length();
		for (int ii = 0; ii < nLen; ++ii) {
			if (ii > 0 && (nLen - ii) % 3 == 0)
				sb.append(',');
			sb.append(strInt.charAt(ii));
		}
		return strSign + sb.toString() + strFrac;
	}

	public static String insertComma(int nValue) {
		return insertComma(String.valueOf(nValue));
	}

	public static String removeComma(String str) {
		return (str == null) ? "" : str.replace(",", "");
	}

	public static boolean isAlphabet(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}

	/** 한글 음절 또는 자모 */
	public static boolean isKorean(char ch) {
		return (ch >= '\uAC00' && ch <= '\uD7A3') || (ch >= '\u3131' && ch <= '\u318E') || (ch >= '\u1100' && ch <= '\u11FF');
	}

	public static String removeKorean(String str) {
		if (str == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < str.length(); ++ii) {
			if (!isKorean(str.charAt(ii)))
				sb.append(str.charAt(ii));
		}
		return sb.toString();
	}

	public static boolean isDouble(String str) {
		if (isEmpty(str))
			return false;
		try {
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isFloat(String str) {
		return isDouble(str);
	}

	/** 부호(-)가 붙을 수 있는 정수 */
	public static boolean isNumber(String str) {
		if (isEmpty(str))
			return false;
		int nStart = (str.charAt(0) == '-') ? 1 : 0;
		return str.length() > nStart && isNumeric(str.substring(nStart));
	}

	/** 숫자로만 이루어진 문자열 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str))
			return false;
		for (int ii = 0; ii < str.length(); ++ii) {
			if (!Character.isDigit(str.charAt(ii)))
				return false;
		}
		return true;
	}

	/** ','가 들어갈 수 있는 (부호, 소수점) 수 */
	public static boolean isNumericString(String str) {
		if (isEmpty(str))
			return false;
		try {
			new BigDecimal(removeComma(str).trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isHttpSecure(String strUrl) {
		return strUrl != null && strUrl.trim().toLowerCase().startsWith("https:");
	}

	public static String joinArray(String strSeparator, String[] arValues) {
		if (arValues == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < arValues.length; ++ii) {
			if (ii > 0)
				sb.append(strSeparator);
			sb.append(arValues[ii] == null ? "" : arValues[ii]);
		}
		return sb.toString();
	}

	/** 배열의 항목을 구분자로 이어 붙인다. */
	public static String kissAddString(CStringArray arValues, String strSeparator) {
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < arValues.getSize(); ++ii) {
			if (ii > 0)
				sb.append(strSeparator);
			sb.append(arValues.getAt(ii).toString());
		}
		return sb.toString();
	}

	/** str을 구분자로 나누어 arValues를 채우고 arValues를 돌려준다. 빈 문자열이면 항목이 없다. */
	public static CStringArray kissSplitString(CStringArray arValues, String str, String strSeparator) {
		arValues.removeAll();
		if (isEmpty(str))
			return arValues;
		int nStart = 0;
		int nFind;
		while ((nFind = str.indexOf(strSeparator, nStart)) > -1) {
			arValues.add(str.substring(nStart, nFind));
			nStart = nFind + strSeparator.length();
		}
		arValues.add(str.substring(nStart));
		return arValues;
	}

	/** 연결 참조 변수에서 값 안의 '$'("$$")를 표시 문자로 바꾸어 '$' 구분자와 나눈다. */
	public static String kissSerialParsing(String str) {
		return (str == null) ? "" : str.replace("$$", s_SERIAL_MARK);
	}

	/** kissSerialParsing이 바꾼 표시 문자를 '$'로 되돌린다. */
	public static String kissSerialRollBackParsing(String str) {
		return (str == null) ? "" : str.replace(s_SERIAL_MARK, "$");
	}

	public static String padRight(String str, int nLength, char chPad) {
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < nLength)
			sb.append(chPad);
		return sb.toString();
	}

	/** 날짜 표시 형식에서 숫자와 Y, M, D 글자를 빼고 남은 구분자 (예: "YYYY-MM-DD" -> "-") */
	public static String replaceDateFormat(String strFormat) {
		if (strFormat == null)
			return "";
		for (int ii = 0; ii < strFormat.length(); ++ii) {
			char ch = strFormat.charAt(ii);
			if ("YMDymd".indexOf(ch) < 0 && !Character.isDigit(ch))
				return String.valueOf(ch);
		}
		return "";
	}

	/** 날짜 문자열에서 숫자만 남긴다. (예: "2024-03-15" -> "20240315") */
	public static String removeDateFormat(String strDate) {
		if (strDate == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < strDate.length(); ++ii) {
			if (Character.isDigit(strDate.charAt(ii)))
				sb.append(strDate.charAt(ii));
		}
		return sb.toString();
	}

	/** HTML 줄바꿈과 문자 참조를 일반 문자로 바꾼다. */
	public static String replaceHTMLFormat(String str) {
		if (str == null)
			return "";
		return str.replaceAll("(?i)<br\\s*/?>", "\n").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** "@PATH:", "@path:", "@path" 접두어를 뺀다. */
	public static String removePQPath(String strPath) {
		if (strPath == null)
			return "";
		String strRet = strPath.trim();
		if (strRet.regionMatches(true, 0, "@PATH:", 0, 6))
			return strRet.substring(6);
		if (strRet.startsWith("@path"))
			return strRet.substring(5);
		return strRet;
	}

	/** 구분 문자열들 중 하나로 나눈다. */
	public static String[] split(String str, String[] arSeparators) {
		ArrayList<String> alRet = new ArrayList<String>();
		if (str == null)
			return new String[0];
		int nStart = 0;
		int ii = 0;
		while (ii < str.length()) {
			String strMatch = null;
			for (String strSep : arSeparators) {
				if (strSep.length() > 0 && str.startsWith(strSep, ii)) {
					strMatch = strSep;
					break;
				}
			}
			if (strMatch == null) {
				++ii;
				continue;
			}
			alRet.add(str.substring(nStart, ii));
			ii += strMatch.length();
			nStart = ii;
		}
		alRet.add(str.substring(nStart));
		return alRet.toArray(new String[0]);
	}

	/** 구분 문자들로 나눈다. bWithSeparator이면 구분 문자도 한 항목씩 결과에 넣어, 이어 붙이면 원래 문자열이 된다. */
	public static String[] split(String str, char[] arSeparators, boolean bWithSeparator) {
		ArrayList<String> alRet = new ArrayList<String>();
		if (str == null)
			return new String[0];
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < str.length(); ++ii) {
			char ch = str.charAt(ii);
			boolean bSep = false;
			for (char chSep : arSeparators) {
				if (ch == chSep) {
					bSep = true;
					break;
				}
			}
			if (!bSep) {
				sb.append(ch);
				continue;
			}
			if (sb.length() > 0)
				alRet.add(sb.toString());
			sb.setLength(0);
			if (bWithSeparator)
				alRet.add(String.valueOf(ch));
		}
		if (sb.length() > 0)
			alRet.add(sb.toString());
		return alRet.toArray(new String[0]);
	}

	/** 앞뒤에서 strChars에 든 문자를 뺀다. */
	public static String trim(String str, String strChars) {
		if (str == null)
			return "";
		int nStart = 0;
		int nEnd = str.length();
		while (nStart < nEnd && strChars.indexOf(str.charAt(nStart)) > -1)
			++nStart;
		while (nEnd > nStart && strChars.indexOf(str.charAt(nEnd - 1)) > -1)
			--nEnd;
		return str.substring(nStart, nEnd);
	}

	/** 뒤쪽 공백을 뺀다. */
	public static String trimEnd(String str) {
		if (str == null)
			return "";
		int nEnd = str.length();
		while (nEnd > 0 && Character.isWhitespace(str.charAt(nEnd - 1)))
			--nEnd;
		return str.substring(0, nEnd);
	}

	/** 표의 문자열 값마다 뒤쪽 공백을 뺀다. (CHAR 열의 채움 공백) */
	public static void trimEndTwoDimArray(Object[][] arData) {
		if (arData == null)
			return;
		for (Object[] arRow : arData) {
			if (arRow == null)
				continue;
			for (int ii = 0; ii < arRow.length; ++ii) {
				if (arRow[ii] instanceof String)
					arRow[ii] = trimEnd((String) arRow[ii]);
			}
		}
	}
}
