/*
 * Exposes one column of a JBinDataTable to scripts through numeric action and property ids, each
 * low id having a higher alias that reaches the same handler. action falls back to getProperty for
 * ids it does not match, while setProperty dispatches writes on its own. Reads return the row
 * count, a fixed value for id 204, or the cell in column 0 of one row.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CDataColServer extends CDataTableServer
{
	public CDataColServer(CScriptDoc p_objObjFactory, boolean p_bIsClientSide)
	{
		super(p_objObjFactory, p_bIsClientSide);
		// This constructor starts from a fresh empty table of its own, which dropServer later
		// disposes; the other constructor hands an existing table to the superclass instead.
		m_objDataTable = new JBinDataTable();
	}

	public CDataColServer(CScriptDoc p_objObjFactory, JBinDataTable p_objJBinDataTable, boolean p_bIsClientSide, boolean p_bTagField)
	{
		super(p_objObjFactory, p_objJBinDataTable, p_bIsClientSide, p_bTagField);
	}
	
	@Override
	public int action(int p_nAction, CVariantX[] p_objParam, CVariantX p_objReturnValue) throws PQScriptException
	{
		// Low ids and their aliases pass the higher id on, so handlers only ever see the higher
		// form.
		switch (p_nAction) {
			case 2 :
			case 216 : {
				return raw_ArrayFunc(216, p_objParam, p_objReturnValue);
			}
			case 3 :
			case 217 : {
				return raw_ArrayFunc(217, p_objParam, p_objReturnValue);
			}
			case 4 :
			case 218 : {
				return raw_ArrayFunc(218, p_objParam, p_objReturnValue);
			}
			case 26 :
			case 164: {
				return raw_ArrayFunc(164, p_objParam, p_objReturnValue);
			}
		}
		// Ids not matched above reach getProperty, so every property id also works as an action.
		return getProperty(p_nAction, p_objParam, p_objReturnValue);
	}

	@Override
	public int getProperty(int p_nPropertyId, CVariantX[] p_objParam, CVariantX p_objReturnValue) throws PQScriptException
	{
		switch (p_nPropertyId) {
			case 0 :
			case 203 : {
				return get_Value(p_objParam, p_objReturnValue);
			}
			case 1 :
			case 202 : {
				return get_Property(202, p_objParam, p_objReturnValue);
			}
			case 6 :
			case 204 : {
				return get_Property(204, p_objParam, p_objReturnValue);
			}
		}

		// Unmatched ids give 3, the same code as setProperty's default and set_Value.
		return 3;
	}

	@Override
	public int setProperty(int p_nPropertyId, CVariantX[] p_objParam, CVariantX p_objReturnValue) throws PQScriptException
	{
		switch (p_nPropertyId) {
			case 0 :
			case 203 : {
				return set_Value(p_objParam, p_objReturnValue);
			}
			case 1 :
			case 202 : {
				return set_Property(202, p_objParam, p_objReturnValue);
			}
			case 6 :
			case 204 : {
				// Id 204 goes to the inherited set_NULL_EX rather than set_Property.
				return set_NULL_EX(204, p_objParam, p_objReturnValue);
			}
			default : {
				return 3;
			}
		}
	}

	@Override
	protected void dropServer()
	{
		if(m_objDataTable != null)
		{
			m_objDataTable.dispose();
			// Nulling the field makes repeated calls do nothing and lets get_Property report 0
			// rows.
			m_objDataTable = null;
		}
	}

	@Override
	public boolean isValidServer()
	{
		return super.isValidServer();
	}

	@Override
	public int get_Value(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		if(p_objParam == null || 1 > p_objParam.length)
			return 9;

		// Preset to an empty string so a call that finds no valid row still returns a defined
		// value with code 0.
		p_objReturnValue.setValue("");
		int nCount = p_objParam[0].toInt();
		// Example: params [1, 3] with the second of type 1 map 3 through getRealIndex and read
		// column 0 only if the result lies in 0..rowCount-1.
		if(nCount == 1 && p_objParam[1].getType() == 1)
		{
			int nIndex = getRealIndex(p_objParam[1].toInt());
			if(-1 < nIndex && nIndex < m_objDataTable.rowCount) {
				JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
				objHelper.setReturnValue(p_objReturnValue, nIndex, 0);
			}
		}
		
		return 0;
	}
	
	@Override
	public int get_Property(int p_nIndex, CVariantX[] p_objIndex, CVariantX p_objValue)
	{
		// Preset to 0 so the default case leaves 0 behind.
		p_objValue.setValue(0);
		switch (p_nIndex) {
			case 202 : {
				p_objValue.setValue(m_objDataTable != null ? m_objDataTable.rowCount : 0);
				return 0;
			}
			case 204 : {
				p_objValue.setValue(1083);
				
				return 0;
			}
			default : {
				return 3;
			}
		}
	}

	@Override
	public int raw_ArrayFunc(int p_nAction, CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		if(!isValidServer())
			return 0;
		return 0;
	}

	@Override
	public int set_Property(int p_nIndex, CVariantX[] p_objIndex, CVariantX p_objValue)
	{
		switch (p_nIndex) {
			// Id 204 returns success without changing anything.
			case 204 : {
				return 0;
			}
			default : {
				return 3;
			}
		}
	}

	@Override
	public int set_Value(CVariantX[] p_objParam, CVariantX p_objReturnValue)
	{
		return 3;
	}
}
