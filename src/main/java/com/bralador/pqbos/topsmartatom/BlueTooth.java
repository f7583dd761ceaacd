/*
 * Wraps a Bluetooth control as a screen atom. createControl builds either a BLE control or a
 * classic one from the attribute's protocol type, and action, setProperty and getProperty map
 * numeric ids onto that control. The control is kept in m_wndAtom and the action branches call
 * into it, so actions must come after createControl has run. Ids that action does not handle fall
 * through to getProperty, which answers only 286 through the shared drawing getter and returns 3
 * for anything else.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.BLEofAtom;
import com.bralador.pqbos.topsmartatom.control.BlueToothofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class BlueTooth extends Look {
    protected Context context;
    protected BluetoothSPP m_BlueToothSPP;
    /**
     * Holds the control made by createControl and stays null until then; the action branches call
     * methods on it without a null check.
     */
    protected BlueToothofAtom m_wndAtom = null;
    protected BlueToothAttrib m_objAttrib = null;
    private Input m_inputAtom;

    public BlueToothofAtom getM_wndAtom() {
        return m_wndAtom;
    }

    public void setM_wndAtom(BlueToothofAtom m_wndAtom) {
        this.m_wndAtom = m_wndAtom;
    }

    public BluetoothSPP getM_BlueToothSPP() {
        return m_BlueToothSPP;
    }

    public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
        this.m_BlueToothSPP = m_BlueToothSPP;
    }

    @Override
    public void serialize(CArchiveX obAr) throws PQSerializeException {
        super.serialize(obAr);
    }


    @Override
    public void createWindowAtom(Context context, ViewGroup objParentView) {
        super.createWindowAtom(context, objParentView);

    }

    @Override
    protected View createControl(Context context) {
        // Protocol type 3 selects the BLE control, and only that control gets the click and
        // long-click listeners; any other value builds the classic control without them. Both are
        // built with the document's activity context, while the context argument is only stored in
        // the field.
        if (((BlueToothAttrib) getAttrib()).getM_nProtocolType() == 3) {
            //BLE
            m_wndAtom = new BLEofAtom(m_objDoc.getActivityCtx(), this);
            setEventListener(m_wndAtom);
        } else {
            m_wndAtom = new BlueToothofAtom(m_objDoc.getActivityCtx(), this);
        }
        // Applies the attribute's style to whichever control was chosen.
        m_wndAtom.setLandStyle(getAttrib());
        this.context = context;
        return m_wndAtom;
    }


    protected void setEventListener(final BlueToothofAtom wndAtom) {
        wndAtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A long press plays animation 101 and returns false, so the event is not consumed and
        // Android can still deliver the normal click afterwards.
        wndAtom.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                PlayAnimation(101);
                return false;
            }
        });
    }


    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
    }

    @Override
    public int getProperty(int dspid, CVariantX[] paParam, CVariantX pvReturn) {
        switch (dspid) {
            case 286:
                return get_GdiProperty(286, paParam, pvReturn);

            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int dspid, CVariantX[] paParam, CVariantX vSetValue) {
        // Ids 0 and 203 both go to set_ItemProperty as 203, and 286 goes to the shared drawing
        // setter; any other id returns 3.
        switch (dspid) {
            case 0:
            case 0x00cb:
                return set_ItemProperty(203, paParam, vSetValue);

            case 286:
                return set_GdiProperty(286, paParam, vSetValue);

            default:
                return 3;
        }
    }

    public int set_ItemProperty(int dspid, CVariantX[] paParam, CVariantX vSetValue) {
        BlueToothofAtom cWndAtom = m_wndAtom;
        return set_ItemProperty(cWndAtom, dspid, paParam, vSetValue);
    }

    /**
     * Returns 0 for every id, including ids it does not handle and a null control.
     */
    public int set_ItemProperty(BlueToothofAtom cWndAtom, int dspid, CVariantX[] paParam, CVariantX vSetValue) {
        switch (dspid) {
            case 203:
                if (cWndAtom == null) {
                    break;
                }
                vSetValue.getType();
                break;
        }
        return 0;
    }

    @Override
    public int action(int dspid, CVariantX[] paParam, CVariantX pvReturn) {
        switch (dspid) {


            // Ids 2025 and 2 both trigger the control's click handling.
            case 2025:

                BlueToothofAtom cWndAtom = m_wndAtom;
                cWndAtom.clickEvent();
                return 0;

            // To disconnect, a BLE control calls its own disconnect, while a classic control stops
            // the service of the serial-port helper it holds.
            case 3:
            case 2026://BluetoothSPP disconnect
                BlueToothofAtom atom = m_wndAtom;
                if (atom instanceof BLEofAtom) {
                    ((BLEofAtom) atom).disconnect();
                } else {
                    atom.getM_BlueToothSPP().stopService();
                }
                return 0;
            case 4:
            case 2027:
                // The message text comes from paParam[1]; with fewer than two parameters an empty
                // message is still sent.
                String strSend = "";
                if (paParam != null && 1 < paParam.length) {
                    strSend = paParam[1].toStringX();
                }
                cWndAtom = m_wndAtom;
                cWndAtom.sendMessage(strSend);
                return 0;

            case 5:
            case 2028:
                // Needs paParam[1] as a service UUID string and paParam[2] as an on/off flag.
                // Returns 9 when there are fewer than three entries and 7 when the control is not
                // BLE.
                if (paParam == null || 3 > paParam.length) {
                    return 9;
                }
                if (!(m_wndAtom instanceof BLEofAtom)) {
                    return 7;
                }
                String str_serviceUUID = paParam[1].toStringX();
                boolean bActivation = paParam[2].toBoolean();
                ((BLEofAtom) m_wndAtom).activateReceiveNotification(str_serviceUUID, bActivation);

                return 0;
            case 2:
                cWndAtom = m_wndAtom;
                cWndAtom.clickEvent();

                return 0;
            default:
                break;
        }
        // Unhandled action ids are tried as property reads, so action(286, ...) returns the
        // drawing property.
        return getProperty(dspid, paParam, pvReturn);
    }

    public int raw_ConfigSpeechRecognize(CVariantX[] paParam, CVariantX pvReturn) {
        // Returns 9 unless at least two parameters are given; the values read at indexes 1 and 2
        // are not kept, so the result is 0 whenever the count check passes.
        if (paParam == null || 2 > paParam.length) {
            return 9;
        }
        if (1 < paParam.length) {
            paParam[1].toStringX();
        }
        if (2 < paParam.length) {
            paParam[2].toInt();
        }
        return 0;
    }


}
