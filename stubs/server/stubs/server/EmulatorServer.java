// Stand-in for the form designer's emulator server (Emulate.do?sn=...): it serves the model file
// that it holds (sn=model) and the login and department info of Developer.properties beside it;
// startEmulating/starting/stop answer "Y" while the model is there.
package stubs.server;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

public class EmulatorServer {
	private final File m_objModel;
	private Servers.Http m_objServer;

	public EmulatorServer(File objModel) {
		m_objModel = objModel;
	}

	public int start(int nPort) throws IOException {
		m_objServer = new Servers.Http(nPort, ex -> {
			String strService = Servers.query(ex.m_strQuery).getOrDefault("sn", "");
			if (!ex.m_strPath.endsWith("Emulate.do") || !m_objModel.isFile()) {
				Servers.reply(ex, 404, "text/plain", new byte[0]);
			} else if (strService.equals("model")) {
				Servers.reply(ex, 200, "application/octet-stream", Files.readAllBytes(m_objModel.toPath()));
			} else if (strService.equals("logininfo") || strService.equals("depinfo")) {
				Servers.reply(ex, info(strService));
			} else {
				Servers.reply(ex, "Y");
			}
		});
		return m_objServer.getPort();
	}

	private String info(String strKey) throws IOException {
		Properties properties = new Properties();
		File file = new File(m_objModel.getParentFile(), "Developer.properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return properties.getProperty(strKey, "");
	}

	public void stop() {
		m_objServer.stop();
	}
}
