/*
 * Shows an analog clock by attaching an AnalogClockofAtom control to the SmartClockAtom behaviour.
 * Properties, actions and clock properties are all handled by the superclass. This class only
 * creates the view and passes time strings to it. Two creation paths exist: the single view is
 * kept in m_wndView, while the row/column variant returns a new view that is not stored.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.AnalogClockofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartClockofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * @desc    Analog Clock Atom
 */
public class AnalogClockAtom extends SmartClockAtom
{
    private AnalogClockAttrib m_objAttrib;
    /**
     * Set only by the one-argument createControl, so setValue(String) depends on that path having
     * run.
     */
    private AnalogClockofAtom m_wndView;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }


    @Override
    protected View createControl(Context ctx) 
    {
        m_objAttrib = (AnalogClockAttrib)getAttrib();
        m_wndView = new AnalogClockofAtom(ctx, this);
        return m_wndView;
    }

    @Override
    protected View createControl(Context ctx, int nRow, int nCol) 
    {
        m_objAttrib = (AnalogClockAttrib)getAttrib();
        // The attributes are cached, but the new view is not kept, so setValue(String) will not
        // reach it; callers use the two-argument setValue instead.
        return new AnalogClockofAtom(ctx, this);
    }

    @Override
    public int getProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn)
            throws PQScriptException {
        return super.getProperty(nID, avArgs, pvReturn);
    }


    @Override
    public int setProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn)
            throws PQScriptException {
        return super.setProperty(nID, avArgs, pvReturn);
    }


    @Override
    public int get_ClockProperty(int nID, CVariantX[] avArgs, CVariantX pvReturn) {
        return super.get_ClockProperty(nID, avArgs, pvReturn);
    }


    @Override
    public int set_ClockProperty(int nID, CVariantX[] avArgs,
                                 CVariantX pvReturn, SmartClockofAtom wndView) {
        return super.set_ClockProperty(nID, avArgs, pvReturn, wndView);
    }



    @Override
    public int action(int nID, CVariantX[] avArgs, CVariantX pvReturn)
            throws PQScriptException {
        return super.action(nID, avArgs, pvReturn);
    }


    @Override
    public void setValue(String value) {
        // Only six-character values reach the view; a five-character string, for example, is
        // ignored. Any exception from setTime is swallowed, so a bad value leaves the clock
        // unchanged.
        if (value.length() == 6) {
            try
            {
                m_wndView.setTime(value);
            }
            catch ( Exception e)
            {
                ;
            }
        }
    }

    @Override
    public void setValue(String value,SmartClockofAtom wndView) {
        // Applies the same length check and silent failure as the one-argument form, but to the
        // view the caller passes in.
        if (value.length() == 6) {
            try
            {
                wndView.setTime(value);
            }
            catch ( Exception e)
            {
                ;
            }
        }
    }

    @Override
    public String getValue() {
        return super.getValue();
    }


}
