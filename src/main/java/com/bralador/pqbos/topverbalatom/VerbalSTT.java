/*
 * Script-driven atom that wraps a VerbalSTTofAtom speech-recognition control. A click toggles
 * recognition, and action ids start it, stop it or set its language and timing. raw_ExcuteCommand
 * matches a recognized phrase against the attribute's voice command table and plays the animation
 * for each match. As in the image atom, the recognizer's onAtomExcute raises a flag that the next
 * actionAtomExcute reads once and clears.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqbos.topverbalatom.component.VoiceCommand;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerbalSTT extends Look implements SpeechRecognize.OnAtomExcuteListenr {

    protected VerbalSTTofAtom m_wndAtom = null;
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
        m_wndAtom = new VerbalSTTofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom.setLandStyle(getAttrib());

        setEventListener(m_wndAtom);
        // The execute listener is registered on the control's SpeechRecognize rather than on the
        // control itself.
        m_wndAtom.getSpeechRecognize().setOnAtomExcuteListener(this);

        return  m_wndAtom;
    }

    protected void setEventListener(VerbalSTTofAtom wndAtom) {
        wndAtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayAnimation(100);

                // Stops if recognition is running; otherwise starts it and plays the recognition
                // view when the control has one.
                if(m_wndAtom.getSpeechRecognize().isVoiceRecoEnable())
                {
                    m_wndAtom.stopSpeechRecognize();
                }
                else
                {
                    m_wndAtom.startSpeechRecognize();
                    if(m_wndAtom.getrecognitionView() != null)
                    {
                        m_wndAtom.getrecognitionView().play();
                    }
                }
            }
        });

        wndAtom.setOnLongClickListener(new
                                               View.OnLongClickListener() {
                                                   @Override
                                                   public boolean onLongClick(View v) {
                                                       PlayAnimation(101);

                                                       // Returning false leaves the long press unconsumed,
                                                       // so the click handler also runs on release and
                                                       // toggles recognition.
                                                       return false;
                                                   }
                                               });
    }

    @Override
    public void onDestroyProc() {
        m_wndAtom.onDestroyProc();
        super.onDestroyProc();
    }

    public void onPauseProc() {
        // Only the control is told of the pause.
        m_wndAtom.onPauseProc();
    }

    @Override
    public int getProperty(int nPropID,
                           CVariantX[] pparms,
                           CVariantX retVal) {
        switch (nPropID) {
            case 1:
            case 286:
                // Ids 1 and 286 are aliases; any other id returns 3.
                return get_GdiProperty(286, pparms, retVal);

            default: {
                return 3;
            }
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

    public int set_ItemProperty(VerbalSTTofAtom wndAtom, int nPropID, CVariantX[] pparms, CVariantX sVal) {
        if (nPropID == 203) {
            // Every path returns 0.
            if (wndAtom == null)
                return 0;
            sVal.getType();
        }
        return 0;
    }

    @Override
    public int action(int dwAction, CVariantX[] pparms, CVariantX retVal) {
        switch (dwAction) {
            case 2:
            case 2020:
            {
                m_wndAtom.startSpeechRecognize();
                return 0;
            }
            case 3:
            case 2004:
            {
                m_wndAtom.stopSpeechRecognize();
                return 0;
            }
            case 4:
            case 2024:
            {
                // Unlike the start and stop actions, the configure result is passed back to the
                // caller.
                return raw_ConfigSpeechRecognize(pparms, retVal);
            }
            default:
            {
                // Unknown action ids fall through to getProperty.
                return this.getProperty(dwAction, pparms, retVal);
            }
        }
    }

    public int raw_ConfigSpeechRecognize(CVariantX[] pparms, CVariantX retVal)
    {
        // Needs at least two parameters, else 9. pparms[1] gives the language (default "ko") and
        // pparms[2], when present, the milliseconds (default 1000). So [x, "en"] configures ("en",
        // 1000), and [x, "en", 3000] configures ("en", 3000).
        if (pparms != null && 2 <= pparms.length)  {
            String langageId = "ko";
            int millisecond=1000;

            if (1 < pparms.length)
                langageId  = pparms[1].toStringX();

            if (2 < pparms.length)
                millisecond = pparms[2].toInt();

            m_wndAtom.configSpeechRecognize(langageId, millisecond);
        }
        else
            return 9;
        return 0;
    }

    public void raw_ExcuteCommand(String voiceCommand)
    {
        // Spaces are stripped from the phrase and from each subject and verb, so spacing
        // differences do not block a match.
        voiceCommand = voiceCommand.replace(" ", "");
        // The attribute must be a VerbalSTTAttrib, or the cast throws.
        VerbalSTTAttrib verbalSTTAttrib = (VerbalSTTAttrib)m_pAttrib;
        for(VoiceCommand element : verbalSTTAttrib.getVoiceCommandTable().getVoiceCommandList()) {

            String subject = element.getSubjectText().replace(" ", "");
            String verb = element.getVerbText().replace(" ", "");
            element.getTargetText();
            String command = element.getCommandText();

            voiceCommand.contains(subject);
            // Both the subject and the verb must appear for a match; each
            // matching command plays its animation, so several can fire for one phrase.
            if(voiceCommand.contains(subject) && voiceCommand.contains(verb))
            {
                // command를 이용해 애니메이션을 재생한다.
                m_objDoc.getAnimationManager().PlayAnimationDetailEvent(command);
            }
        }
    }

    @Override
    public boolean actionAtomExcute(boolean bRecall) {
        // On recall, recognition is restarted before the result is reported.
        if(bRecall == true)
            m_wndAtom.startSpeechRecognize();

        if(m_bExcuteResult == true)
        {
            m_bExcuteResult = false;
            return true;
        }
        return false;
    }

    @Override
    public void onAtomExcute() {
        m_bExcuteResult = true;
    }

    @Override
    public void startAnimation(Animation animation){
        super.startAnimation(animation);
        // The animation runs on both the atom and its control view.
        this.m_wndAtom.startAnimation(animation);
    }


}
