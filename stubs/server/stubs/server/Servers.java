// Starts the server stand-ins on this machine (app server, market server, licence server, designer
// emulator) and holds their HTTP helpers. Ports: 8090 app, 8091 market, 8095 licence, 8092 emulator,
// or as given: Servers [dataDir] [appPort] [marketPort] [licensePort] [emulatorPort].
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Servers {
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "target/servers");
		dir.mkdirs();
		int nApp = new AppServer(new File(dir, "apserver.db"), new File(dir, "upload")).start(port(args, 1, 8090));
		int nMarket = new MarketServer(new File(dir, "market.db"), new File(dir, "packages")).start(port(args, 2, 8091));
		int nLicense = new LicenseServer().start(port(args, 3, 8095));
		int nEmulator = new EmulatorServer(new File(dir, "Developer.QPM")).start(port(args, 4, 8092));
		System.out.println("app server http://localhost:" + nApp + "/ups/, market http://localhost:" + nMarket
				+ "/, licence http://localhost:" + nLicense + "/license, emulator http://localhost:" + nEmulator + "/");
	}

	private static int port(String[] args, int nIndex, int nDefault) {
		return args.length > nIndex ? Integer.parseInt(args[nIndex]) : nDefault;
	}

	static Map<String, String> query(String strRawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (strRawQuery == null)
			return map;
		for (String strPair : strRawQuery.split("&")) {
			int n = strPair.indexOf('=');
			if (n > 0)
				map.put(decode(strPair.substring(0, n)), decode(strPair.substring(n + 1)));
		}
		return map;
	}

	/** As a servlet reads a query value: %XX and '+' decoded; a bad escape leaves the text as it is. */
	private static String decode(String strText) {
		try {
			return URLDecoder.decode(strText, "UTF-8");
		} catch (Exception e) {
			return strText;
		}
	}

	static String sessionOf(HttpExchange ex) {
		List<String> listCookie = ex.getRequestHeaders().get("Cookie");
		if (listCookie != null) {
			for (String strCookie : listCookie) {
				for (String strPart : strCookie.split(";")) {
					strPart = strPart.trim();
					if (strPart.startsWith("JSESSIONID="))
						return strPart.substring(11);
				}
			}
		}
		return "";
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] arBuffer = new byte[8192];
		int nRead;
		while ((nRead = in.read(arBuffer)) != -1)
			bos.write(arBuffer, 0, nRead);
		return bos.toByteArray();
	}

	static void reply(HttpExchange ex, int nStatus, String strType, byte[] arBody) throws IOException {
		ex.getResponseHeaders().set("Content-Type", strType);
		ex.sendResponseHeaders(nStatus, arBody.length == 0 ? -1 : arBody.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(arBody);
		}
	}

	static void reply(HttpExchange ex, String strText) throws IOException {
		reply(ex, 200, "text/html; charset=utf-8", strText.getBytes(StandardCharsets.UTF_8));
	}

	/** The content of the first part of a multipart/form-data body. */
	static byte[] multipartFile(byte[] arBody) {
		String strBody = new String(arBody, StandardCharsets.ISO_8859_1);
		int nLineEnd = strBody.indexOf("\r\n");
		if (nLineEnd < 0)
			return arBody;
		String strBoundary = strBody.substring(0, nLineEnd);
		int nStart = strBody.indexOf("\r\n\r\n") + 4;
		int nEnd = strBody.indexOf("\r\n" + strBoundary, nStart);
		return strBody.substring(nStart, nEnd < 0 ? strBody.length() : nEnd).getBytes(StandardCharsets.ISO_8859_1);
	}
}
