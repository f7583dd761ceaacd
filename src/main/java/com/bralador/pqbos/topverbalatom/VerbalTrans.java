package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalTransofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Script atom that translates text; a click translates the source atom's text, and the script can
 * translate a given text or change the languages. Short ids are aliases of the long ones, as in
 * the other verbal atoms.
 */
public class VerbalTrans extends Look {

    /**
     * Null until createControl runs; the calls below that use it without a check need the control
     * created first.
     */
    protected VerbalTransofAtom m_wndAtom = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(final Context context) {
        m_wndAtom = new VerbalTransofAtom(m_objDoc.getActivityCtx(), this);
        // The control gets the attribute at creation, before any action can reach it.
        m_wndAtom.setLandStyle(getAttrib());
        return m_wndAtom;
    }

    /**
     * Handler that receives the speech state messages of the TTS atom bound to the output.
     */
    public void setEventHandler(Handler handler) {
        if (m_wndAtom != null)
            m_wndAtom.setEventHandler(handler);
    }

    public void startTranslate(String strSource, boolean bTTS) {
        m_wndAtom.startTranslate(strSource, bTTS);
    }

    @Override
    public void onDestroyProc() {
        if (m_wndAtom != null)
            m_wndAtom.onDestroyProc();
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
            case 1:
            case 286:
                return set_GdiProperty(286, pparms, sVal);
            default:
                return 3;
        }
    }

    @Override
    public int action(int dwAction, CVariantX[] pparms, CVariantX retVal) {
        // Short ids 2 and 4 are aliases of 2020 and 2024; this atom has no stop action.
        switch (dwAction) {
            case 2:
            case 2020:
            {
                // the optional second parameter is the text to translate
                String strText = (pparms != null && 1 < pparms.length) ? pparms[1].toStringX() : "";
                // Script-started translations always pass true for bTTS.
                startTranslate(strText, true);
                return 0;
            }
            case 4:
            case 2024:
            {
                // source and target language
                if (pparms == null || pparms.length < 3)
                    return 9;
                // Parameter 0 is not used; parameters 1 and 2 are the source and target.
                m_wndAtom.configTranslationCloud(pparms[1].toStringX(), pparms[2].toStringX());
                return 0;
            }
            default:
                // Unknown actions fall back to property reads, so ids 1 and 286 also work as
                // actions.
                return getProperty(dwAction, pparms, retVal);
        }
    }
}
