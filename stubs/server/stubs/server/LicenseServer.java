// Stand-in for the licence servers (synchronize, installApplication, updateApplication,
// upgradeServer, authenticator, registLicense and the push licence): it always refuses.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LicenseServer {
	private HttpServer m_objServer;

	public int start(int nPort) throws IOException {
		m_objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		m_objServer.createContext("/", ex -> {
			Servers.readAll(ex.getRequestBody());
			Servers.reply(ex, "N|this licence server refuses every request");
		});
		m_objServer.start();
		return m_objServer.getAddress().getPort();
	}

	public void stop() {
		m_objServer.stop(0);
	}
}
