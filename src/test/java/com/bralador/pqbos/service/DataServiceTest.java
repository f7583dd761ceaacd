/*
 * Exercises DataService and its login services against three backends. The local database is used
 * to check rows, keyed inserts, transactions and errors. An embedded AppServer stub, reached over
 * HTTP on a free port, is used to check that logins open sessions and that forms save, query and
 * run procedures remotely. A bare socket that answers every request with one serialized object is
 * used to count round trips and to check that an answer carrying an unexpected class is refused.
 * The tests share static DataService state, so several reset the session with setSession before
 * their first remote call.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static com.bralador.pqbos.function.DataForm.id;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.atom.BrowseActionTest;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.param.MobileServiceParameter;
import com.bralador.pqcore.state.StateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.AppServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * Database key used by the sql and scalar helpers and by the transaction steps in the first
     * test.
     */
    private static final String KEY = "LOCALDB";

    @Before
    public void setUp() {
        // Every test runs under project DataTest, and its folder under the deploy path is created
        // before any database call.
        ApplicationInfo.setProjectName("DataTest");
        new File(FileLib.getDeployPath() + "/.project/DataTest").mkdirs();
    }

    /**
     * Runs one local statement (last argument true) on the database named by strKey, passing the
     * same fixed "20" and 1 arguments as every local call here.
     */
    private static void sql(String strSQL, String strKey) throws Exception {
        DataService.executeSQL(strSQL, "20", 1, strKey, true);
    }

    /**
     * Returns a single value as text; the tests expect PQLocalDBException both when the query
     * finds no row and when it fails.
     */
    private static String scalar(String strSQL) throws Exception {
        return DataService.executeOpenScalarX(strSQL, "20", 1, KEY, true);
    }

    @Test
    public void localRowsAreWrittenReadAndKeptOrDroppedByTransactions() throws Exception {
        sql("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME TEXT)", KEY);
        sql("INSERT INTO T (ID, NAME) VALUES (1, 'A')", KEY);
        sql("UPDATE T SET NAME = 'B' WHERE ID = 1", KEY);
        assertEquals("B", scalar("SELECT NAME FROM T WHERE ID = 1"));
        // executeKeySQL returns the key given in the [<7>] marker, here "7", after the insert.
        assertEquals("7", DataService.executeKeySQL("INSERT INTO T (ID, NAME) VALUES ([<7>], 'K')", "20", 1, KEY, "_CheckDuplicate_", false, true));

        // Both statements run in one call: row 2 is added and row 1 removed, leaving rows 2 and 7,
        // so the first row by ID is {"2", "C"} and the row count is 2.
        DataService.executeTranSQL(new String[] { "INSERT INTO T (ID, NAME) VALUES (2, 'C')", "DELETE FROM T WHERE ID = 1" }, "20", 1, KEY, true);
        assertArrayEquals(new Object[] { "2", "C" }, DataService.executeOpenRowX("SELECT ID, NAME FROM T ORDER BY ID", "20", 1, KEY, true));
        assertEquals(2, DataService.executeOpenX("SELECT ID FROM T", "20", 1, KEY, true).rowCount);

        // While M1 holds an open transaction, executeGetCanTransaction reports false; after the
        // rollback it reports true and row 9 is gone, so the count stays 2.
        DataService.executeTransactionBegin("", "M1", 1, KEY, true);
        assertFalse(DataService.executeGetCanTransaction("M1", true));
        DataService.executeSQL("INSERT INTO T (ID, NAME) VALUES (9, 'R')", "M1", 1, KEY, true);
        DataService.executeTransactionRollback("", "M1", true, 1);
        assertTrue(DataService.executeGetCanTransaction("M1", true));
        assertEquals("2", scalar("SELECT COUNT(*) FROM T"));

        // The committed insert of row 10 raises the count from 2 to 3.
        DataService.executeTransactionBegin("", "M1", 1, KEY, true);
        DataService.executeSQL("INSERT INTO T (ID, NAME) VALUES (10, 'D')", "M1", 1, KEY, true);
        DataService.executeTransactionCommit("", "M1", true, 1);
        assertEquals("3", scalar("SELECT COUNT(*) FROM T"));

        // Inserting ID 2 again breaks the primary key and surfaces as PQLocalDBException; the next
        // rollback shows a transaction still works after that failure, with the count staying at
        // 3.
        try {
            sql("INSERT INTO T (ID, NAME) VALUES (2, 'again')", KEY);
            fail("duplicate key");
        } catch (PQLocalDBException e) {
        }
        DataService.executeTransactionBegin("", "M1", 1, KEY, true);
        DataService.executeSQL("INSERT INTO T (ID, NAME) VALUES (11, 'E')", "M1", 1, KEY, true);
        DataService.executeTransactionRollback("", "M1", true, 1);
        assertEquals("3", scalar("SELECT COUNT(*) FROM T"));

        // A query that finds no row is an error for executeOpenScalarX, not an empty or null
        // result.
        try {
            scalar("SELECT NAME FROM T WHERE ID = 99");
            fail("no row");
        } catch (PQLocalDBException e) {
        }
        try {
            scalar("SELECT NOCOLUMN FROM T");
            fail("bad column");
        } catch (PQLocalDBException e) {
            // The exception carries the failing SQL text, which getQuery returns unchanged.
            assertEquals("SELECT NOCOLUMN FROM T", e.getQuery());
        }
    }

    @Test
    public void localLoginChecksThePasswordAndMakesTheDepartmentSources() throws Exception {
        // The login reads TOP_DEP and TOP_USER in the TOP_COMM database; the department's S08
        // value names SALESDB.
        sql("CREATE TABLE TOP_DEP (S01 TEXT, S02 TEXT, S08 TEXT)", "TOP_COMM");
        sql("CREATE TABLE TOP_USER (S01 TEXT, S02 TEXT, S03 TEXT, S04 TEXT, S05 TEXT, S06 TEXT, S07 TEXT, S08 TEXT)", "TOP_COMM");
        sql("INSERT INTO TOP_DEP VALUES ('S01', 'Sales', '8,SALESDB,1,')", "TOP_COMM");
        // Column S03 of kim's row holds pw, the only password accepted below.
        sql("INSERT INTO TOP_USER VALUES ('kim', 'Kim', 'pw', 'G1', 'Group', '1', '2', '3')", "TOP_COMM");

        LocalDBService service = DataService.getLocalService();
        assertFalse(service.executeLogin("kim", "wrong", "DataTest", "S01"));
        assertTrue(service.executeLogin("kim", "pw", "DataTest", "S01"));
        StateManager state = service.getStateManager();
        assertEquals("Kim", state.getUserName());
        assertEquals("Sales", state.getUserInfo().getDepName());
        // Module keys come out in order: TOP_COMM first, then the database named in the
        // department's S08 value.
        assertArrayEquals(new String[] { "TOP_COMM", "SALESDB" }, state.getModuleKeys());
    }

    @Test
    public void remoteCallsRunOnTheAppServerInTheSessionOfTheLogin() throws Exception {
        File dir = new File(FileLib.getDeployPath(), "apserver");
        dir.mkdirs();
        AppServer server = DataForm.appServer(dir);
        // start(0) lets the server pick a free port, which is then used both in the URL and as the
        // port argument.
        int port = server.start(0);
        try {
            String strServer = "http://localhost:" + port + "/ups/";
            DataService.initDataService(new EnvironmentInfo(), strServer + "DataService.do?", port, 0, false);
            // With the session cleared and no login yet, the first remote call fails with
            // PQSessionTimeOutException.
            DataService.setSession(null, port, 0, false, "");
            try {
                DataService.executeOpenScalarX("SELECT 1", "M", 1, "K", false);
                fail("no session");
            } catch (PQSessionTimeOutException e) {
            }

            // A bad password makes executeLogin return false without throwing; the good one opens
            // the session that the later calls with module M and key K use.
            LoginService login = new LoginService("PRJ", strServer, port, 0, false);
            assertFalse(login.executeLogin("kim", "bad", "DataTest", "S01", ""));
            assertTrue(login.executeLogin("kim", "pw", "DataTest", "S01", ""));
            // The table is created remotely, filled by two statements in one transaction call and
            // read back.
            DataService.executeSQL("CREATE TABLE R (ID INTEGER, NAME TEXT)", "M", 1, "K", false);
            DataService.executeTranSQL(new String[] { "INSERT INTO R VALUES (1, 'A')", "INSERT INTO R VALUES (2, 'B')" }, "M", 1, "K", false);
            assertEquals("B", DataService.executeOpenScalarX("SELECT NAME FROM R WHERE ID = 2", "M", 1, "K", false));
            // A server-side SQL error reaches the client as PQDataServiceException, unlike the
            // PQLocalDBException of the local path.
            try {
                DataService.executeOpenScalarX("SELECT NOCOLUMN FROM R", "M", 1, "K", false);
                fail("server error");
            } catch (PQDataServiceException e) {
            }
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server and its port
            // open.
            server.stop();
        }
    }

    /**
     * An app server whose user kim of department S01 (MySQL kind, database SALES with ORD holding
     * A0) logs in remotely as LoginManager does; env points at it.
     */
    private static AppServer loginRemote(String strDir, EnvironmentInfo env) throws Exception {
        File dir = new File(FileLib.getDeployPath(), strDir);
        dir.mkdirs();
        AppServer server = DataForm.appServer(dir);
        // ORD is created over a direct JDBC connection to SALES before the server starts, so the
        // form tests begin with one row, A0.
        try (Connection conn = server.connect("SALES"); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE ORD (NO TEXT, QTY INTEGER)");
            st.execute("INSERT INTO ORD VALUES ('A0', 1)");
        }
        int port = server.start(0);
        // The environment's server URL is derived from this address, and DataService and the login
        // services are pointed at it.
        env.setServerAddress("http://localhost:" + port);
        String strServer = env.getServerUrl();
        DataService.initDataService(env, strServer + "DataService.do?", port, 0, false);
        DataService.setSession(null, port, 0, false, "");
        assertTrue(new LoginService("PRJ", strServer, port, 0, false).executeLogin("kim", "pw", "DataTest", "S01", ""));
        // The global info service supplies the state manager of the user who just logged in.
        StateManager state = new GlobalInfoService("PRJ", strServer, port, 0, false).executeGlobalInfoService().getStateManager();
        LauncherApplication.getInstance().setStateManager(state);		// as LoginManager keeps a remote login
        return server;
    }

    @Test
    public void formSaveAndQueryRunOnTheAppServerAfterARemoteLogin() throws Exception {
        EnvironmentInfo env = new EnvironmentInfo();
        AppServer server = loginRemote("apserver2", env);
        try {
            // The form is built in memory: five arrays, of which only the first holds a query, an
            // insert whose ?edtNo? and ?edtQty? markers take the values of the input atoms with
            // those names.
            LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(DataForm.bytes(w -> {
                w.addValue(5);
                w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 5, null, "INSERT INTO ORD (NO, QTY) VALUES ('?edtNo?', ?edtQty?)");
                for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
            }, 2, w -> {
                DataForm.input(w, "edtNo", 1, "ORD", 0, "NO", "");
                DataForm.input(w, "edtQty", 2, "ORD", 0, "QTY", "");
            })), env);
            LightJDoc doc = ScriptedForm.start(env).get().getDocument();
            doc.getAtomByVarName("edtNo").setValue("A1");
            doc.getAtomByVarName("edtQty").setValue("3");
            // The save runs the form's insert; idling the main looper for 200 ms lets any work it
            // posted to the main thread run before the database is checked.
            doc.getActionManager().executeSaveAction(1, "", false, false, false);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try (Connection conn = server.connect("SALES"); Statement st = conn.createStatement();
                    java.sql.ResultSet rs = st.executeQuery("SELECT QTY FROM ORD WHERE NO = 'A1'")) {
                assertTrue(rs.next());
                assertEquals("3", rs.getString(1));
            }
            // The query goes through the form's preprocessing and uses the form's own module key
            // and local flag, so it reaches the app server and sees A0 and A1, two rows.
            assertEquals(2, DataService.executeOpenX(new SearchAction(doc).getPreProcessedQuery("SELECT NO FROM ORD", 1), "20", 1,
                    doc.getSQLModel().getModuleKey(1), doc.getSQLModel().isLocalDB(1)).rowCount);
        } finally {
            server.stop();
        }
    }

    /** A procedure parameter (data type 8 text, 3 number) bound to the atom of the form strAtom. */
    private static void parameter(CArchiveX w, String strName, int nDataType, int nParameterType, String strAtom) {
        // Fields are written as name, data type, 10, parameter type and two flags, then a count of
        // 1 and the ?atom? marker that binds the parameter to an input atom.
        w.addValue(strName); w.addValue(nDataType); w.addValue(10); w.addValue(nParameterType); w.addValue(true); w.addValue(false);
        w.addValue(1); w.addValue("?" + strAtom + "?");
    }

    @Test
    public void formBrowseOfAProcedureRunsItOnTheAppServer() throws Exception {
        EnvironmentInfo env = new EnvironmentInfo();
        AppServer server = loginRemote("apserver3", env);
        try (Connection conn = server.connect("SALES"); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE TOP_PROC (NAME TEXT PRIMARY KEY, BODY TEXT)");
            // SP_ORD inserts its two parameters, then selects the rows with QTY up to @QTY,
            // ordered by QTY.
            st.execute("INSERT INTO TOP_PROC VALUES ('SP_ORD', 'INSERT INTO ORD VALUES (@NO, @QTY); SELECT NO, QTY FROM ORD WHERE QTY <= @QTY ORDER BY QTY')");
        }
        try {
            LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(DataForm.bytes(w -> {
                w.addValue(5);
                for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
                w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 4, () -> {
                    w.addValue(1); DataForm.table(w, "ORD", new String[] { "NO", "QTY" }, null);	// its result columns
                    for (int i = 0; i < 6; i++) w.addValue(0);
                    w.addValue(1); w.addValue(8);					// the procedure node
                    // The procedure name is written with its _OWNER_(1) prefix, followed by 0 and
                    // a count of two parameters.
                    w.addValue("_OWNER_(1)SP_ORD"); w.addValue(0); w.addValue(2);
                    parameter(w, "@NO", 8, 0, "edtNo");
                    parameter(w, "@QTY", 3, 1, "edtQty");
                }, "");
            }, 3, w -> {
                BrowseActionTest.browse(w);
                DataForm.input(w, "edtNo", 2, "ORD", 0, "NO", "");
                DataForm.input(w, "edtQty", 3, "ORD", 0, "QTY", "");
            }, "brwOrd")), env);
            LauncherApplication.getInstance().getMyDoc("", env).getGDIManager().setFont(0, new ObjectFont(new Font("Arial", 0, 12), new Color(0xFF000000)));
            LightJDoc doc = ScriptedForm.start(env).get().getDocument();
            doc.getAtomByVarName("edtNo").setValue("A1");
            doc.getAtomByVarName("edtQty").setValue("3");
            ReportBrowse brw = (ReportBrowse) doc.getAtomByVarName("brwOrd");
            doc.getAtomByVarName("lblGo").getAtomView().performClick();	// its script runs Form.brwOrd.Refresh()
            // The refresh has not finished when performClick returns, so the loop polls up to 100
            // times, 50 ms apart, idling the looper each time until rows appear.
            for (int i = 0; i < 100 && brw.getBrowseofAtom().getRowSize() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // A0 with QTY 1 and A1 with QTY 3 both satisfy QTY <= 3, and ordering by QTY puts A1
            // at index 1.
            assertEquals(2, brw.getBrowseofAtom().getRowSize());
            assertArrayEquals(new String[] { "A1", "3" }, brw.getBrowseofAtom().getRowValue(1));
            try (Connection conn = server.connect("SALES"); Statement st = conn.createStatement();
                    java.sql.ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ORD")) {
                // The procedure's insert reached the server database: A0 plus A1 gives 2.
                assertEquals(2, rs.getInt(1));
            }
        } finally {
            server.stop();
        }
    }

    /** A server on this machine that counts the connections made to it and answers each request with objReply. */
    private static ServerSocket serve(Object objReply, AtomicInteger nConnections) throws Exception {
        // The reply is serialized once up front, and the same bytes are sent on every connection.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(objReply);
        }
        // Port 0 on the loopback address picks a free local port, with a backlog of 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // The accept loop ends once close() makes accept throw and isClosed turns true.
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    // Counting at accept gives the number of HTTP connections the client opened,
                    // which the tests compare with 1.
                    nConnections.incrementAndGet();
                    new Thread(() -> {
                        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                            StringBuilder sbHead = new StringBuilder();
                            // Reads byte by byte up to the blank line that ends the headers; end
                            // of stream before then ends the handler without a reply.
                            for (int c; sbHead.indexOf("\r\n\r\n") < 0; sbHead.append((char) c))
                                if ((c = in.read()) < 0)
                                    return;
                            // The request body is read and discarded by its Content-Length header,
                            // matched without case; with no such header nothing is read.
                            Matcher m = Pattern.compile("(?i)content-length: *(\\d+)").matcher(sbHead);
                            in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0);
                            // The exact length and Connection: close let the client read the whole
                            // object and then see the stream end.
                            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + bos.size()
                                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                            bos.writeTo(out);
                        } catch (Exception e) {
                        }
                    }).start();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // As a daemon the accept thread does not keep the JVM alive after the tests finish.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** The department list that the login's department picker asks of the server, answered with one department row. */
    private static JBinDataTable depList(Object[] arRow, AtomicInteger nConnections) throws Exception {
        // The reply carries a one-column-per-value table whose only row is arRow.
        MobileServiceParameter reply = new MobileServiceParameter("GetDepList");
        JBinDataTable table = new JBinDataTable();
        table.colCount = arRow.length;
        table.rowCount = 1;
        table.rowData = new Object[][] { arRow };
        reply.setResultTable(table);
        ServerSocket server = serve(reply, nConnections);
        try {
            int port = server.getLocalPort();
            // Passes this socket's port to the session setup before the request is made.
            DataService.setSession(null, port, 0, false, "");
            return new MobileService("PRJ", "http://localhost:" + port + "/ups/", port, 0).getDepList();
        } finally {
            // Closing the socket in finally also ends the accept loop.
            server.close();
        }
    }

    @Test
    public void theDepartmentListIsAskedOfTheServerOnce() throws Exception {
        AtomicInteger nConnections = new AtomicInteger();
        // Column 1 of the returned row is the department name, Sales.
        assertEquals("Sales", depList(new Object[] { "S01", "Sales", "5,SALES,1," }, nConnections).rowData[0][1]);
        // Exactly one connection means the list was fetched in a single round trip.
        assertEquals(1, nConnections.get());
    }

    @Test
    public void anAnswerCarryingAClassOutsideTheServersMessagesIsRefused() throws Exception {
        try {
            // A PriorityQueue inside the row is a class outside the server's message types, so
            // reading the answer fails with PQRemoteException instead of returning the table.
            depList(new Object[] { "S01", new PriorityQueue<String>(), "5,SALES,1," }, new AtomicInteger());
            fail("refused");
        } catch (PQRemoteException e) {
        }
    }

    @Test
    public void theGlobalInfoOfTheLoginIsAskedOfTheServerOnce() throws Exception {
        GlobalInfoParameter reply = new GlobalInfoParameter();
        reply.setUserId("kim");
        AtomicInteger nConnections = new AtomicInteger();
        ServerSocket server = serve(reply, nConnections);
        try {
            int port = server.getLocalPort();
            DataService.setSession(null, port, 0, false, "");
            // The user id set on the reply comes back through the global info service in one
            // connection.
            assertEquals("kim", new GlobalInfoService("PRJ", "http://localhost:" + port + "/ups/", port, 0, false).executeGlobalInfoService().getUserId());
            assertEquals(1, nConnections.get());
        } finally {
            server.close();
        }
    }
}
