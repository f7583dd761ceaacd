/*
 * Shows a label view backed by LabelNumofAtom, created either inside a row of a scroll atom or on
 * its own, and styles it with the attached attribute. Values are written straight into the view as
 * text, and property IDs 10 and 0x011e are both routed to the same GDI property.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class LabelNum extends Touch {
    protected LabelNumofAtom m_wndLabel;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol){
        // The row variant passes the row number and the variable name of the scroll atom, so it
        // needs an enclosing scroll atom.
        m_wndLabel = new LabelNumofAtom(context, nRow, getScrollAtom().getVarName());
        m_wndLabel.setLandStyle(getAttrib());
        return m_wndLabel;
    }

    @Override
    protected View createControl(Context context){
        m_wndLabel = new LabelNumofAtom(context);
        m_wndLabel.setLandStyle(getAttrib());
        return m_wndLabel;
    }
    
    @Override
	public void setValue(String sv) {
 	    // createControl must run first, because m_wndLabel is set only there.
 	    m_wndLabel.setText(sv);
    }
    
    @Override
    public int getProperty(int propID, CVariantX[] Subindex, CVariantX vrtData)
    {
        switch (propID)
        {
            // Both IDs go to property 0x011e; every other ID returns 3.
            case 10: case 0x011e:
                return get_GdiProperty(0x011e, Subindex, vrtData);
            default:
            	return 3;
        }
    }
    
    @Override
    public int setProperty(int propID, CVariantX[] Subindex, CVariantX vrtData)
    {
        switch (propID)
        {
            case 10: case 0x011e:
                return set_GdiProperty(0x011e, Subindex, vrtData);
            default:               
            	return 3;
        }
    }
}
