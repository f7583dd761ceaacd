package com.bralador.pqbos.topatom.control.signal;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The MIME type of a file by its extension ("pdf" or ".pdf"), for opening it with another app;
 * an unknown extension gives the any-type so every app may be offered.
 */
public class MimeOpener {

	public String getMimeType(String strExt) {
		if (strExt == null)
			return "*/*";
		String strKey = strExt.trim().toLowerCase(Locale.US);
		// Only the part after the last dot is kept: "report.PDF" gives "pdf", and "pdf" stays as
		// it is.
		int nDot = strKey.lastIndexOf('.');
		if (nDot > -1)
			strKey = strKey.substring(nDot + 1);
		String strMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strKey);
		if (strMime == null) {
			// These are used only when the platform map knows no type for the extension.
			switch (strKey) {
				case "hwp": strMime = "application/x-hwp"; break;
				case "txt": strMime = "text/plain"; break;
				default:    strMime = "*/*"; break;
			}
		}
		return strMime;
	}
}
