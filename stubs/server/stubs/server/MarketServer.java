// Stand-in for the market (store) server: mbizstore.do / mbizmarket.do (sn=li, list, se,
// marketcheck, update, dlcnt, download, td), IniMarket.do and Login.do, over the products, users,
// purchases and reviews of its own SQLite database. Text answers are "flag|message"; lists are the
// MarketServiceParameter posted, with its result table. Nothing is paid here: a product counts as
// bought only when it is free or a row of PURCHASE (written by a test itself) says so.
package stubs.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.param.MarketServiceParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class MarketServer {
	/** The list columns, in the order the store screens read them by index. */
	static final String LIST_COLUMNS = "ITEM_NUM, ITEM_NAME, SALES_PRICE, SELLER_ID, ITEM_SUMMARY, DOWNLOAD_URL, VERSION, ITEM_ICON, REVIEW_RATE,"
			+ " DOWNLOAD_NUM, POINTSALE_LIMIT, ITEM_GROUP, OS_ENV, REGISTER_DAY, LASTUPDATE_DAY, USER_MP, ITEM_EFFICACY, ITEM_FUNCTION,"
			+ " ITEM_MERIT, ITEM_DESCRIPT, ITEM_SCRSHOT1, ITEM_AVI, ITEM_FILESIZE, CATE_JOB, USER_SCORE";
	/** The detail columns, in the order the product screen reads them by index. */
	static final String DETAIL_COLUMNS = "ITEM_NAME, ITEM_SUMMARY, SALES_PRICE, SELLER_ID, ITEM_DESCRIPT, ITEM_NUM, CATE_JOB, ITEM_SCRSHOT1,"
			+ " DOWNLOAD_URL, ITEM_AVI, ITEM_ICON, DOWNLOAD_NUM, TOTSALES_NUM, ITEM_FILESIZE, REGISTER_DAY, REVIEW_RATE, USER_SCORE, ITEM_GROUP,"
			+ " VERSION, LASTUPDATE_DAY, POINTSALE_LIMIT, USER_MP, ITEM_EFFICACY, ITEM_FUNCTION, ITEM_MERIT, MARKET_ID, APP_ID, OS_ENV";
	private static final int PAGE_SIZE = 10;

	private final String m_strDBUrl;
	private final File m_objPackageDir;
	private final SecureRandom m_objRandom = new SecureRandom();
	private int m_nPortalKey;
	private Servers.Http m_objServer;
	/** The store user of each session that sn=li opened (the download requests carry no user). */
	private final Map<String, String> m_mapSession = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public MarketServer(File objDBFile, File objPackageDir) throws SQLException {
		m_strDBUrl = "jdbc:sqlite:" + objDBFile.getPath();
		m_objPackageDir = objPackageDir;
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS PRODUCT (ITEM_NUM TEXT PRIMARY KEY, ITEM_NAME TEXT, SALES_PRICE TEXT DEFAULT '0', SELLER_ID TEXT,"
					+ " ITEM_SUMMARY TEXT, DOWNLOAD_URL TEXT, VERSION TEXT, ITEM_ICON TEXT, REVIEW_RATE TEXT, DOWNLOAD_NUM INTEGER DEFAULT 0,"
					+ " POINTSALE_LIMIT TEXT, ITEM_GROUP TEXT, OS_ENV TEXT, REGISTER_DAY TEXT, LASTUPDATE_DAY TEXT, USER_MP TEXT, ITEM_EFFICACY TEXT,"
					+ " ITEM_FUNCTION TEXT, ITEM_MERIT TEXT, ITEM_DESCRIPT TEXT, ITEM_SCRSHOT1 TEXT, ITEM_SCRSHOT2 TEXT, ITEM_SCRSHOT3 TEXT,"
					+ " ITEM_SCRSHOT4 TEXT, ITEM_AVI TEXT, ITEM_FILESIZE TEXT, CATE_JOB TEXT, USER_SCORE TEXT, TOTSALES_NUM INTEGER DEFAULT 0,"
					+ " LAUNCH TEXT DEFAULT '', MARKET_ID TEXT DEFAULT '', APP_ID TEXT, LICENSE TEXT, FAVOR_LIST TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS STORE_USER (USER_ID TEXT PRIMARY KEY, PASSWORD TEXT, USER_NAME TEXT, DEVICE_ID TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS PURCHASE (USER_ID TEXT, ITEM_NUM TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS REPLY (ITEM_NUM TEXT, USER_ID TEXT, GRADE TEXT, REPLY_DATE TEXT, CONTENTS TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS FAVOR (ITEM_NUM TEXT, USER_ID TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS REPORT (ITEM_NUM TEXT, USER_ID TEXT, CATEGORY TEXT, CONTENTS TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS MEMBERSHIP (MARKET_ID TEXT PRIMARY KEY, MARKET_NAME TEXT, OWNER_ID TEXT, OPEN_DATE TEXT, STATE TEXT)");
			st.execute("CREATE TABLE IF NOT EXISTS MEMBER (MARKET_ID TEXT, USER_ID TEXT)");
		}
	}

	public Connection connect() throws SQLException {
		return DriverManager.getConnection(m_strDBUrl);
	}

	public int start(int nPort) throws IOException {
		m_objServer = new Servers.Http(nPort, this::handle);
		return m_objServer.getPort();
	}

	public void stop() {
		m_objServer.stop();
	}

	private void handle(Servers.Exchange ex) throws Exception {
		String strPath = ex.m_strPath;
		Map<String, String> q = Servers.query(ex.m_strQuery);
		byte[] arBody = ex.m_arBody;
		String strService = q.getOrDefault("sn", "");
		if (strPath.endsWith("Login.do")) {
			Servers.reply(ex, portalLogin(q));
		} else if (strPath.endsWith("IniMarket.do")) {
			String strName = scalar("SELECT MARKET_NAME FROM MEMBERSHIP WHERE MARKET_ID = ?", q.get("marketKey"));
			Servers.reply(ex, strName == null ? "N|unknown market" : "Y|" + strName);
		} else if (!strPath.endsWith("mbizstore.do") && !strPath.endsWith("mbizmarket.do")) {
			Servers.reply(ex, 404, "text/plain", new byte[0]);
		} else if (strService.equals("list")) {
			MarketServiceParameter param = (MarketServiceParameter) AppServer.read(arBody);
			param.setResultDataTable(list(param));
			Servers.reply(ex, 200, "application/octet-stream", AppServer.write(param));
		} else if (strService.equals("download")) {
			File file = new File(m_objPackageDir, new File(q.getOrDefault("fn", "")).getName());
			if (bought(sessionUser(ex, q.get("mid")), q.get("pid")) && file.isFile())
				Servers.reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			else
				Servers.reply(ex, 404, "text/plain", new byte[0]);
		} else if (strService.equals("li")) {
			boolean bOk = storeLogin(q.get("id"), q.getOrDefault("pw", ""));
			if (bOk) {
				String strSession = UUID.randomUUID().toString().replace("-", "");
				m_mapSession.put(strSession, q.get("id"));
				// The session ID goes out as a reply header named JSESSIONID itself, not in a
				// Set-Cookie header as a servlet container sends it, so sessionUser finds the user
				// only when the client copies that value into its Cookie header.
				ex.m_mapReplyHeader.put("JSESSIONID", strSession);
			}
			Servers.reply(ex, bOk ? "Y" : "N");
		} else {
			Servers.reply(ex, request(strService, q, sessionUser(ex, q.get("mid"))));
		}
	}

	private String sessionUser(Servers.Exchange ex, String strDefault) {
		String strCookie = ex.m_mapHeader.getOrDefault("cookie", "");
		String strUser = m_mapSession.get(strCookie.replaceFirst(".*JSESSIONID=", "").split(";")[0].trim());
		return strUser != null ? strUser : strDefault;
	}

	private String portalLogin(Map<String, String> q) throws SQLException {
		if ("getKey".equals(q.get("ServiceName"))) {
			m_nPortalKey = 1 + m_objRandom.nextInt(31);
			return String.valueOf(m_nPortalKey);
		}
		String strPassword = AppServer.xor(new String(Base64.getDecoder().decode(q.getOrDefault("password", "").replace('-', '+')), StandardCharsets.UTF_8), m_nPortalKey);
		return strPassword.equals(scalar("SELECT PASSWORD FROM STORE_USER WHERE USER_ID = ?", q.get("userId"))) ? "Y" : "N";
	}

	/** The password comes XOR-coded with the store's key (SecurityLib.encrypt) and Base64 coded. */
	private boolean storeLogin(String strId, String strCoded) throws SQLException {
		String strPassword = scalar("SELECT PASSWORD FROM STORE_USER WHERE USER_ID = ?", strId);
		return strPassword != null && SecurityLib.decrypt(new String(Base64.getDecoder().decode(strCoded.replace('-', '+')), StandardCharsets.UTF_8),
				"ENCRYPT_KEY_PLACEHOLDER").equals(strPassword);
	}

	private JBinDataTable list(MarketServiceParameter param) throws SQLException {
		String strType = param.getServiceType();
		int nCursor = toInt(param.getCursor());
		try (Connection conn = connect()) {
			if (strType.equals("ProductDetail"))
				return query(conn, "SELECT " + DETAIL_COLUMNS + " FROM PRODUCT WHERE ITEM_NUM = ?", 0, param.getProductID());
			if (strType.equals("ScreenShot")) // the detail screen reads an empty path as no screenshot
				return query(conn, "SELECT ITEM_NUM, ITEM_NAME, IFNULL(ITEM_SCRSHOT1, ''), IFNULL(ITEM_SCRSHOT2, ''), IFNULL(ITEM_SCRSHOT3, ''),"
						+ " IFNULL(ITEM_SCRSHOT4, '') FROM PRODUCT WHERE ITEM_NUM = ?", 0, param.getProductID());
			if (strType.equals("ReplyList"))
				return query(conn, "SELECT USER_ID, GRADE, REPLY_DATE, CONTENTS FROM REPLY WHERE ITEM_NUM = ? ORDER BY REPLY_DATE DESC", nCursor, param.getProductID());
			if (strType.equals("MembershipList")) {
				// the store list dialog reads ID, name, owner, opening date, member and app counts, state
				String strSql = "SELECT MARKET_ID, MARKET_NAME, OWNER_ID, OPEN_DATE, (SELECT COUNT(*) FROM MEMBER M WHERE M.MARKET_ID = MEMBERSHIP.MARKET_ID),"
						+ " (SELECT COUNT(*) FROM PRODUCT P WHERE P.MARKET_ID = MEMBERSHIP.MARKET_ID), STATE FROM MEMBERSHIP";
				if ("2".equals(param.getPrice()))
					strSql += " WHERE MARKET_ID IN (SELECT MARKET_ID FROM MEMBER WHERE USER_ID = ?)";
				else if ("3".equals(param.getPrice()))
					strSql += " WHERE OWNER_ID = ?";
				return strSql.contains("?") ? query(conn, strSql, 0, param.getLicenseID()) : query(conn, strSql, 0);
			}
			// The store lists: the screens send the condition (" AND ...") and the order as SQL text.
			// the home and best lists send their condition without the leading AND
			String strCondition = nullToEmpty(param.getCondition());
			if (!strCondition.isBlank() && !strCondition.trim().toUpperCase().startsWith("AND "))
				strCondition = " AND" + strCondition;
			String strSql = "SELECT " + LIST_COLUMNS + " FROM PRODUCT WHERE LAUNCH = ?" + strCondition;
			if ("0".equals(param.getPrice()))
				strSql += " AND SALES_PRICE = '0'";
			else if ("1".equals(param.getPrice()))
				strSql += " AND SALES_PRICE <> '0'";
			String strLaunch = nullToEmpty(param.getLaunch());
			if (strType.equals("MyRoomList"))
				return query(conn, strSql + " AND ITEM_NUM IN (SELECT ITEM_NUM FROM PURCHASE WHERE USER_ID = ?)" + nullToEmpty(param.getOrderBy()), nCursor, strLaunch, param.getLicenseID());
			if (strType.equals("MemberAppList"))
				return query(conn, strSql + " AND MARKET_ID = ?" + nullToEmpty(param.getOrderBy()), nCursor, strLaunch, param.getLicenseID());
			return query(conn, strSql + nullToEmpty(param.getOrderBy()), nCursor, strLaunch);
		}
	}

	private String request(String strService, Map<String, String> q, String strSessionUser) throws SQLException {
		String strMark = q.getOrDefault("st", "");
		String strUser = q.containsKey("ui") ? q.get("ui") : q.get("id");
		String strProduct = q.get("pid");
		if (strService.equals("se")) {
			if (strMark.equals("1"))
				return update("INSERT INTO FAVOR (ITEM_NUM, USER_ID) VALUES (?, ?)", strProduct, strUser);
			if (strMark.equals("2"))
				return update("INSERT INTO REPORT (ITEM_NUM, USER_ID, CATEGORY, CONTENTS) VALUES (?, ?, ?, ?)", strProduct, strUser, q.get("ti"), q.get("de"));
			if (strMark.equals("3"))
				return bought(strUser, strProduct) ? "Y|paid" : "N|not paid";
			if (strMark.equals("8"))
				return update("INSERT INTO REPLY (ITEM_NUM, USER_ID, GRADE, REPLY_DATE, CONTENTS) VALUES (?, ?, ?, ?, ?)", strProduct, strUser, q.get("po"),
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()), q.get("de"));
			if (strMark.equals("9"))
				return update("UPDATE REPLY SET GRADE = ?, CONTENTS = ? WHERE ITEM_NUM = ? AND USER_ID = ?", q.get("po"), q.get("de"), strProduct, strUser);
			if (q.containsKey("pw"))
				return update("INSERT INTO STORE_USER (USER_ID, PASSWORD, USER_NAME, DEVICE_ID) VALUES (?, ?, ?, ?)", strUser, q.get("pw"), q.get("un"), q.get("did"));
			if (strUser != null)
				return scalar("SELECT USER_ID FROM STORE_USER WHERE USER_ID = ?", strUser) == null ? "Y|available" : "N|in use";
		} else if (strService.equals("marketcheck")) {
			if (strMark.equals("4"))
				return "0".equals(scalar("SELECT SALES_PRICE FROM PRODUCT WHERE ITEM_NUM = ?", strProduct))
						? update("INSERT INTO PURCHASE (USER_ID, ITEM_NUM) VALUES (?, ?)", strUser, strProduct) : "N|not free";
			if (strMark.equals("5"))
				return scalar("SELECT USER_ID FROM STORE_USER WHERE DEVICE_ID = ?", q.get("did")) != null ? "Y|" : "N|unknown device";
			if (strMark.equals("6"))
				return storeLogin(strUser, q.getOrDefault("pw", "")) ? update("UPDATE STORE_USER SET DEVICE_ID = ? WHERE USER_ID = ?", q.get("did"), strUser) : "N|wrong user";
			if (q.containsKey("appid")) {
				String strItem = scalar("SELECT ITEM_NUM FROM PRODUCT WHERE LICENSE = ?", q.get("appid"));
				return strItem == null ? "N|unknown licence" : "Y|" + strItem;
			}
			if (strUser != null)
				return "Y|" + scalar("SELECT COUNT(*) FROM PURCHASE WHERE USER_ID = ?", strUser);
		} else if (strService.equals("update")) {
			try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement("SELECT ITEM_NUM, VERSION FROM PRODUCT WHERE APP_ID = ?")) {
				ps.setString(1, q.get("appid"));
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next() && toInt(rs.getString(2)) > toInt(q.get("vs")))
						return rs.getString(1) + "|" + rs.getString(2);
				}
			}
			return "NONE";
		} else if (strService.equals("dlcnt")) {
			if (!bought(strSessionUser, strProduct))
				return "N|not bought";
			update("UPDATE PRODUCT SET DOWNLOAD_NUM = DOWNLOAD_NUM + 1 WHERE ITEM_NUM = ?", strProduct);
			return "Y|" + scalar("SELECT DOWNLOAD_NUM FROM PRODUCT WHERE ITEM_NUM = ?", strProduct);
		} else if (strService.equals("td")) {
			return scalar("SELECT ITEM_NUM FROM PRODUCT WHERE ITEM_NUM = ?", q.get("pid")) != null ? "success" : "fail";
		}
		return "N|unknown request";
	}

	/** Free products count as bought by everyone; others only through a PURCHASE row. */
	private boolean bought(String strUser, String strProduct) throws SQLException {
		if ("0".equals(scalar("SELECT SALES_PRICE FROM PRODUCT WHERE ITEM_NUM = ?", strProduct)))
			return true;
		return strUser != null && scalar("SELECT ITEM_NUM FROM PURCHASE WHERE USER_ID = ? AND ITEM_NUM = ?", strUser, strProduct) != null;
	}

	private String scalar(String strSql, String... arArgs) throws SQLException {
		try (Connection conn = connect(); PreparedStatement ps = prepare(conn, strSql, arArgs); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private String update(String strSql, String... arArgs) throws SQLException {
		try (Connection conn = connect(); PreparedStatement ps = prepare(conn, strSql, arArgs)) {
			return ps.executeUpdate() > 0 ? "Y|" : "N|no row";
		}
	}

	private static JBinDataTable query(Connection conn, String strSql, int nCursor, String... arArgs) throws SQLException {
		try (PreparedStatement ps = prepare(conn, strSql, arArgs); ResultSet rs = ps.executeQuery()) {
			return AppServer.table(rs, nCursor, PAGE_SIZE, null);
		}
	}

	private static PreparedStatement prepare(Connection conn, String strSql, String... arArgs) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(strSql);
		for (int i = 0; i < arArgs.length; i++)
			ps.setString(i + 1, arArgs[i]);
		return ps;
	}

	private static String nullToEmpty(String strText) {
		return strText == null ? "" : strText;
	}

	private static int toInt(String strText) {
		try {
			return Integer.parseInt(strText.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
