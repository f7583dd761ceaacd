/*
 * Supplies the QR-specific view for the shared smart-code atom. createControl builds a
 * QRCodeofAtom, applies this atom's QRCodeAttrib styling and keeps the view in m_wndView, and
 * value reads and writes go straight to that view. Every property, action and content call is
 * passed unchanged to SmartCodeAtomCore.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.QRCodeofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class QRCodeAtom extends SmartCodeAtomCore {

    QRCodeofAtom m_wndView;

    @Override
    protected View createControl(Context ctx) {
        m_wndView = new QRCodeofAtom(ctx, this);
        // The cast needs getAttrib to return a QRCodeAttrib; the styling is applied before the
        // view is handed back.
        m_wndView.setLandStyle((QRCodeAttrib)getAttrib());
        return m_wndView;
    }
    /**
     * Skips initialisation when createControl has not yet run, unlike setValue and getValue, which
     * need m_wndView to exist.
     */
    @Override
    public void initiateQRView() {
        if (m_wndView != null)
            m_wndView.initQRView();
    }

    @Override
    public void setValue(String strValue) {
        m_wndView.setValue(strValue);
    }

    @Override
    public String getValue() {
        return m_wndView.getValue();
    }

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
    }

    @Override
    public int setProperty(int name, CVariantX[] val, CVariantX retval) {
        return super.setProperty(name, val, retval);
    }

    @Override
    public int getProperty(int name, CVariantX[] val, CVariantX retval) {
        return super.getProperty(name, val, retval);
    }

    @Override
    public int action(int name, CVariantX[] val, CVariantX retval) {
        return super.action(name, val, retval);
    }

    @Override
    public int get_SmartCodeProperty(int name, CVariantX[] val, CVariantX retval) {
        return super.get_SmartCodeProperty(name, val, retval);
    }

    @Override
    public int set_SmartCodeProperty(int name, CVariantX[] val, CVariantX retval) {
        return super.set_SmartCodeProperty(name, val, retval);
    }

    @Override
    public int raw_SmartCodeAction(CVariantX[] val, CVariantX retval) {
        return super.raw_SmartCodeAction(val, retval);
    }

    /**
     * The UTF-8 flag is passed through unchanged to the core.
     */
    @Override
    public void SetContentString(String strValue, boolean b_makeUTF8) {
        super.SetContentString(strValue, b_makeUTF8);
    }
}
