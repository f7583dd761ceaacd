/*
 * Keeps a string-keyed map of script values for one script document. get_Value reads the entry
 * whose key is the string form of the second path element, and set_Value and raw_ArrayFunc add,
 * replace or delete entries. action maps its numeric IDs onto those calls, with 2, 3 and 4 as
 * aliases for 216, 217 and 218. dropServer clears the map and sets it to null, after which
 * isValidServer reports false and writes are skipped.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

public class CMapServer extends CExeServer
{
	/**
	 * Entries are new CVariantX objects built from the caller's values, keyed by
	 * lpPath[1].toStringX(). Null only after dropServer, and isValidServer tests exactly that.
	 */
	private HashMap<String, CVariantX> m_pmapBuffer;
	public CMapServer(CScriptDoc pDoc)
	{
		super(pDoc);
		m_pmapBuffer = new HashMap<String, CVariantX>();
	}

	@Override
	public boolean isValidServer() 
	{
		return m_pmapBuffer != null;
	}
	
	@Override
	protected void dropServer() 
	{
		if(m_pmapBuffer == null) return;	
		RemoveAll();
		m_pmapBuffer = null;
	}
	
	public void RemoveAll()
	{
		if(m_pmapBuffer == null) return;
		m_pmapBuffer.clear();
	}
	
	@Override
	public int get_Value(CVariantX[] lpPath, CVariantX pResult)
	{
		if(lpPath == null || lpPath.length < 1)
			return 9;
		
		// The result is set to an empty string first, so an absent key, or a map already dropped,
		// reads as "" and not as leftover content.
		pResult.setValue("");
		String strKey = lpPath[1].toStringX();
		
		if(m_pmapBuffer != null && m_pmapBuffer.containsKey(strKey))
		{
			// lookMapInfo hands back the stored value's string form, so a stored number is
			// returned as text.
			pResult.setValue(lookMapInfo(strKey));
		}
		
	    return 0;
	}
	
	@Override
	public int set_Value(CVariantX[] lpPath, CVariantX pRight)
	{
		if(pRight == null) return 3;
		
		if(lpPath == null || lpPath.length < 1)
			return 9;
		
		String strKey = lpPath[1].toStringX();
		pRight.toStringX();
		
		// After dropServer the write is skipped, yet 0 is still returned as if it had succeeded.
		if(m_pmapBuffer != null)
			m_pmapBuffer.put(strKey, new CVariantX(pRight));
		
		return 0;
	}
	
	public String lookMapInfo(String strKey)
	{
		CVariantX pValue = m_pmapBuffer.get(strKey);
		if(StringLib.isEmpty(pValue.toStringX())) return "";
		
		return pValue.toStringX();
	}

	@Override
	public int raw_ArrayFunc(int dwFunctionID, CVariantX[] lpPath, CVariantX pRetVal)
	{
		// Once the map has been dropped, every function ID, including unknown ones, returns 0
		// without acting.
		if(!isValidServer()) return 0;
		
		switch(dwFunctionID) 
		{
			// store an entry under the given key
			case 216 :
				{
					if(lpPath == null || lpPath.length < 2) return 9;
					
					String strKey = lpPath[1].toStringX();
					CVariantX pRight = new CVariantX(lpPath[2]);
					
					if(m_pmapBuffer != null)
						m_pmapBuffer.put(strKey, pRight);
					
					break;
				}

			// remove all entries
			case 218 : RemoveAll(); break;
			
			// remove the entry with the given key
			case 217 : 
				{
					if(lpPath == null || lpPath.length == 0) return 9;
					String strKey = lpPath[1].toStringX();
					// Removing a key that is not present leaves the map unchanged and still
					// returns 0.
					m_pmapBuffer.remove(strKey);
					break;
				}

			default: return 3;
		}
		
		return 0;
	}
	
	@Override
	public int action(int dwID, CVariantX[] arrParams, CVariantX pRetVal) throws PQScriptException
	{
		switch(dwID) 
		{
			case 0 :
			{
				return get_Value(arrParams, pRetVal);
			}

			case 2 :
			case 216 :
			{
				return raw_ArrayFunc(216, arrParams, pRetVal);
			}
			
			case 3 :
			case 217 :
			{
				return raw_ArrayFunc(217, arrParams, pRetVal);
			}
			
			case 4 :
			case 218 :
			{
				return raw_ArrayFunc(218, arrParams, pRetVal);
			}
		}
		
		// Unlisted IDs return 0 here, whereas an unknown ID passed straight to raw_ArrayFunc
		// returns 3.
		return 0;
	}
}
