/*
 * Builds a serial-communication view for the atom and routes numeric property and action requests
 * to it. createControl makes a SerialComofAtom from the document's activity context, keeps it in
 * m_wndAtom, applies the attribute style and installs its touch listeners. action then calls
 * connect, disconnect or send on that stored view, so createControl must have run before any
 * action, or m_wndAtom is still null. Property indexes that no branch handles return 3.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.SerialComofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SerialCom extends Look {
    /**
     * Only read and written through its getter and setter here; nothing in this class assigns it.
     */
    protected BluetoothSPP m_BlueToothSPP;
    protected SerialComofAtom m_wndAtom = null;
    protected SerialComAttrib m_objAttrib = null;
    /**
     * Holds the context passed to createControl, saved after the view is built.
     */
    protected Context context;
    private Input m_inputAtom;


    public SerialCom() {
    }

    public SerialComofAtom getM_wndAtom() {
        return m_wndAtom;
    }

    public void setM_wndAtom(SerialComofAtom m_wndAtom) {
        this.m_wndAtom = m_wndAtom;
    }

    public BluetoothSPP getM_BlueToothSPP() {
        return m_BlueToothSPP;
    }

    public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
        this.m_BlueToothSPP = m_BlueToothSPP;
    }

    @Override
    public void serialize(CArchiveX kar) throws PQSerializeException {
        super.serialize(kar);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup layoutUI) {
        super.createWindowAtom(context, layoutUI);
    }

    @Override
    protected View createControl(Context context) {

        // The view gets the document's activity context, not the context argument of this method.
        SerialComofAtom wnd = new SerialComofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom = wnd;

        // The style is applied before the listeners are attached, and the view is kept in the
        // field so that action can reach it later.
        m_wndAtom.setLandStyle(getAttrib());
        setEventListener(m_wndAtom);

        this.context = context;

        return m_wndAtom;
    }

    /**
     * A click does nothing here. A long press plays animation 101 and returns false, so the long
     * click is not consumed.
     */
    protected void setEventListener(SerialComofAtom button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 101: press animation
                PlayAnimation(101);
                return false;
            }
        });
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();

    }

    //property
    public int getProperty(int index, CVariantX[] param, CVariantX propVal) {

        // Only index 286 is readable, through get_GdiProperty; any other index returns 3.
        switch (index) {
            case 286: {
                return get_GdiProperty(286, param,
                        propVal);
            }
            default: {
                return 3;
            }
        }
    }

    public int setProperty(int index, CVariantX[] param, CVariantX propVal) {
        // Indexes 0 and 203 both reach set_ItemProperty with 203; for example, a setProperty(0,
        // ...) call is handled exactly like 203.
        switch (index) {
            case 0:
            case 203: {
                return set_ItemProperty(203, param, propVal);
            }
            case 286: {
                return set_GdiProperty(286, param,
                        propVal);
            }
            default: {
                return 3;
            }

        }
    }

    public int set_ItemProperty(int index, CVariantX[] param, CVariantX propVal) {
        // Passes the current m_wndAtom, which is null until createControl has run.
        return set_ItemProperty(m_wndAtom, index, param, propVal);
    }

    public int set_ItemProperty(SerialComofAtom wndtmp, int index, CVariantX[] param,
                                CVariantX propVal) {

        // Every path returns 0, including the case where the view is null.
        switch (index) {
            case 203: {
                if (wndtmp == null) {
                    return 0;
                }
                propVal.getType();

                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    public int action(int index, CVariantX[] param, CVariantX propVal) {
        // Indexes 2 and 2030 connect, 3 and 2031 disconnect, and 4 and 2032 send an empty string.
        // Any other index falls through to getProperty, so 286 reads that property and the rest
        // return 3.
        switch (index) {
            case 2:
                m_wndAtom.connect();
                break;
            case 3:
            case 2031:
                // Only disconnect is guarded: any Throwable is printed and action still returns 0.
                try {
                    m_wndAtom.disconnect();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case 2030:
                m_wndAtom.connect();
                break;
            case 4:
                m_wndAtom.send("");
                break;
            case 2032:
                m_wndAtom.send("");
                break;
            default:
                return getProperty(index, param, propVal);
        }
        return 0;
    }
}
