package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Script atom that speaks text (text-to-speech); a click speaks the source atom's text, and the
 * script can speak a given text, stop, or change the language. Short ids are aliases of the long
 * ones, as in the other verbal atoms.
 */
public class VerbalTTS extends Look {

    /**
     * Null until createControl runs; the calls below that use it without a check need the control
     * created first.
     */
    protected VerbalTTSofAtom m_wndAtom = null;
    /**
     * Set when speech starts and cleared on stop; set_bIsSpeaking lets others update it.
     */
    private boolean m_bIsSpeaking = false;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(final Context context) {
        // Built with the document's activity context, not the context passed in.
        m_wndAtom = new VerbalTTSofAtom(m_objDoc.getActivityCtx(), this);
        return m_wndAtom;
    }

    /**
     * Handler that receives the speech state messages (203 started, 204 done) of this atom.
     */
    public void setEventHandler(Handler handler) {
        if (m_wndAtom != null)
            m_wndAtom.setEventHandler(handler);
    }

    public void set_bIsSpeaking(boolean bIsSpeaking) {
        m_bIsSpeaking = bIsSpeaking;
    }

    public void startVoice(String strText) {
        // Marked as speaking before the control is asked to speak.
        m_bIsSpeaking = true;
        m_wndAtom.startVoice(strText);
    }

    @Override
    public void onDestroyProc() {
        if (m_wndAtom != null)
            m_wndAtom.onDestroyProc();
        // The control is released before the base teardown.
        super.onDestroyProc();
    }

    @Override
    public int getProperty(int nPropID, CVariantX[] pparms, CVariantX retVal) {
        switch (nPropID) {
            // 1 is an alias of 286, and both reach the same property. Every other id returns 3.
            case 1:
            case 286:
                return get_GdiProperty(286, pparms, retVal);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int nPropID, CVariantX[] pparms, CVariantX sVal) {
        switch (nPropID) {
            // Same aliasing as getProperty, so reads and writes accept the same ids.
            case 1:
            case 286:
                return set_GdiProperty(286, pparms, sVal);
            default:
                return 3;
        }
    }

    @Override
    public int action(int dwAction, CVariantX[] pparms, CVariantX retVal) {
        // Short ids 2, 3 and 4 are aliases of 2020, 2004 and 2024.
        switch (dwAction) {
            case 2:
            case 2020:
            {
                // the optional second parameter is the text to speak
                String strText = (pparms != null && 1 < pparms.length) ? pparms[1].toStringX() : "";
                // Without a second parameter, "" is passed on.
                startVoice(strText);
                return 0;
            }
            case 3:
            case 2004:
            {
                m_wndAtom.stopVoice();
                m_bIsSpeaking = false;
                return 0;
            }
            case 4:
            case 2024:
            {
                // The language is the second parameter; without it the action returns 9 and
                // changes nothing.
                if (pparms == null || pparms.length < 2)
                    return 9;
                m_wndAtom.configTtsSoundAction(pparms[1].toStringX(), 0);
                return 0;
            }
            default:
                // Unknown actions fall back to property reads, so ids 1 and 286 also work as
                // actions.
                return getProperty(dwAction, pparms, retVal);
        }
    }
}
