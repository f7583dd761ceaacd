/*
 * Binds a script symbol to a named field. serialize loads the field name after the base data.
 * initialize then lazily builds a CFieldServer for that name from the core's document and an
 * editor symbol's server. action and getProperty forward their calls to that server, so initialize
 * must succeed before they are used, and it must run after loading because the server takes the
 * field name when it is built.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.script.server.CFieldServer;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;


public class CFieldSymbol extends CSymbol
{
    protected String m_strFieldName 	= "";

    public CFieldSymbol()
    {
        super();
        setType(4);
    }

    public int getSymbolKind()
    {
        return 4;
    }    

    /**
     * Casts the stored server to CExeServer; bSetResultVariant is not forwarded, and the same
     * holds for getProperty.
     */
    public int action(int wActionID, int wExeID, CVariantX[] pParams, CVariantX pResult, boolean bSetResultVariant )
            throws PQScriptException
    {
        return ((CExeServer)toExeServer()).action( wActionID, wExeID, pParams, pResult);
    }


    public int getProperty(int wProID, int wExeID, CVariantX[] pParams, CVariantX pResult, boolean bSetResultVariant )
            throws PQScriptException
    {
        return ((CExeServer)toExeServer()).getProperty( wProID, wExeID, pParams, pResult);
    }


    /**
     * Ignores all arguments and returns 3 without reaching the server.
     */
    public int setProperty(int wProID, int wExeID, CVariantX[] pParams, CVariantX pResult, boolean bSetResultVariant )
    {
        return 3;
    }


    /**
     * pParams must be a CExeCore. The server is built only once; later calls find it already set
     * and just report true.
     */
    public boolean initialize(CObjectX pParams ) throws PQScriptException
    {
        CSymbol pEditorSymbol = null;
        if ( null == toExeServer() )
        {
            CExeCore pCalcCore = (CExeCore) pParams;
            pEditorSymbol = pCalcCore.querySymbol( -1, 2 );

            // When the core has no symbol for this query, nothing is built and false is returned,
            // so a later call can try again.
            if ( null != pEditorSymbol )
            {
                // The server becomes this symbol's value and is then fetched back through
                // toExeServer so it can be linked to the editor symbol's server.
                setValue( new CFieldServer( pCalcCore.getDocument(), m_strFieldName ) );
                ((CFieldServer)toExeServer()).initialize( pEditorSymbol.toExeServer() );
            }
        }

        return ( null != toExeServer() );
    }

    public void	serialize( com.bralador.pqcore.topapp.CArchiveX ar ) throws PQSerializeException
    {
        super.serialize( ar );

        if(! ar.isStored() )
        {
            m_strFieldName = ar.toStringX();
        }
    }
}
