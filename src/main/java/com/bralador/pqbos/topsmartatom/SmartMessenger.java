/*
 * Wraps a messenger view as a scriptable atom: createControl builds the SmartMessengerofAtom,
 * property writes set sender and receiver names, and actions check, create or enter chat rooms.
 * The sender is kept both in the SmartMessengerAttrib and on the view, while the receiver is kept
 * only in the attribute. Activity lifecycle calls reach the view only once it exists, and initAtom
 * needs createControl to have run first.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SmartMessenger extends Look {
    private SmartMessengerofAtom m_wndAtom = null;
    protected Context m_context = null;

    @Override
    public void serialize(CArchiveX objAr) throws PQSerializeException {
        super.serialize(objAr);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup group) {
        super.createWindowAtom(context, group);
    }

    @Override
    protected View createControl(Context context) {
        // The view is built with the document's activity context; the context passed in is only
        // kept in m_context.
        m_wndAtom = new SmartMessengerofAtom(m_objDoc.getActivityCtx(), this);
        setEventListener(m_wndAtom);
        m_context = context;

        return m_wndAtom;
    }

    protected void setEventListener(SmartMessengerofAtom wndCtrl) {
        wndCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getProperty(int nPropType, CVariantX[] vArg, CVariantX vResult) {
        int nException;
        // Only GDI code 1 or 286 can be read; every other code returns 3.
        switch (nPropType) {
            case 1:
            case 286:
                nException = get_GdiProperty(286, vArg, vResult);
                break;
            default:
                nException = 3;
        }
        return nException;

    }

    @Override
    public int setProperty(int nPropType, CVariantX[] vArg, CVariantX vResult) {
        int nException;
        // 849 and 850 (or 2 and 3) carry the sender and the receiver; unmatched codes return 3.
        switch (nPropType) {
            case 1:
            case 286:
                nException = set_GdiProperty(286, vArg, vResult);
                break;
            case 2:
            case 849:
                nException = set_MessengerProperty(849, vArg, vResult);
                break;
            case 3:
            case 850:
                nException = set_MessengerProperty(850, vArg, vResult);
                break;
            default:
                nException = 3;
        }

        return nException;
    }

    @Override
    public int action(int nActionType, CVariantX[] vArg, CVariantX vResult) {
        int nException;
        switch (nActionType) {
            case 4:
            case 853:
                nException = raw_ChattingRoom(853, vArg, vResult);
                break;
            case 5:
            case 854:
                nException = raw_ChattingRoom(854, vArg, vResult);
                break;
            case 6:
            case 873:
                nException = raw_MoveChattingRoom(873, vArg, vResult);
                break;
            default:
                // Codes not listed are read as properties, so action 1 or 286 returns the GDI
                // property.
                nException = getProperty(nActionType, vArg, vResult);
        }
        return nException;
    }


    public int set_MessengerProperty(int nPropType, CVariantX[] vArg, CVariantX vResult) {
        int nException = 0;
        SmartMessengerAttrib objAttrib = (SmartMessengerAttrib) getAttrib();

        switch (nPropType) {
            case 849:
                // The sender is stored in the attribute and also pushed to the view; the receiver
                // under 850 is stored only in the attribute.
                objAttrib.setStrSender(vResult.toStringX());
                setSender(vResult.toStringX());
                break;
            case 850:
                objAttrib.setStrReceiver(vResult.toStringX());
                break;
            default:
                nException = 3;
        }

        return nException;
    }

    private int raw_MoveChattingRoom(int nActionType, CVariantX[] vArg, CVariantX vResult) {
        int nException = 0;
        String strRoom;
        SmartMessengerofAtom wndCtrl = m_wndAtom;
        SmartMessengerAttrib objAttrib = (SmartMessengerAttrib) getAttrib();
        // A missing view returns 0 without touching vResult.
        if (wndCtrl == null) {
            return nException;
        }

        if (vArg != null && 1 < vArg.length) {
            strRoom = vArg[1].toStringX();
            // A null or empty room name clears the room list instead of entering a room; fewer
            // than two arguments return 9.
            if (strRoom == null || strRoom.equals("")) {
                wndCtrl.clearRoomList();
            } else {
                wndCtrl.intoRoom(strRoom);
            }
        } else {
            nException = 9;
        }

        return nException;

    }

    public int raw_ChattingRoom(int nActionType, CVariantX[] vArg, CVariantX vResult) {
        int nException = 0;
        switch (nActionType) {
            case 853:
                // Requires vArg to hold at least three entries; otherwise 9 is returned.
                if (vArg == null || vArg.length < 3) {
                    nException = 9;
                    break;
                }
                m_wndAtom.checkChatRoom(vArg[1].toStringX(), vArg[2].toStringX());
                break;
            case 854:
                // Creating a room needs the same three entries; vArg[1] and vArg[2] are passed on
                // as strings.
                if (vArg == null || vArg.length < 3) {
                    nException = 9;
                    break;
                }
                m_wndAtom.createChatRoom(vArg[1].toStringX(), vArg[2].toStringX());
                break;
            default:
                nException = 3;
        }

        return nException;
    }

    public void setSender(String strSender) {
        // Ignored until createControl has built the view.
        if (m_wndAtom != null)
            m_wndAtom.setSeneder(strSender);
    }

    public void onPauseProc() {
        if (m_wndAtom != null)
            m_wndAtom.onPause();
    }

    public void onResumeProc() {
        if (m_wndAtom != null) {
            m_wndAtom.onResume();
        }
    }

    @Override
    public void onDestroyProc() {
        // The base teardown runs first, then the view gets onPause; the view receives no separate
        // destroy call.
        super.onDestroyProc();
        if (m_wndAtom != null)
            m_wndAtom.onPause();
    }


    @Override
    public void initAtom() {
        super.initAtom();
        // Depends on createControl having set m_wndAtom; calling it earlier throws a
        // NullPointerException.
        m_wndAtom.initSender();
    }

    @Override
    public View getAtomView(){
        // Returns the control built by createControl, or null before that.
        return m_wndAtom;
    }
}
