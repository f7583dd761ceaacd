package com.bralador.pqcore.library;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 값 변환 도우미
 */
public class ConvertLib {

	/** URL 인자로 쓸 수 있도록 UTF-8로 인코딩한다. */
	public static String getURLEncodedString(String strValue) {
		if (strValue == null)
			return "";
		try {
			return URLEncoder.encode(strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return strValue;
		}
	}
}
