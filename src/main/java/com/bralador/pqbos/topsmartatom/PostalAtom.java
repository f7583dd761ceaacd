/*
 * Hosts a PostalofAtom view as a Land atom and answers script property ids. Ids 0 and 203 always
 * yield 0 without touching retval, id 286 goes to the GDI handler, ids 251, 300 and 301 go to the
 * generic atom handlers, and anything else returns 3. Action routes to getProperty, so an action
 * id behaves as a property read.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.PostalofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class PostalAtom extends Land implements ScrollType {
    protected PostalofAtom m_wndView;

    /**
     * Stores the new view in m_wndView before returning it, so later calls reach the same
     * instance.
     */
    @Override
    protected View createControl(Context ctx) {
        m_wndView = new PostalofAtom(ctx, this);
        return m_wndView;
    }

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
    }

    @Override
    public int getProperty(int name, CVariantX[] val, CVariantX retval) {
        int nRet;

        // each short index is an alias for the full property id beside it
        switch(name) {

            case 0:
            case 203:
                return 0;              //일단은 무조건 0으로 리턴()하도록 함
            case 1:
            case 286:
                nRet = get_GdiProperty(286, val, retval);
                break;
            case 2:
            // Ids 251 and 300 return from inside the case while 301 breaks out first; both paths
            // return the handler's result unchanged.
            case 251: {
                nRet = get_AtomProperty(251, val, retval);
                return nRet;
            }
            case 3:
            case 300: {
                nRet = get_AtomProperty(300, val, retval);
                return nRet;
            }
            case 4:
            case 301: {
                nRet = get_AtomProperty(301, val, retval);
                break;
            }

            default:
                nRet = 3;
                break;

        }
        return nRet;

    }
    @Override
    public int setProperty(int name, CVariantX[] val, CVariantX retval) {
        int nRet;

        switch(name) {
            case 0:
            case 203:
                return 0;              //일단은 무조건 0으로 리턴()하도록 함
            case 1:
            case 286:
                nRet =  set_GdiProperty(286, val, retval);
                break;
            case 2:
            case 251: {
                nRet = set_AtomProperty(251, val, retval);
                return nRet;
            }
            case 3:
            case 300: {
                nRet = set_AtomProperty(300, val, retval);
                return nRet;
            }
            case 4:
            case 301: {
                nRet = set_AtomProperty(301, val, retval);
                break;
            }
            default:
                nRet = 3;
                break;        }
        return nRet;
    }
    public int Action(int name, CVariantX[] val, CVariantX retval) {

        return getProperty(name, val,  retval);
    }
    @Override
    public boolean getScrollTypeRect(Rect rect, int x, int y) {
        boolean bRet = false;
        if(rect.contains(x, y))
        {
            bRet = true;
        }
        return bRet;
    }

}
