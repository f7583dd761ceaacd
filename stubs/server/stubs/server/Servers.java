// Starts the server stand-ins on this machine (app server, market server, licence server, designer
// emulator) and holds their HTTP helpers. Ports: 8090 app (8443 its HTTPS), 8091 market, 8095 licence,
// 8092 emulator, or as given: Servers [dataDir] [appPort] [marketPort] [licensePort] [emulatorPort] [appTlsPort].
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Servers {
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "target/servers");
		dir.mkdirs();
		AppServer app = new AppServer(new File(dir, "apserver.db"), new File(dir, "upload"));
		int nApp = app.start(port(args, 1, 8090));
		int nAppTls = app.startSecure(port(args, 5, 8443), tls(new File(dir, "apserver.p12")));
		int nMarket = new MarketServer(new File(dir, "market.db"), new File(dir, "packages")).start(port(args, 2, 8091));
		int nLicense = new LicenseServer().start(port(args, 3, 8095));
		int nEmulator = new EmulatorServer(new File(dir, "Developer.QPM")).start(port(args, 4, 8092));
		System.out.println("app server http://localhost:" + nApp + "/ups/ (https port " + nAppTls + "), market http://localhost:" + nMarket
				+ "/, licence http://localhost:" + nLicense + "/license, emulator http://localhost:" + nEmulator + "/");
		Thread.currentThread().join();
	}

	private static int port(String[] args, int nIndex, int nDefault) {
		return args.length > nIndex ? Integer.parseInt(args[nIndex]) : nDefault;
	}

	/** One HTTP request and its answer. */
	static class Exchange {
		String m_strPath;
		String m_strQuery;
		final Map<String, String> m_mapHeader = new HashMap<String, String>();
		byte[] m_arBody;
		int m_nStatus = 200;
		String m_strType = "text/plain";
		final Map<String, String> m_mapReplyHeader = new LinkedHashMap<String, String>();
		byte[] m_arReply = new byte[0];
	}

	interface Handler {
		void handle(Exchange ex) throws Exception;
	}

	/**
	 * A small HTTP/1.1 server on this machine, one request a connection. The request target is read
	 * as UTF-8 bytes as they come, since the client sends some query values unescaped.
	 */
	static class Http {
		private final ServerSocket m_objSocket;

		Http(int nPort, Handler handler) throws IOException {
			this(new ServerSocket(nPort, 50, InetAddress.getLoopbackAddress()), handler);
		}

		/** On a socket made by the caller (an SSLServerSocket serves HTTPS). */
		Http(ServerSocket objSocket, Handler handler) {
			m_objSocket = objSocket;
			Thread thread = new Thread(() -> {
				while (!m_objSocket.isClosed()) {
					try {
						Socket socket = m_objSocket.accept();
						new Thread(() -> serve(socket, handler)).start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			});
			thread.setDaemon(true);
			thread.start();
		}

		int getPort() {
			return m_objSocket.getLocalPort();
		}

		void stop() {
			try {
				m_objSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private static void serve(Socket socket, Handler handler) {
			try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
				Exchange ex = new Exchange();
				String[] arLine = readLine(in).split(" ");
				String strTarget = arLine.length > 1 ? arLine[1] : "/";
				int nQuery = strTarget.indexOf('?');
				ex.m_strPath = nQuery < 0 ? strTarget : strTarget.substring(0, nQuery);
				ex.m_strQuery = nQuery < 0 ? null : strTarget.substring(nQuery + 1);
				for (String strHeader = readLine(in); strHeader.length() > 0; strHeader = readLine(in)) {
					int n = strHeader.indexOf(':');
					if (n > 0)
						ex.m_mapHeader.put(strHeader.substring(0, n).trim().toLowerCase(), strHeader.substring(n + 1).trim());
				}
				// Only a Content-Length body is read: a chunked request body, which HTTP/1.1
				// servers must accept, reaches the handler as an empty body and stays unread.
				int nLength = Integer.parseInt(ex.m_mapHeader.getOrDefault("content-length", "0"));
				ex.m_arBody = in.readNBytes(nLength);
				try {
					handler.handle(ex);
				} catch (Exception e) {
					e.printStackTrace();
					ex.m_nStatus = 500;
					ex.m_strType = "text/plain";
					ex.m_arReply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
				}
				// Every status but 200 goes out with the reason phrase "Error", for example
				// "HTTP/1.1 404 Error", not the standard phrase such as "Not Found".
				StringBuilder sb = new StringBuilder("HTTP/1.1 " + ex.m_nStatus + (ex.m_nStatus == 200 ? " OK" : " Error") + "\r\n");
				sb.append("Content-Type: ").append(ex.m_strType).append("\r\nContent-Length: ").append(ex.m_arReply.length).append("\r\nConnection: close\r\n");
				for (Map.Entry<String, String> entry : ex.m_mapReplyHeader.entrySet())
					sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
				out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
				out.write(ex.m_arReply);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
				if (c != '\r')
					bos.write(c);
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * TLS of the stand-ins: a key for localhost, made with the JDK's keytool into objKeyStore when
	 * it is not there yet; the context serves with it and trusts it (for the client side).
	 */
	public static SSLContext tls(File objKeyStore) throws Exception {
		char[] arPassword = "apserver".toCharArray();
		if (!objKeyStore.isFile()) {
			objKeyStore.getParentFile().mkdirs();
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
					"-alias", "apserver", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650",
					"-storetype", "PKCS12", "-keystore", objKeyStore.getPath(), "-storepass", "apserver").inheritIO().start();
			if (process.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(objKeyStore)) {
			store.load(in, arPassword);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, arPassword);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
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

	static String sessionOf(Exchange ex) {
		for (String strPart : ex.m_mapHeader.getOrDefault("cookie", "").split(";")) {
			strPart = strPart.trim();
			if (strPart.startsWith("JSESSIONID="))
				return strPart.substring(11);
		}
		return "";
	}

	static void reply(Exchange ex, int nStatus, String strType, byte[] arBody) {
		ex.m_nStatus = nStatus;
		ex.m_strType = strType;
		ex.m_arReply = arBody;
	}

	static void reply(Exchange ex, String strText) {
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
