/*
 * Runs a popup's lookup query and hands its rows back to the popup. threadPopup shows a progress
 * bar, calls executePopup on a background thread and posts the outcome to a Handler, which passes
 * the rows to the popup or reports which kind of exception occurred. executePopup first tries a
 * search filtered by a text key; when that yields nothing and a full search is asked for, it reads
 * through the document's cursor handler, with cursor state kept per popup variable name. getQuery,
 * appendAdditionalWhereClause, processOrderByStatement and getSelectQuery build the SQL text.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

public class PopupAction extends SearchAction {
	/**
	 * Popup being searched; set by executePopup and read by the Handler, so results go to the
	 * popup passed to the latest executePopup call.
	 */
	private BindPopup m_objPopup;
	/**
	 * Written by the worker thread and read by the Handler; reset to null at the start of each
	 * run.
	 */
	private JBinDataTable objTempResult = null;

	public PopupAction(LightJDoc doc) {
		super(doc);
	}

	/**
	 * The Handler is built on the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the UI thread.
	 */
	public void threadPopup(final BindPopup objPopup,
			final String strOrderKey, final String strOrderBy, final boolean bResearchAll, final boolean bCursor) throws PQRemoteException {
		ProgressLibrary.showProgressBar(this.m_objDoc.getActivityCtx());

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				String text = (String) message.obj;
				// Code 0 means success: cursor reads go to setCursorResult and others to
				// setThreadResult, while a null result is ignored.
				if (message.what == 0) {
					if (PopupAction.this.objTempResult != null)
						if (bCursor) {
							PopupAction.this.m_objPopup
									.setCursorResult(PopupAction.this.objTempResult.rowData);
						} else
							PopupAction.this.m_objPopup
									.setThreadResult(PopupAction.this.objTempResult.rowData);
				} else {
					// Codes 1 to 3 show the exception message, briefly for a local database error;
					// code 4 asks the document to log in again.
					if (1 == message.what) {
						Toast.makeText(PopupAction.this.m_objDoc.getActivityCtx(), text, Toast.LENGTH_LONG)
								.show();

					} else if (2 == message.what) {
						Toast.makeText(PopupAction.this.m_objDoc.getActivityCtx(), text, Toast.LENGTH_LONG)
								.show();

					} else if (3 == message.what) {
						Toast.makeText(PopupAction.this.m_objDoc.getActivityCtx(), text, Toast.LENGTH_SHORT)
								.show();
					} else if (4 == message.what) {
						PopupAction.this.m_objDoc
								.fireModelEvent(new ModelEvent(this,
										ModelEventType.LOGIN_AGAIN));
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = 0;
				// Each caught exception type maps to its own message code, and the message is sent
				// after success or any of these failures.
				try {
					PopupAction.this.objTempResult = null;
					PopupAction.this.objTempResult = PopupAction.this
							.executePopup(objPopup, strOrderKey,
									strOrderBy, bResearchAll, bCursor);

				} catch (PQRemoteException e) {
					message.what = 1;
					message.obj = e.getMessage();
				} catch (PQDataServiceException e) {
					message.what = 2;
					message.obj = e.getMessage();
				} catch (PQLocalDBException e) {
					message.what = 3;
					message.obj = e.getMessage();
				} catch (PQSessionTimeOutException e) {
					message.what = 4;
					message.obj = e
							.getMessage();
				}
				handler.sendMessage(message);
			}
		}
		.start();
	}

	/**
	 * Returns null when there is no SQL model or no query manager for the popup's SQL index. A
	 * non-empty strOrderKey runs a LIKE search; if bResearchAll is set and that gave no table or
	 * no rows, the unfiltered query is read through a cursor. With bCursor true it reads further
	 * from an existing cursor and returns null when that cursor is missing or still at position 0.
	 */
	public JBinDataTable executePopup(BindPopup popup,
			String strOrderKey, String strOrderBy, boolean bResearchAll, boolean bCursor) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		if (null == this.m_objSQLModel)
			return null;
		this.m_objPopup = popup;
		JBinDataTable resultTable = null;
		PopAttrib popAttrib = (PopAttrib) this.m_objPopup.getAttrib();
		DocQueryMgr queryMgr = this.m_objPopup.getDBMaster().getAtSQLManager(4,
				popAttrib.getSQLIndex());
		if (null == queryMgr)
			return null;
		String varName = this.m_objPopup.getVarName();
		int dbIndex = queryMgr.getDBIndex();
		boolean bLocal = this.m_objSQLModel.isLocalDB(dbIndex);
		String moduleKey = this.m_objSQLModel.getModuleKey(dbIndex);
		String query;
		if (!StringLib.isEmpty(strOrderKey) && strOrderKey.length() > 0) {
			query = getQuery(queryMgr, strOrderKey, strOrderBy, dbIndex);
			resultTable = DataService
					.executeOpenX(query,
							"21",
							dbIndex, moduleKey, bLocal);
			// setCursor records whether the popup's result came from a cursor read: false here,
			// true for the full search below.
			this.m_objPopup.setCursor(false);
		}
		if ((bResearchAll)
				&& ((resultTable == null) || ((resultTable != null) && (resultTable.rowCount == 0)))) {
			this.m_objPopup.setCursor(true);
			query = getQuery(queryMgr, "", strOrderBy, dbIndex);
			// Queries of eight characters or fewer are not run, and the filtered result, empty or
			// null, is returned.
			if (8 < query.length()) {
				CursorHandler cursorHandler = this.m_objDoc
						.getCursorHandler();
				JCursorDBTable cursorTable = new JCursorDBTable();
				CursorInfo cursorInfo = null;
				// A first read creates fresh cursor state and leaves cursorInfo null; a follow-up
				// read takes the existing state.
				if (!bCursor) {
					cursorHandler.getNewCursorInfo(varName);
				} else
					cursorInfo = cursorHandler.getCursorInfo(varName);

				DataService.setAtomInfo(
						varName);

				String modelUID = null;
				if (bLocal) {
					modelUID = "22";
				} else {
					modelUID = getModelUID();
				}
				// A cursor already past position 0 is read further only while it reports rows
				// remaining; otherwise cursorTable stays the instance constructed above and its
				// TABLE is returned.
				if ((null != cursorInfo)
						&& (0 != cursorInfo.getCursorPosition())) {
					if (cursorInfo.getCursorRemain()) {
						cursorInfo.setModelUID(modelUID);
						cursorHandler.getCursorInfo(varName).setQuery(query);
						cursorTable = DataService
								.executeCusor(
										query,
										cursorHandler,
										varName,
										1,
										50, dbIndex,
										moduleKey,
										modelUID, bLocal);
					}
				} else {
					if (true == bCursor) {
						return null;
					}
					cursorHandler
							.getNewCursorInfo(varName).setModelUID(modelUID);
					cursorTable = DataService
							.executeCusor(query, cursorHandler, varName,
									0, 50,
									dbIndex, moduleKey, modelUID,
									bLocal);
				}
				// Only follow-up reads pass the cursor's remaining flag back through returnCursor.
				if (cursorTable != null) {
					if (null != cursorInfo) {
						boolean cursorRemain = cursorTable.CURSOR_REMAIN;
						this.m_objCursorHandler.returnCursor(varName, cursorRemain);
					}
					return cursorTable.TABLE;
				}
			}
		}
		return resultTable;
	}

	/**
	 * Builds the select text from the popup's base query plus the search condition and order
	 * field, then converts and rewrites it for the target database.
	 */
	private String getQuery(DocQueryMgr queryMgr,
			String searchText, String orderField, int dbIndex) {
		String where = appendAdditionalWhereClause(queryMgr,
				searchText, orderField);
		String orderBy = processOrderByStatement(queryMgr,
				orderField);
		String query = queryMgr.toQuery(this.m_objPopup.getDBMaster(), 3,
				false, false);
		query = getSelectQuery(query, where, orderBy);
		query = this.m_objSQLModel.convertQuery(query, dbIndex);
		query = replaceQuery(query, this.m_objSQLModel.isLocalDB(dbIndex),
				dbIndex);
		return query;
	}

	/**
	 * Returns an empty string for an empty search text; otherwise a LIKE condition on the field
	 * matching orderField, with quotes doubled. Example: fields 'distinct code, name', orderField
	 * name and text ab give ' NAME LIKE '%ab%''.
	 */
	private String appendAdditionalWhereClause(
			DocQueryMgr queryMgr, String searchText,
			String orderField) {
		String where = "";
		if (!StringLib.isEmpty(searchText)) {
			String fieldQuery = queryMgr.getFieldQuery();
			fieldQuery = fieldQuery.replace("distinct ", "");
			String[] fields = fieldQuery.split(",");
			where = findOrderField(fields, orderField);
			where = where + " LIKE '%" + searchText.replace("'", "''") + "%'";
		}
		return where;
	}

	/**
	 * Returns the first field, upper-cased with its spacing kept, whose text contains the name
	 * case-insensitively, else the name upper-cased. An empty name matches the first field.
	 */
	private String findOrderField(String[] fields,
			String name) {
		String upperName = name.toUpperCase();
		for (String field : fields) {
			String upperField = field.toUpperCase();
			int index = upperField.indexOf(upperName);
			if (-1 < index)
				return upperField;
		}
		return upperName;
	}

	private String processOrderByStatement(DocQueryMgr queryMgr,
			String orderField) {
		queryMgr.getFieldForSelect();
		String str = queryMgr.getFieldQuery();
		str = str.replace("distinct ", "");
		String[] fields = str.split(",");
		str = findOrderField(fields, orderField);
		// An order-by already set on the query manager takes priority, so no extra order field is
		// returned.
		if ((queryMgr.getOrderBy() != null)
				&& (0 != queryMgr.getOrderBy().length)) {
			str = "";
		}
		return str;
	}

	private String getSelectQuery(String query, String whereClause,
			String orderBy) {
		String body = "";
		String orderByTail = "";
		String joiner = "";
		int hasOrderBy = 0;
		int whereLength = whereClause.length();
		// Adds the condition only when it is non-empty: ANDed after the existing WHERE condition,
		// which is wrapped in parentheses, and before its ORDER BY; otherwise as a new WHERE
		// before GROUP BY or ORDER BY, or at the end. Example: 'SELECT a FROM t WHERE x=1 ORDER BY
		// a' gives 'SELECT a FROM t WHERE (x=1) AND' plus the condition plus ' ORDER BY a'.
		if (whereLength > 0) {
			int pos = query.indexOf(" WHERE ");
			if (pos > 0) {
				pos += " WHERE ".length();
				body = query.substring(pos);
				int orderPos = body.indexOf(" ORDER BY ");
				if (orderPos > 0) {
					orderByTail = body.substring(orderPos);
					body = body.substring(0, orderPos);
				}
				joiner = ") AND ";
				query = query.substring(0, pos) + "(" + body
						+ joiner + whereClause + orderByTail;
			} else {
				pos = query.indexOf(" GROUP BY ");
				if (pos > 0) {
					body = query.substring(0, pos);
					String groupByTail = query.substring(pos);
					joiner = " WHERE ";
					query = body + joiner + whereClause + groupByTail;
				} else {
					if (query.contains("ORDER BY")) {
						hasOrderBy = 1;
					}
					if (1 == hasOrderBy) {
						pos = query.indexOf(" ORDER BY ");
						if (pos > 0) {
							orderByTail = query.substring(pos);
							body = query.substring(0, pos);
							joiner = " WHERE ";
							query = body + joiner + whereClause + orderByTail;
						}
					} else {
						joiner = " WHERE ";
						query = query + joiner + whereClause;
					}
				}
			}
		}
		int orderByLength = orderBy.length();
		int tailLength = orderByTail.length();
		// The order field is appended only when no ORDER BY tail was kept by the where step.
		if ((orderByLength > 0) && (tailLength == 0)) {
			String orderByKeyword = " ORDER BY ";
			query = query + orderByKeyword + orderBy;
		}
		return query;
	}
}
