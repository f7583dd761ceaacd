/*
 * Shows a bar code through a BarCodeofAtom control and inherits content handling, properties and
 * actions from SmartCodeAtomCore. The value is read and written directly on the view, while the
 * remaining overrides call the superclass unchanged.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.BarCodeofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * @desc    Bar Code Atom
 */
public class BarCodeAtom extends SmartCodeAtomCore {
    /**
     * Set only in createControl. setValue and getValue use it without a null check, so they depend
     * on the control having been created, while initiateQRView checks for null first.
     */
    BarCodeofAtom m_wndView;

    @Override
    protected View createControl(Context ctx) {
        m_wndView = new BarCodeofAtom(ctx, this);
        // Styling comes from the BarCodeAttrib before the view is given to the framework.
        m_wndView.setLandStyle((BarCodeAttrib)getAttrib());
        return m_wndView;
    }

    /**
     * @desc    QR view 초기화
     */
    @Override
    public void initiateQRView()
    {
        if(m_wndView!=null)
            m_wndView.initQRView();
    }

    @Override
    public void setValue(String value) {
        // The value lives in the view, not in the attributes, so getValue returns whatever the
        // view currently holds.
        m_wndView.setValue(value);
    }

    @Override
    public String getValue() {
        return m_wndView.getValue();
    }

    /**---------------------------------------------------------------------------------------------------------
    * Function Name : serialize
    *
    * @param ar     입출력할 Stream
    * @brief   직렬화
    ----------------------------------------------------------------------------------------------------------*/
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }


    @Override
    public int setProperty(int nID,CVariantX[] avArgs, CVariantX pvReturn) {
        return super.setProperty(nID, avArgs, pvReturn);
    }


    @Override
    public int getProperty(int nID,CVariantX[] avArgs, CVariantX pvReturn) {
        return super.getProperty(nID, avArgs, pvReturn);
    }

    @Override
    public int action(int nID,CVariantX[] avArgs, CVariantX pvReturn) {
        return super.action(nID, avArgs, pvReturn);
    }

    @Override
    public int get_SmartCodeProperty(int nID,CVariantX[] avArgs, CVariantX pvReturn) {
        return super.get_SmartCodeProperty(nID, avArgs, pvReturn);
    }

    @Override
    public int set_SmartCodeProperty(int nID,CVariantX[] avArgs, CVariantX pvReturn) {
        return super.set_SmartCodeProperty(nID, avArgs, pvReturn);
    }

    @Override
    public int raw_SmartCodeAction(CVariantX[] avArgs, CVariantX pvReturn) {
        return super.raw_SmartCodeAction(avArgs, pvReturn);
    }

    @Override
    public void SetContentString(String strContent, boolean IsEncrypt) {
        super.SetContentString(strContent, IsEncrypt);
    }
}
