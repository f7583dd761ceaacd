/*
 * Runs a chain of atoms named in a comma-separated attribute string, one after another, after a
 * start delay given in seconds. toPlay looks up each name in the target atom's document and resets
 * the shared polling state. It then posts a runnable on a main-thread Handler, and the runnable
 * calls actionAtomExcute on the current atom and reposts itself until that call returns true. It
 * then moves to the next atom. When the last atom completes, playCount is incremented and
 * repeatCheck either restarts the whole chain or ends it. An exception stops the polling and ends
 * the animation.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.util.Log;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class AtomExcuteAnimationCore extends AnimationBaseCore {

    private AtomExcuteAnimationAttrib m_animationAttrib;
    /**
     * Completed passes through the whole list; it returns to 0 once it equals the configured
     * count.
     */
    private int playCount = 0;

    /**
     * Polling state shared between toPlay and its runnable: the atom being run, its position in
     * excuteAtomList, whether it has reported completion, and whether the next call is its first
     * one.
     */
    Atom excuteAtom;
    int index = 0;
    boolean excuteResult = false;
    boolean firstRun = true;
    ArrayList<Atom> excuteAtomList;

    public AtomExcuteAnimationCore() {
        m_animationAttrib = new AtomExcuteAnimationAttrib();
        AtomExcuteAnimationCore(m_animationAttrib);
    }

    public void AtomExcuteAnimationCore(AtomExcuteAnimationAttrib data){
        setAnimationAttrib(data);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay() {

        Atom targetAtom = m_animationAttrib.getTargetAtom();
        String strValue = m_animationAttrib.getStrAtomPropervar();

        // Spaces are stripped so "a, b" splits into "a" and "b", each matching a variable name
        // exactly.
        strValue = strValue.replace(" " ,"");
        String[] atomValues = strValue.split(",");

        LightJDoc mJDoc = targetAtom.getDocument();
        excuteAtomList = new ArrayList<>();

        excuteAtom = null;
        firstRun = true;
        index = 0;

        for (int i = 0; i < atomValues.length; i ++) {
            excuteAtomList.add(mJDoc.getAtomByVarName(atomValues[i]));
        }

        if (excuteAtomList==null || excuteAtomList.size()==0) {
            return;
        }

        excuteAtom = excuteAtomList.get(index);
        excuteResult = false;

        if (excuteAtom instanceof EBookTouch) {
            ((EBookText)excuteAtom).setObjAnimationCore(this);
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                boolean done = false;
                try {
                    // An atom that returns false is polled again on a later message-loop pass, and
                    // the new result is examined on that pass.
                    if (excuteResult == false) {
                        if (firstRun) {
                            excuteResult = excuteAtom.actionAtomExcute(firstRun);
                            firstRun = false;
                        } else {
                            excuteResult = excuteAtom.actionAtomExcute(firstRun);
                        }

                        handler.post(this);
                    } else {
                        if (excuteResult) {
                            // With a configured count of 2, the last atom's first completion sets
                            // playCount to 1 and restarts the chain; the second sets it to 2,
                            // repeatCheck resets it to 0, and done becomes true.
                            if (index == excuteAtomList.size()-1) {
                                playCount++;
                                repeatCheck();
                                done = playCount == 0;
                            } else {
                                index++;
                                excuteResult = false;
                                excuteAtom = excuteAtomList.get(index);
                                firstRun = true;
                                handler.post(this);
                            }
                        }
                    }
                }catch(Exception e){
                    done = true;
                    Log.e("AtomExecution", "Error on AtomValue : " + m_animationAttrib.getStrAtomPropervar() + "\n" +
                                "is not Existting in Android Pom");
                }
                finally {

                    // The finally block runs after every pass, including reposting ones, so
                    // AnimationEnd fires only once the last pass has finished or an error stopped
                    // the polling, for any atom that is not an EBookTouch.
                    if (done && !(excuteAtom instanceof EBookTouch)) {
                        AnimationEnd();
                    }
                }
            }
        }, m_animationAttrib.getBeginTime() * 1000);

    }

    /**
     * A configured count of 0 never equals the already incremented playCount, so the chain
     * restarts after every pass without ending.
     */
    public void repeatCheck() {
        if (playCount != m_animationAttrib.getPlayCount()) {
            toPlay();
        } else {
            playCount = 0;
        }
    }
}
