package com.bralador.pqandroid.license;

import android.content.Context;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqcore.library.StringLib;

import java.net.URLEncoder;

/**
 * Registers an app license number with the license server. The reply is an XML table whose
 * columns C01.. are read with getResultValue; "" when the server refuses or cannot be reached.
 */
public class LicenseAppServer
{
	private Context m_objContext;

	public LicenseAppServer(Context objContext)
	{
		m_objContext = objContext;
	}

	public String registLicenseTable(String strLicenseNumber)
	{
		String strServer = LicenseDefine.getLicenseServerURL();
		// With no server URL configured, "" is returned and no request is made.
		if (StringLib.isEmpty(strServer))
			return "";
		try
		{
			// Both values are URL-encoded as UTF-8, so characters such as '&', '=' or spaces
			// cannot break the form body.
			String strResult = HttpLib.executeHttp(strServer + "/registLicense", "number=" + URLEncoder.encode(strLicenseNumber, "UTF-8")
					+ "&package=" + URLEncoder.encode(m_objContext.getPackageName(), "UTF-8"));
			return strResult == null ? "" : strResult.trim();
		}
		catch (Exception e)
		{
			// Any failure of the request gives "", the same result as a refusal.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The text of the first <strColumn> element, "" when there is none.
	 */
	public String getResultValue(String strResultXML, String strColumn)
	{
		String strOpen = "<" + strColumn + ">";
		// For example, "<C01> 5 </C01>" with column "C01" gives "5", and the surrounding spaces
		// are trimmed.
		int nStart = strResultXML.indexOf(strOpen);
		if (nStart < 0)
			return "";
		nStart += strOpen.length();
		// The search for the closing tag starts after the opening one, so an earlier closing tag
		// is never matched.
		int nEnd = strResultXML.indexOf("</" + strColumn + ">", nStart);
		if (nEnd < 0)
			return "";
		return strResultXML.substring(nStart, nEnd).trim();
	}
}
