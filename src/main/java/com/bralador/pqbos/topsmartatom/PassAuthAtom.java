/*
 * Hosts a PassAuthofAtom view and maps script property and action ids onto it. getProperty and
 * setProperty read or write the view's access token and pass two other ids to the shared GDI
 * property handlers. action starts the authentication dialog or falls back to a property read. The
 * view is built in createControl and kept in m_wndView, so the token ids need that call to have
 * run first. Unknown ids return 3.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.PassAuthofAtom;
import com.bralador.pqbos.topsmartatom.control.PassWeb;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class PassAuthAtom extends Look  implements ScrollType {
    PassAuthofAtom m_wndView;

    @Override
    protected View createControl(Context ctx) {
        m_wndView = new PassAuthofAtom(ctx, this);
        return m_wndView;
    }

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
    }
    /**
     * Ids 3 and 870 launch authentication. Every other id, including 0 to 2, is answered as a
     * property read, so action(203) fills retval with the access token.
     */
    @Override
    public int action(int name, CVariantX[] val, CVariantX retval) {
        switch(name) {
            case 3:
            case 870:
                return raw_StartPassAuth(val, retval);
            default:
                return getProperty(name, val, retval);
        }
    }
    @Override
    public int getProperty(int name, CVariantX[] val, CVariantX retval) {
        int nRet;

        // each short index is an alias for the full property id beside it
        switch(name) {
            case 0:
            case 203:
                retval.setValue(m_wndView.getAccessToken());
                nRet = 0;
                break;

            case 1:
            case 286:
                nRet =  get_GdiProperty(286, val, retval);
                break;
            case 2:
            case 253:
                nRet = get_GdiProperty(253, val, retval);
                break;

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
                // The new token is taken from retval, not from val; val is not read here.
                String strValue = retval.toStringX();
                m_wndView.setAccessToken(strValue);
                nRet = 0;
                break;
            case 1:
            case 286:
                nRet = set_GdiProperty(286, val, retval);
                break;
            case 2:
            case 253:
                nRet = set_GdiProperty(253, val, retval);
                break;
            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    /**
     * Opens a PassWeb dialog on the document's activity context only when the atom view exists,
     * and sets retval to true in that case. It returns 0 either way, so callers can tell whether
     * the dialog opened only from retval.
     */
    protected int raw_StartPassAuth(CVariantX[] val, CVariantX retval)
    {
        PassAuthofAtom view = (PassAuthofAtom) getAtomView();
        if (view != null)
        {
            PassWeb passWeb = new PassWeb(getDocument().getActivityCtx(), this);
            passWeb.showDialog();
            retval.setValue(true);
        }
        return 0;
    }

    /**
     * Counts as a hit whenever the point (x, y) lies inside rect.
     */
    @Override
    public boolean getScrollTypeRect(Rect rect, int x, int y) {
        boolean bRet = false;
        if(rect.contains(x, y))
        {
            bRet = true;
        }
        return bRet;
    }

    public PassAuthofAtom getView() {
        return m_wndView;
    }
}
