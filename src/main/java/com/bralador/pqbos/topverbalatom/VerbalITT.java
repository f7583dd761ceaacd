/*
 * Script-driven atom that wraps a VerbalITTofAtom control. createControl builds the control, binds
 * click and long click to animations 100 and 101, and registers this atom as the control's execute
 * listener. Scripts reach it through getProperty, setProperty and action with numeric ids. An
 * action can queue a delayed message on the control's handler or store a detection type on the
 * attribute. The control's onAtomExcute raises a flag that the next actionAtomExcute reads once
 * and clears.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalITTofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerbalITT extends Look implements VerbalITTofAtom.OnAtomExcuteListenr {

    /**
     * Set in createControl, and raw_ConfigDetection reads it, so the control must be created
     * before detection is configured.
     */
    private Context objContext;

    protected VerbalITTofAtom  m_wndAtom = null;
    private boolean m_bExcuteResult = false;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parent) {
        super.createWindowAtom(context, parent);

    }

    @Override
    protected View createControl(final Context context) {
        objContext = context;
        // The control is built with the document's activity context, not the context passed in.
        m_wndAtom = new VerbalITTofAtom(m_objDoc.getActivityCtx(), this);

        m_wndAtom.setLandStyle(getAttrib());

        setEventListener(m_wndAtom);

        m_wndAtom.setOnAtomExcuteListener(this);

        return m_wndAtom;
    }

    // 그림 이벤트 처리
    protected void setEventListener(VerbalITTofAtom wndAtom) {
        wndAtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlayAnimation(100);

            }
        });

        wndAtom.setOnLongClickListener(new
                                               View.OnLongClickListener() {
                                                   @Override
                                                   public boolean onLongClick(View v) {
                                                       PlayAnimation(101);

                                                       // Returning false leaves the long press unconsumed,
                                                       // so Android also performs a click on release and
                                                       // animation 100 plays after 101.
                                                       return false;
                                                   }
                                               });
    }

    public void setValue(byte[] imageValue) {

        // A null image is ignored and the current image stays.
        if (imageValue != null) {

            byte[] file = imageValue;

            m_wndAtom.setImage(file);
        }
    }

    @Override
    public void onDestroyProc() {
        // The control is torn down before the base class.
        m_wndAtom.onDestroyProc();
        super.onDestroyProc();
    }

    /**
     * Resuming leaves the control as it is: its image and a queued detection stay.
     */
    public void onResumeProc() {
    }

    @Override
    public int getProperty(int nPropID, CVariantX[] pparms, CVariantX retVal) {
        // Ids 1 and 286 are aliases for the same property; any other id returns 3.
        switch (nPropID) {
            case 1:
            case 286:
            {
                return get_GdiProperty(286, pparms, retVal);
            }
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int nPropID, CVariantX[] pparms, CVariantX sVal) {
        switch (nPropID) {
            case 0:
            case 203:
            {
                return set_ItemProperty(203, pparms, sVal);
            }
            case 1:
            case 286:
            {
                return set_GdiProperty(286, pparms, sVal);
            }
            default:
                return 3;
        }
    }

    // set ItemProperty
    public int set_ItemProperty(int nPropID, CVariantX[] pparms, CVariantX sVal) {
        return set_ItemProperty(m_wndAtom, nPropID, pparms, sVal);
    }

    public int set_ItemProperty(VerbalITTofAtom wndAtom, int nPropID, CVariantX[] pparms, CVariantX sVal) {
        // Every path returns 0, whatever the id or value.
        if (nPropID == 203) {
            if (wndAtom == null)
                return 0;
            sVal.getType();
        }
        return 0;
    }

    @Override
    public int action(int dwAction, CVariantX[] pparms, CVariantX retVal) throws PQScriptException {
        switch (dwAction) {
            case 2:
            case 2033:
            {
                // msec
                m_wndAtom.hd.sendEmptyMessageDelayed(0, 500);
                return 0;
            }
            case 3:
            case 2024:
            {
                raw_ConfigDetection(pparms, retVal);
                return 0;
            }
            default:
            {
                // Unknown action ids fall through to getProperty, so 1 and 286 also act as reads
                // and the rest return 3.
                return getProperty(dwAction, pparms, retVal);
            }
        }
    }

    public int raw_ConfigDetection(CVariantX[] pparms, CVariantX retVal)
    {
        // At least two parameters are needed, otherwise 9 is returned. pparms[1] supplies the
        // detection type id stored on the attribute, and pparms[0] is not read.
        if (pparms != null && 2 <= pparms.length)  {
            String detectionTypeId = "";
            VerbalITTAttrib attrib = (VerbalITTAttrib)getAttrib();


            detectionTypeId = objContext.getText(R.string.verval_itt_detection_type_1).toString();

            if (1 < pparms.length)
                detectionTypeId  = pparms[1].toStringX();
            attrib.setDetectionType(detectionTypeId);
        }
        else
            return 9;
        return 0;
    }

    @Override
    public boolean actionAtomExcute(boolean bRecall) {

        // On recall the delayed message is queued again before the result is reported.
        if (bRecall == true)
            m_wndAtom.hd.sendEmptyMessageDelayed(0, 500);

        // Read-and-clear: one onAtomExcute yields exactly one true, and later calls return false
        // until it fires again.
        if (m_bExcuteResult == true) {
            m_bExcuteResult = false;
            return true;
        }
        else
            return false;
    }

    @Override
    public void onAtomExcute() {
        m_bExcuteResult = true;
    }

}
