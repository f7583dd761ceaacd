/*
 * Plays a fade on an atom, or on each member of a group atom, as an alpha AnimationSet built from
 * the attribute object's fade direction, major type, begin time, speed, reverse flag and play
 * count. toPlay picks the group or single path, then builds and starts a set for each view. Each
 * set gets an end listener that restarts it while play count is 0. For finite play, delayed
 * Handler timers hide views and drop fill-after once the cycle ends, then report AnimationEnd.
 * toPlay, these callbacks and stopAnimation share b_isStop: setting it stops endless restarts and
 * suppresses the end report.
 */
package com.bralador.pqbos.topanimation.animation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.List;

public class FadeInOutAnimationCore extends AnimationBaseCore {
	/* 資料 */
	private FadeInOutAnimationAttrib m_animationAttrib = new FadeInOutAnimationAttrib();
	/**
	 * Members of the last group target, kept so that stopAnimation can clear each of them; it
	 * stays null until a group target is played.
	 */
	private List<Atom> m_lstGroupAtomList = null;

	/* 函式 */
	public FadeInOutAnimationCore() {
		super();
		
		// This calls the void method below, not a constructor, and registers m_animationAttrib
		// with the base class.
		FadeInOutAnimationCore(m_animationAttrib);
	}

	public void FadeInOutAnimationCore(FadeInOutAnimationAttrib animationAttrib) {
		setAnimationAttrib(animationAttrib);
	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		final Atom targetAtom = m_animationAttrib.getTargetAtom();

		if (null == targetAtom) {
			return;
		}

		// Cleared at each start so that the restart listeners and the end timer act for this play.
		b_isStop = false;

		// Begin time is stored in seconds, so 2 becomes a 2000 ms start offset.
		final int beginTime = m_animationAttrib.getBeginTime() * 1000;
		int animationSpeed = m_animationAttrib.getAnimationSpeed();

		// With zero speed and a positive begin time, the view keeps its current visibility and any
		// running animation.
		if (animationSpeed > 0 || beginTime <= 0) {
			try {
				// Shows the shadow view and clears any running animation so the new set starts
				// from a clean view; a null pointer here is logged, not thrown.
				if (targetAtom.getShadowView(false) != null) {
					if (targetAtom.getAttrib().isHidden()
							|| targetAtom.getShadowView(false).getVisibility() == View.INVISIBLE
							|| targetAtom.getShadowView(false).getVisibility() == View.GONE) {

						targetAtom.getShadowView(false).setVisibility(
								View.VISIBLE);
					} else {
						targetAtom.getShadowView(false).setVisibility(
								View.VISIBLE);
					}

					if (targetAtom.getShadowView(false).getAnimation() != null) {
						targetAtom.getShadowView(false).clearAnimation();
					}
				}
			} catch (NullPointerException e) {
				Log.e("FadeInOutAni", "TargetAtomView is Null");
			}
		}

		// The class must match exactly, so a subclass of these group types is played as a single
		// atom.
		if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {
			m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom)
					.getlstGroupAtomList();
		} else if (targetAtom.getClass() == QuickLink.class) {
			m_lstGroupAtomList = ((QuickLink) targetAtom).getGroupAtomList();
		}

		if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
			for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
				final Atom lst_targetAtom = m_lstGroupAtomList.get(i);

				// A null member returns from toPlay at once, so later members are not started and
				// the closing end timer is not posted.
				if (null == lst_targetAtom) {
					return;
				}

				if (lst_targetAtom.getAttrib().isHidden()) {
					lst_targetAtom.getShadowView(false).setVisibility(View.VISIBLE);
				}

				if (lst_targetAtom.getShadowView(false).getAnimation() != null) {
					lst_targetAtom.getShadowView(false).clearAnimation();
				}

				// Fill-after keeps the final alpha once the set ends, and the start offset delays
				// the set by the begin time.
				final AnimationSet animSet = new AnimationSet(true);
				animSet.setInterpolator(new AccelerateDecelerateInterpolator());
				animSet.setFillAfter(true);
				animSet.setStartOffset(beginTime);
				animSet.setDuration(animationSpeed);

				// If the member already carries an animation from the same animation index, that
				// animation is moved into this set instead of building a new fade.
				if (lst_targetAtom.getAnimation() != null && lst_targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex()) {
					Animation prevAnimation = lst_targetAtom.getAnimation();
					lst_targetAtom.clearAnimation();
					m_animationAttrib.getAnimationIndex();
					animSet.addAnimation(prevAnimation);
				} else {
					float fromAlpha = 1.0f;
					float toAlpha = 1.0f;

					m_animationAttrib.getAnimationMajorType();

					// Picks the alpha range: fade type 1 runs 0 to 1 and fade type 2 runs 1 to 0.
					// Fade type 0 with major type 0 or 2, and any other combination, stays at 1 to
					// 1, so only timing and visibility change.
					if ((m_animationAttrib.getFadeInOut() == 1)
							|| (m_animationAttrib.getAnimationMajorType() == 0 && m_animationAttrib.getFadeInOut() == 0)) {

						if ((m_animationAttrib.getFadeInOut() == 1)) {
							fromAlpha = 0.0f;
						} else {
							fromAlpha = 1.0f;
						}

						toAlpha = 1.0f;

					} else if ((m_animationAttrib.getFadeInOut() == 2)
							|| (m_animationAttrib.getAnimationMajorType() == 2 && m_animationAttrib.getFadeInOut() == 0)) {

						fromAlpha = 1.0f;

						if (m_animationAttrib.getFadeInOut() == 0) {
							toAlpha = 1.0f;
						} else {
							toAlpha = 0.0f;
						}
					}

					final AlphaAnimation alphaInAnimation = new AlphaAnimation(
							fromAlpha, toAlpha);
					animSet.addAnimation(alphaInAnimation);

					// Reverse adds a second alpha step in the opposite direction, offset by speed
					// plus begin time so that it follows the first step; begin 1 s and speed 400
					// ms start it at 1400 ms.
					if (m_animationAttrib.getReverse())
					{
						if (m_animationAttrib.getFadeInOut() == 1
								|| (m_animationAttrib.getAnimationMajorType() == 0 && m_animationAttrib
										.getFadeInOut() == 0)) {

							animSet.setDuration(m_animationAttrib
									.getAnimationSpeed());
							fromAlpha = 1.0f;
							toAlpha = 0.0f;

						} else if (m_animationAttrib.getFadeInOut() == 2
								|| (m_animationAttrib.getAnimationMajorType() == 2 && m_animationAttrib
										.getFadeInOut() == 0)) {

							animSet.setDuration(m_animationAttrib
									.getAnimationSpeed());
							toAlpha = 1.0f;
							fromAlpha = 0.0f;
						}

						final AlphaAnimation alphaOutAnimation = new AlphaAnimation(
								fromAlpha, toAlpha);
						alphaOutAnimation.setStartOffset(m_animationAttrib
								.getAnimationSpeed() + beginTime);
						animSet.addAnimation(alphaOutAnimation);
					}
				}

				// Records the index so that a later call for the same index takes the reuse branch
				// above.
				lst_targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());

				// With play count 0 the set restarts on the member's atom view after each end,
				// unless the activity is finishing or stopAnimation has set b_isStop.
				animSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation anim) {
						// 無限播放時重新開始動畫
						Context context = m_objDoc.getActivityCtx();
						if (context instanceof Activity) {
							if (!((Activity) context).isFinishing())
							{
								if (m_animationAttrib.getPlayCount() == 0 && !b_isStop) {
									lst_targetAtom.getAtomView().startAnimation(animSet);
								}
							}
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});

				// Hands the member's rotation to the base class's setRotateAngle together with the
				// set.
				setRotateAngle(lst_targetAtom.getRotateAngle(), animSet);

				// Tab views are animated through their shadow view; other atoms start the set
				// themselves.
				if (lst_targetAtom instanceof TabView) {

					lst_targetAtom.getShadowView(false).startAnimation(animSet);
				} else {
					lst_targetAtom.startAnimation(animSet);
				}

				/*
				 * 如果沒有完全續行，在週期結束後將View隱藏
				 */

				Handler aniHandler = new Handler();
				// This per-member timer waits animationSpeed plus the begin time, and is not set for
				// endless play. For
				// end-hide or major type 2 it hides the member and drops fill-after, so the
				// finished animation does not hold the view. Failures are logged, not thrown.
				if (m_animationAttrib.getPlayCount() != 0)
				aniHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (m_animationAttrib.isEndHide() ||
								2 == m_animationAttrib.getAnimationMajorType()) {


							try{

								lst_targetAtom.getShadowView(false).setVisibility(View.GONE);
								Animation finishAni = lst_targetAtom.getShadowView(false).getAnimation();
								finishAni.setFillAfter(false);
							}catch(Exception e){

								Log.e("FadeInOutAnimation", "targetAtom is Null, on postDelayed");
							}

						}

					}
				}, animationSpeed + beginTime);
			}

		} else {
			// Single-target path: the same construction as for group members, applied to the
			// target atom itself.
			final AnimationSet animSet = new AnimationSet(true);
			animSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animSet.setFillAfter(true);
			animSet.setStartOffset(beginTime);
			animSet.setDuration(animationSpeed);

			if (targetAtom.getAnimation() != null && targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex()) {
				Animation prevAnimation = targetAtom.getAnimation();
				targetAtom.clearAnimation();
				m_animationAttrib.getAnimationIndex();
				animSet.addAnimation(prevAnimation);

			} else {
				float fromAlpha = 1.0f;
				float toAlpha = 1.0f;

				m_animationAttrib.getAnimationMajorType();

				if ((m_animationAttrib.getFadeInOut() == 1)
						|| (m_animationAttrib.getAnimationMajorType() == 0 && m_animationAttrib.getFadeInOut() == 0)) {

					if ((m_animationAttrib.getFadeInOut() == 1)) {
						fromAlpha = 0.0f;
					} else {
						fromAlpha = 1.0f;
					}

					toAlpha = 1.0f;
					animSet.setDuration(m_animationAttrib.getAnimationSpeed());

				} else if ((m_animationAttrib.getFadeInOut() == 2)
						|| (m_animationAttrib.getAnimationMajorType() == 2 && m_animationAttrib.getFadeInOut() == 0)) {

					fromAlpha = 1.0f;

					if (m_animationAttrib.getFadeInOut() == 0) {
						toAlpha = 1.0f;
					} else {
						toAlpha = 0.0f;
					}

					animSet.setDuration(m_animationAttrib.getAnimationSpeed());
				}

				final AlphaAnimation alphaInAnimation = new AlphaAnimation(fromAlpha, toAlpha);
				animSet.addAnimation(alphaInAnimation);

				if (m_animationAttrib.getReverse())
				{
					if (m_animationAttrib.getFadeInOut() == 1
							|| (m_animationAttrib.getAnimationMajorType() == 0 && m_animationAttrib.getFadeInOut() == 0)) {

						animSet.setDuration(m_animationAttrib.getAnimationSpeed());
						fromAlpha = 1.0f;
						toAlpha = 0.0f;

					} else if (m_animationAttrib.getFadeInOut() == 2
							|| (m_animationAttrib.getAnimationMajorType() == 2 && m_animationAttrib.getFadeInOut() == 0)) {

						animSet.setDuration(m_animationAttrib.getAnimationSpeed());
						// fromAlpha is still 1 here, so the reverse step runs from 0 to 1.
						toAlpha = fromAlpha;
						fromAlpha = 0.0f;
					}

					// Animation Pair
					final AlphaAnimation alphaOutAnimation = new AlphaAnimation(
							fromAlpha, toAlpha);
					alphaOutAnimation.setStartOffset(beginTime + m_animationAttrib.getAnimationSpeed());

					animSet.addAnimation(alphaOutAnimation);
				}
			}

			targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());

			// The same endless-restart rule as for group members, applied to the target's atom
			// view.
			animSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation anim) {
					// 無限播放時重新開始動畫
					Context context = m_objDoc.getActivityCtx();
					if (context instanceof Activity) {
						if (((Activity) context).isFinishing() == false) {
							if (m_animationAttrib.getPlayCount() == 0
									&& !b_isStop) {
								targetAtom.getAtomView().startAnimation(animSet);
							}
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});

			setRotateAngle(targetAtom.getRotateAngle(), animSet);

			if (targetAtom instanceof TabView) {
				targetAtom.getShadowView(false).startAnimation(animSet);
			} else {
				targetAtom.startAnimation(animSet);
			}
		}

		// Also runs after the group path, using the group atom's own shadow view. Play count 0
		// posts no timer, so endless play never reports AnimationEnd from here.
		if (m_animationAttrib.getPlayCount() != 0)// ANIMATION_PLAYCCOUT_INFINITE
		{
			/*
			 * 如果沒有完全續行，在週期結束後將View隱藏
			 */
			Handler aniHandler = new Handler();
			aniHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try{
						// Hides the shadow view for end-hide, major type 2, or a reversed major
						// type 0 fade. Fill-after is then dropped so the final alpha no longer
						// holds. Exceptions, such as a view with no current animation, are
						// ignored.
						if (m_animationAttrib.isEndHide()
								|| 2 == m_animationAttrib.getAnimationMajorType()
								|| (m_animationAttrib.getAnimationMajorType() == 0 && m_animationAttrib.getReverse())) {
							targetAtom.getShadowView(false).setVisibility(View.GONE);
						}
						targetAtom.getShadowView(false).getAnimation().setFillAfter(false);
					}catch(Exception e){
					}

					// AnimationEnd is reported only if stopAnimation was not called during the
					// wait; a stopped run keeps b_isStop true.
					if (b_isStop == false) {
						AnimationEnd();
						b_isStop = false;
					} else {
						b_isStop = true;
					}
				}
			}, animationSpeed + m_animationAttrib.getBeginTime() * 1000);
		}
	}

	@Override
	public void stopAnimation() {
		// Set first so that pending restart listeners and the end timer see the stop.
		b_isStop = true;

		// Uses the member list from the last play when there is one, otherwise the attribute's
		// target.
		if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
			for (Atom atom : m_lstGroupAtomList) {
				atom.clearAnimation();
			}
		} else {
			m_animationAttrib.getTargetAtom().clearAnimation();
		}
	}
}
