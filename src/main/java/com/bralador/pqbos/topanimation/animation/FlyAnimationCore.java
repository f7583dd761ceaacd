/*
 * Builds and starts the fly animation: the target atom, or each member of an atom group, slides
 * between its own position and an offset chosen by direction and distance, with optional fading.
 * toPlay resolves the target from the shared FlyAnimationAttrib, moves each atom back to its base
 * position if needed, computes the offset, builds an AnimationSet and starts it on the atom's
 * shadow view. The end listeners hide the view when required and report completion through the
 * base class's AnimationEnd. stopAnimation sets the b_isStop flag and clears the running
 * animations. FlyAnimationEnd clears one atom's animation and moves it to a settled position.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;
import com.bralador.pqcore.library.lightGdi.Point;

import java.util.List;

public class FlyAnimationCore extends AnimationBaseCore {

    /**
     * The same object is passed to the base class through setAnimationAttrib, so settings read
     * here and in the base class come from one instance.
     */
    private FlyAnimationAttrib m_animationAttrib;
    /**
     * Start point of the translation, in the view's own coordinates. toPlay resets it to the
     * origin for each atom and swaps it with the end point for show animations.
     */
    private Point ptMoveFrom;

    /**
     * Unscaled end offset, set only when the atom ends away from its origin: a hide animation
     * without reverse, or a show animation with reverse. toPlay resets it to 0 at the start and
     * for each group member.
     */
    private int m_nLeft = 0;
    private int m_nTop = 0;
    /**
     * Group members captured by toPlay, so stopAnimation can clear each member's animation later;
     * null when the target is not a group.
     */
    private List<Atom> m_lstGroupAtomList;

    /**
     * Creates its own default attribute object and registers it with the base class.
     */
    public FlyAnimationCore() {
        m_animationAttrib = new FlyAnimationAttrib();
        super.setAnimationAttrib(m_animationAttrib);
    }

    /**
     * Uses the caller's attribute object as is, shared with the base class.
     */
    public FlyAnimationCore(FlyAnimationAttrib animationAttrib) {
        m_animationAttrib = animationAttrib;
        super.setAnimationAttrib(animationAttrib);
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    private AnimationSet animSet;

    /**
     * Follows one of two paths that compute offsets the same way. A group target
     * (EBookAnimationGroupAtom or QuickLink) with a non-empty member list gets one animation per
     * member. Any other target, or an empty group, is animated as a single atom. Returns at once
     * when no target atom is set.
     */
    @Override
    public void toPlay() {
        m_nLeft = 0;
        m_nTop = 0;
        // Cleared so the group end listeners report completion again after an earlier stop.
        b_isStop = false;

        final Atom targetAtom = m_animationAttrib.getTargetAtom();
        if (targetAtom == null) {
            return;
        }

        // A hidden target's shadow view is made visible first, or the animation would run on an
        // invisible view.
        if (targetAtom.getAttrib().isHidden()) {
            if (targetAtom.getShadowView(false) != null) {
                targetAtom.getShadowView(false).setVisibility(View.VISIBLE);
            }
        }

        m_lstGroupAtomList = null;
        // The check uses getClass() equality, not instanceof, so a subclass of either group type
        // takes the single-atom path.
        if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {
            m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom).getlstGroupAtomList();
        } else if (targetAtom.getClass() == QuickLink.class) {
            m_lstGroupAtomList = ((QuickLink) targetAtom).getGroupAtomList();
        }

        // 그룹 애니메이션의 경우 Atom단위의 애니메이션 처리
        if (null != m_lstGroupAtomList && 0 < m_lstGroupAtomList.size()) {
            // A null member returns from toPlay entirely, so members after it are not started.
            for (int loopi = 0; loopi < m_lstGroupAtomList.size(); loopi++) {
                // Reset for each member so the previous member's end offset does not carry over.
                m_nLeft = 0;
                m_nTop = 0;
                final Atom lst_targetAtom = m_lstGroupAtomList.get(loopi);
                if (lst_targetAtom == null) {
                    return;
                }

                // A hidden member's shadow view is shown before it animates.
                if (lst_targetAtom.getAttrib().isHidden()) {
                    lst_targetAtom.getShadowView(false).setVisibility(View.VISIBLE);
                }

                int left = 0;
                int top = 0;

                // When the member's current margin differs from its base position, it is moved by
                // the difference before animating. Example: base left 100 and margin left 130 give
                // left = 100 - 130 = -30, so it moves 30 back to the left.
                if (lst_targetAtom.getAtomBaseLeft() != lst_targetAtom.getRect().getMarginLeft() ||
                        lst_targetAtom.getAtomBaseTop() != lst_targetAtom.getRect().getMarginTop()) {
                    left = lst_targetAtom.getAtomBaseLeft();
                    top = lst_targetAtom.getAtomBaseTop();

                    int curLeft = lst_targetAtom.getRect().getMarginLeft();
                    int curTop = lst_targetAtom.getRect().getMarginTop();

                    left = left - curLeft;
                    top = top - curTop;

                    if (left != 0 || top != 0) {
                        AnimationEndAtomMove(lst_targetAtom, left, top);
                    }
                }

                // Marked visible before the animation starts, so a show animation that flies in
                // ends with the atom in place.
                lst_targetAtom.setVisibility(true);
                int flyDirection = m_animationAttrib.getFlyDirection();
                int flyPosition = m_animationAttrib.getFlyPosition();

                int viewCY = m_animationAttrib.getViewSizeHeight();
                int viewCX = m_animationAttrib.getViewSizeWidth();

                // -2: fly fully off the view, -3: fly half that distance, otherwise flyPosition is the distance
                int nPositionType;
                // Maps flyPosition to a case for the switch below. Only the exact values -3 and -2
                // are special; any other value, including other negatives, is used directly as a
                // distance.
                if (flyPosition == -3) {
                    nPositionType = -3;
                } else if (flyPosition == -2) {
                    nPositionType = -2;
                } else {
                    nPositionType = -1;
                }

                int beginX = 0;
                int beginY = 0;
                int endX = 0;
                int endY = 0;

                // Offsets are relative to the view's layout position, so (0, 0) is where the atom
                // sits now.
                ptMoveFrom = new Point(beginX, beginY);

                int nAtomWidth = lst_targetAtom.getRect().getWidth();
                int nAtomHeight = lst_targetAtom.getRect().getHeight();

                int nAtomLeft = lst_targetAtom.getRect().getMarginLeft();
                int nAtomTop = lst_targetAtom.getRect().getMarginTop();
                // Directions 0 to 7 cover down, left, right, up and the four diagonals; any other
                // value leaves both offsets at 0. Example for down with -2: viewCY 800, top 200
                // and height 100 give endY = 800 - 200 + 100 = 700. With -3 the same inputs give
                // 700 / 2 = 350, using integer division.
                switch (flyDirection) {
                    case 0: // down
                        switch (nPositionType) {
                            case -1:
                                endY = flyPosition;
                                break;
                            case -2:
                                endY = viewCY - nAtomTop + nAtomHeight;
                                break;
                            case -3:
                                endY = (viewCY - nAtomTop + nAtomHeight) / 2;
                                break;
                        }
                        break;
                    case 1: // left
                        switch (nPositionType) {
                            case -1:
                                endX = -flyPosition;
                                break;
                            case -2:
                                endX = -nAtomLeft - nAtomWidth;
                                break;
                            case -3:
                                endX = (-nAtomLeft - nAtomWidth * 2) / 2;
                                break;
                        }
                        break;
                    case 2: // right
                        switch (nPositionType) {
                            case -1:
                                endX = flyPosition;
                                break;
                            case -2:
                                endX = viewCX - nAtomLeft + nAtomWidth;
                                break;
                            case -3:
                                endX = (viewCX - nAtomLeft + nAtomWidth) / 2;
                                break;
                        }
                        break;
                    case 3: // up
                        switch (nPositionType) {
                            case -1:
                                endY = -flyPosition;
                                break;
                            case -2:
                                endY = -nAtomTop - nAtomHeight * 2;
                                break;
                            case -3:
                                endY = (-nAtomTop - nAtomHeight * 2) / 2;
                                break;
                        }
                        break;
                    case 4: // left-down
                        switch (nPositionType) {
                            case -1:
                                endX = -flyPosition;
                                endY = flyPosition;
                                break;
                            case -2:
                                endX = -nAtomLeft - nAtomWidth * 2;
                                endY = viewCY - nAtomTop + nAtomHeight;
                                break;
                            case -3:
                                endX = (-nAtomLeft - nAtomWidth * 2) / 2;
                                endY = (viewCY - nAtomTop + nAtomHeight) / 2;
                                break;
                        }
                        break;
                    case 5: // right-down
                        switch (nPositionType) {
                            case -1:
                                endX = flyPosition;
                                endY = flyPosition;
                                break;
                            case -2:
                                endX = viewCX - nAtomLeft + nAtomWidth;
                                endY = viewCY - nAtomTop + nAtomHeight;
                                break;
                            case -3:
                                endX = (viewCX - nAtomLeft + nAtomWidth) / 2;
                                endY = (viewCY - nAtomTop + nAtomHeight) / 2;
                                break;
                        }
                        break;
                    case 6: // left-up
                        switch (nPositionType) {
                            case -1:
                                endX = -flyPosition;
                                endY = -flyPosition;
                                break;
                            case -2:
                                endX = -nAtomLeft - nAtomWidth * 2;
                                endY = -nAtomTop - nAtomHeight * 2;
                                break;
                            case -3:
                                endX = (-nAtomLeft - nAtomWidth * 2) / 2;
                                endY = (-nAtomTop - nAtomHeight * 2) / 2;
                                break;
                        }
                        break;
                    case 7: // right-up
                        switch (nPositionType) {
                            case -1:
                                endX = flyPosition;
                                endY = -flyPosition;
                                break;
                            case -2:
                                endX = viewCX - nAtomLeft + nAtomWidth;
                                endY = -nAtomTop - nAtomHeight * 2;
                                break;
                            case -3:
                                endX = (viewCX - nAtomLeft + nAtomWidth) / 2;
                                endY = (-nAtomTop - nAtomHeight * 2) / 2;
                                break;
                        }
                        break;
                }
                // Both axes are multiplied by s_fScale to turn layout units into pixels. Example:
                // endX -300 at scale 1.5 becomes -450; the cast truncates toward zero.
                Point ptMoveTo = new Point((int) (endX * GraphicLib.s_fScale), (int) (endY * GraphicLib.s_fScale));

                // Type 2 moves from the origin out to the offset. Type 0 swaps the points, so the
                // atom flies in from the offset to its place. Any other type keeps
                // origin-to-offset and leaves m_nLeft and m_nTop at 0.
                if (2 == m_animationAttrib.getAnimationMajorType()) { // 끝(가리기)
                    ptMoveFrom = new Point(beginX, beginY);
                    if (false == m_animationAttrib.getReverse()) {
                        m_nLeft = endX;
                        m_nTop = endY;
                    }
                } else if (m_animationAttrib.getAnimationMajorType() == 0) { // 시작(보이기)
                    ptMoveFrom = ptMoveTo;
                    ptMoveTo = new Point(beginX, beginY);
                    if (m_animationAttrib.getReverse()) {
                        m_nLeft = endX;
                        m_nTop = endY;
                    }
                }

                // true makes the set's interpolator apply to every child animation.
                AnimationSet moveAnimation = new AnimationSet(true);

                // The rotation comes from the group target atom, not the member, so all members
                // share one angle.
                setRotateAngle(targetAtom.getRotateAngle(), moveAnimation);
                moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                // With fillAfter off, the view returns to its layout position when the set ends;
                // the end listener handles visibility.
                moveAnimation.setFillAfter(false);

                TranslateAnimation translateAnimation = new TranslateAnimation(ptMoveFrom.getX(), ptMoveTo.getX()
                        , ptMoveFrom.getY(), ptMoveTo.getY());

                // With reverse, each play is an out-and-back pair, so playCount 2 gives 2 * 2 - 1
                // = 3 repeats, which is four passes. Without reverse, playCount 3 gives 2 repeats,
                // which is three runs.
                if (m_animationAttrib.getReverse()) {
                    translateAnimation.setRepeatMode(Animation.REVERSE);
                    if (m_animationAttrib.getPlayCount() != -1) {
                        translateAnimation.setRepeatCount((m_animationAttrib.getPlayCount() * 2) - 1);
                    }
                } else {
                    translateAnimation.setRepeatMode(Animation.RESTART);
                    if (m_animationAttrib.getPlayCount() != -1) {
                        translateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
                    }
                }

                // -1 means endless play and overrides the repeat count set above.
                if (m_animationAttrib.getPlayCount() == -1) {
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                }

                moveAnimation.addAnimation(translateAnimation);

                // FadeIn, FadeOut 효과(설정되어 있으면)
                if (m_animationAttrib.getFadeInOut()) {
                    // The alpha direction follows the same major type as the translation: type 2
                    // fades out, and every other type fades in.
                    AlphaAnimation fadeInOutAni;
                    if (2 == m_animationAttrib.getAnimationMajorType()) {
                        fadeInOutAni = new AlphaAnimation(1, 0);  //to fadeout
                    } else {
                        fadeInOutAni = new AlphaAnimation(0, 1);  //to fadein
                    }

                    fadeInOutAni.setDuration(m_animationAttrib.getAnimationSpeed());
                    if (m_animationAttrib.getReverse()) {
                        fadeInOutAni.setRepeatMode(Animation.REVERSE);
                        // Repeat counts match the translation so both animations stay in step over
                        // the same number of passes.
                        fadeInOutAni.setRepeatCount((m_animationAttrib.getPlayCount() * 2) - 1);
                    } else {
                        fadeInOutAni.setRepeatMode(Animation.RESTART);
                        fadeInOutAni.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
                    }
                    moveAnimation.addAnimation(fadeInOutAni);
                }

                int adjustX = (int) ((ptMoveTo.getX() - ptMoveFrom.getX()) * (GraphicLib.s_fScale));
                int adjustY = (int) ((ptMoveTo.getY() - ptMoveFrom.getY()) * (GraphicLib.s_fScaleY));

                // One listener for each member, holding that member through the final local
                // lst_targetAtom.
                moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // The member's shadow view is removed from layout when end-hide is set or
                        // the animation is of type 2.
                        if (m_animationAttrib.isEndHide() || m_animationAttrib.getAnimationMajorType() == 2) {
                            lst_targetAtom.getShadowView(false).setVisibility(ViewGroup.GONE);
                        }

                        // Called once for each member, so the end handler runs as many times as
                        // there are members; a stopped group reports no end.
                        if (!b_isStop)
                            AnimationEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                });

                // The begin time is multiplied by 1000 because the start offset is in
                // milliseconds; a begin time of 2 delays the start by 2000 ms.
                moveAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
                // The animation speed is used as the duration of the set, which AnimationSet
                // applies to its child animations.
                moveAnimation.setDuration(m_animationAttrib.getAnimationSpeed());

                // The animation runs on the shadow view, the same view whose visibility the
                // listener changes.
                lst_targetAtom.getShadowView(false).startAnimation(moveAnimation);

            }
        }
        // 그룹 애니메이션의 경우 Atom단위의 애니메이션 처리 완료
        else {
            int left = 0;
            int top = 0;

            // When the target's isAfterMoveAni flag is set, the move back to the base position is
            // skipped; the end listener clears the flag again.
            if (false == targetAtom.isAfterMoveAni()) {
                if (targetAtom.getAtomBaseLeft() != targetAtom.getRect().getMarginLeft() ||
                        targetAtom.getAtomBaseTop() != targetAtom.getRect().getMarginTop()) {
                    left = targetAtom.getAtomBaseLeft();
                    top = targetAtom.getAtomBaseTop();

                    int curLeft = targetAtom.getRect().getMarginLeft();
                    int curTop = targetAtom.getRect().getMarginTop();

                    left = left - curLeft;
                    top = top - curTop;

                    if (left != 0 || top != 0) {
                        AnimationEndAtomMove(targetAtom, left, top);
                    }
                }
            }


            // From here the single-atom path uses the same direction, distance and scaling rules
            // as the group path, based on the target's own rectangle.
            targetAtom.setVisibility(true);
            int flyDirection = m_animationAttrib.getFlyDirection();
            int flyPosition = m_animationAttrib.getFlyPosition();

            int viewCY = m_animationAttrib.getViewSizeHeight();
            int viewCX = m_animationAttrib.getViewSizeWidth();

            // -2: fly fully off the view, -3: fly half that distance, otherwise flyPosition is the distance
            int nPositionType;
            if (flyPosition == -3) {
                nPositionType = -3;
            } else if (flyPosition == -2) {
                nPositionType = -2;
            } else {
                nPositionType = -1;
            }

            int beginX = 0;
            int beginY = 0;
            int endX = 0;
            int endY = 0;

            // Reset so a value left by an earlier run does not become the start point.
            ptMoveFrom = new Point(beginX, beginY);

            int nAtomWidth = targetAtom.getRect().getWidth();
            int nAtomHeight = targetAtom.getRect().getHeight();

            int nAtomLeft = targetAtom.getRect().getMarginLeft();
            int nAtomTop = targetAtom.getRect().getMarginTop();
            switch (flyDirection) {
                case 0: // down
                    switch (nPositionType) {
                        case -1:
                            endY = flyPosition;
                            break;
                        case -2:
                            endY = viewCY - nAtomTop + nAtomHeight;
                            break;
                        case -3:
                            endY = (viewCY - nAtomTop + nAtomHeight) / 2;
                            break;
                    }
                    break;
                case 1: // left
                    switch (nPositionType) {
                        case -1:
                            endX = -flyPosition;
                            break;
                        case -2:
                            endX = -nAtomLeft - nAtomWidth;
                            break;
                        case -3:
                            endX = (-nAtomLeft - nAtomWidth * 2) / 2;
                            break;
                    }
                    break;
                case 2: // right
                    switch (nPositionType) {
                        case -1:
                            endX = flyPosition;
                            break;
                        case -2:
                            endX = viewCX - nAtomLeft + nAtomWidth;
                            break;
                        case -3:
                            endX = (viewCX - nAtomLeft + nAtomWidth) / 2;
                            break;
                    }
                    break;
                case 3: // up
                    switch (nPositionType) {
                        case -1:
                            endY = -flyPosition;
                            break;
                        case -2:
                            endY = -nAtomTop - nAtomHeight * 2;
                            break;
                        case -3:
                            endY = (-nAtomTop - nAtomHeight * 2) / 2;
                            break;
                    }
                    break;
                case 4: // left-down
                    switch (nPositionType) {
                        case -1:
                            endX = -flyPosition;
                            endY = flyPosition;
                            break;
                        case -2:
                            endX = -nAtomLeft - nAtomWidth * 2;
                            endY = viewCY - nAtomTop + nAtomHeight;
                            break;
                        case -3:
                            endX = (-nAtomLeft - nAtomWidth * 2) / 2;
                            endY = (viewCY - nAtomTop + nAtomHeight) / 2;
                            break;
                    }
                    break;
                case 5: // right-down
                    switch (nPositionType) {
                        case -1:
                            endX = flyPosition;
                            endY = flyPosition;
                            break;
                        case -2:
                            endX = viewCX - nAtomLeft + nAtomWidth;
                            endY = viewCY - nAtomTop + nAtomHeight;
                            break;
                        case -3:
                            endX = (viewCX - nAtomLeft + nAtomWidth) / 2;
                            endY = (viewCY - nAtomTop + nAtomHeight) / 2;
                            break;
                    }
                    break;
                case 6: // left-up
                    switch (nPositionType) {
                        case -1:
                            endX = -flyPosition;
                            endY = -flyPosition;
                            break;
                        case -2:
                            endX = -nAtomLeft - nAtomWidth * 2;
                            endY = -nAtomTop - nAtomHeight * 2;
                            break;
                        case -3:
                            endX = (-nAtomLeft - nAtomWidth * 2) / 2;
                            endY = (-nAtomTop - nAtomHeight * 2) / 2;
                            break;
                    }
                    break;
                case 7: // right-up
                    switch (nPositionType) {
                        case -1:
                            endX = flyPosition;
                            endY = -flyPosition;
                            break;
                        case -2:
                            endX = viewCX - nAtomLeft + nAtomWidth;
                            endY = -nAtomTop - nAtomHeight * 2;
                            break;
                        case -3:
                            endX = (viewCX - nAtomLeft + nAtomWidth) / 2;
                            endY = (-nAtomTop - nAtomHeight * 2) / 2;
                            break;
                    }
                    break;
            }
            // Scaled by s_fScale on both axes, as in the group path.
            Point ptMoveTo = new Point((int) (endX * GraphicLib.s_fScale), (int) (endY * GraphicLib.s_fScale));

            // Same rules as the group path: type 2 flies out, type 0 flies in from the offset, and
            // other types fly out without recording an end offset.
            if (2 == m_animationAttrib.getAnimationMajorType()) { // 끝(가리기)
                ptMoveFrom = new Point(beginX, beginY);
                if (false == m_animationAttrib.getReverse()) {
                    m_nLeft = endX;
                    m_nTop = endY;
                }
            } else if (m_animationAttrib.getAnimationMajorType() == 0) { // 시작(보이기)
                ptMoveFrom = ptMoveTo;
                ptMoveTo = new Point(beginX, beginY);
                if (m_animationAttrib.getReverse()) {
                    m_nLeft = endX;
                    m_nTop = endY;
                }
            }

            AnimationSet moveAnimation = new AnimationSet(true);

            // Rotation uses the target's own angle.
            setRotateAngle(targetAtom.getRotateAngle(), moveAnimation);
            moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            moveAnimation.setFillAfter(false);

            TranslateAnimation translateAnimation = new TranslateAnimation(ptMoveFrom.getX(), ptMoveTo.getX()
                    , ptMoveFrom.getY(), ptMoveTo.getY());

            // Repeat handling matches the group path; a playCount of -1 becomes INFINITE below.
            if (m_animationAttrib.getReverse()) {
                translateAnimation.setRepeatMode(Animation.REVERSE);
                if (m_animationAttrib.getPlayCount() != -1) {
                    translateAnimation.setRepeatCount((m_animationAttrib.getPlayCount() * 2) - 1);
                }
            } else {
                translateAnimation.setRepeatMode(Animation.RESTART);
                if (m_animationAttrib.getPlayCount() != -1) {
                    translateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
                }
            }

            if (m_animationAttrib.getPlayCount() == -1) {
                translateAnimation.setRepeatCount(Animation.INFINITE);
            }

            moveAnimation.addAnimation(translateAnimation);

            // FadeIn, FadeOut 효과(설정되어 있으면)
            if (m_animationAttrib.getFadeInOut()) {
                AlphaAnimation fadeInOutAni;
                if (2 == m_animationAttrib.getAnimationMajorType()) {
                    fadeInOutAni = new AlphaAnimation(1, 0);  //to fadeout
                } else {
                    fadeInOutAni = new AlphaAnimation(0, 1);  //to fadein
                }

                fadeInOutAni.setDuration(m_animationAttrib.getAnimationSpeed());
                // The fade repeat counts follow the same formulas as the translation, so both stay
                // aligned.
                if (m_animationAttrib.getReverse()) {
                    fadeInOutAni.setRepeatMode(Animation.REVERSE);
                    fadeInOutAni.setRepeatCount((m_animationAttrib.getPlayCount() * 2) - 1);
                } else {
                    fadeInOutAni.setRepeatMode(Animation.RESTART);
                    fadeInOutAni.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
                }
                moveAnimation.addAnimation(fadeInOutAni);
            }

            int adjustX = (int) ((ptMoveTo.getX() - ptMoveFrom.getX()) * (GraphicLib.s_fScale));
            int adjustY = (int) ((ptMoveTo.getY() - ptMoveFrom.getY()) * (GraphicLib.s_fScaleY));

            // The target is read from the attribute object when the animation ends, not captured
            // when it starts.
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // When end-hide is set the view is removed; otherwise it is removed only for
                    // type 2, so visibility ends the same way as in the group path.
                    if (m_animationAttrib.isEndHide()) {
                        m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(ViewGroup.GONE);
                    } else {
                        if (!m_animationAttrib.isEndHide() && 2 == m_animationAttrib.getAnimationMajorType()) {
                            m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(ViewGroup.GONE);
                        }
                    }

                    // Cleared so the next play moves the atom back to its base position again.
                    m_animationAttrib.getTargetAtom().setAfterMoveAni(false);

                    // Unlike the group listener, completion is reported here without checking
                    // b_isStop.
                    AnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            // The begin time is multiplied by 1000 to give the start offset in milliseconds.
            moveAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
            moveAnimation.setDuration(m_animationAttrib.getAnimationSpeed());

            // Started on the shadow view that the listener hides.
            targetAtom.getShadowView(false).startAnimation(moveAnimation);
        }
    }

    /**
     * Settles one atom after its fly animation. With reverse, the atom is moved by the given
     * point. Without reverse, it is moved by the difference between its base position and its
     * current margin, so base left 100 and margin left 130 move it by -30. A null atom is ignored.
     */
    public void FlyAnimationEnd(Atom targetAtom, Point ptMovePos) {
        if (targetAtom == null) {
            return;
        }
        // The running animation is cleared before the atom moves, so the move is applied to a view
        // that is no longer being translated.
        targetAtom.getShadowView(false).clearAnimation();
        if (m_animationAttrib.getReverse()) {
            AnimationEndAtomMove(targetAtom, ptMovePos.getX(), ptMovePos.getY());
        } else {
            AnimationEndAtomMove(targetAtom, targetAtom.getAtomBaseLeft() - targetAtom.getRect().getMarginLeft(),
                    targetAtom.getAtomBaseTop() - targetAtom.getRect().getMarginTop());
        }

    }

    /**
     * The flag is set before any animation is cleared, so a group end listener that runs
     * afterwards sees it and skips AnimationEnd. The target's shadow view is cleared first, then
     * each non-null group member captured by the last toPlay.
     */
    @Override
    public void stopAnimation() {
        b_isStop = true;
        m_animationAttrib.getTargetAtom().getShadowView(false).clearAnimation();
        if (m_lstGroupAtomList != null) {
            for (Atom groupAtom : m_lstGroupAtomList) {
                if (groupAtom != null) {
                    groupAtom.getShadowView(false).clearAnimation();
                }
            }
        }
    }
}
