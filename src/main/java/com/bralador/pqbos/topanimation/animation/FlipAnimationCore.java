/*
 * Spins an atom's shadow view one full turn around the X or Y axis with ObjectAnimator, repeating
 * by play count, and plays a group atom by recursion over its members. toPlay stores every started
 * animator in m_lstAnimator and the last one in m_Animator. AnimationEnd ends them all, which
 * leaves each view at its end rotation. The inherited isGroup flag tells a recursive call to keep
 * the member that the loop put in mTargetAtom rather than rereading the attribute's target.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;

/**
 * 翻轉(Flip)動畫
 */
public class FlipAnimationCore extends AnimationBaseCore {
    /**
     * View property names that ObjectAnimator animates.
     */
    private final String ANI_STYLE_FLIPX = "rotationX";
    private final String ANI_STYLE_FLIPY = "rotationY";
    /**
     * One full turn, from 0 to 360 degrees.
     */
    private final int ANI_ANGLE_ZERO = 0;
    private final int ANI_ANGLE_ONE = 360;

    /* 資料 */
    private Atom mTargetAtom;
    /**
     * The animator started last; null until something has played.
     */
    private ObjectAnimator m_Animator;
    private final List<ObjectAnimator> m_lstAnimator = new ArrayList<>();
    private FlipAnimationAttrib m_animationAttrib =  new FlipAnimationAttrib();

    /* 函式 */
    public FlipAnimationCore() {
        super();
        setAnimationAttrib(m_animationAttrib);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay() {
        super.toPlay();

        // Outside a group loop the target comes from the attributes; inside one, the member set by
        // the loop is kept.
        if (!isGroup) {
            mTargetAtom = m_animationAttrib.getTargetAtom();
        }

        if (mTargetAtom instanceof EBookAnimationGroupAtom) {
            isGroup = true;
            // Each member is played by a recursive toPlay with isGroup true, and the flag is
            // cleared after the loop.
            for (Atom atom : ((EBookAnimationGroupAtom) mTargetAtom).getlstGroupAtomList()) {
                mTargetAtom = atom;
                toPlay();
            }
            isGroup = false;
        } else if (mTargetAtom instanceof QuickLink) {
            isGroup = true;
            for (Atom atom : ((QuickLink) mTargetAtom).getGroupAtomList()) {
                mTargetAtom = atom;
                toPlay();
            }
            isGroup = false;
        } else {
            if (null == mTargetAtom) {
                mTargetAtom = m_animationAttrib.getTargetAtom();
            }

            if (null == mTargetAtom) {
                return;
            }

            if (mTargetAtom.getAttrib().isHidden()) {
                mTargetAtom.getShadowView(false).setVisibility(View.VISIBLE);
            }
            mTargetAtom.getShadowView(false).setVisibility(View.VISIBLE);

            //Get FlipAnimation Attributes
            int repeatCount = m_animationAttrib.getPlayCount();
            // One turn lasts twice the speed, so speed 300 gives 600 ms.
            long duration = (m_animationAttrib.getAnimationSpeed() * 2);

            //default is Y direction
            ObjectAnimator objectAnimator;
            // Type 1 turns around X from 0 to 360; any other value turns around Y from 360 back to
            // 0.
            if (m_animationAttrib.getFlipType() == 1) {
                objectAnimator =
                        ObjectAnimator.ofFloat(mTargetAtom.getShadowView(false), ANI_STYLE_FLIPX, new float[]{ANI_ANGLE_ZERO, ANI_ANGLE_ONE});
            } else {
                objectAnimator =
                        ObjectAnimator.ofFloat(mTargetAtom.getShadowView(false), ANI_STYLE_FLIPY, new float[]{ANI_ANGLE_ONE, ANI_ANGLE_ZERO});
            }

            // Play count 0 repeats forever; otherwise there are count minus one repeats, so a
            // count of 2 with speed 300 plays two 600 ms turns.
            if (repeatCount == 0) {
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            } else {
                objectAnimator.setRepeatCount(repeatCount - 1);
            }

            objectAnimator.setDuration(duration);
            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.setDuration(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animation.setDuration(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            // Every animator is kept so that AnimationEnd ends all of them.
            m_lstAnimator.add(objectAnimator);
            m_Animator = objectAnimator;
        }
    }


    @Override
    public void AnimationEnd() {
        super.AnimationEnd();

        // If nothing has played yet, an animator is built for the attribute's target and ended at
        // once, which sets the view to its end rotation.
        if (null == m_Animator) {
            if (m_animationAttrib.getFlipType() == 1) {
                m_Animator = ObjectAnimator.ofFloat(getAnimationAttrib().getTargetAtom().getShadowView(false), ANI_STYLE_FLIPX, new float[]{ANI_ANGLE_ZERO, ANI_ANGLE_ONE});

            } else {
                m_Animator = ObjectAnimator.ofFloat(getAnimationAttrib().getTargetAtom().getShadowView(false), ANI_STYLE_FLIPY, new float[]{ANI_ANGLE_ONE, ANI_ANGLE_ZERO});
            }
            m_Animator.end();
        } else {
            // end() makes each animator jump to its final value, and the list is emptied so the
            // next play starts fresh.
            for (ObjectAnimator animator : m_lstAnimator) {
                animator.end();
            }
            m_lstAnimator.clear();
            m_Animator.end();
        }
    }
}
