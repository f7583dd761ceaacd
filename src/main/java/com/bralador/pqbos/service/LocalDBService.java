/*
 * Runs SQL against on-device SQLite databases for a request object. execute picks a database by
 * the parameter's module key and opens it through a helper cached per file path. It then
 * dispatches on the event name to a query, paging-cursor, blob or transaction routine, which
 * writes its result back into the same parameter. The routines share one field holding the
 * database opened by the most recent call, so they run only after execute or a login method has
 * set it. Paging cursors are kept between calls, keyed by query text, until their rows run out or
 * closeHelper runs.
 */
package com.bralador.pqbos.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.db.local.CursorHelper;
import com.bralador.pqcore.db.local.DataBaseHelper;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.state.StateManager;

import java.util.HashMap;

public class LocalDBService {
    /**
     * Database name whose key transaction endLastKeyTransaction must still commit; an empty string
     * means nothing is pending. When it is non-empty, m_objPendingDB must be non-null, because
     * that method calls it without a check.
     */
    private String strLastTransactionDBName = "";
    private SQLiteDatabase m_objPendingDB = null;

    private String m_strProjectName = "";
    private EnvironmentInfo m_objEnviromentInfo;
    private boolean m_bEnableReport = false;
    private Context m_objContext;
    /**
     * Database opened by the most recent execute, login or getDeptInfo call. Every private execute
     * routine and localDBClose work on this one instance, so a call for another module key
     * replaces it.
     */
    private SQLiteDatabase m_objDB;
    /**
     * Helpers cached by full database file path, so each file gets one helper until closeHelper
     * clears them.
     */
    private HashMap<String, DataBaseHelper> m_objHelperMap;
    /**
     * Open paging cursors kept between calls, keyed by their exact query text; a query is present
     * only while its cursor still has rows left.
     */
    private HashMap<String, Cursor> m_objCursorMap;

    private StateManager m_objStateMan;
    /**
     * True when the last execute call ran off the main thread; localDBClose then defers closing
     * instead of closing the database under that call.
     */
    private boolean isThreadisOnGoing = false;

    /**
     * The project name and report flag are copied once here. executeLogin and executeLoginSA may
     * later replace the project name, but the report flag stays fixed.
     */
    public LocalDBService(Context objContext, EnvironmentInfo objEnviromentInfo) {
        m_objEnviromentInfo = objEnviromentInfo;
        m_strProjectName = m_objEnviromentInfo.getProjectName();
        m_bEnableReport = m_objEnviromentInfo.isEnableReport();

        m_objContext = objContext;
        m_objHelperMap = new HashMap<String, DataBaseHelper>();
        m_objCursorMap = new HashMap<String, Cursor>();
    }

    /**
     * Returns the current state manager, which may be null. Only in debugging mode, and only if no
     * login has set one yet, it first runs executeLoginSA with the user's department codes joined
     * by commas, skipping empty ones: codes A, empty, B become A,B.
     */
    public StateManager getStateManager() {

        if (MenuFileActivity.isDebuggingMode && m_objStateMan == null) {
            String Dept = "";
            for (DeptInfo objDept : UserInfo.getDepInfoArray()) {
                String DeptCode = objDept.getDeptCode();
                if (!StringLib.isEmpty(DeptCode)) {
                    if (StringLib.isEmpty(Dept))
                        Dept += DeptCode;
                    else
                        Dept += "," + DeptCode;
                }
            }
            String userID = m_objEnviromentInfo.getUserId();
            String userPassword = m_objEnviromentInfo.getUserPwd();

            executeLoginSA(userID, userPassword, m_strProjectName, Dept);
        }

        return m_objStateMan;
    }

    /**
     * Builds the path from the deploy folder, the .project folder and the application's project
     * name. It returns the cached helper for that path plus the database name, creating and
     * caching one on first use.
     */
    private DataBaseHelper getDBHelper(String strDBName) {
        String strPath = FileLib.getDeployPath() + "/.project/" + ApplicationInfo.getProjectName();
        DataBaseHelper objDataBaseHelper = m_objHelperMap.get(strPath + "/" + strDBName);
        if (objDataBaseHelper == null) {
            objDataBaseHelper = new DataBaseHelper(m_objContext, strPath + "/" + strDBName);
            m_objHelperMap.put(strPath + "/" + strDBName, objDataBaseHelper);
        }
        return objDataBaseHelper;
    }

    /**
     * Closes every kept paging cursor before the helpers whose databases they read. It then
     * empties both maps, so later calls reopen fresh cursors and helpers.
     */
    public void closeHelper() {
        for (String key : m_objCursorMap.keySet()) {
            Cursor c = m_objCursorMap.get(key);
            c.close();
        }

        m_objCursorMap.clear();

        for (String key : m_objHelperMap.keySet()) {
            DataBaseHelper helper = m_objHelperMap.get(key);
            helper.close();
        }
        m_objHelperMap.clear();
    }

    /**
     * Commits and closes a key transaction left pending under strLastTransactionDBName. If the
     * pending database object is no longer inside a transaction, it reopens that database through
     * its helper and commits any transaction found there. Either way the pending name and object
     * are reset, so a second call does nothing.
     */
    public void endLastKeyTransaction() {
        if (strLastTransactionDBName.length() > 0) {
            if (m_objPendingDB.inTransaction()) {
                m_objPendingDB.setTransactionSuccessful();
                m_objPendingDB.endTransaction();
                m_objPendingDB.close();
            } else {
                DataBaseHelper objDataBaseHelper = getDBHelper(strLastTransactionDBName);
                if (objDataBaseHelper != null) {
                    SQLiteDatabase objDataBase = objDataBaseHelper.getWritableDatabase();
                    if (objDataBase.inTransaction()) {
                        objDataBase.setTransactionSuccessful();
                        objDataBase.endTransaction();
                    }
                    objDataBase.close();
                }
            }
            strLastTransactionDBName = "";
            m_objPendingDB = null;
        }
    }

    /**
     * Entry point for every local query: it opens the database for the module key, dispatches on
     * the event name and returns the same parameter carrying the result. An unknown event name
     * runs nothing and returns the parameter unchanged. Only SQLiteException is turned into
     * PQLocalDBException here; other runtime exceptions pass through.
     */
    public DataServiceParameter execute(DataServiceParameter objParameter)
            throws PQLocalDBException {
        DataBaseHelper objDataBaseHelper = getDBHelper(objParameter.getModuleKey());

        if (objDataBaseHelper == null) {
            return objParameter;
        }

        // Records whether this call runs on the main looper; localDBClose reads the flag to decide
        // whether it can close at once.
        if (Looper.myLooper() == Looper.getMainLooper())
            isThreadisOnGoing = false;
        else
            isThreadisOnGoing = true;

        // A database file that cannot be opened becomes a PQLocalDBException carrying a localized
        // message and the SQLite error text.
        try {
            m_objDB = objDataBaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            throw PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_1), e.getMessage(), null);
        }
        // Local copy used by the transaction steps below, while the routines use the shared field.
        SQLiteDatabase objDB = m_objDB;

        if (objDB == null) {
            Log.e("LocalDBService", "Can't get DataBase:" + objParameter.getModuleKey());
            throw PQLocalDBException.create(this, objParameter.getModuleKey() + ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_2), "", null);
        }

        String strEventName = "";
        try {
            strEventName = objParameter.getEventName();

            if (strEventName.equals("DataTable"))
                executeOpenX(objParameter);
            else if (strEventName.equals("DataRow"))
                executeOpenRowX(objParameter);
            else if (strEventName.equals("Scalar"))
                executeOpenScalarX(objParameter);
            else if (strEventName.equals("Cursor")) // Paged query that keeps its cursor between calls
                executeCursor(objParameter);
            else if (strEventName.equals("OpenBlob"))
                executeOpenBlob(objParameter);
            else if (strEventName.equals("executeBlob"))
                executeBlob(objParameter);
            else if (strEventName.equals("Transaction"))
                executeSQL(objParameter);
            else if (strEventName.equals("TransactionEx"))
                executeTranSQL(objParameter);
            else if (strEventName.equals("TransactionKey")) {
                // On success the key insert leaves its transaction open, and it is committed here.
                // If the insert failed, excuteKeySql has already ended the transaction, so
                // inTransaction is false and nothing is committed.
                executeKeySQL(objParameter);
                if (objDB.inTransaction()) {
                    objDB.setTransactionSuccessful();
                    objDB.endTransaction();
                }
            }
            else if (strEventName.equals("TransactionBegin"))
                objDB.beginTransaction();
            else if (strEventName.equals("TranactionFinally")) {
                // A transaction opened by TransactionBegin stays open across execute calls until
                // this event commits it or TransactionRollback ends it. Without an open
                // transaction this event does nothing.
                if (objDB.inTransaction()) {
                    objDB.setTransactionSuccessful();
                    objDB.endTransaction();
                }
            }
            else if (strEventName.equals("TransactionRollback")) {
                // Ending without setTransactionSuccessful rolls back everything done since
                // TransactionBegin.
                if (objDB.inTransaction())
                    objDB.endTransaction();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();

            // A statement that failed in the transaction of its call ends that transaction
            // unsuccessfully, so that it is not left open for the calls that follow.
            if ((strEventName.equals("Transaction") || strEventName.equals("TransactionEx")) && objDB.inTransaction())
                objDB.endTransaction();

            // With reporting on, logs the failing SQL. For a batch the single query is empty, so
            // the array's statements are joined, each followed by CRLF.
            if (m_bEnableReport) {
                String strQuery = objParameter.getQuery();

                if (StringLib.isEmpty(strQuery)) {
                    String[] aryQueries = objParameter.getQueryArray();

                    if (aryQueries != null) {
                        for (int i = 0; i < aryQueries.length; i++) {
                            strQuery += aryQueries[i] + "\r\n";
                        }
                    }
                }

                String strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_3);

                Log.e("LocalDBService", strTitle + " : " + e.getMessage() + "\nStrQuery : " + strQuery);
            }

            // SQLiteDoneException comes from a scalar query that found no row. It is rethrown with
            // an empty title, and other SQLite errors with the localized failure title.
            if (e instanceof SQLiteDoneException) {
                throw PQLocalDBException.create(this, "", e.getMessage(), objParameter.getQuery());
            } else {
                throw PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_4), e.getMessage(), objParameter.getQuery());
            }
        }

        return objParameter;
    }

    /**
     * Runs the query without bind arguments and converts the whole cursor into a table through
     * CursorHelper. The result table is set only when at least one row exists, so an empty result
     * leaves the parameter's table as it was.
     */
    private void executeOpenX(DataServiceParameter objParameter) {
        String[] aryArgs = {};
        String strQuery = objParameter.getQuery();
        Log.d("OpenX: ", strQuery);
        Cursor objCursor = m_objDB.rawQuery(strQuery, aryArgs);

        if (objCursor.moveToFirst()) {
            JBinDataTable objDataTable = new CursorHelper(m_objDB).makeDataTable(objCursor);
            objParameter.setResultDataTable(objDataTable);
        }

        if (objCursor != null && objCursor.isClosed() == false)
            objCursor.close();

        LogWriterLib.writeQueryLog("OpenX", strQuery);
    }

    /**
     * Blob 이 아닌 컬럼은 String 형태로 받아오고, 지수 표기(e+)로 나온 값만 double 로 다시 읽어 문자열로 변환함.
     */
    private void executeOpenRowX(DataServiceParameter objParameter) {
        // Only the first row is read, and blob columns stay null in the row array.
        String[] aryArgs = {};
        String strQuery = objParameter.getQuery();
        Log.d("OpenRowX: ", strQuery);
        Cursor objCursor = m_objDB.rawQuery(strQuery, aryArgs);

        int iColumnCount = objCursor.getColumnCount();
        try {
            if (objCursor.moveToFirst()) {
                Object[] arrDataRow = new Object[iColumnCount];
                for (int iCol = 0; iCol < iColumnCount; iCol++) {
                    if (objCursor.getType(iCol) != Cursor.FIELD_TYPE_BLOB) {
                        String strData = objCursor.getString(iCol);

                        if (!StringLib.isEmpty(strData)) {
                            // Example: 1.5e+20 has the point at index 1, before e+ at index 3, so
                            // the column is reread as a double and formatted by TypeX. 5e+10 has
                            // no point and is kept as the text SQLite returned.
                            int iScientificLocatePlus = strData.indexOf("e+");
                            int iScientificLocatePoint = strData.indexOf(".");
                            if (iScientificLocatePoint > 0 && iScientificLocatePlus > 0 && iScientificLocatePoint < iScientificLocatePlus) {
                                double dblValue = objCursor.getDouble(iCol);
                                strData = TypeX.toString(dblValue);
                            }
                        }
                        arrDataRow[iCol] = strData;
                    }
                }

                objParameter.setResultDataRow(arrDataRow);
            }
        } catch (IllegalStateException e) {
            // A cursor read error is reported only through a null result row. The
            // PQLocalDBException built here is not thrown, so the call returns normally.
            objParameter.setResultDataRow(null);
            PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_5),
                    e.getMessage(), strQuery);
        }

        if (objCursor != null && objCursor.isClosed() == false)
            objCursor.close();

        LogWriterLib.writeQueryLog("OpenRowX", strQuery);
    }

    /**
     * simpleQueryForString returns the first column of the first row. It throws
     * SQLiteDoneException when the query returns no rows, and execute turns that into a
     * PQLocalDBException.
     */
    private void executeOpenScalarX(DataServiceParameter objParameter) {
        String strQuery = objParameter.getQuery();
        Log.d("OpenScalarX: ", strQuery);

        SQLiteStatement objSQLiteStatement = m_objDB.compileStatement(strQuery);
        String strResult = objSQLiteStatement.simpleQueryForString();

        objParameter.setResultScalar(strResult);

        LogWriterLib.writeQueryLog("OpenScalarX", strQuery);
    }

    /**
     * Runs one statement in its own transaction. A query starting with the exact uppercase text
     * INSERT commits only when a row id above zero comes back; any other statement commits once it
     * runs. When a transaction from TransactionBegin is already open, this one is nested, and an
     * inner level left unsuccessful makes the outer one roll back when it ends. If the statement
     * throws, the transaction stays open for execute's handler to end.
     */
    private void executeSQL(DataServiceParameter objParameter) {
        String strQuery = objParameter.getQuery();

        Log.d("Transaction: ", strQuery);
        SQLiteStatement objSQLiteStatement;
        m_objDB.beginTransaction();

        objSQLiteStatement = m_objDB.compileStatement(strQuery);

        if (strQuery.startsWith("INSERT")) {
            long lngRowID = objSQLiteStatement.executeInsert();
            if (0L < lngRowID) {
                m_objDB.setTransactionSuccessful();
            }
        } else {
            objSQLiteStatement.execute();
            m_objDB.setTransactionSuccessful();
        }
        m_objDB.endTransaction();

        LogWriterLib.writeQueryLog("execSQL", strQuery);
    }

    /**
     * Opens a transaction if none is active, runs the key insert and stores the returned key text
     * back into the parameter as its real value; that text is null on failure. The transaction is
     * left open for execute to commit.
     */
    private DataServiceParameter executeKeySQL(DataServiceParameter objParameter)
    {
        String strQuery = objParameter.getQuery();

        String strSequenceValue = objParameter.getRealValue();
        boolean bContinueTran = objParameter.isContiueTransaction();

        if (!m_objDB.inTransaction()) {
            m_objDB.beginTransaction();
        }
        String result = excuteKeySql(strQuery, strSequenceValue);
        LogWriterLib.writeQueryLog("execKeySQL", strQuery);
        objParameter.setRealValue(result);
        return objParameter;
    }

    /**
     * With the value _CheckDuplicate_, the first [< >] placeholder is replaced by its own inner
     * text, and that text is returned. Otherwise the markers are only removed, and a successful
     * insert returns an empty string. Example: INSERT INTO T VALUES('[<A1>]') becomes INSERT INTO
     * T VALUES('A1') and returns A1. No open transaction, a row id of zero or less, or any
     * exception returns null; the last two also end the transaction without committing it.
     */
    private String excuteKeySql(String strQuery, String value) {
        String strOrgQuery = strQuery;
        String kView = "";
        String kvValue = "";
        String realValue = value;
        if (realValue != null && realValue.equals("_CheckDuplicate_")) {
            int iCurrentIndex = strQuery.indexOf("[<");
            if (-1 < iCurrentIndex) {
                // The closing marker is searched from the start of the query, so it must come
                // after the opening one.
                int iEndIndex = strQuery.indexOf(">]");
                if (-1 < iCurrentIndex && -1 < iEndIndex) {
                    kView = strQuery.substring(iCurrentIndex, iEndIndex + 2);
                    // The end index reduces to iEndIndex, so kvValue is the text between the
                    // markers and kView is that text with its markers.
                    kvValue = strQuery.substring(iCurrentIndex + 2, iEndIndex + iCurrentIndex - iCurrentIndex);
                    strQuery = strQuery.replace(kView, kvValue);
                    if (!kView.trim().equals("") && !kvValue.trim().equals("")) {
                        if (kvValue.trim().equals("")) // Sequence 일 경우 숫자로 값을 가진다.
                        {
                            strQuery = strQuery.replace(kView, realValue);
                        } else {
                            strQuery = strQuery.replace(kView, kvValue);
                        }
                    }
                }
            }
        }

        // Any markers left, including those of later placeholders, are stripped so the SQL
        // compiles.
        strQuery = strQuery.replace("[<", "");
        strQuery = strQuery.replace(">]", "");

        try {
            // Without an open transaction nothing runs and null is returned.
            if (!m_objDB.inTransaction())
                return null;

            SQLiteStatement objSQLiteStatement = m_objDB.compileStatement(strQuery);
            long lngRowID = objSQLiteStatement.executeInsert();
            if (0L < lngRowID) {
                Log.d("excuteKeySql() SUCCESS", strQuery);
            } else {
                m_objDB.endTransaction();
                return null;
            }
        } catch (Exception e) {
            // Ends the transaction without marking it successful, so the failed insert is rolled
            // back. The error is then shown as a toast instead of being thrown.
            m_objDB.endTransaction();
            String strTitle = "LocalDBService - " + ContextApplication.getInstance().getActivityContext().getResources().getString(R.string.msg_localdbservice_4);
            DBErrorMsgLib.toastErrorMsg(e.getMessage(), strTitle, strOrgQuery);
            e.printStackTrace();
            return null;
        }

        LogWriterLib.writeQueryLog("excuteKeySql", strOrgQuery);

        return kvValue;
    }

    /**
     * Runs a batch of statements in one transaction, joining one already open or starting a new
     * one. The first INSERT that returns a row id of zero or less stops the loop and leaves the
     * transaction unsuccessful, which rolls back the whole batch. No nested level is opened when a
     * transaction is already active, so the endTransaction below also closes a transaction started
     * by TransactionBegin.
     */
    private void executeTranSQL(DataServiceParameter objParameter) throws SQLException {
        String[] aryQueries = objParameter.getQueryArray();

        if (!m_objDB.inTransaction()) {
            m_objDB.beginTransaction();
        }

        SQLiteStatement objSQLiteStatement;
        boolean bSuccess = true;
        for (int i = 0; i < aryQueries.length; i++) {
            objSQLiteStatement = m_objDB.compileStatement(aryQueries[i]);

            if (aryQueries[i].startsWith("INSERT")) {
                long lngRowID = objSQLiteStatement.executeInsert();
                if (0 >= lngRowID) {
                    bSuccess = false;
                    break;
                }
            } else
                objSQLiteStatement.execute();

            // Only statements that ran are logged, so the log shows where a failed batch stopped.
            LogWriterLib.writeQueryLog("executeTranSQL", aryQueries[i]);
        }
        if (bSuccess)
            m_objDB.setTransactionSuccessful();

        m_objDB.endTransaction();
    }

    /**
     * Returns the first column of the first row as a blob; no row or a null value leaves the
     * result blob unset.
     */
    private void executeOpenBlob(DataServiceParameter objParameter) throws PQLocalDBException {
        String strQuery = objParameter.getQuery();

        Cursor objCurser = m_objDB.rawQuery(strQuery, null);
        Log.d("OpenBlob:", strQuery);
        try {
            if (objCurser.moveToFirst()) {
                if (objCurser.getCount() > 0) {
                    byte[] ret = objCurser.getBlob(0);

                    if (ret != null)
                        objParameter.setResultBlob(ret);
                }
            }
        } catch (IllegalStateException e) {
            // As in executeOpenRowX, a read error is reported only through a null result blob.
            objParameter.setResultBlob(null);
            PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_5),
                    e.getMessage(), strQuery);
        }

        objCurser.close();

        LogWriterLib.writeQueryLog("OpenBlob", strQuery);
    }

    /**
     * Writes the blob into one field. It first updates rows matching the where text, and inserts a
     * new row when no row was changed. The where text gets no bind arguments, so its values must
     * be inline, and an inserted row carries only the blob column.
     */
    private void executeBlob(DataServiceParameter objParameter) {
        BlobInfo objBlobInfo = objParameter.getBlobInfo();
        String strTable = objBlobInfo.getTable();
        ContentValues objContentValues = new ContentValues();

        objContentValues.put(objBlobInfo.getField(), objBlobInfo.getBlobData());

        // update returns the number of rows changed, not a row id; zero means no row matched.
        long updateRowID = m_objDB.update(strTable, objContentValues, objBlobInfo.getWhere(), null);

        if (updateRowID < 1L)
            m_objDB.insert(strTable, null, objContentValues);

        LogWriterLib.writeQueryLog("executeBlob", strTable + " " + objBlobInfo.getField());
    }

    /**
     * Serves a result in pages. Action 0 opens a new cursor for the query and reads a page. Action
     * 1 reads the next page of the query stored in the cursor info, starting at the saved
     * position. The query and new position are written back into the cursor info, so the caller
     * passes it again for the next page; any other action reads nothing and sets a null table.
     */
    private void executeCursor(DataServiceParameter objParameter) {
        String strQuery = objParameter.getQuery();
        CursorInfo objCursorInfo = objParameter.getCursorInfo();
        Cursor objCursor = null;
        JCursorDBTable objCursorDBTable = null;
        try {
            int iAction = objCursorInfo.getCursorAction();
            int iPageSize = objCursorInfo.getPageSize();

            // 0: open a new cursor, 1: fetch the next page of a kept cursor
            if (0 == iAction) {
                // A new open on the same query text replaces the cursor kept for it, closing the
                // old one first.
                objCursor = m_objCursorMap.get(strQuery);

                if (objCursor != null) {
                    objCursor.close();
                    m_objCursorMap.remove(strQuery);
                }
                objCursor = m_objDB.rawQuery(strQuery, null);
                Log.d("Cursor: ", strQuery);
                objCursorDBTable = new CursorHelper(m_objDB).getCursorTable(objCursor, strQuery, iPageSize, -1);
                // A cursor is kept only while CURSOR_REMAIN reports rows left; otherwise it is
                // closed at once.
                if (objCursorDBTable.CURSOR_REMAIN) {
                    m_objCursorMap.put(strQuery, objCursor);
                } else {
                    objCursor.close();
                }
            } else if (1 == iAction) {
                strQuery = objCursorInfo.getQuery();
                if (!StringLib.isEmpty(strQuery)) {
                    int iPosition = objCursorInfo.getCursorPosition();
                    objCursor = m_objCursorMap.get(strQuery);

                    // If the kept cursor is gone, for example after closeHelper, the query is
                    // reopened and read from the saved position.
                    if (objCursor == null) {
                        objCursor = m_objDB.rawQuery(strQuery, null);
                    }

                    objCursorDBTable = new CursorHelper(m_objDB).getCursorTable(objCursor, strQuery, iPageSize, iPosition);

                    if (objCursorDBTable.CURSOR_REMAIN) {
                        m_objCursorMap.put(strQuery, objCursor);
                    } else {
                        objCursor.close();
                        m_objCursorMap.remove(strQuery);
                    }
                }
            }

            objCursorInfo.setQuery(strQuery);

            if (objCursorDBTable != null) {
                objCursorInfo.setCursorPosition(objCursorDBTable.CURSOR_POSITION);
            }

            LogWriterLib.writeQueryLog("executeCursor", strQuery);
        } catch (Exception e) {
            // Errors are not rethrown: the parameter is flagged with the message, a toast shows
            // the error and the result table becomes null.
            objParameter.setIsOccurException(true);
            objParameter.setExceptionMessage(e.getMessage());

            objCursorDBTable = null;

            String strTitle = "LocalDBService - " + ContextApplication.getInstance().getActivityContext().getResources().getString(R.string.msg_localdbservice_4);

            DBErrorMsgLib.toastErrorMsg(e.getMessage(), strTitle, strQuery);

            e.printStackTrace();
        } finally {
            // Always stores the table, which is null after an error, and sets the remain flag so
            // the caller knows whether another page can be fetched.
            objParameter.setResultCursorTable(objCursorDBTable);

            if (objCursorDBTable != null) {
                objCursorInfo.setCursorRemain(objCursorDBTable.CURSOR_REMAIN);
            } else {
                objCursorInfo.setCursorRemain(false);
            }
        }
    }

    /**
     * Checks an ID and password against the common database, which is rejected when closed or
     * locked by another thread. Only the first of the comma-separated department codes is used in
     * the login query, bound together with the ID as arguments. An empty code string still gives
     * one empty code.
     */
    public boolean executeLogin(String p_strID, String p_strPassword,
                                String p_strProjectName, String p_strDeptCode) {
        m_strProjectName = p_strProjectName;
        SQLiteDatabase objDB = null;

        DataBaseHelper objDataBaseHelper = getDBHelper("TOP_COMM");

        if (objDataBaseHelper == null)
            return false;

        m_objDB = objDataBaseHelper.getWritableDatabase();

        objDB = m_objDB;

        if (objDB == null || objDB.isOpen() == false
                || objDB.isDbLockedByOtherThreads()) {
            return false;
        }

        LocalDBLogin objLocalDBLogin = new LocalDBLogin();
        String strQuery;
        Cursor objCursor = null;
        m_objStateMan = null;

        boolean bLoginSuccess = false;
        String[] deptCodeArray = p_strDeptCode.split(",");

        strQuery = objLocalDBLogin.getLoginQuery(deptCodeArray[0], p_strID);

        // A failing query is ignored; the cursor stays null and the login returns false.
        try {
            objCursor = objDB.rawQuery(strQuery, new String[]{deptCodeArray[0], p_strID});
        } catch (Exception e) {
        }

        // Every column of the first row is passed as a string to the result check, which builds
        // the state manager. Success needs a non-null manager that reports a login.
        if (objCursor != null && objCursor.moveToFirst()) {
            int iIndex = objCursor.getColumnCount();
            String[] aryResult = new String[iIndex];

            for (int i = 0; i < iIndex; i++) {
                aryResult[i] = objCursor.getString(i);
            }

            m_objStateMan = objLocalDBLogin.checkQueryResult(aryResult, p_strID,
                    p_strPassword, deptCodeArray, objDB);

            bLoginSuccess = (m_objStateMan != null) && (m_objStateMan.isLogin());
        }

        if (objCursor != null && objCursor.isClosed() == false)
            objCursor.close();

        // Closes the helper's database but keeps the helper cached, so the next getDBHelper call
        // for this path reopens it.
        objDataBaseHelper.close();

        return bLoginSuccess;
    }

    /**
     * Reads three columns of TOP_DEP, ordered by S01, from the common database. Returns null when
     * the database is unavailable or the table has no rows.
     */
    public JBinDataTable getDeptInfo() {

        DataBaseHelper objDataBaseHelper = getDBHelper("TOP_COMM");

        if (objDataBaseHelper == null)
            return null;

        m_objDB = objDataBaseHelper.getWritableDatabase();

        SQLiteDatabase objDB = m_objDB;

        if (objDB == null || objDB.isOpen() == false
                || objDB.isDbLockedByOtherThreads()) {
            return null;
        }

        JBinDataTable objDataTable = null;
        Cursor objCursor = objDB.rawQuery("SELECT S01, S02, S08 FROM TOP_DEP ORDER BY S01", new String[]{});

        if (objCursor.moveToFirst()) {
            objDataTable = new CursorHelper(m_objDB).makeDataTable(objCursor);
        }

        if (objCursor != null && objCursor.isClosed() == false)
            objCursor.close();

        objDataBaseHelper.close();

        return objDataTable;
    }

    /**
     * Builds the state manager from the department codes alone through checkSALogin. It returns
     * true whenever the database is open and unlocked and that call returns without
     * PQLocalDBException.
     */
    public boolean executeLoginSA(String strID, String strPassword, String strProjectName, String strDeptCode) {
        try {
            m_strProjectName = strProjectName;
            SQLiteDatabase objDB = null;

            DataBaseHelper objDataBaseHelper = getDBHelper("TOP_COMM");

            if (objDataBaseHelper == null)
                return false;

            m_objDB = objDataBaseHelper.getWritableDatabase();

            objDB = m_objDB;
            if (objDB == null || objDB.isOpen() == false
                    || objDB.isDbLockedByOtherThreads()) {
                return false;
            }

            LocalDBLogin objLocalDBLogin = new LocalDBLogin();
            m_objStateMan = null;
            boolean bLoginSuccess = false;

            String[] deptCodeArray = strDeptCode.split(",");
            m_objStateMan = objLocalDBLogin.checkSALogin(deptCodeArray, objDB);
            bLoginSuccess = true;

            return bLoginSuccess;
        } catch (PQLocalDBException e) {
            return false;
        }
    }

    /**
     * Closes the shared database at once when it is open and no off-main-thread execute is
     * flagged. Otherwise it posts one retry after 1000 ms through a Handler on the calling
     * thread's looper, which must exist. The retry closes only if the database is then open and
     * the flag is clear, and it posts no further retry.
     */
    public void localDBClose() {
        if (null == m_objDB)
            return;

        try {
            if (m_objDB.isOpen() && !isThreadisOnGoing) {
                m_objDB.close();
                Log.d("LocalDBService", "Successfully closed the DB");
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (m_objDB.isOpen() && !isThreadisOnGoing) {
                                localDBClose();
                                Log.d("LocalDBService", "Successfully closed the DB");
                            }
                        } catch (Exception e) {
                            Log.e("LocalDBService", "Error On Closing Local DB :\n" + e.getMessage());
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            Log.e("LocalDBService", "Error On Closing Local DB :\n" + e.getMessage());
        }
    }
}
