/*
 * Presents an SNSLoginofAtom view as a script atom. Clicking the view or running the start-login
 * action calls StartLogin, and the value property reads or writes the view's access token.
 * Properties 1/286 and 2/253 are passed to the inherited GDI property handlers under their
 * canonical IDs.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.SNSLoginofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SNSLoginAtom extends Look {
    private SNSLoginofAtom m_wndLogin;

    public void serialize(CArchiveX pArchive) throws PQSerializeException {
        super.serialize(pArchive);
    }

    @Override
    protected View createControl(Context context) {
        m_wndLogin = new SNSLoginofAtom(context, this);
        setEventListner(m_wndLogin);
        return m_wndLogin;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        SNSLoginofAtom wndLogin = new SNSLoginofAtom(context, this);
        setEventListner(wndLogin);
        wndLogin.setScrollPosition(nRow, nCol);
        return wndLogin;
    }

    /**
     * Every view gets a listener that calls StartLogin on m_wndLogin, the view from
     * createControl(Context), whichever view was clicked. So a click on a row view starts the main
     * view's login.
     */
    public void setEventListner(View wndLogin) {
        wndLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_wndLogin.StartLogin();
            }
        });
    }

    @Override
    public void moveControl(View pView, Rectangle rect) {
        super.moveControl(pView, rect);
    }

    public int getProperty(int nProperty, CVariantX[] vParams, CVariantX vReturn) {

        switch (nProperty) {
            case 0:
            case 203:
                // With no view, vReturn is left unchanged and 0 is still returned.
                if (m_wndLogin != null) {
                    vReturn.setValue(m_wndLogin.getAccessToken());
                }
                break;

            case 1:
            case 286:
                return get_GdiProperty(286, vParams, vReturn);
            case 2:
            case 253:
                return get_GdiProperty(253, vParams, vReturn);
            default:
                return 3;
        }
        return 0;
    }

    public int setProperty(int nProperty, CVariantX[] vParams, CVariantX vValue) {
        String strText = "";
        switch (nProperty) {
            case 0:
            case 203:
                strText = vValue.toStringX();
                if (m_wndLogin != null)
                    m_wndLogin.setAccessToken(strText);
                break;

            case 1:
            case 286:
                return set_GdiProperty(286, vParams, vValue);
            case 2:
            case 253:
                return set_GdiProperty(253, vParams, vValue);
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Start-login (3, 821) and move (4, 306) are actions; any other ID is handled as a property
     * read, so an unknown ID returns 3.
     */
    public int action(int dwAction, CVariantX[] vParams, CVariantX vReturn) {
        SNSLoginAttrib pAttrib = (SNSLoginAttrib) m_pAttrib;

        switch (dwAction) {
            case 3:
            case 821:
                return raw_StartLogin(vParams, vReturn);

            case 4:
            case 306:
                return raw_MoveAtom(vParams, vReturn);

            default:
                return getProperty(dwAction, vParams, vReturn);
        }
    }

    protected int raw_StartLogin(CVariantX[] vParams, CVariantX vReturn) {
        // The result of StartLogin goes back to the script in vReturn. Without a view, vReturn is
        // left unchanged and 0 is returned.
        if (m_wndLogin != null)
            vReturn.setValue(m_wndLogin.StartLogin());

        return 0;
    }

}
