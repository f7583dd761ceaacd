/*
 * Unpacks a MIME multipart web archive. The file is read whole as ISO-8859-1, so each byte maps to
 * one char and bodies can be turned back into exact bytes; the text is then split on the boundary.
 * The first text/html part becomes the page, and every other part is decoded and written to a
 * sibling folder. Each Content-Location found in the page text is replaced by the saved file's
 * name before the page is written as index.html. getHtmlPath reports the result, which stays the
 * archive path after any early exit.
 */
package com.bralador.pqbos.library;

import android.content.res.Resources;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Unpacks a web archive (.mht, MIME multipart/related) next to itself so that a web view can show
 * it: each part is written to the folder "<name>_files", the links of the page to the parts are
 * pointed at those files, and the page is written as "<name>_files/index.html".
 */
public class MhtParser {

	private Resources m_objResources;
	private String m_strHtmlPath = "";

	public MhtParser(Resources objResources) {
		m_objResources = objResources;
	}

	/**
	 * The unpacked page, or the archive itself when it could not be unpacked.
	 */
	public String getHtmlPath() {
		return m_strHtmlPath;
	}

	public void parsingMhtFile(String strPath) {
		// Set first, so every early return or IOException leaves the archive path as the result.
		m_strHtmlPath = strPath;
		try {
			String strText = new String(readAll(new File(strPath)), "ISO-8859-1");
			String strBoundary = getHeaderParam(strText, "boundary");
			if (strBoundary == null) {
				return;
			}

			// Strips a trailing ".mht" extension, so "/a/page.mht" gives the folder
			// "/a/page_files".
			File objDir = new File(strPath.replaceAll("\\.mht[ml]?$", "") + "_files");
			if (!objDir.exists() && !objDir.mkdirs()) {
				return;
			}

			String strHtml = null;
			String strHtmlCharset = "UTF-8";
			Map<String, String> mapLocations = new LinkedHashMap<String, String>();
			// Text before the first boundary is the outer header, so the loop starts at index 1; a
			// part with no blank line after its headers, such as the closing marker, is skipped
			// below.
			String[] arParts = strText.split("--" + java.util.regex.Pattern.quote(strBoundary));
			int nIndex = 0;
			for (int i = 1; i < arParts.length; i++) {
				String strPart = arParts[i];
				// Headers end at the first blank line, with CRLF tried before bare LF; nSkip is
				// that separator's length, so the body starts right after it.
				int nHeaderEnd = strPart.indexOf("\r\n\r\n");
				int nSkip = 4;
				if (nHeaderEnd < 0) {
					nHeaderEnd = strPart.indexOf("\n\n");
					nSkip = 2;
				}
				if (nHeaderEnd < 0) {
					continue;
				}
				String strHeader = strPart.substring(0, nHeaderEnd);
				byte[] arBody = decode(strPart.substring(nHeaderEnd + nSkip), getHeader(strHeader, "Content-Transfer-Encoding"));
				String strType = getHeader(strHeader, "Content-Type");
				String strLocation = getHeader(strHeader, "Content-Location");

				// Only the first HTML part is the page: it is decoded in its own charset (UTF-8
				// when none is given) and not written to the folder.
				if (strHtml == null && strType != null && strType.toLowerCase(Locale.ROOT).startsWith("text/html")) {
					String strCharset = getHeaderParam(strHeader, "charset");
					strHtmlCharset = strCharset == null ? "UTF-8" : strCharset;
					strHtml = new String(arBody, strHtmlCharset);
					continue;
				}

				String strName = "part" + (nIndex++);
				if (strLocation != null) {
					String strLast = strLocation.substring(strLocation.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
					if (strLast.length() > 0) {
						strName = strName + "_" + strLast;
					}
					mapLocations.put(strLocation, strName);
				}
				writeAll(new File(objDir, strName), arBody);
			}

			if (strHtml == null) {
				return;
			}
			// A plain text replace, in the order the parts came; the new names work as links
			// because index.html sits in the same folder as the parts.
			for (Map.Entry<String, String> entry : mapLocations.entrySet()) {
				strHtml = strHtml.replace(entry.getKey(), entry.getValue());
			}
			File objHtml = new File(objDir, "index.html");
			writeAll(objHtml, strHtml.getBytes(strHtmlCharset));
			m_strHtmlPath = objHtml.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String getHeader(String strHeader, String strName) {
		// Unfolds continuation lines (a break followed by a tab or space), so a header spread over
		// several lines is read as one.
		String[] arLines = strHeader.replace("\r\n\t", " ").replace("\r\n ", " ").replace("\n\t", " ").replace("\n ", " ").split("\r?\n");
		for (String strLine : arLines) {
			int nColon = strLine.indexOf(':');
			if (nColon > 0 && strLine.substring(0, nColon).trim().equalsIgnoreCase(strName)) {
				return strLine.substring(nColon + 1).trim();
			}
		}
		return null;
	}

	private static String getHeaderParam(String strText, String strParam) {
		// Takes the first name=value anywhere in the text, quoted or not; for the boundary this
		// searches the whole archive, so the earliest match wins.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(strParam + "\\s*=\\s*\"?([^\";\\r\\n]+)\"?", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(strText);
		return m.find() ? m.group(1).trim() : null;
	}

	private static byte[] decode(String strBody, String strEncoding) throws IOException {
		String strKind = strEncoding == null ? "" : strEncoding.toLowerCase(Locale.ROOT);
		if (strKind.equals("base64")) {
			return Base64.decode(strBody.replaceAll("\\s", ""), Base64.DEFAULT);
		}
		if (strKind.equals("quoted-printable")) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Soft line breaks are removed first; then "=41" becomes byte 0x41, and an "=" without
			// two hex digits after it is written unchanged.
			String strSoft = strBody.replace("=\r\n", "").replace("=\n", "");
			for (int i = 0; i < strSoft.length(); i++) {
				char ch = strSoft.charAt(i);
				if (ch == '=' && i + 2 < strSoft.length()) {
					try {
						os.write(Integer.parseInt(strSoft.substring(i + 1, i + 3), 16));
						i += 2;
						continue;
					} catch (NumberFormatException e) {
						// a lone '=' stays as it is
					}
				}
				os.write(ch);
			}
			return os.toByteArray();
		}
		// Any other encoding maps each char back to its original byte.
		return strBody.getBytes("ISO-8859-1");
	}

	private static byte[] readAll(File objFile) throws IOException {
		InputStream in = new FileInputStream(objFile);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] tmp = new byte[8192];
			int nRead;
			while ((nRead = in.read(tmp)) != -1) {
				os.write(tmp, 0, nRead);
			}
			return os.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void writeAll(File objFile, byte[] arData) throws IOException {
		OutputStream out = new FileOutputStream(objFile);
		try {
			out.write(arData);
		} finally {
			out.close();
		}
	}
}
