/*
 * Binds a script-driven grid table to a GridTableExofAtom view, which createControl creates,
 * styles and gives its own event listener. Script calls numbered 0 or 286 are routed to the GDI
 * property methods under 286. All other numbers go to Look, and actions are handled as property
 * reads.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.control.GridTableExofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class GridTableEx extends Look {
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context parent, ViewGroup container) {
        super.createWindowAtom(parent, container);
    }

    @Override
    protected View createControl(Context context) {
        
        m_wndGridTable = new GridTableExofAtom(context, this);

        m_wndGridTable.setLandStyle(getAttrib());
        m_wndGridTable.setEventListener();

        return m_wndGridTable;
    }

    @Override
    public int action(int ScriptNo, CVariantX[] pvaCommands, CVariantX pvaParameter) throws PQScriptException {
        return getProperty(ScriptNo, pvaCommands, pvaParameter);
    }

    /**
     * Assigned in createControl; null before the control is built.
     */
    private GridTableExofAtom m_wndGridTable = null;


    @Override
    public int getProperty(int ScriptNo, CVariantX[] pvaCommands, CVariantX pvaValue) throws PQScriptException {
        // Number 0 is treated as an alias for 286, so both reach get_GdiProperty with 286.
        switch (ScriptNo){
            case 0 :
            case 286 : {
                return this.get_GdiProperty(286, pvaCommands, pvaValue);
            }
        }


        return super.getProperty(ScriptNo, pvaCommands, pvaValue);

    }

    @Override
    public int setProperty(int ScriptNo, CVariantX[] pvaCommand, CVariantX value) throws PQScriptException {
        switch (ScriptNo) {
            case 0:
            case 286: {
                // Same aliasing as in getProperty: 0 and 286 both write through set_GdiProperty
                // with 286.
                return this.set_GdiProperty(286, pvaCommand, value);
            }
        }
        return super.setProperty(ScriptNo, pvaCommand, value);
    }

    @Override
    public int set_GdiProperty(int param, CVariantX[] pvaCommand, CVariantX pvaArgument)
    {
        // A missing argument returns 3 without changing anything. Otherwise 0 is returned,
        // including for params other than 286.
        if (pvaArgument== null)
        {
            return 3;
        }
        switch (param)
        {
            case 286:
            {
                int value = pvaArgument.toInt();

                // Values -1 and 0 pass true to setVisibility and any other value passes false; for
                // example, 1 passes false.
                this.setVisibility(value == -1 || value == 0);
            }
        }
        return 0;
    }


    @Override
    public GridTableExAttrib getAttrib() {
        // Casts the stored attribute, so m_pAttrib must be a GridTableExAttrib or this throws
        // ClassCastException.
        return (GridTableExAttrib)m_pAttrib;
    }
}
