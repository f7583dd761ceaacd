/*
 * Names a script function and links it to its executable. serialize loads the name and an
 * executable ID, and initialize later resolves that ID through the CExeCore into a cached
 * CFuncExe, which getFuncExe returns (null until resolved).
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;


public class CFuncSymbol extends CSymbol implements ISerializeX
{
    private String m_strFuncName = "";
    /**
     * -1 means no ID is known, so initialize does no lookup and returns false.
     */
    private int m_wExeID = -1;
    private CFuncExe m_pFuncExe = null;

    public CFuncSymbol()
    {
    }

    public int getSymbolKind()
    {
        return 2;
    }
    public boolean initialize(CObjectX pParams )
    {
        // Resolves only once; a failed lookup leaves the cache null, so the next call retries.
        if (m_pFuncExe == null && -1 != m_wExeID)
        {
            m_pFuncExe = (CFuncExe) ((CExeCore) pParams).queryExecute(m_wExeID);
        }
        return (m_pFuncExe != null);
    }
    public void setFunctionName(String strName)
    {
        m_strFuncName = strName;
    }
    public String getFunctionName()
    {
        return m_strFuncName;
    }
    public void setFuncExeID(int wExeID)
    {
        m_wExeID = wExeID;
    }
    public int getFuncExeID()
    {
        return m_wExeID;
    }
    public CFuncExe getFuncExe()
    {
        return m_pFuncExe;
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        if (!ar.isStored())
        {
            int iScriptVersion = ar.getScriptVersion();

            m_strFuncName = ar.toStringX();

            m_wExeID = ar.toInt();

            // Archives with a script version above 3 carry one more int after the ID, which must
            // be consumed so that later reads stay aligned.
            if (3 < iScriptVersion)
            {
                // read and discarded
                ar.toInt();
            }
        }
    }

}
