// Stand-in for the licence servers (synchronize, installApplication, updateApplication,
// upgradeServer, authenticator, registLicense and the push licence): it always refuses.
package stubs.server;


import java.io.IOException;

public class LicenseServer {
	private Servers.Http m_objServer;

	public int start(int nPort) throws IOException {
		m_objServer = new Servers.Http(nPort, ex -> {
			Servers.reply(ex, "N|this licence server refuses every request");
		});
		return m_objServer.getPort();
	}

	public void stop() {
		m_objServer.stop();
	}
}
