/*
 * Plays a ClippingMaskAnimation on an atom, or on each member when the target is a group atom or
 * quick link. toPlay converts the begin time to milliseconds. With no play time but a delay, it
 * only shows the atom after that delay. Otherwise it wraps a new ClippingMaskAnimation, or the
 * atom's current animation when its animation index matches, in an AnimationSet with
 * accelerate-decelerate timing, then applies the atom's rotation through setRotateAngle. When a
 * set ends, the view is hidden if end-hide is set or the major type is 2, and AnimationEnd is
 * called.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.ClippingMaskAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.List;

public class RectangleAnimationCore extends AnimationBaseCore {

    private RectangleAnimationAttrib m_animationAttrib;
    /**
     * Assigned only for group atom or quick link targets and never reset to null by toPlay.
     */
    private List<Atom> m_lstGroupAtomList = null;

    public RectangleAnimationCore () {

        m_animationAttrib = new RectangleAnimationAttrib();

        // Calls the same-named void method, not a constructor; it registers the attrib with the
        // base class.
        RectangleAnimationCore(m_animationAttrib);
    }

    public void RectangleAnimationCore(RectangleAnimationAttrib rectangleAnimationAttrib) {
        setAnimationAttrib(rectangleAnimationAttrib);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay() {

        final Atom targetAtom = m_animationAttrib.getTargetAtom();
        if (targetAtom == null) {
            return;
        }

        // Seconds to milliseconds, e.g. 2 gives 2000.
        int nBeginTime = m_animationAttrib.getBeginTime() * 1000;
        int nPlayTime = m_animationAttrib.getAnimationSpeed();

        // 재생 시간이 없으면 시작 시간 뒤에 보이기만 하고 종료
        if (nPlayTime <= 0 && nBeginTime > 0) {

            // After nBeginTime ms on the calling thread's looper, the atom is revealed if hidden
            // and AnimationEnd is called without any animation.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if(targetAtom.getAttrib().isHidden())
                        targetAtom.getShadowView(false).setVisibility(View.VISIBLE);

                    AnimationEnd();
                }
            }, nBeginTime);

            return;
        }

        // animation atom 내의 모든 atom 들에게 사용자가 애니메이션 설정한 내용을 적용해서 한꺼번에 동작시킴
        if (targetAtom.getShadowView(false) != null && targetAtom.getAttrib().isHidden())
            targetAtom.getShadowView(false).setVisibility(View.VISIBLE);

        // Exact class comparison, so subclasses take the single-atom path.
        if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {

            EBookAnimationGroupAtom groupAtom = (EBookAnimationGroupAtom) targetAtom;
            m_lstGroupAtomList = groupAtom.getlstGroupAtomList();

        } else if (targetAtom.getClass() == QuickLink.class) {

            QuickLink link = (QuickLink) targetAtom;
            m_lstGroupAtomList = link.getGroupAtomList();
        }

        if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {

            for (int i = 0; i < m_lstGroupAtomList.size(); i++) {

                final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
                if (lst_targetAtom == null) {
                    // A null member ends toPlay, leaving later members unstarted.
                    return;
                }

                if (lst_targetAtom.getAttrib().isHidden())
                    lst_targetAtom.getShadowView(false).setVisibility(View.VISIBLE);

                // fillAfter false lets the view return to its untransformed state after the set.
                // The offset delays it by the begin time, and the set's duration is applied to its
                // children.
                AnimationSet animation3 = new AnimationSet(true);
                animation3.setInterpolator(new AccelerateDecelerateInterpolator());
                animation3.setFillAfter(false);
                animation3.setStartOffset(nBeginTime);
                animation3.setDuration(nPlayTime);

                //이미 애니메이션 특정 아톰에 적용되어 있으면 그냥 기존 애니메이션 넣음.
                if (lst_targetAtom.getAnimation() != null && (lst_targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex())) {

                    Animation prevAnimation = lst_targetAtom.getAnimation();
                    lst_targetAtom.clearAnimation();
                    m_animationAttrib.getAnimationIndex();

                    animation3.addAnimation(prevAnimation);

                } else { // atom에 처음 등록인 애니메이션 장착 모드

                    // The major type is what ClippingMaskAnimation receives as its index argument.
                    int nAnimationIndex = m_animationAttrib.getAnimationMajorType();
                    ClippingMaskAnimation animation = new ClippingMaskAnimation(lst_targetAtom, nPlayTime, nAnimationIndex);
                    animation.setAnimationBaseCore(this);
                    animation3.addAnimation(animation);
                }

                // Records the index so the next toPlay with this attrib takes the reuse branch
                // above.
                lst_targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());

                animation3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Major type 2 hides the view even when end-hide is off; AnimationEnd runs
                        // once per member.
                        if (m_animationAttrib.isEndHide() || 2 == m_animationAttrib.getAnimationMajorType()) {
                            lst_targetAtom.getShadowView(false).setVisibility(View.GONE);
                        }

                        AnimationEnd();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Applies the atom's own rotation angle to the set through the base class.
                setRotateAngle(lst_targetAtom.getRotateAngle(), animation3);
                // Group members always animate their shadow view.
                lst_targetAtom.getShadowView(false).startAnimation(animation3);
            }

        } else {

            AnimationSet animation3 = new AnimationSet(true);
            animation3.setInterpolator(new AccelerateDecelerateInterpolator());
            animation3.setFillAfter(false);
            animation3.setStartOffset(nBeginTime);
            animation3.setDuration(nPlayTime);

            //이미 애니메이션 특정 아톰에 적용되어 있으면 그냥 기존 애니메이션 넣음.
            if (targetAtom.getAnimation() != null && (targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex())) {

                Animation prevAnimation = targetAtom.getAnimation();
                targetAtom.clearAnimation();
                m_animationAttrib.getAnimationIndex();
                animation3.addAnimation(prevAnimation);

            } else { // atom에 처음 등록인 애니메이션 장착 모드

                int nAnimationIndex = m_animationAttrib.getAnimationMajorType();
                ClippingMaskAnimation animation = new ClippingMaskAnimation(targetAtom, nPlayTime, nAnimationIndex);
                animation.setAnimationBaseCore(this);
                animation3.addAnimation(animation);
            }

            // Recorded here for the same reuse check on the next toPlay.
            targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());

            animation3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {

                    if (m_animationAttrib.isEndHide() || 2 == m_animationAttrib.getAnimationMajorType()) {
                        targetAtom.getShadowView(false).setVisibility(View.GONE);
                    }

                    AnimationEnd();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            setRotateAngle(targetAtom.getRotateAngle(), animation3);

            // EBookFigure animates its shadow view; any other atom type is started on the atom
            // itself.
            if (targetAtom instanceof EBookFigure) {
                targetAtom.getShadowView(false).startAnimation(animation3);
            } else {
                targetAtom.startAnimation(animation3);
            }
        }
    }
}
