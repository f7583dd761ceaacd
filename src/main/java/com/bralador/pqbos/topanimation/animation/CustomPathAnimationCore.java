/*
 * Moves an atom's shadow view along a polyline of document points, optionally reversing, rotating
 * and scaling it. toPlay converts each point into a translation relative to the atom's own
 * rectangle and feeds the result to an ObjectAnimator driven by PathEvaluator. For a group or
 * QuickLink target, toPlay calls itself once per member, with isGroup set so the member is kept.
 * For finite repeat counts, a delayed Handler callback commits the final offset to the atom's
 * rectangle through customPathAnimationEnd and then reports AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.AnimatorPath;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathEvaluator;
import com.bralador.pqbos.library.PathPoint;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

public class CustomPathAnimationCore extends AnimationBaseCore{

    private CustomPathAnimationAttrib m_animationAttrib;
    /**
     * Path and animator of the most recent toPlay call; when isGroup is clear, starting a new run
     * cancels the previous animator.
     */
    private AnimatorPath m_objPath;
    private ObjectAnimator m_MoveAnim;

    private ObjectAnimator ChangeScaleX;
    private ObjectAnimator ChangeScaleY;
    private int m_nStartOpacity = 100;
    private int m_nEndOpacity = 100;


    private int m_nLeft;
    private int m_nTop;

    private int n_checkforInfinte = 0;

    /**
     * While isGroup is set, this holds the member chosen by the group loop, and toPlay must not
     * replace it from the attribute.
     */
    Atom mTargetAtom;

    public CustomPathAnimationCore() {
        m_animationAttrib = new CustomPathAnimationAttrib();
        CustomPathAnimationAttrib(m_animationAttrib);
    }

    public void CustomPathAnimationAttrib(CustomPathAnimationAttrib data){
        setAnimationAttrib(data);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay()
    {
        Log.d("CustomPathAnimation", "start");
        if (!isGroup) {
            mTargetAtom = m_animationAttrib.getTargetAtom();
        }

        // A group or QuickLink replays this method for each member and then returns, so the member
        // that ends up in mTargetAtom is the last one in the list.
        if (mTargetAtom instanceof EBookAnimationGroupAtom) {
            if (m_MoveAnim != null) { m_MoveAnim.removeAllListeners(); m_MoveAnim.cancel(); }
            isGroup = true;

            ArrayList<Atom> lstList = ((EBookAnimationGroupAtom) mTargetAtom).getlstGroupAtomList();

            for (Atom var : lstList) {
                mTargetAtom = var;
                toPlay();
            }
            isGroup = false;
            return;
        } else if (mTargetAtom instanceof QuickLink) {
            if (m_MoveAnim != null) { m_MoveAnim.removeAllListeners(); m_MoveAnim.cancel(); }
            isGroup = true;
            ArrayList<Atom> lstList = ((QuickLink) mTargetAtom).getGroupAtomList();

            for (Atom var : lstList) {
                mTargetAtom = var;
                toPlay();
            }
            isGroup = false;
            return;
        }

        // After a group loop, mTargetAtom still holds the last member, so it is only read from the
        // attribute when it is null.
        if (mTargetAtom == null) {
            mTargetAtom = m_animationAttrib.getTargetAtom();
        }

        if (mTargetAtom == null) {
            return;
        }

        if (mTargetAtom.getAttrib().isHidden()) {
            mTargetAtom.getShadowView(false).setVisibility(View.VISIBLE);
        }

        mTargetAtom.getShadowView(false).setVisibility(View.VISIBLE);

        mTargetAtom.setPerception(false);
        mTargetAtom.setAfterMoveAni(true);
        int perception = m_animationAttrib.getPerception();
        // The perception percentage becomes the final scale factor; for example, 80 gives 0.8 and
        // turns on the scale animators further down.
        float scale = (float)perception / 100;
        if(perception != 100){
            mTargetAtom.setPerception(true);
        }

        m_nStartOpacity = m_animationAttrib.getStartOpacity();
        m_nEndOpacity = m_animationAttrib.getEndOpacity();
        Point[] path = m_animationAttrib.getPointCollection();
        int nPathCount = path.length;
        // 반복횟수
        int playCount = m_animationAttrib.getPlayCount();
        // 속도
        long duration = m_animationAttrib.getAnimationSpeed() * 2;

        if (m_objPath != null)
        {
            m_objPath = null;
        }


        // A previous animator is detached and cancelled so its listeners do not move the atom
        // while the new path runs; members of one group keep each other's animators running.
        if (m_MoveAnim != null && !isGroup)
        {
            m_MoveAnim.removeAllListeners();
            m_MoveAnim.cancel();
            m_MoveAnim = null;
        }

        m_objPath = new AnimatorPath();

        // The translation is cleared because every path point is an offset from the atom's
        // rectangle origin, not from its current position.
        mTargetAtom.getShadowView(false).setTranslationX(0);
        mTargetAtom.getShadowView(false).setTranslationY(0);

        mTargetAtom.isPerception();

        // Each point is scaled and shifted so the atom's centre lands on it; for example, x 300,
        // width 100, rect x 200 and scale 1.5 give 450 - 75 - 300 = 75 pixels. The path needs at
        // least one point.
        m_objPath.moveTo((int)(path[0].getX() * GraphicLib.s_fScale - mTargetAtom.getRect().getWidth() * GraphicLib.s_fScale / 2f - mTargetAtom.getRect().getX()*GraphicLib.s_fScale),
                (int) (path[0].getY() * GraphicLib.s_fScaleY - mTargetAtom.getRect().getHeight() * GraphicLib.s_fScaleY / 2f - mTargetAtom.getRect().getY() * GraphicLib.s_fScaleY));

        for(int i=1; i<nPathCount; i++){
            // 안드로이드 SurfaceView 좌표와 엡솔루트 좌표의 차이를 보정한다.
            int nLeft =(int) (path[i].getX()*GraphicLib.s_fScale-mTargetAtom.getRect().getWidth()*GraphicLib.s_fScale/2f - mTargetAtom.getRect().getX()*GraphicLib.s_fScale);
            int nTop =(int) (path[i].getY()*GraphicLib.s_fScaleY- mTargetAtom.getRect().getHeight()*GraphicLib.s_fScaleY/2f - mTargetAtom.getRect().getY()*GraphicLib.s_fScaleY);

            m_objPath.lineTo(nLeft, nTop);
        }

        // The points are appended again from last to first, so A, B, C becomes A, B, C, C, B, A
        // and the atom returns to the start within one pass.
        if(m_animationAttrib.getReverse()){
            for(int i=nPathCount; i>=1; i--){
                // 안드로이드 SurfaceView 좌표와 엡솔루트 좌표의 차이를 보정한다.
                int nLeft =(int) ((path[i-1].getX()*GraphicLib.s_fScale-mTargetAtom.getRect().getWidth()*GraphicLib.s_fScale/2f) - mTargetAtom.getRect().getX()*GraphicLib.s_fScale);
                int nTop =(int) ((path[i-1].getY()*GraphicLib.s_fScaleY- mTargetAtom.getRect().getHeight()*GraphicLib.s_fScaleY/2f) - mTargetAtom.getRect().getY() * GraphicLib.s_fScaleY);

                m_objPath.lineTo(nLeft, nTop);
            }
        }

        // 회전
        if(m_animationAttrib.getRotate()){

            ArrayList<CustomPathAniamtionRotate> arData = new ArrayList<>();
            // 회전 유무
            mTargetAtom.setCustomRotate(true);
            // Only interior points get a rotation entry, each angled toward the following point; a
            // point whose next point has the same y gets no entry.
            for(int i=1; i<nPathCount-1; i++){

                // getAngle puts the x difference first, so the angle is measured from the y axis;
                // for example, going from (0,0) to (10,10) gives atan2(-10,-10) = -135, which
                // becomes -45 after adding 90 and is stored as 45.
                float angle = getAngle(path[i+1].getX(), path[i+1].getY(), path[i].getX(), path[i].getY());

                // 안드로이드 SurfaceView 좌표와 엡솔루트 좌표의 차이를 보정한다.
                int nLeft =(int) ((path[i].getX()*GraphicLib.s_fScale-mTargetAtom.getRect().getWidth() * GraphicLib.s_fScale/2f) - mTargetAtom.getRect().getX() * GraphicLib.s_fScale);
                int nTop =(int) ((path[i].getY()*GraphicLib.s_fScaleY- mTargetAtom.getRect().getHeight() * GraphicLib.s_fScaleY /2f) - mTargetAtom.getRect().getY() * GraphicLib.s_fScaleY);

                if (path[i+1].getY()< path[i].getY()){
                    if(angle < 0){
                        arData.add(new CustomPathAniamtionRotate(nLeft, nTop, -(angle+90)));
                    }else {
                        arData.add(new CustomPathAniamtionRotate(nLeft, nTop, angle));
                    }
                }else if(path[i+1].getY() > path[i].getY()){
                    if(path[i+1].getX() > path[i].getX()){
                        angle = angle + 90;
                        if(angle < 0) {
                            arData.add(new CustomPathAniamtionRotate(nLeft, nTop, angle * -1));
                        }else {
                            arData.add(new CustomPathAniamtionRotate(nLeft, nTop, angle));
                        }
                    }else {
                        arData.add(new CustomPathAniamtionRotate(nLeft, nTop, angle));
                    }
                }
            }
            mTargetAtom.setarDgree(arData);
            // The starting rotation faces from point 0 toward point 1, so rotation needs at least
            // two points.
            float angle = getAngle(path[1].getX(), path[1].getY(), path[0].getX(), path[0].getY());
            if(angle < 0){
                mTargetAtom.getShadowView(false).setRotation((angle+90) * -1);
            }else {
                mTargetAtom.getShadowView(false).setRotation(angle);
            }
        }

        m_objPath.getPoints().toArray();

        // ObjectAnimator sets the "aniWithViewPosition" property on the atom with each PathPoint
        // that PathEvaluator interpolates.
        m_MoveAnim = ObjectAnimator.ofObject(mTargetAtom, "aniWithViewPosition", new PathEvaluator(),
                m_objPath.getPoints().toArray());

        m_MoveAnim.setDuration(duration);

        m_MoveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

            }
        });

        // 시작 Delay(시간)
        m_MoveAnim.setStartDelay(m_animationAttrib.getBeginTime()*1000);

        // A play count of 0 repeats without end; otherwise the count covers the first run, so 3
        // means two repeats.
        if(playCount == 0){
            m_MoveAnim.setRepeatCount(ValueAnimator.INFINITE);
            m_MoveAnim.setRepeatMode(ValueAnimator.RESTART);
            
        }else {
            m_MoveAnim.setRepeatCount(playCount-1);
        }

        // The scale animators start together with the move in one AnimatorSet; they only repeat in
        // the infinite case, so for finite counts above 1 the scaling happens during the first
        // pass only.
        if(this.mTargetAtom.isPerception()) {
            ChangeScaleX = ObjectAnimator.ofFloat(mTargetAtom.getShadowView(false),"scaleX",scale);
            ChangeScaleY = ObjectAnimator.ofFloat(mTargetAtom.getShadowView(false),"scaleY",scale);

            AnimatorSet mAnimSet = new AnimatorSet();
            ChangeScaleX.setDuration(duration);
            ChangeScaleY.setDuration(duration);
            ChangeScaleX.setStartDelay(m_animationAttrib.getBeginTime()*1000);
            ChangeScaleY.setStartDelay(m_animationAttrib.getBeginTime()*1000);

            if(playCount == 0){
                ChangeScaleX.setRepeatCount(ValueAnimator.INFINITE);
                ChangeScaleX.setRepeatMode(ValueAnimator.RESTART);
                ChangeScaleY.setRepeatCount(ValueAnimator.INFINITE);
                ChangeScaleY.setRepeatMode(ValueAnimator.RESTART);

            }
            mAnimSet.play(ChangeScaleX).with(ChangeScaleY).with(m_MoveAnim);
            mAnimSet.start();
        }else {
            m_MoveAnim.start();
        }


        // Each member of a group ends with its own atom and path; only the last member played
        // (the one mTargetAtom still holds) reports the end.
        final Atom objTarget = mTargetAtom;
        final AnimatorPath objPath = m_objPath;
        // Infinite playback never schedules the end callback; for finite counts the delay covers
        // every pass plus the start delay.
        if(playCount != 0) {
            // For example, a 1000 ms pass, a count of 3 and a 2-second begin time give a 5000 ms
            // delay before the position is committed.
            long late = duration * playCount + m_animationAttrib.getBeginTime() * 1000L;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    customPathAnimationEnd(objTarget, objPath);

                    if (m_animationAttrib.isEndHide()) {
                        m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.GONE);
                    }
                    Log.d("CustomPathAnimation", "end");
                    // Only the last group member played matches mTargetAtom, so a group reports
                    // its end once.
                    if (objTarget == mTargetAtom)
                        AnimationEnd();
                }
            }, late);

        }
        // While end-hide is set, the view is shown at the start and on each repeat, undoing the
        // hide applied at the end.
        m_MoveAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(m_animationAttrib.isEndHide()){
                    m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // For counts above 1, the final path offset is converted back to document units
                // and added to the rectangle, and the translation is cleared so the view does not
                // jump.
                if(m_animationAttrib.getPlayCount()> 1){
                    try {
                        Atom mView = objTarget;
                        if(mView == null){
                            return;
                        }
                        // The last PathPoint holds the view-pixel offset reached at the end;
                        // dividing by the scale factors undoes the conversion done when the path
                        // was built.
                        PathPoint pos = (PathPoint) ((ArrayList) objPath.getPoints()).get(objPath.getPoints().size()-1);
                        int nLeft = (int) (pos.mX / GraphicLib.s_fScale);
                        int nTop = (int) (pos.mY / GraphicLib.s_fScaleY);
                        Rectangle Rect = mView.getRect();
                        Rect.offset(nLeft, nTop);
                        mView.setRect(Rect);
                        mView.getShadowView(false).animate().translationX(0f).translationY(0f).setDuration(0);
                        mView.moveControl(mView.getShadowView(false), mView.getRect());

                    } catch (Exception e) {
                        Log.e("CustomPath", "Error in onAnimationEnd");
                    }
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if(m_animationAttrib.isEndHide()){
                    m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Commits the end position; the rectangle offset is applied only for a single, non-reversed
     * play, but moveControl always re-lays out the view from the rectangle.
     */
    public void customPathAnimationEnd(Atom mView, AnimatorPath objPath) {
        if (mView == null) {
            return;
        }
        if(!m_animationAttrib.getReverse() && m_animationAttrib.getPlayCount()==1){
            try {
                PathPoint pos = (PathPoint) ((ArrayList) objPath.getPoints()).get(objPath.getPoints().size() - 1);
                int nLeft = (int) (pos.mX / GraphicLib.s_fScale);
                int nTop = (int) (pos.mY / GraphicLib.s_fScaleY);
                Rectangle Rect = mView.getRect();
                Rect.offset(nLeft, nTop);
                mView.setRect(Rect);
                mView.getShadowView(false).animate().translationX(0f).translationY(0f).setDuration(0);
            } catch (Exception e) {
                Log.e("CustomPath", "Error in onAnimationEnd");
            }
        }
        mView.moveControl(mView.getShadowView(false), mView.getRect());
    }

    /**
     * Returns the angle in degrees of the vector from (x1,y1) to (x2,y2), with the x difference as
     * the first atan2 argument.
     */
    private float getAngle(int x1, int y1, int x2, int y2){
        return (float) ((float) Math.atan2(x2 - x1, y2 - y1) * 180.0f / Math.PI );
    }


    /**
     * The animators and path are exposed so other code can read or replace the running animation.
     */
    public ObjectAnimator getMoveAnim() {
        return m_MoveAnim;
    }

    public void setMoveAnim(ObjectAnimator moveAnim) {
        m_MoveAnim = moveAnim;
    }

    public ObjectAnimator getChangeScaleX() {
        return ChangeScaleX;
    }

    public void setChangeScaleX(ObjectAnimator changeScaleX) {
        ChangeScaleX = changeScaleX;
    }

    public ObjectAnimator getChangeScaleY() {
        return ChangeScaleY;
    }

    public void setChangeScaleY(ObjectAnimator changeScaleY) {
        ChangeScaleY = changeScaleY;
    }
    public AnimatorPath getobjPath() {
        return m_objPath;
    }

    public void setobjPath(AnimatorPath objPath) {
        m_objPath = objPath;
    }



}
