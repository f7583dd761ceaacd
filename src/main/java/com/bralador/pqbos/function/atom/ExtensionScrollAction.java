/*
 * Runs the database query behind an extension scroll atom on a worker thread and feeds the rows
 * back into that atom and any charts tied to it. executeSearch resolves the atom and its query
 * manager, then threadSearch starts a thread that calls executeDBIO and posts either the result or
 * an error code from 1 to 4 to a Handler. The handler reports errors, passes the table through
 * resultProc to handleResult, and then loads images for the atom's table on the UI thread. The
 * latest fetched table is shared in m_objResultTable, which the worker writes and the handler and
 * handleResult read back.
 */
package com.bralador.pqbos.function.atom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtensionScrollAction extends SearchAction
{
	/**
	 * Atom of the most recent executeSearch call that found a query manager.
	 */
	protected ExtensionScrollAtom m_objExtensionScrollAtom;
	/**
	 * Database index taken from the query manager in executeSearch.
	 */
	protected int m_nDBIndex;

	/**
	 * Table from the latest worker run; set to null before each search and in every caught data
	 * exception, and used as a fallback when a passed result is empty or null.
	 */
	private JCursorDBTable m_objResultTable = null;
	private boolean m_bThreadSearch = true;
	private LightJDoc m_objDoc;
	public ExtensionScrollAction(LightJDoc doc)
	{
		super(doc);
		this.m_objDoc = doc;
	}

	/**
	 * Falls back to the document's first extension scroll atom when none is passed, and does
	 * nothing if none exists or the atom has no query manager at slot 3 for its SQL index.
	 * objParam must be non-null, since its cursor flag and query are read once an atom is found.
	 */
	public void executeSearch(ExtensionScrollAtom objExtensionScrollAtom, ExtensionScrollActionParam objParam)
	{
		if(objExtensionScrollAtom == null)
		{
			objExtensionScrollAtom = m_objDoc.getFirstExtensionScrollAtom(ExtensionScrollAtom.class);
		}

		if(objExtensionScrollAtom == null || !(objExtensionScrollAtom instanceof ExtensionScrollAtom))
		{
			return;
		}

		m_objExtensionScrollAtom = objExtensionScrollAtom;

		boolean bCursor = objParam.isCursor();
		int nSqlIdx = objExtensionScrollAtom.getSQLIndex();
		// 3: extension scroll query manager
		DocQueryMgr objLMgr = objExtensionScrollAtom.getDBMaster().getAtSQLManager(3, nSqlIdx);

		if(objLMgr != null)
		{
			int nDbIndex = objLMgr.getDBIndex();
			m_nDBIndex = nDbIndex;

			if(true == bCursor)
			{
				m_objExtensionScrollAtom.isChangedCondition();
			}

			m_objResultTable = null;

			if(!m_objDoc.getEnvironmentInfo().isDebuggingMode())
			{
				DebugTime.produceDebugQuery("Scroll",objParam.getQuery());
			}
			threadSearch(objParam.getQuery(), objExtensionScrollAtom.getVarName(), nDbIndex, objParam);
		}
	}

	/**
	 * The Handler is created on the calling thread, so handleMessage runs on that thread's Looper
	 * after the worker finishes; this method returns as soon as the thread starts.
	 */
	protected void threadSearch(final String strQuery, final String strVarName, final int nDBIndex, final ExtensionScrollActionParam objParam)
	{
		final Handler handler = new Handler()
		{
			public void handleMessage (Message responseMsg)
			{
				super.handleMessage(responseMsg);
				String resultMessage = (String)responseMsg.obj;

				// Codes 1 to 3 show the exception text as a toast, short for remote errors and
				// long for the others; code 4 asks the document for a new login.
				if(responseMsg.what != 0)
				{
					if(1 == responseMsg.what)//RemoteException
					{
						Toast.makeText(ExtensionScrollAction.this.m_objDoc.getActivityCtx(),resultMessage,Toast.LENGTH_SHORT).show();
					}
					else if(2 == responseMsg.what)//PQDataServiceException
					{
						Toast.makeText(ExtensionScrollAction.this.m_objDoc.getActivityCtx(),resultMessage,Toast.LENGTH_LONG).show();
					}
					else if(3 == responseMsg.what)//PQLocalDBException:
					{
						Toast.makeText(ExtensionScrollAction.this.m_objDoc.getActivityCtx(),resultMessage,Toast.LENGTH_LONG).show();
					}
					else if(4 == responseMsg.what)//PQSessionTimeOut
					{
						m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.LOGIN_AGAIN));
					}
				}

				// Looks the atom up again by variable name at the moment the message is handled.
				final ExtensionScrollAtom objExtensionScrollAtom = (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);

				try
				{
					// Error messages carry no "keyData" entry, so obj is null there and the
					// dereference below ends in the catch, which skips result processing and image
					// loading.
					Bundle bundle = responseMsg.getData();
					CursorData obj = (CursorData)bundle.getSerializable("keyData");

					JCursorDBTable resultTemp = obj.getData();

					if(resultTemp != null)
					{
						// An empty result takes the else branch, which passes the shared result
						// table to resultProc.
						if(resultTemp.TABLE.rowData.length != 0)
						{
							resultProc(objExtensionScrollAtom, resultTemp, strQuery, objParam);
						}
						else
						{
							resultProc(objExtensionScrollAtom, m_objResultTable, strQuery, objParam);
						}
					}

					// UiThread 권한 부여
					((Activity)ExtensionScrollAction.this.m_objDoc.getActivityCtx()).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								String strTableName = objExtensionScrollAtom.getAttrib().getTableName();

								// 테이블명이 없으면 알아서 구해줌
								if(StringLib.isEmpty(strTableName))
								{
									// The first bound Input atom marked as a load field supplies
									// the table name; if none matches, the name stays empty.
									for(Atom objAtom:objExtensionScrollAtom.getBindedAtoms())
									{
										if(objAtom.isClassOf(Input.class) && objAtom.getAttrib().isLoadField())
										{
											strTableName = ((Input)objAtom).getAttrib().getTableName();
											break;
										}
									}
								}

								objExtensionScrollAtom.getDocument().getActionManager().loadImageInquiryExtension(strVarName, strTableName);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		Thread tread = new Thread()
		{
			public void run()
			{
				// Code 0 with empty text means success; each catch below overwrites the code,
				// stores the exception text and clears the shared result.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "";

				try
				{
					m_objResultTable = executeDBIO(strQuery, strVarName, nDBIndex, objParam);

					Bundle bundle = new Bundle();
					CursorData objCursorData = new CursorData(m_objResultTable);
					// Stores the cursor position reached by this fetch alongside the table.
					CursorInfo cursorInfo = m_objCursorHandler.getCursorInfo(strVarName);
					objCursorData.setCurrentCursorSize(cursorInfo.getCursorPosition());
					bundle.putSerializable("keyData", objCursorData);
					msg.setData(bundle);
				}
				catch(PQRemoteException e)
				{
					m_objResultTable = null;
					msg.what = 1;
					msg.obj = e.getMessage();
				}
				catch(PQDataServiceException e)
				{
					m_objResultTable = null;
					msg.what = 2;
					msg.obj = e.getMessage();
				}
				catch(PQLocalDBException e)
				{
					m_objResultTable = null;
					msg.what = 3;
					msg.obj = e.getMessage();
				}
				catch(PQSessionTimeOutException e)
				{
					m_objResultTable = null;
					msg.what = 4;
					msg.obj = e.getMessage();
				}

				handler.sendMessage(msg);
			}
		};

		DebugTime.producetimeLog("스크롤DB조회 시작..");
		tread.start();
	}

	/**
	 * Returns null when the document has no atom under strVarName or no SQL model is set. A null
	 * query throws a NumberFormatException that is caught below, so the empty table created here
	 * is returned instead.
	 */
	protected JCursorDBTable executeDBIO(String strQuery, String strVarName, int nDBIndex, ExtensionScrollActionParam objParam) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
	{
		JCursorDBTable resultTable = new JCursorDBTable();

		if(m_objDoc.getAtomByVarName(strVarName) == null)
		{
			return null;
		}

		ExtensionScrollAtom objExtensionScrollAtom = (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);
		ExtensionScrollAttrib objExtensionScrollAttrib = objExtensionScrollAtom.getAttrib();

		// scroll types 2 and 3 fetch without a cursor size limit
		int cursorSize;
		// For example, scroll type 1 with a cursor size of 50 fetches with 50, while type 2 or 3
		// passes 0.
		if(objExtensionScrollAttrib.getScrollType() != 2 && objExtensionScrollAttrib.getScrollType() != 3)
		{
			cursorSize = objExtensionScrollAttrib.getCursorSize();
		}
		else
		{
			cursorSize = 0;
		}
		// Mode 1 is used only when continuing the existing cursor info with an unchanged
		// condition; mode 0 goes with a reset or newly created cursor info.
		int cursorMode;
		if(null == m_objSQLModel)
		{
			return null;
		}
		boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
		CursorHandler cursorHandler = m_objDoc.getCursorHandler();

		CursorInfo cursorInfo = null;
		if(objParam.isCursor())
		{
			cursorInfo = cursorHandler.getCursorInfo(strVarName);
			//execute cursor relevant function.
			cursorMode = 1;
			// A changed search condition discards the old cursor state: the position goes back to
			// 0, no rows are marked as remaining, and the fetch starts over in mode 0.
			if(objExtensionScrollAtom.isChangedCondition())//cursor is changed.
			{
				cursorInfo.setCursorRemain(false);
				cursorInfo.setCursorPosition(0);
				cursorMode = 0;
			}
		}
		else
		{
			cursorInfo = cursorHandler.getNewCursorInfo(strVarName);
			cursorMode = 0;
		}
	    try
		{
			String strDBModuleName = m_objSQLModel.getModuleKey(nDBIndex);

			if(strQuery != null)
			{
				// Queries starting with "EXEC" run as a procedure with model UID "19" and do not
				// pass through the cursor handler; their rows fill only the TABLE part of the new
				// result.
				if(strQuery.startsWith("EXEC"))
				{
					resultTable.TABLE = DataService.executeProcedure(strQuery , null, nDBIndex, strDBModuleName, "19");
				}
				else
				{
					DataService.setAtomInfo(strVarName);
					String strModelUID;
					// Local databases always use model UID "20"; remote ones use the action's own
					// model UID. Either value is recorded on the cursor info before the fetch.
					if(bLocalDB)
					{
						strModelUID = "20";
					}
					else
					{
						strModelUID = getModelUID();
					}
					cursorInfo.setModelUID(strModelUID);
					// The cursor call replaces resultTable with the table it returns.
					resultTable = DataService.executeCusor(strQuery , m_objCursorHandler, strVarName, cursorMode, cursorSize, nDBIndex, strDBModuleName, strModelUID, bLocalDB);
				}
			}
			else
			{
				throw new NumberFormatException("strQuery == null");
			}
		}
		catch (NumberFormatException e1)
		{
			e1.printStackTrace();
		}

		// Hands the cursor back with the result's CURSOR_REMAIN flag, recording whether more rows
		// remain for the next scroll fetch.
		if(cursorInfo != null && resultTable != null)
		{
			boolean bCursorRemain = resultTable.CURSOR_REMAIN;
			m_objCursorHandler.returnCursor(strVarName, bCursorRemain);
		}

		return resultTable;
	}

	/**
	 * Reads the select-atom list from the same slot-3 query manager used in executeSearch and
	 * passes it on; without a manager nothing is applied.
	 */
	private void resultProc(ExtensionScrollAtom objExtensionScrollAtom, JCursorDBTable resultTable, String strQuery, ExtensionScrollActionParam objParam)
	{
		int nSqlIdx = objExtensionScrollAtom.getSQLIndex();
		DocQueryMgr objLMgr = objExtensionScrollAtom.getDBMaster().getAtSQLManager(3, nSqlIdx);
		if(objLMgr != null)
		{
			String[] arrSelectAtoms = objLMgr.getSelectAtomList();
			handleResult(objExtensionScrollAtom, resultTable, arrSelectAtoms, objParam);
		}
	}

	/**
	 * A null table falls back to the shared result. A table with no rows, no columns and an empty
	 * name counts as nothing to show and leaves the atom unchanged.
	 */
	public void handleResult(ExtensionScrollAtom objExtensionScrollAtom, JCursorDBTable resultTable, String[] arrSelecterAtoms, ExtensionScrollActionParam objParam)
	{
		if(resultTable == null)
		{
			resultTable = m_objResultTable;

		}
		else
		{
			if(resultTable.TABLE.rowCount == 0 && resultTable.TABLE.colCount == 0 && resultTable.TABLE.tableName.isEmpty())
			{
				return;
			}
		}

		objExtensionScrollAtom.setDataTable(resultTable, objParam.isCursor(), arrSelecterAtoms);

		// Each ChartAtom whose reference variable equals the atom's proper variable and whose data
		// type is 1 is redrawn from the table, but only when the table has at least one row.
		// ChartJS atoms follow the same rule through their own attribute getters.
		ArrayList<ChartAtom> arrChartAtoms = m_objDoc.getChartAtomList();
		ArrayList<ChartJSAtom> arrChartJSAtoms = m_objDoc.getChartJSAtomList();
		if(arrChartAtoms.size() > 0)
		{
			for(ChartAtom chart : arrChartAtoms)
			{
				if( resultTable != null && resultTable.TABLE != null && resultTable.TABLE.rowCount > 0)
				{
					if(objExtensionScrollAtom.getAttrib().getProperVar().equals(chart.getAttrib().getRefChartVar())	&& chart.getAttrib().getChartDataType() == 1)
					{
						chart.makeChart(resultTable.TABLE, null, false);
					}
				}

			}
		}

		if(arrChartJSAtoms.size() > 0)
		{
			for(ChartJSAtom chartjs : arrChartJSAtoms)
			{
				if( resultTable != null && resultTable.TABLE != null && resultTable.TABLE.rowCount > 0)
				{
					if(objExtensionScrollAtom.getAttrib().getProperVar().equals(((ChartJSAttrib)chartjs.getAttrib()).getstrRefVarName()) && ((ChartJSAttrib)chartjs.getAttrib()).getnChartDataType() == 1)
					{
						chartjs.makeChart(resultTable.TABLE, null, false);
					}
				}
			}
		}

		// Clears the cursor flag on the parameter, so a later search that reuses this parameter
		// object runs as a non-cursor query with a new cursor.
		objParam.setCursor(false);

		// Popups and scroll operations run only when the shared result holds rows; an empty cursor
		// fetch stops here after the atom has been updated.
		if(m_objResultTable != null && m_objResultTable.TABLE != null)
		{
			if(m_objResultTable.TABLE.rowData.length == 0)//cursor 로 받아온 데이터가 없는경우다.
			{
				return;
			}
			int nSqlIdx = objExtensionScrollAtom.getSQLIndex();
			DocQueryMgr objLMgr = objExtensionScrollAtom.getDBMaster().getAtSQLManager(3, nSqlIdx);
			String[] arrSelectAtoms = objLMgr.getSelectAtomList();

			objExtensionScrollAtom.executeMemoryPopup(arrSelectAtoms);

			if(objExtensionScrollAtom.hasScrollOperation())
			{
				m_objDoc.executeScrollOperation(objExtensionScrollAtom);
			}
		}
	}

	/**
	 * Serializable holder that carries the fetched table and its cursor position from the worker
	 * thread to the handler, inside a Bundle under "keyData".
	 */
	public class CursorData implements Serializable
	{
	    private int currentCursorSize =0;
		private JCursorDBTable data;

		public CursorData(JCursorDBTable data)
		{
			this.data = data;
		}

		public JCursorDBTable getData()
		{
			return data;
		}

		public void setData(JCursorDBTable data)
		{
			this.data = data;
		}

		public int getCurrentCursorSize()
		{
			return currentCursorSize;
		}

		public void setCurrentCursorSize(int currentCursorSize)
		{
			this.currentCursorSize = currentCursorSize;
		}
	}

}
