/*
 * Plays a swinging rotation on an atom with Android view animations built from a
 * MetromoneAnimationAttrib, or on each member when the target is a group atom or quick link.
 * toPlay resolves the target and picks a pivot from the direction code. It then derives start, end
 * and return angles and builds one of two animations. The reverse option uses a swing-plus-return
 * AnimationSet that its listener restarts by hand. Without it, a single RotateAnimation relies on
 * the framework repeat count. A play count of -1 loops without end; otherwise AnimationEnd is
 * called when a playback finishes, after the view is optionally hidden. pivotX, pivotY,
 * animationSet and m_lstGroupAtomList are fields that every toPlay call and loop pass overwrites.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.List;

public class MetronomeAnimationCore extends AnimationBaseCore {

    protected AnimationEventListener m_eventAnimationListener;

    /**
     * Created by the no-arg constructor and also registered with the base class through
     * setAnimationAttrib.
     */
    private MetromoneAnimationAttrib m_animationAttrib;

    /**
     * Holds the most recently built set. In the group path each member overwrites it, and the
     * member listeners restart their own captured set rather than this field.
     */
    private AnimationSet animationSet;
    /**
     * Assigned only when toPlay finds a group atom or quick link target; toPlay never resets it to
     * null.
     */
    private List<Atom> m_lstGroupAtomList = null;

    /**
     * Shared by every atom in a group, so pivots reflect whichever loop pass ran last.
     */
    int nCount = 0;
    /**
     * Fractions of the view's width and height (0, 0.5 or 1) passed to RotateAnimation with
     * RELATIVE_TO_SELF. A direction code outside 0 to 8 leaves the values from the previous pass.
     */
    float pivotX = 0;
    float pivotY = 0;

    public MetronomeAnimationCore () {

        m_animationAttrib = new MetromoneAnimationAttrib();

        // Calls the same-named void method, not a constructor; it hands the attrib to the base
        // class.
        MetronomeAnimationCore(m_animationAttrib);
    }

    /**
     * An ordinary method despite its name: it only forwards to setAnimationAttrib and does not
     * assign m_animationAttrib.
     */
    public void MetronomeAnimationCore(MetromoneAnimationAttrib metromoneAnimationAttrib) {
        setAnimationAttrib(metromoneAnimationAttrib);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay() {

        Atom TargetAtom = m_animationAttrib.getTargetAtom();
        // No target means nothing is animated and AnimationEnd is not called.
        if (TargetAtom == null) {
            return;
        }

        // A hidden atom's shadow view is made visible so the rotation can be seen.
        if (TargetAtom.getShadowView(false) != null
                && TargetAtom.getAttrib().isHidden())
            TargetAtom.getShadowView(false).setVisibility(View.VISIBLE);

        // Exact class comparison, so subclasses of these two types take the single-atom path
        // below.
        if (TargetAtom.getClass() == EBookAnimationGroupAtom.class) {

            EBookAnimationGroupAtom groupAtom = (EBookAnimationGroupAtom) TargetAtom;
            m_lstGroupAtomList = groupAtom.getlstGroupAtomList();
        }
        else if (TargetAtom.getClass() == QuickLink.class)
        {
            QuickLink link = (QuickLink) TargetAtom;
            m_lstGroupAtomList = link.getGroupAtomList();
        }

        // A null or empty member list falls back to animating the target atom itself.
        if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0 )
        {
            for (int i=0; i<m_lstGroupAtomList.size(); i++)
            {
                final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
                // A null member ends toPlay at once: earlier members are already animating and
                // later ones are never started.
                if (lst_targetAtom == null) {
                    return;
                }

                if (lst_targetAtom.getAttrib().isHidden())
                    lst_targetAtom.getShadowView(false).setVisibility(View.VISIBLE);

                // Example: start 10 and end 30 give toAngle 40 and returnAngle -30.
                int startAngle = m_animationAttrib.getStartAngle();//각도가 시작되는 각도
                int toAngle = m_animationAttrib.getEndAngle() + startAngle;//각도가 끝나는 각도
                int returnAngle = -m_animationAttrib.getEndAngle();//되돌아오는 각도
                // Begin time is in seconds and becomes a millisecond offset, e.g. 2 gives 2000.
                int startOffset = m_animationAttrib.getBeginTime()*1000;

                // Codes 0 to 8 form a 3x3 grid read row by row: code / 3 picks pivotY and code % 3
                // picks pivotX, e.g. 5 gives (1.0, 0.5).
                switch(m_animationAttrib.getDirection()) {
                    case 0:
                        pivotX = 0;
                        pivotY = 0;
                        break;
                    case 1:
                        pivotX = 0.5f;
                        pivotY = 0;
                        break;
                    case 2:
                        pivotX = 1.0f;
                        pivotY = 0;
                        break;
                    case 3:
                        pivotX = 0;
                        pivotY = 0.5f;
                        break;
                    case 4:
                        pivotX = 0.5f;
                        pivotY = 0.5f;
                        break;
                    case 5:
                        pivotX = 1.0f;
                        pivotY = 0.5f;
                        break;
                    case 6:
                        pivotX = 0;
                        pivotY = 1.0f;
                        break;
                    case 7:
                        pivotX = 0.5f;
                        pivotY = 1.0f;
                        break;
                    case 8:
                        pivotX = 1.0f;
                        pivotY = 1.0f;
                        break;
                }

                // A nonzero clock direction mirrors the swing: with start 10 and end 30, toAngle
                // becomes -20 and returnAngle becomes 30.
                if(m_animationAttrib.getClockDirection() != 0){ //시계방향 반시계방향
                    toAngle = startAngle + -m_animationAttrib.getEndAngle();//각도가 끝나는 각도가 시계방향 또는 반시계 방향으로 -1 곱해진다.
                    returnAngle = -returnAngle;
                }

                ///////되돌리기 체크 되어 있을때!-_-
                if(m_animationAttrib.getReverse()){
                    ///////////////////////애니메이션 생성
                    Animation rotateAnimation = new RotateAnimation(startAngle, toAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                    // The return rotation starts at 0 and turns by returnAngle, the negated swing,
                    // for example -30 after a 30-degree swing.
                    Animation reset = new RotateAnimation(0.0f, returnAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

                    /////////////////애니메이션 속성제어
                    rotateAnimation.setStartOffset(startOffset);
                    rotateAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
                    // The return step begins when the swing ends. With begin time 1 s and speed
                    // 500, the swing runs from 1000 to 1500 ms and the return from 1500 to 2000
                    // ms.
                    reset.setStartOffset(startOffset + m_animationAttrib.getAnimationSpeed());
                    reset.setDuration(m_animationAttrib.getAnimationSpeed());

                    //////////////////////애니메이션 셋에 추가
                    final AnimationSet memberSet = new AnimationSet(true);
                    animationSet = memberSet;
                    animationSet.addAnimation(rotateAnimation);
                    animationSet.addAnimation(reset);
                    // fillAfter keeps the set's final transformation on the view once it ends.
                    animationSet.setFillAfter(true);

                    //////////////////////반복횟수 체크
                    final int[] memberCount = {0};
                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationEnd(Animation arg0) {

                            // -1 loops without end: each finish reposts a restart 50 ms later on a
                            // Handler for the calling thread's looper, and this path never reaches
                            // AnimationEnd.
                            if(m_animationAttrib.getPlayCount() == -1) { // 현재 반복횟수가 -1 일 때(끝없이 반복)

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Restarts on the member that just finished.
                                        lst_targetAtom.startAnimation(memberSet);
                                    }
                                }, 50);
                            } else {

                                // Example: with play count 3, the ends with counter 0 and 1
                                // restart the set, and the third end takes the else branch, so the
                                // set runs three times.
                                if(memberCount[0] < m_animationAttrib.getPlayCount() - 1){

                                    memberCount[0]++;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            lst_targetAtom.startAnimation(memberSet);
                                        }
                                    }, 50);

                                } else{
                                    // Replaces only the shared field with an empty set; the
                                    // finished member's own set is unaffected.
                                    animationSet = new AnimationSet(true);

                                    if (m_animationAttrib.isEndHide()) {
                                        // Hides the group target's view, not the member's, when
                                        // end-hide is set.
                                        m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.GONE);
                                    }

                                    // Reached once per member whose playback finishes, so a group
                                    // of n members calls AnimationEnd up to n times.
                                    AnimationEnd();
                                }
                            }
                        }

                        public void onAnimationRepeat(Animation arg0) {    }

                        public void onAnimationStart(Animation arg0) {    }
                    });

                    // Started at once; the start offset inside the set delays the visible
                    // rotation.
                    lst_targetAtom.startAnimation(animationSet);
                } else{ //되돌리기가 체크 되어 있지 않을때!-_- //////////////////////////////////////////////////

                    //////////////////////회전 애니메이션 생성
                    Animation rotateAnimation = new RotateAnimation(startAngle, toAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

                    /////////////////애니메이션 속성제어
                    rotateAnimation.setStartOffset(startOffset);
                    rotateAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
                    rotateAnimation.setFillAfter(true);

                    //////////////////////반복횟수 체크
                    if(m_animationAttrib.getPlayCount() == -1)
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                    else
                        rotateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);

                    // onAnimationEnd fires only after the last repeat, so an infinite rotation
                    // never reaches it.
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {

                            // Unlike the reverse path, this hides the member itself.
                            if (m_animationAttrib.isEndHide())
                                lst_targetAtom.getShadowView(false).setVisibility(View.GONE);

                            AnimationEnd();
                        }

                        public void onAnimationRepeat(Animation animation) {    }
                    });

                    lst_targetAtom.startAnimation(rotateAnimation);
                }
            }
        }
        else {

            // Repeats the reveal above, but without first checking that the shadow view exists.
            if (TargetAtom.getAttrib().isHidden())
                TargetAtom.getShadowView(false).setVisibility(View.VISIBLE);

            int startAngle = m_animationAttrib.getStartAngle();//각도가 시작되는 각도
            int toAngle = m_animationAttrib.getEndAngle() + startAngle;//각도가 끝나는 각도
            int returnAngle = -m_animationAttrib.getEndAngle();//되돌아오는 각도
            int startOffset = m_animationAttrib.getBeginTime()*1000;

            switch(m_animationAttrib.getDirection()){
                case 0: //left top
                    pivotX = 0;
                    pivotY = 0;
                    break;
                case 1: //top
                    pivotX = 0.5f;
                    pivotY = 0;
                    break;
                case 2: //right top
                    pivotX = 1.0f;
                    pivotY = 0;
                    break;
                case 3: //left
                    pivotX = 0;
                    pivotY = 0.5f;
                    break;
                case 4: //center
                    pivotX = 0.5f;
                    pivotY = 0.5f;
                    break;
                case 5: //right
                    pivotX = 1.0f;
                    pivotY = 0.5f;
                    break;
                case 6: //left bottom
                    pivotX = 0;
                    pivotY = 1.0f;
                    break;
                case 7: //bottom
                    pivotX = 0.5f;
                    pivotY = 1.0f;
                    break;
                case 8: //right bottom
                    pivotX = 1.0f;
                    pivotY = 1.0f;
                    break;
            }

            if(m_animationAttrib.getClockDirection() != 0){ //시계방향 반시계방향
                toAngle = startAngle + -m_animationAttrib.getEndAngle();//각도가 끝나는 각도가 시계방향 또는 반시계 방향으로 -1 곱해진다.
                returnAngle = -returnAngle;
            }

            ///////되돌리기 체크 되어 있을때!-_-
            if(m_animationAttrib.getReverse()){

                Animation rotateAnimation = new RotateAnimation(startAngle, toAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                Animation reset = new RotateAnimation(0.0f, returnAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                rotateAnimation.setStartOffset(startOffset);
                rotateAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
                reset.setStartOffset(startOffset + m_animationAttrib.getAnimationSpeed());
                reset.setDuration(m_animationAttrib.getAnimationSpeed());
                // This path restarts the shared animationSet field, so the listener replays
                // whatever that field holds when the delayed run executes.
                animationSet = new AnimationSet(true);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(rotateAnimation);
                animationSet.addAnimation(reset);
                // The counter is a shared field, so it is reset for each playback, and a new
                // toPlay call during playback also resets it.
                nCount = 0;
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation arg0) {
                        if(m_animationAttrib.getPlayCount() == -1){
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    TargetAtom.startAnimation(animationSet);
                                }
                            }, 50);
                        } else {
                            // Same counting as the group path: play count 3 gives three runs
                            // before the else branch.
                            if(nCount < m_animationAttrib.getPlayCount() - 1){
                                nCount++;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        TargetAtom.startAnimation(animationSet);
                                    }
                                }, 50);
                            } else{
                                // After the last run the field is replaced by an empty set;
                                // AnimationEnd is then called once for the single atom.
                                animationSet = new AnimationSet(true);

                                if (m_animationAttrib.isEndHide())
                                    m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.GONE);

                                AnimationEnd();
                            }
                        }
                    }
                    public void onAnimationRepeat(Animation arg0) {    }
                    public void onAnimationStart(Animation arg0) {    }
                });
                TargetAtom.startAnimation(animationSet);

            } else{ //되돌리기가 체크 되어 있지 않을때!-_- //////////////////////////////////////////////////
                ///////////////////////애니메이션 생성
                Animation rotateAnimation = new RotateAnimation(startAngle, toAngle, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                rotateAnimation.setStartOffset(startOffset);
                rotateAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
                // fillAfter keeps the view at toAngle after the last repeat.
                rotateAnimation.setFillAfter(true);

                //////////////////////반복횟수 체크
                if(m_animationAttrib.getPlayCount() == -1)
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                else
                    rotateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);

                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {    }

                    // Runs after all repeats; never for INFINITE, including a play count of 0.
                    public void onAnimationEnd(Animation animation) {
                        if (m_animationAttrib.isEndHide())
                            TargetAtom.getShadowView(false).setVisibility(View.GONE);

                        AnimationEnd();
                    }

                    public void onAnimationRepeat(Animation animation) {    }
                });

                TargetAtom.startAnimation(rotateAnimation);
            }
        }
    }
}
