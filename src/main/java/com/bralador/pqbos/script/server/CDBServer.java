/*
 * Script-side database object that maps numeric action and property ids onto a few operations
 * against one CDatabaseX. It runs queries into record-set objects, executes statements with
 * optional output parameters, drives transactions through DataService, and reads or writes binary
 * column values as image objects. action() dispatches the ids it knows and passes every other id
 * to getProperty(); getProperty() and setProperty() reduce pairs of ids to one id before
 * delegating. Each raw_ operation and property accessor first checks isValidServer(), which turns
 * false once dropServer() clears the database reference. The model UID taken from the document's
 * ActionManager is shared by the transaction and image paths.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.Locale;

public class CDBServer extends CExeServer
{
	/**
	 * Database this server operates on; dropServer() sets it to null, after which isValidServer()
	 * is false and the raw_ methods return early.
	 */
	private CDatabaseX m_objDatabaseX;
	/**
	 * Model UID from the ActionManager; it stays empty when the document has none, and raw_Image
	 * re-reads and stores it before writing.
	 */
	private String m_strModelUID = "";

	public CDBServer(CScriptDoc p_objDoc, CDatabaseX p_objDB)
	{
		super(p_objDoc);
		m_objDatabaseX = p_objDB;
		
		// The document is cast to LightJDoc without a check, so construction needs a LightJDoc
		// document or a ClassCastException follows; a null ActionManager leaves the UID empty.
		ActionManager am = ((LightJDoc) m_objDoc).getActionManager();
		if(am != null)
			m_strModelUID = am.getModelUid();
	}

	@Override
	public int action(int p_nAction, CVariantX[] p_objParam, CVariantX p_objReturnValue) throws PQScriptException
	{
		// The ids in the first group all return 14 without doing anything; the others come in
		// pairs (16 and 223, 10 and 224, 11 and 225, 20 and 230) that reach the same raw_ method.
		// Ids matching no case go on to getProperty().
		switch (p_nAction) {
			case 0 :
			case 2 :
			case 3 :
			case 4 :
			case 17 :
			case 23 :
			case 24 :
			case 25 :
			case 26 :
			case 29 :
			case 30 :
			case 31 :
			case 216 :
			case 217 :
			case 218 :
			case 236 :
			case 237 :
			case 238 :
			case 239 :
			case 242 :
			case 243 :
			case 244 : {
				return 14;
			}
			case 16 : {
				return raw_Close(p_objParam, p_objReturnValue);
			}
			case 10 : {
				return raw_Search(p_objParam, p_objReturnValue);
			}
			case 11 : {
				return raw_ExecuteSQL(p_objParam, p_objReturnValue);
			}
			case 12 : {
				return raw_Procedure(p_objParam, p_objReturnValue);
			}
			// WAIT_ON and WAIT_OFF model events bracket raw_Image, so listeners see the image
			// transfer as one busy period.
			case 33 :
			case 245 : {
				LightJDoc objPQBOSDoc = (LightJDoc) m_objDoc;
				objPQBOSDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				int nReturn = raw_Image(p_objParam, p_objReturnValue);
				objPQBOSDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				return nReturn;
			}
			case 20 : {
				return raw_DBInfo(p_objParam, p_objReturnValue);
			}
			// Ids 13 to 15 are passed on as 227, 228 and 229, which raw_TransXAction maps to
			// begin, commit and rollback.
			case 13 : {
				return raw_TransXAction(227, p_objParam, p_objReturnValue);
			}
			case 14 : {
				return raw_TransXAction(228, p_objParam, p_objReturnValue);
			}
			case 15 : {
				return raw_TransXAction(229, p_objParam, p_objReturnValue);
			}
			case 223 : {
				return raw_Close(p_objParam, p_objReturnValue);
			}
			case 224 : {
				return raw_Search(p_objParam, p_objReturnValue);
			}
			case 225 : {
				return raw_ExecuteSQL(p_objParam, p_objReturnValue);
			}
			case 226 : {
				return raw_Procedure(p_objParam, p_objReturnValue);
			}
			case 227 : {
				return raw_TransXAction(227, p_objParam, p_objReturnValue);
			}
			case 228 : {
				return raw_TransXAction(228, p_objParam, p_objReturnValue);
			}
			case 229 : {
				return raw_TransXAction(229, p_objParam, p_objReturnValue);
			}
			case 230 : {
				return raw_DBInfo(p_objParam, p_objReturnValue);
			}
		}
		
		return getProperty(p_nAction, p_objParam, p_objReturnValue);
	}

	@Override
	public int getProperty(int p_nPropertyId, CVariantX[] p_objParam, CVariantX p_objReturnValue) throws PQScriptException
	{
		// The ids in this first group return 13 without reading anything; each pair below, such as
		// 7 and 221, is reduced to its second id before get_Property; any other id returns 3.
		switch (p_nPropertyId) {
			case 0 :
			case 1 :
			case 5 :
			case 18 :
			case 19 :
			case 21 :
			case 22 :
			case 27 :
			case 28 :
			case 32 :
			case 201 :
			case 202 :
			case 203 :
			case 220 :
			case 231 :
			case 232 :
			case 234 :
			case 235 :
			case 240 :
			case 241 : {
				return 13;
			}
			case 6 :
			case 204 : {
				return get_Property(204, p_objParam, p_objReturnValue);
			}
			case 7 :
			case 221 :{
				return get_Property(221, p_objParam, p_objReturnValue);
			}
			case 8 :
			case 222 : {
				return get_Property(222, p_objParam, p_objReturnValue);
			}
			case 9 :
			case 223 : {
				return get_Property(223, p_objParam, p_objReturnValue);
			}
		}
		return 3;
	}

	@Override
	public int setProperty(int p_nPropertyId, CVariantX[] p_objParam, CVariantX p_objReturnValue) throws PQScriptException
	{
		// Same id grouping as getProperty, but 204, 221 and 222 go to set_NULL_EX, and only 223
		// reaches set_Property, which stores nothing.
		switch (p_nPropertyId) {
			case 0 :
			case 1 :
			case 5 :
			case 18 :
			case 19 :
			case 21 :
			case 22 :
			case 27 :
			case 28 :
			case 32 :
			case 201 :
			case 202 :
			case 203 :
			case 220 :
			case 231 :
			case 232 :
			case 234 :
			case 235 :
			case 240 :
			case 241 : {
				return 13;
			}
			case 6 :
			case 204 : {
				return set_NULL_EX(204, p_objParam, p_objReturnValue);
			}
			case 7 :
			case 221 :{
				return set_NULL_EX(221, p_objParam, p_objReturnValue);
			}
			case 8 :
			case 222 : {
				return set_NULL_EX(222, p_objParam, p_objReturnValue);
			}
			case 9 :
			case 223 : {
				return set_Property(223, p_objParam, p_objReturnValue);
			}
			default : {
				return 3;
			}
		}
	}

	@Override
	public boolean isValidServer()
	{
		return m_objDatabaseX != null;
	}

	@Override
	protected void dropServer()
	{
		m_objDatabaseX = null;
	}

	@Override
	public int get_Property(int p_nIndex, CVariantX[] p_objIndex, CVariantX p_objValue)
	{
		// The output is reset to 0 first, so an invalid server, ids 222 and 223, and unhandled ids
		// all report 0.
		p_objValue.setValue(0);
		if(!isValidServer())
			return 0;
		
		switch (p_nIndex) {
			case 204 : {
				p_objValue.setValue(1001);
				return 0;
			}
			case 221 : {
				// Id 221 reports whether the database is open.
				p_objValue.setValue(m_objDatabaseX != null ? m_objDatabaseX.isOpen() : false);
				return 0;
			}
			case 222 :
			case 223 : {
				return 0;
			}
		}
		return 3;
	}

	@Override
	public int set_Property(int p_nIndex, CVariantX[] p_objIndex, CVariantX p_objValue)
	{
		// Returns 0 on an invalid server and 3 otherwise; no property is written.
		if(!isValidServer())
			return 0;
		
		return 3;
	}

	@Override
	public int raw_Close(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		// Unlike the other raw_ methods, an invalid server returns 3 here; a valid one returns 0
		// without closing anything.
		if(!isValidServer())
			return 3;
		
		return 0;
	}

	@Override
	public int raw_Search(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		if(!isValidServer())
			return 0;
		
		// The return value is a null object until a record set is built, so the 9 and 7 exits
		// below leave it null.
		p_objReturnValue.setValue((CObjectX)null);
		// Slot 1 holds the SQL text, so at least two entries are needed.
		if(p_objParam == null || 2 > p_objParam.length)
			return 9;

		String strSQL = p_objParam[1].toStringX().trim();
		
        DBIOParam objDBParam = new DBIOParam(m_objDatabaseX.getDBIndex());
		objDBParam.setQuery(strSQL);
		objDBParam.setLoadData(true);//Search 함수의 Load옵션은 항상 참
        DBIOParam objPriParam = null;

        // A third parameter equal to "TEXT" sends the query through executeOpenScalarX in text
        // mode; any other value, or no third parameter, uses executeSQL.
        if(p_objParam.length >= 3 && p_objParam[2].toStringX().equals("TEXT"))
        {
            objPriParam = m_objDoc.getScriptAction().executeOpenScalarX(objDBParam, "TEXT");
        }
        else
        	objPriParam = m_objDoc.getScriptAction().executeSQL(objDBParam);

		if(objPriParam == null)
			return 7;
		
        Object[][] objTable = objPriParam.getResult();
        String[] strColumnName = objPriParam.getColumnName();
		
		// Rows and column names are passed to a new CRSetServer, which becomes the value the
		// script sees.
		CRSetServer objRS = new CRSetServer(m_objDoc);
        objRS.setResult(objTable);
        objRS.setColumnName(strColumnName);
		
		p_objReturnValue.setValue(objRS);

		return 0;
	}

	@Override
	public int raw_ExecuteSQL(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		// The return value stays 0 on every exit except a completed execution, which sets it to 1.
		p_objReturnValue.setValue(0);
		if(!isValidServer())
			return 0;
		
        int nParameterCount;
        DBIOParam objDBParam = new DBIOParam(m_objDatabaseX.getDBIndex());

        // Slot 0 carries the argument count. Above 1, slot 2 becomes an output parameter: it is
        // set to an empty string when the count exceeds 2 and slot 3 is 0, and made a variant
        // array otherwise. The array must hold index 3 whenever the count exceeds 2.
        nParameterCount = p_objParam[0].toInt();
        if (1 < nParameterCount) {
        	p_objParam[2].clear();
        	if (2 < nParameterCount && 0 == p_objParam[3].toInt())
        		p_objParam[2].setValue("");
        	else
        		p_objParam[2].makeVarArray();
        	p_objParam[2].setOutputParam(true);
        }

        String strSQL = p_objParam[1].toStringX();
        
        if (strSQL.length() == 0)
            return 0;
        
        // For database kind 1, carriage returns are stripped from the SQL and line feeds are kept.
        if (1 == m_objDatabaseX.getDBKind().m_nKind)
        	strSQL = strSQL.replace("\r", "");

        objDBParam.setQuery(strSQL);
        
        //ExecuteSQL 함수안의 질의문의 성격에 따라 쿼리 로딩 여부를 결정한다.
        String upperSQL = strSQL.toUpperCase().trim();
    	boolean bLoad = false;
        
        upperSQL = upperSQL.toUpperCase(Locale.ROOT).trim();
        // Statements shorter than six characters after trimming return 0 with the return value
        // still 0; "SELECT" alone, at exactly six, goes on.
        if(6 > upperSQL.length())
        	return 0;
        
        // Rows are loaded when the statement contains "SELECT ", "CALL " or "EXEC " anywhere,
        // trailing space included, so "UPDATE t SET a=(SELECT 1)" also loads.
        bLoad = upperSQL.contains("SELECT ") || upperSQL.contains("CALL ") || upperSQL.contains("EXEC ");
        objDBParam.setLoadData(bLoad);
        
        DBIOParam objDBParamReturn = m_objDoc.getScriptAction().executeSQL(objDBParam);
        if (objDBParamReturn == null)
            return 7;
        
        // Output parameters are filled only after a non-null result.
        handleSQLParam(p_objParam, objDBParamReturn);
		p_objReturnValue.setValue(1);
        
		return 0;
	}
	
    private void handleSQLParam(CVariantX[] p_objParam, DBIOParam p_objDBParam)
    {
        // Nothing is written back when no rows were loaded, so slot 2 keeps the value
        // raw_ExecuteSQL prepared.
        if (!p_objDBParam.isLoadData()) return;

        Object[][] objDBTable = p_objDBParam.getResult();
        int nParameterCount = p_objParam[0].toInt();

        if (2 > nParameterCount) return;
        // The mode stays -1 when the count is exactly 2. Mode 0 stores the first cell of the first
        // row, and mode 1 stores the first row as an array. Any other mode, -1 included, wraps all
        // rows in a CDataTableServer; an empty result in modes 0 and 1 leaves slot 2 unchanged.
        int nExecuteSQLMode = -1;
        if (2 < nParameterCount)
        	nExecuteSQLMode = p_objParam[3].toInt(); // nReturn Format 인자값
        if (0 == nExecuteSQLMode) {
            if (objDBTable.length > 0) {
                CVariantX objReturnVal = new CVariantX(objDBTable[0][0]);
                p_objParam[2].setValue(objReturnVal);
            }
        } else if (1 == nExecuteSQLMode) {
        	if (objDBTable.length > 0) {
        		CVariantX objArrayVal = makeRowData(objDBTable[0]);
        		p_objParam[2].setValue(objArrayVal);
        	}
        }
        else {
            String[] strColumnName = p_objDBParam.getColumnName();
            String[] strType = p_objDBParam.getColumnType();

            int nCount = objDBTable.length;

            JBinDataTable objTable = new JBinDataTable();
            // Row arrays are the same objects as in the DB result, not copies; colCount comes from
            // the first row and is not set when there are no rows.
            objTable.rowData = new Object[objDBTable.length][];
            objTable.rowCount = nCount;
            objTable.colName = strColumnName;
            objTable.colType = strType;
            
            for (int i=0; i<nCount; i++)
                objTable.rowData[i] = objDBTable[i];
            
            if(nCount > 0)
            	objTable.colCount = objTable.rowData[0].length;

            CDataTableServer objCDT = new CDataTableServer(
                    m_objDoc, objTable, m_objDoc.isEBLSource());

            p_objParam[2].setValue(objCDT);
        }
        p_objParam[2].setOutputParam(true);
    }

	@Override
	public int raw_Procedure(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		// A valid server returns 3 and an invalid one returns 0; no procedure is run.
		if(!isValidServer())
			return 0;
		
		return 3;
	}

	@Override
	public int raw_TransXAction(int p_nIndex, CVariantX[] p_objIndex, CVariantX p_objValue)
	{
		if(!isValidServer())
			return 0;
		
		boolean bCloud = false;
		// Database kind 8 is passed to every DataService transaction call as the cloud flag.
		if(8 == m_objDatabaseX.getDBKind().m_nKind)
			bCloud = true;

		int nDBIndex = m_objDatabaseX.getDBIndex();
		String strModule = m_objDoc.getSQLModel().getModuleKey(nDBIndex);
		
		try
		{
			// An index other than 227, 228 or 229 leaves the switch and also returns 9.
			switch (p_nIndex) {
				case 227: {
					DataService.executeTransactionBegin("", m_strModelUID, m_objDatabaseX.getDBIndex(), strModule, bCloud);
					return 0;
				}
				case 228: {
					// After commit or rollback the model is marked as able to take a transaction
					// again.
					DataService.executeTransactionCommit("", m_strModelUID, bCloud, nDBIndex);
					DataService.executeSetCanTransaction(m_strModelUID, true);
					return 0;
				}
				case 229: {
					DataService.executeTransactionRollback("", m_strModelUID, bCloud, nDBIndex);
					DataService.executeSetCanTransaction(m_strModelUID, true);
					return 0;
				}
			}
		}
		catch(PQSessionTimeOutException e)
		{
		}
		catch(PQDataServiceException e)
		{
			// Data service and remote failures are printed, while session time-outs and local DB
			// failures are dropped silently; all four reach the return below.
			e.printStackTrace();
		}
		catch(PQRemoteException e)
		{
			e.printStackTrace();
		}
		catch(PQLocalDBException e)
		{
		}
		// The cases above return 0; a transaction action that failed ends here.
		return 9;
	}

	@Override
	public int raw_DBInfo(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		p_objReturnValue.setValue(0);
		if(!isValidServer())
			return 0;
		
		// Any non-empty parameter array returns 0 with the return value still 0, and a null or
		// empty one returns 9; no database information is queried.
		if(p_objParam != null && 1 <= p_objParam.length)
			return 0;
		return 9;
	}

	@Override
	public int raw_Image(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		p_objReturnValue.setValue(0);
		if(!isValidServer())
			return 0;
		
		// Slots 0 to 3 are required: count, action flag, table and column. A blank table or column
		// returns 0 with the return value 0.
		if(p_objParam == null || 4 > p_objParam.length)
			return 9;
		
		int nCount = p_objParam[0].toInt();
		String strTargetTable = p_objParam[2].toStringX().trim();
		String strTargetColumn = p_objParam[3].toStringX().trim();
		if(strTargetTable.length() == 0 || strTargetColumn.length() == 0)
			return 0;
		
		String strWhereClause = "";
		// The where clause in slot 4 is read only when the count in slot 0 exceeds 3.
		if(3 < nCount )
			strWhereClause = p_objParam[4].toStringX();
		
		int nDBIndex = m_objDatabaseX.getDBIndex();
		
		if (m_objDoc.getSQLModel() == null)
			return 7;
		
		String strModuleKey = m_objDoc.getSQLModel().getModuleKey(nDBIndex);
		boolean bEBlockMode = m_objDoc.getSQLModel().isLocalDB(nDBIndex);
		String strTablePath;
	    // Local databases, and table names that already contain "dbo", are used as given;
	    // otherwise the owner-with-database-name prefix is joined with a dot, so prefix P and
	    // table T give P.T.
	    if(bEBlockMode || -1 != strTargetTable.indexOf("dbo")) {
	      strTablePath = strTargetTable;
	    }
	    else {
	      strTablePath = m_objDatabaseX.getDataSourceInfo().getOwnerWithDBName();
	      strTablePath = strTablePath + "." + strTargetTable;
	    }
		
		int nActionFlag = p_objParam[1].toInt();
		// Flag 1011 writes the image held in slot 5 into the column; any other flag reads the
		// column into a new CImageServer.
		if( 1011 == nActionFlag) {
			nCount = p_objParam.length;
			if(p_objParam == null || 6 > nCount)
				return 9;
			
			// Only a variant of type 4 holding a valid image server is written; otherwise the
			// return value stays 0 and the method still returns 0.
			CImageServer objImg = (CImageServer)p_objParam[5].toExeServer();
			if( 4 == p_objParam[5].getType() && objImg != null && objImg.isValidServer() )
			{
				byte[] objBinary = objImg.getLongBinary();
				boolean bResult = true;
				try
				{
					m_strModelUID = ((LightJDoc) m_objDoc).getActionManager().getModelUid();
					// The result of executeGetCanTransaction chooses which id is passed with the
					// write: "63" when true, the model UID otherwise.
					boolean bCloud = DataService.executeGetCanTransaction(m_strModelUID, bEBlockMode);
					
					// A null or empty binary clears the column with an UPDATE that sets it to
					// NULL, using the where clause as given.
					if(objBinary != null && objBinary.length > 0){
						if(bCloud){
							DataService.executeBlob(objBinary, strTargetColumn, strTablePath, strWhereClause, "63", nDBIndex, strModuleKey, bEBlockMode);
						}
						else {
							DataService.executeBlob(objBinary, strTargetColumn, strTablePath, strWhereClause, m_strModelUID, nDBIndex, strModuleKey, bEBlockMode);
						}
					}
					else{ 
						String str = "UPDATE " + strTablePath + " SET " + strTargetColumn + " = NULL WHERE " + strWhereClause;
						if(bCloud)
							DataService.executeSQL(str, "63", nDBIndex, strModuleKey, bEBlockMode);
						else
							DataService.executeSQL(str, m_strModelUID, nDBIndex, strModuleKey, bEBlockMode);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any exception reports false through the return value, while the method
					// itself still returns 0.
					bResult = false;
				}
				
				p_objReturnValue.setValue(bResult);
			}
		}else {
			// On the read path a failed read leaves the return value null, while a null blob still
			// yields an image server with no binary set.
			p_objReturnValue.setValue((CObjectX)null);
			try
			{
				CImageServer objImg = new CImageServer(m_objDoc);
				
				// WHERE is appended only for a non-empty clause, so column C, path P.T and clause
				// id=1 give SELECT C FROM P.T WHERE id=1.
				String str = "SELECT " + strTargetColumn + " FROM " + strTablePath;
				if(!StringLib.isEmpty(strWhereClause))
		            str = str + " WHERE " + strWhereClause;
				
				byte[] objBinary = (byte[]) DataService.executeOpenBlob(str, "62", nDBIndex, strModuleKey, bEBlockMode);
				if(objBinary != null)
					objImg.setLongBinary(objBinary);
				
				p_objReturnValue.setValue(objImg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Copies each cell of a row into a new variant array at the same index; an empty row gives an
	 * empty array.
	 */
	private CVariantX makeRowData(Object[] p_objRowData)
	{
		CVariantX objRowData = new CVariantX();
		objRowData.makeVarArray();
		
    	int nCount = p_objRowData.length;
    	for(int i = 0; i < nCount; i++)
    		objRowData.toArray().setAtGrow(i, p_objRowData[i]);
		
		return objRowData;
	}
}
