package com.bralador.lib.library;

import com.mainlibrary.jazzlib.ZipEntry;

import java.io.UnsupportedEncodingException;

/** Zip 항목과, 그 이름을 지역 문자 집합(MS949, Shift-JIS)으로 읽은 이름.
 *  jazzlib은 이름 바이트를 한 바이트에 한 글자(ISO-8859-1)로 돌려주므로 그 바이트를 지정한 문자 집합으로 다시 읽는다.
 */
public class EncodedZipEntryEx
{
	private ZipEntry m_objEntry;
	private String m_strCharset;

	public EncodedZipEntryEx(ZipEntry objEntry, String strCharset)
	{
		m_objEntry = objEntry;
		m_strCharset = strCharset;
	}

	public ZipEntry getZipEntry()
	{
		return m_objEntry;
	}

	/** 바이트로 돌릴 수 없는 글자(0xFF 초과)가 있으면 이미 읽힌 이름을 그대로 쓴다. */
	public String getName()
	{
		String strName = m_objEntry.getName();
		for (int ii = 0; ii < strName.length(); ++ii)
		{
			// A char above 0xFF cannot have come from a single byte, so the name is taken as
			// already decoded.
			if (strName.charAt(ii) > 0xFF)
				return strName;
		}
		try
		{
			// The ISO-8859-1 round trip gives back the original name bytes unchanged, and they are
			// then read with m_strCharset.
			return new String(strName.getBytes("ISO-8859-1"), m_strCharset);
		}
		catch (UnsupportedEncodingException e)
		{
			// An unknown charset name falls back to the name as jazzlib read it.
			return strName;
		}
	}
}
