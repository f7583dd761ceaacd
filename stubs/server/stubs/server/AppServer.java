// Stand-in for the app server ("apserver", not to be had here): /ups/Login.do, DataService.do,
// GlobalInfoService.do, MobileService.do, UploadSimple.do, Download.do and pushapp.do (pushes kept
// in TOP_PUSH) on this machine, over a real SQLite database (JDBC). Bodies are the Java-serialized
// parameters that the client writes. Each department's database (TOP_DEP S08 "db kind,db name,...")
// is a SQLite file beside it, attached under its name, so the owner-qualified names the client
// sends ("SALES.ORD") resolve. SQLite has no stored procedures: a procedure is a row of TOP_PROC
// (NAME, BODY: statements split by ';' with @NAME parameters) in a department's database, and a
// "Procedure" call ("EXEC SALES.SP_X @P = 'v', ...") runs its body there with the values bound.
package stubs.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.param.MobileServiceParameter;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.state.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class AppServer {
	/** DB_KIND of SQLite, as the client's local data sources use it. */
	static final int SQLITE_DB_KIND = 8;
	/** DB_KIND of MySQL: the server kind reported when TOP_DEP names none (the owner is the db name). */
	static final int MYSQL_DB_KIND = 5;

	static class Session {
		int m_nKey;
		String m_strUserId;
		String[] m_arDept;
		String m_strPassword;
		Connection m_objTransaction;
	}

	private final String m_strDBUrl;
	private final File m_objDBDir;
	private final File m_objUploadDir;
	private final Map<String, Session> m_mapSession = new ConcurrentHashMap<String, Session>();
	private final SecureRandom m_objRandom = new SecureRandom();
	private Servers.Http m_objServer;
	private Servers.Http m_objSecureServer;

	/** The database file (made with the TOP_USER/TOP_DEP schema when new) and the upload folder. */
	public AppServer(File objDBFile, File objUploadDir) throws SQLException {
		m_strDBUrl = "jdbc:sqlite:" + objDBFile.getPath();
		m_objDBDir = objDBFile.getAbsoluteFile().getParentFile();
		m_objUploadDir = objUploadDir;
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS TOP_DEP (S01 TEXT PRIMARY KEY, S02 TEXT, S08 TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS TOP_USER (S01 TEXT PRIMARY KEY, S02 TEXT, S03 TEXT, S04 TEXT, S05 TEXT, S06 TEXT, S07 TEXT, S08 TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS TOP_PUSH (RECEIVER TEXT, PACKAGENAME TEXT, TITLE TEXT, MESSAGE TEXT, PARAMETER TEXT)");
		}
	}

	public Connection connect() throws SQLException {
		return DriverManager.getConnection(m_strDBUrl);
	}

	/** A department's database (the file that is attached under its name). */
	public Connection connect(String strDBName) throws SQLException {
		return DriverManager.getConnection("jdbc:sqlite:" + new File(m_objDBDir, strDBName + ".db").getPath());
	}

	/** The session's connection: the main database with the databases of its departments attached. */
	private Connection connectData(Session session) throws SQLException {
		Connection conn = connect();
		try (Statement st = conn.createStatement()) {
			for (String strDept : session.m_arDept) {
				String[] arInfo = departmentInfo(conn, strDept);
				if (arInfo != null)
					st.execute("ATTACH DATABASE '" + new File(m_objDBDir, arInfo[1] + ".db").getPath().replace("'", "''") + "' AS \"" + arInfo[1].replace("\"", "") + "\"");
			}
		}
		return conn;
	}

	/** The department's name, db name and db kind from TOP_DEP (S08 "db kind,db name,..."), null when unknown. */
	private static String[] departmentInfo(Connection conn, String strDept) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement("SELECT S02, S08 FROM TOP_DEP WHERE S01 = ?")) {
			ps.setString(1, strDept.trim());
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				String[] arS08 = (rs.getString(2) == null ? "" : rs.getString(2)).split(",");
				String strKind = arS08.length > 0 && arS08[0].trim().length() > 0 ? arS08[0].trim() : String.valueOf(MYSQL_DB_KIND);
				if (strKind.equals(String.valueOf(SQLITE_DB_KIND)))
					strKind = String.valueOf(MYSQL_DB_KIND);		// on the server no department is local
				return new String[] { rs.getString(1), arS08.length > 1 && arS08[1].trim().length() > 0 ? arS08[1].trim() : strDept.trim(), strKind };
			}
		}
	}

	public int start(int nPort) throws IOException {
		m_objServer = new Servers.Http(nPort, this::handle);
		return m_objServer.getPort();
	}

	/** The same services over HTTPS (the push message atom posts only so), with Servers.tls's key. */
	public int startSecure(int nPort, SSLContext objContext) throws IOException {
		m_objSecureServer = new Servers.Http(objContext.getServerSocketFactory().createServerSocket(nPort, 50, InetAddress.getLoopbackAddress()), this::handle);
		return m_objSecureServer.getPort();
	}

	public void stop() {
		m_objServer.stop();
		if (m_objSecureServer != null)
			m_objSecureServer.stop();
	}

	private void handle(Servers.Exchange ex) throws Exception {
		String strPath = ex.m_strPath;
		String strName = strPath.substring(strPath.lastIndexOf('/') + 1);
		Map<String, String> mapQuery = Servers.query(ex.m_strQuery);
		byte[] arBody = ex.m_arBody;
		Session session = m_mapSession.get(Servers.sessionOf(ex));
		if (strName.equals("Login.do")) {
			login(ex, session, mapQuery);
			return;
		}
		if (strName.equals("pushapp.do")) {
			push(Servers.query(new String(arBody, StandardCharsets.UTF_8)));
			Servers.reply(ex, "Y");
			return;
		}
		if (session == null || session.m_strUserId == null) {
			Servers.reply(ex, 401, "text/plain", "session".getBytes());
			return;
		}
		if (strName.equals("DataService.do")) {
			DataServiceParameter param = (DataServiceParameter) read(arBody);
			Servers.reply(ex, 200, "application/octet-stream", write(executeData(session, param)));
		} else if (strName.equals("GlobalInfoService.do")) {
			Servers.reply(ex, 200, "application/octet-stream", write(globalInfo(session)));
		} else if (strName.equals("MobileService.do")) {
			Servers.reply(ex, 200, "application/octet-stream", write(mobile((MobileServiceParameter) read(arBody))));
		} else if (strName.equals("UploadSimple.do")) {
			File file = uploadFile(mapQuery.get("Directory"), mapQuery.get("fileName"));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Servers.multipartFile(arBody));
			Servers.reply(ex, 200, "text/plain", "y".getBytes());
		} else if (strName.equals("Download.do")) {
			File file = uploadFile(mapQuery.get("Directory"), mapQuery.get("FileName"));
			if (file.isFile())
				Servers.reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			else
				Servers.reply(ex, 404, "text/plain", new byte[0]);
		} else {
			Servers.reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	private File uploadFile(String strDirectory, String strFileName) throws IOException {
		File file = new File(new File(m_objUploadDir, strDirectory == null ? "" : strDirectory), strFileName == null ? "" : strFileName);
		if (!file.getCanonicalPath().startsWith(m_objUploadDir.getCanonicalPath()))
			throw new IOException("outside the upload folder");
		return file;
	}

	/** A push to send (the form's "receivcer" spelling), kept in TOP_PUSH. */
	private void push(Map<String, String> mapField) throws SQLException {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement("INSERT INTO TOP_PUSH VALUES (?, ?, ?, ?, ?)")) {
			ps.setString(1, mapField.get("receivcer"));
			ps.setString(2, mapField.get("packagename"));
			ps.setString(3, mapField.get("title"));
			ps.setString(4, mapField.get("message"));
			ps.setString(5, mapField.get("parameter"));
			ps.executeUpdate();
		}
	}

	/** getKey: a new session with the key the password is XOR-ed with; login: checks TOP_USER. */
	private void login(Servers.Exchange ex, Session session, Map<String, String> mapQuery) throws Exception {
		if ("getKey".equals(mapQuery.get("ServiceName"))) {
			String strSession = UUID.randomUUID().toString().replace("-", "");
			session = new Session();
			session.m_nKey = 1 + m_objRandom.nextInt(31);
			m_mapSession.put(strSession, session);
			ex.m_mapReplyHeader.put("Set-Cookie", "JSESSIONID=" + strSession + "; Path=/");
			Servers.reply(ex, 200, "text/html", String.valueOf(session.m_nKey).getBytes());
			return;
		}
		boolean bOk = false;
		if (session != null && "login".equals(mapQuery.get("ServiceName"))) {
			String strPassword = xor(new String(Base64.getDecoder().decode(mapQuery.getOrDefault("password", "").replace('-', '+')), StandardCharsets.UTF_8), session.m_nKey);
			String strUserId = mapQuery.getOrDefault("userId", "");
			String[] arDept = mapQuery.getOrDefault("depCode", "").split(",");
			try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement("SELECT U.S03 FROM TOP_USER U, TOP_DEP D WHERE U.S01 = ? AND D.S01 = ?")) {
				ps.setString(1, strUserId);
				ps.setString(2, arDept[0].trim());
				try (ResultSet rs = ps.executeQuery()) {
					bOk = rs.next() && strPassword.equals(rs.getString(1));
				}
			}
			if (bOk) {
				session.m_strUserId = strUserId;
				session.m_strPassword = strPassword;
				session.m_arDept = arDept;
			}
		}
		Servers.reply(ex, 200, "text/html", (bOk ? "Y" : "N").getBytes());
	}

	static String xor(String strText, int nKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strText.length(); i++)
			sb.append((char) (strText.charAt(i) ^ nKey));
		return sb.toString();
	}

	/** The user's state as the local login makes it: TOP_COMM and a data source per department. */
	private GlobalInfoParameter globalInfo(Session session) throws SQLException {
		StateManager objState = new StateManager();
		objState.getDataSourceManager().addDataSourceInfo("TOP_COMM", new DataSourceInfo("", "", "TOP_COMM", "TOP_COMM",
				DataSourceInfo.s_TOP_COMM_DB_INDEX, SQLITE_DB_KIND, "", "TOP_COMM", "", "", ""));
		String[] arUser = new String[8];
		int nKind = MYSQL_DB_KIND;
		try (Connection conn = connect()) {
			int nIndex = DataSourceInfo.s_LOGIN_DB_INDEX;
			for (String strDept : session.m_arDept) {
				String[] arInfo = departmentInfo(conn, strDept);
				if (arInfo != null) {
					nKind = nIndex == DataSourceInfo.s_LOGIN_DB_INDEX ? Integer.parseInt(arInfo[2]) : nKind;
					objState.getDataSourceManager().addDataSourceInfo(arInfo[1], new DataSourceInfo(strDept.trim(), arInfo[0],
							strDept.trim(), arInfo[1], nIndex++, Integer.parseInt(arInfo[2]), "", arInfo[1], arInfo[1], "", ""));
				}
			}
			try (PreparedStatement ps = conn.prepareStatement("SELECT S01, S02, S03, S04, S05, S06, S07, S08 FROM TOP_USER WHERE S01 = ?")) {
				ps.setString(1, session.m_strUserId);
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					for (int i = 0; i < 8; i++)
						arUser[i] = rs.getString(i + 1);
				}
			}
		}
		DataSourceInfo objLogin = objState.getLoginDataSourceInfo();
		objState.setUserInfo(new UserInfo(session.m_strUserId, arUser[1], session.m_strUserId, session.m_strPassword,
				objLogin.getDepCode(), objLogin.getDepName(), arUser[3], arUser[4], arUser[5], arUser[6], arUser[7], objLogin.getLoginKey(), ""));
		objState.addGlobalInfo("USERID", session.m_strUserId);
		objState.addGlobalInfo("USERNAME", arUser[1]);
		objState.addGlobalInfo("DEPCODE", objLogin.getDepCode());
		objState.addGlobalInfo("DEPNAME", objLogin.getDepName());
		GlobalInfoParameter param = new GlobalInfoParameter();
		param.setStateManager(objState);
		param.setGlobalInfo(objState.getGlobalInfo());
		param.setUserId(session.m_strUserId);
		param.setUserPassword(session.m_strPassword);
		param.setDBKind(nKind);
		return param;
	}

	private MobileServiceParameter mobile(MobileServiceParameter param) throws SQLException {
		if ("TransactionManagerForAndroid".equals(param.getServiceName())) {
			param.setModelUID(UUID.randomUUID().toString());
		} else if ("GetDepList".equals(param.getServiceName())) {
			try (Connection conn = connect(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT S01, S02, S08 FROM TOP_DEP ORDER BY S01")) {
				param.setResultTable(table(rs, 0, 0, null));
			}
		}
		return param;
	}

	/** Runs the parameter's event as the client's local service does; SQL errors go back in it. */
	DataServiceParameter executeData(Session session, DataServiceParameter param) throws SQLException {
		String strEvent = param.getEventName();
		Connection conn = session.m_objTransaction != null ? session.m_objTransaction : connectData(session);
		try {
			if (strEvent.equals("TransactionBegin")) {
				if (session.m_objTransaction == null) {
					conn.setAutoCommit(false);
					session.m_objTransaction = conn;
				}
			} else if (strEvent.equals("TranactionFinally") || strEvent.equals("TransactionRollback")) {
				if (session.m_objTransaction != null) {
					if (strEvent.equals("TranactionFinally"))
						conn.commit();
					else
						conn.rollback();
					conn.setAutoCommit(true);
					session.m_objTransaction = null;
				}
			} else if (strEvent.equals("DataTable")) {
				try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(param.getQuery())) {
					JBinDataTable table = table(rs, 0, 0, null);
					if (table.rowCount > 0)
						param.setResultDataTable(table);
				}
			} else if (strEvent.equals("DataRow")) {
				try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(param.getQuery())) {
					JBinDataTable table = table(rs, 0, 1, null);
					if (table.rowCount > 0) {
						Object[] arRow = table.rowData[0];
						for (int i = 0; i < arRow.length; i++)
							if (arRow[i] instanceof byte[])
								arRow[i] = null;
						param.setResultDataRow(arRow);
					}
				}
			} else if (strEvent.equals("Scalar")) {
				try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(param.getQuery())) {
					if (!rs.next())
						throw new SQLException("no row");
					param.setResultScalar(rs.getString(1));
				}
			} else if (strEvent.equals("OpenBlob")) {
				try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(param.getQuery())) {
					if (rs.next() && rs.getBytes(1) != null)
						param.setResultBlob(rs.getBytes(1));
				}
			} else if (strEvent.equals("Transaction")) {
				runInTransaction(session, conn, new String[] { param.getQuery() });
			} else if (strEvent.equals("TransactionEx")) {
				runInTransaction(session, conn, param.getQueryArray());
			} else if (strEvent.equals("TransactionKey")) {
				String[] arKey = keyQuery(param.getQuery(), param.getRealValue());
				runInTransaction(session, conn, new String[] { arKey[0] });
				param.setRealValue(arKey[1]);
			} else if (strEvent.equals("executeBlob")) {
				BlobInfo blob = param.getBlobInfo();
				try (PreparedStatement ps = conn.prepareStatement("UPDATE " + blob.getTable() + " SET " + blob.getField() + " = ?"
						+ (blob.getWhere() == null || blob.getWhere().length() == 0 ? "" : " WHERE " + blob.getWhere()))) {
					ps.setBytes(1, blob.getBlobData());
					if (ps.executeUpdate() < 1) {
						try (PreparedStatement ins = conn.prepareStatement("INSERT INTO " + blob.getTable() + " (" + blob.getField() + ") VALUES (?)")) {
							ins.setBytes(1, blob.getBlobData());
							ins.executeUpdate();
						}
					}
				}
			} else if (strEvent.equals("Cursor")) {
				CursorInfo cursor = param.getCursorInfo();
				String strQuery = cursor.getCursorAction() == 0 ? param.getQuery() : cursor.getQuery();
				int nPosition = cursor.getCursorAction() == 0 ? 0 : cursor.getCursorPosition();
				JCursorDBTable objCursor = new JCursorDBTable();
				try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(strQuery)) {
					int[] arTotal = new int[1];
					objCursor.TABLE = table(rs, nPosition, cursor.getPageSize(), arTotal);
					objCursor.CURSOR_POSITION = nPosition + objCursor.TABLE.rowCount;
					objCursor.CURSOR_RECORD = arTotal[0];
					objCursor.CURSOR_REMAIN = objCursor.CURSOR_POSITION < arTotal[0];
				}
				cursor.setQuery(strQuery);
				cursor.setCursorPosition(objCursor.CURSOR_POSITION);
				cursor.setCursorRemain(objCursor.CURSOR_REMAIN);
				param.setResultCursorTable(objCursor);
			} else if (strEvent.equals("Procedure")) {
				param.setResultDataTable(procedure(conn, param.getQuery()));
			}
		} catch (SQLException e) {
			param.setIsOccurException(true);
			param.setExceptionMessage(e.getMessage());
		} finally {
			if (conn != session.m_objTransaction)
				conn.close();
		}
		return param;
	}

	/**
	 * "EXEC [db.]NAME @P = 'text', @Q = 5 OUTPUT" as a browse of a procedure query sends it: the
	 * body of NAME in TOP_PROC of db (SQLite's own lookup when none) runs with the values bound to
	 * its @ parameters; the rows of its last query come back (the client reads no output values).
	 */
	static JBinDataTable procedure(Connection conn, String strQuery) throws SQLException {
		Matcher m = Pattern.compile("^\\s*EXEC\\s+(\\S+)(.*)$", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(strQuery);
		if (!m.matches())
			throw new SQLException("not a procedure call: " + strQuery);
		String[] arName = m.group(1).split("\\.");
		Map<String, String> mapValue = new HashMap<String, String>();
		Matcher mp = Pattern.compile("@(\\w+)\\s*=\\s*('(?:[^']|'')*'|[^\\s,]+)").matcher(m.group(2));
		while (mp.find()) {
			String strValue = mp.group(2);
			mapValue.put(mp.group(1).toUpperCase(), strValue.startsWith("'") ? strValue.substring(1, strValue.length() - 1).replace("''", "'")
					: strValue.equalsIgnoreCase("NULL") ? null : strValue);
		}
		String strBody;
		try (PreparedStatement ps = conn.prepareStatement("SELECT BODY FROM " + (arName.length > 1 ? "\"" + arName[0].replace("\"", "") + "\"." : "")
				+ "TOP_PROC WHERE NAME = ?")) {
			ps.setString(1, arName[arName.length - 1]);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					throw new SQLException("no procedure " + m.group(1));
				strBody = rs.getString(1);
			}
		}
		JBinDataTable table = null;
		for (String strStatement : strBody.split(";")) {
			if (strStatement.trim().length() == 0)
				continue;
			try (PreparedStatement ps = conn.prepareStatement(strStatement)) {
				List<String> listName = new ArrayList<String>();		// SQLite numbers named parameters as they first appear
				Matcher mn = Pattern.compile("@(\\w+)").matcher(strStatement);
				while (mn.find())
					if (!listName.contains(mn.group(1)))
						listName.add(mn.group(1));
				for (int i = 0; i < listName.size(); i++)
					ps.setString(i + 1, mapValue.get(listName.get(i).toUpperCase()));
				if (ps.execute()) {
					try (ResultSet rs = ps.getResultSet()) {
						table = table(rs, 0, 0, null);
					}
				}
			}
		}
		return table;
	}

	/** The statements in one transaction (the session's open one, if any); an error undoes them. */
	private void runInTransaction(Session session, Connection conn, String[] arQuery) throws SQLException {
		boolean bOwn = conn != session.m_objTransaction;
		if (bOwn)
			conn.setAutoCommit(false);
		try (Statement st = conn.createStatement()) {
			for (String strQuery : arQuery)
				st.executeUpdate(strQuery);
			if (bOwn)
				conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			if (!bOwn) {
				conn.setAutoCommit(true);
				session.m_objTransaction = null;
				conn.close();
			}
			throw e;
		}
	}

	/** The key insert's SQL with its "[<value>]" marker resolved, and the key value it gives. */
	static String[] keyQuery(String strQuery, String strRealValue) {
		String strKey = "";
		int nStart = strQuery.indexOf("[<");
		int nEnd = strQuery.indexOf(">]");
		if ("_CheckDuplicate_".equals(strRealValue) && nStart > -1 && nEnd > nStart) {
			strKey = strQuery.substring(nStart + 2, nEnd);
			strQuery = strQuery.replace(strQuery.substring(nStart, nEnd + 2), strKey);
		}
		return new String[] { strQuery.replace("[<", "").replace(">]", ""), strKey };
	}

	/** nCount rows (0: all) from row nStart; the column type follows the values, as on the client. */
	static JBinDataTable table(ResultSet rs, int nStart, int nCount, int[] arTotal) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		JBinDataTable table = new JBinDataTable();
		table.colCount = meta.getColumnCount();
		table.colName = new String[table.colCount];
		table.colType = new String[table.colCount];
		table.colNullable = new boolean[table.colCount];
		List<Object[]> listRow = new ArrayList<Object[]>();
		int nRow = 0;
		while (rs.next()) {
			if (nRow++ < nStart || (nCount > 0 && listRow.size() >= nCount))
				continue;
			Object[] arRow = new Object[table.colCount];
			for (int i = 0; i < table.colCount; i++) {
				Object value = rs.getObject(i + 1);
				String strType = value == null ? null : value instanceof byte[] ? "blob" : value instanceof Double || value instanceof Float ? "double" : value instanceof Number ? "int" : "text";
				if (table.colType[i] == null || "text".equals(table.colType[i]) && strType != null && !"text".equals(strType))
					table.colType[i] = strType;
				if (value == null)
					table.colNullable[i] = true;
				arRow[i] = value == null || value instanceof byte[] ? value : rs.getString(i + 1);
			}
			listRow.add(arRow);
		}
		for (int i = 0; i < table.colCount; i++) {
			table.colName[i] = meta.getColumnLabel(i + 1);
			if (table.colType[i] == null)
				table.colType[i] = "text";
		}
		table.rowData = listRow.toArray(new Object[0][]);
		table.rowCount = table.rowData.length;
		if (arTotal != null)
			arTotal[0] = nRow;
		return table;
	}

	static Object read(byte[] arBody) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(arBody))) {
			return in.readObject();
		}
	}

	static byte[] write(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
			out.writeObject(obj);
		}
		return bos.toByteArray();
	}
}
