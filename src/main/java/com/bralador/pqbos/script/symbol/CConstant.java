/*
 * Acts as a constant symbol: it reports symbol kind 1 and returns itself unchanged from assign.
 * When loading from an archive, it reads an int type tag after the base fields, then reads an int,
 * double or string value for tags 1, 2 or 3.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CConstant extends CSymbol implements ISerializeX
{

    public CConstant()
    {}

    public int getSymbolKind()
    {
        return 1;
    }

    public CSymbol assign(CSymbol aSymbol)
    {
        return this;
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if ( !ar.isStored() )
        {
            int iType = ar.toInt();
            // Any other tag reads nothing more and leaves the value untouched.
            switch( iType )
            {
                case 1:
                    setValue(ar.toInt());
                    break;
                case 2:
                    setValue(ar.toDouble());
                    break;
                case 3:
                    setValue(ar.toStringX());
                    break;
            }
        }
    }
}
