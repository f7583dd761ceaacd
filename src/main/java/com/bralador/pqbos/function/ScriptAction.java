package com.bralador.pqbos.function;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Runs what the form script asks of a document: the script handlers of events and the SQL of the
 * script's database objects.
 *
 * An event of atom nKind (-1 = the form) with id nID is handled by the function "IM<id>" for the
 * form and "I<kind>M<id>" for an atom; "IA<id>" / "I<kind>A<id>" run after an event that was not
 * stopped. Process events registered under the same name run first.
 */
public class ScriptAction {

	protected CScriptDoc m_objDoc;

	public ScriptAction(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * Example: nKind -1, nID 5, bAfter false gives "IM5"; nKind 3, nID 12, bAfter true gives
	 * "I3A12".
	 */
	public static String getHandlerName(int nKind, int nID, boolean bAfter) {
		return "I" + (-1 == nKind ? "" : String.valueOf(nKind)) + (bAfter ? "A" : "M") + nID;
	}

	/**
	 * Slot 0 holds the count, the texts follow from slot 1; null gives no arguments.
	 */
	public static CVariantX[] makeArguments(String[] arArgs) {
		if (arArgs == null) return null;
		// One slot more than the texts because slot 0 holds the count. Example: {"a", null} gives
		// [2, "a", ""], since a null text becomes an empty one.
		CVariantX[] arVar = new CVariantX[arArgs.length + 1];
		arVar[0] = new CVariantX(arArgs.length);
		for (int i = 0; i < arArgs.length; i++)
			arVar[i + 1] = new CVariantX(arArgs[i] == null ? "" : arArgs[i]);
		return arVar;
	}

	public int execute(int nKind, int nID, String[] arArgs, boolean bFlag) {
		return execute(nKind, nID, arArgs, bFlag, m_objDoc.getScriptServer());
	}

	/**
	 * Returns -1 when the event is stopped (a process event that does not continue, or, with
	 * bFlag, a handler that returns false), 0 when nothing handles it and 1 when it was handled.
	 */
	public int execute(int nKind, int nID, String[] arArgs, boolean bFlag, CScriptServer objServer) {
		// Process events are matched against the "M" name only, never the "A" name.
		String strName = getHandlerName(nKind, nID, false);
		int nRet = 0;

		if (m_objDoc instanceof LightJDoc) {
			LightJDoc objDoc = (LightJDoc) m_objDoc;
			for (ProcessEventInformation objEvent : objDoc.getProcessEventList()) {
				if (!strName.equals(objEvent.getProcessEvent())) continue;
				// A failing process is only printed. The loop still reads isRunProcess and goes on
				// to the next event with the same name.
				try {
					objEvent.executeProcess(objDoc);
				} catch (PQScriptException e) {
					e.printStackTrace();
				}
				if (objEvent.isRunProcess()) {
					nRet = 1;
					// The first process that ran and does not continue ends the event, and the
					// script handler is not called.
					if (!objEvent.isEventContinue()) return -1;
				}
			}
		}

		// With no usable server or no handler of that name, the result of the process events (0 or
		// 1) stands.
		if (objServer == null || !objServer.isValidServer() || !objServer.findFunction(strName))
			return nRet;

		CVariantX objResult = new CVariantX();
		try {
			// A call that reports false or throws keeps nRet, so the event still counts as handled
			// when a process event ran.
			if (!objServer.callMsgHandler(strName, makeArguments(arArgs), objResult))
				return nRet;
		} catch (PQScriptException e) {
			e.printStackTrace();
			return nRet;
		}
		// A handler that returns nothing lets the event go on.
		if (bFlag && 0 != objResult.getType() && !objResult.toBoolean())
			return -1;
		return 1;
	}

	public int executeAfter(int nKind, int nID, String[] arArgs) {
		CScriptServer objServer = m_objDoc.getScriptServer();
		String strName = getHandlerName(nKind, nID, true);
		if (objServer == null || !objServer.isValidServer() || !objServer.findFunction(strName))
			return 0;
		try {
			// An after-handler cannot stop anything. Its result is only 1 (called) or 0.
			return objServer.callMsgHandler(strName, makeArguments(arArgs), new CVariantX()) ? 1 : 0;
		} catch (PQScriptException e) {
			e.printStackTrace();
		}
		return 0;
	}

	//region SQL of the script

	private String prepareQuery(DBIOParam objParam, SQLModel objSQLModel) {
		int nDBIndex = objParam.getDbIndex();
		// Order: first the query is converted for the database, then common SQL is turned into the
		// DBMS form, and atom variable names are replaced last, in the converted text.
		String strSQL = objSQLModel.convertQuery(objParam.getQuery(), nDBIndex);
		if (SqlQueryLib.isCommonSQL(strSQL))
			strSQL = SqlQueryLib.getDBMSQuery(strSQL, objSQLModel, nDBIndex);
		if (m_objDoc instanceof LightJDoc)
			strSQL = SqlQueryLib.replaceAtomVarName(strSQL, (LightJDoc) m_objDoc, false);
		return strSQL;
	}

	/**
	 * Runs the query of objParam; with load data the rows and column names come back in it.
	 * Returns null when there is no data model or the query failed.
	 */
	public DBIOParam executeSQL(DBIOParam objParam) {
		SQLModel objSQLModel = m_objDoc.getSQLModel();
		if (objSQLModel == null || objParam == null) return null;

		int nDBIndex = objParam.getDbIndex();
		boolean bLocal = objSQLModel.isLocalDB(nDBIndex);
		String strModuleKey = objSQLModel.getModuleKey(nDBIndex);
		try {
			String strSQL = prepareQuery(objParam, objSQLModel);
			JBinDataTable objTable = null;
			// With parameters the query always runs as a procedure, even when load data is also
			// set.
			if (objParam.getParam() != null)
				objTable = DataService.executeProcedure(strSQL, objParam.getParam(), nDBIndex, strModuleKey, "19");
			else if (objParam.isLoadData())
				objTable = DataService.executeOpenX(strSQL, "20", nDBIndex, strModuleKey, bLocal);
			else
				DataService.executeSQL(strSQL, "20", nDBIndex, strModuleKey, bLocal);

			// Without a table (plain execution), objParam comes back with its result fields
			// untouched.
			if (objTable != null) {
				objParam.setResult(objTable.rowData);
				objParam.setColumnName(objTable.colName);
				objParam.setColumnType(objTable.colType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return objParam;
	}

	/**
	 * Reads one value; it comes back as a one-row, one-column result named strType.
	 */
	public DBIOParam executeOpenScalarX(DBIOParam objParam, String strType) {
		SQLModel objSQLModel = m_objDoc.getSQLModel();
		if (objSQLModel == null || objParam == null) return null;

		int nDBIndex = objParam.getDbIndex();
		try {
			String strValue = DataService.executeOpenScalarX(prepareQuery(objParam, objSQLModel), "20", nDBIndex,
					objSQLModel.getModuleKey(nDBIndex), objSQLModel.isLocalDB(nDBIndex));
			objParam.setResult(new Object[][] {{strValue}});
			// The type text serves as both the column name and the column type.
			objParam.setColumnName(new String[] {strType});
			objParam.setColumnType(new String[] {strType});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return objParam;
	}

	//endregion
}
