/*
 * Makes an atom, or each member of a group atom, flicker with an alpha 0 to 1 animation. The begin
 * time sets its offset, the speed its duration, and the play count its repeat count. toPlay picks
 * the group or single path and records the choice in m_bIsGroupAni. The end listeners hide views
 * for end-hide and call AnimationEnd, which clears shadow view animations on the same path. Play
 * count 0 means endless play.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.List;

public class FlickerAnimationCore extends AnimationBaseCore {
	/* 資料 */
	private FlickerAnimationAttrib m_animationAttrib = new FlickerAnimationAttrib();

	/**
	 * Members of the last group target; AnimationEnd walks this list when m_bIsGroupAni is set.
	 */
	private List<Atom> m_lstGroupAtomList = null;
	private boolean m_bIsGroupAni;

	/* 函式 */
	public FlickerAnimationCore() {
		super();

		FlickerAnimationCore(m_animationAttrib);
	}

	public void FlickerAnimationCore(FlickerAnimationAttrib animationAttrib) {
		setAnimationAttrib(animationAttrib);
	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		// Converts the stored begin time from seconds to milliseconds.
		final int BEGINTIME = 1000;
		final Atom targetAtom = m_animationAttrib.getTargetAtom();

		// Nothing plays when there is no target or when the attribute reports a stop.
		if (targetAtom != null && m_animationAttrib.isStopAnimation() == false) {

			if (targetAtom.getShadowView(false) != null) {
				if (targetAtom.getAttrib().isHidden()) {
					targetAtom.getShadowView(false).setVisibility(View.VISIBLE);
				}
			}

			// Reset at each play so that AnimationEnd takes the single path unless a non-empty
			// group list is found below.
			m_bIsGroupAni = false;

			// The class must match exactly, so subclasses are played as single atoms.
			if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {
				m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom)
						.getlstGroupAtomList();

			} else if (targetAtom.getClass() == QuickLink.class) {
				m_lstGroupAtomList = ((QuickLink) targetAtom)
						.getGroupAtomList();

			}

			if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
				m_bIsGroupAni = true;

				for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
					final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
					if (lst_targetAtom == null) {
						// A null member is skipped, and later members are still started.
						continue;
					}

					if (lst_targetAtom.getAttrib().isHidden()) {
						lst_targetAtom.getShadowView(false).setVisibility(View.VISIBLE);
					}

					final AlphaAnimation animation = new AlphaAnimation(0.0f,
							1.0f);
					animation.setStartOffset(m_animationAttrib.getBeginTime()* BEGINTIME);
					animation.setDuration(m_animationAttrib.getAnimationSpeed());
					animation.setRepeatMode(Animation.RESTART);
					// The repeat count is play count minus one: 3 gives 2 repeats, so three runs,
					// and 0 gives -1, which equals Animation.INFINITE.
					if (m_animationAttrib.getPlayCount() != -1)
					{
						// 播動畫
						animation
								.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
					}
					animation.setFillAfter(true);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							// EndHide 時隱藏
							if (m_animationAttrib.isEndHide() == true) {
								lst_targetAtom.getShadowView(false).setVisibility(View.GONE);
							}
							// Every member's end calls AnimationEnd, so it runs once per finished
							// member.
							AnimationEnd();
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {}

						@Override
						public void onAnimationStart(Animation arg0) {}
					});
					lst_targetAtom.startAnimation(animation);
				}
			} else {
				final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setStartOffset(m_animationAttrib.getBeginTime()* BEGINTIME);
				animation.setDuration(m_animationAttrib.getAnimationSpeed());
				if (m_animationAttrib.getPlayCount() == 0)// ANIMATION_PLAYCCOUT_INFINITE
				{
					// 播動畫
					animation.setRepeatCount(Animation.INFINITE);
					animation.setRepeatMode(Animation.RESTART);
				} else {
					animation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
				}

				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {

						// Clearing first removes the fill-after alpha before end-hide and
						// AnimationEnd act.
						m_animationAttrib.getTargetAtom().getShadowView(false).clearAnimation();
						// EndHide 時隱藏
						if (m_animationAttrib.isEndHide() == true) {
							m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.GONE);
						}

						AnimationEnd();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});

				// Wraps the alpha animation in a set so that setRotateAngle can apply the target's
				// rotation; the set's own listener does nothing.
				AnimationSet animSet = new AnimationSet(true);
				animSet.setFillAfter(true);
				setRotateAngle(targetAtom.getRotateAngle(), animSet);
				animSet.addAnimation(animation);

				animSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});

				targetAtom.startAnimation(animSet);

			}
		}
	}

	@Override
	public void AnimationEnd() {
		super.AnimationEnd();

		// Uses the path recorded by the last toPlay, clearing each non-null member or the single
		// target.
		if(m_bIsGroupAni){
			for(int i=0; i<m_lstGroupAtomList.size(); i++){
				if (m_lstGroupAtomList.get(i) != null) {
					m_lstGroupAtomList.get(i).getShadowView(false).clearAnimation();
				}
			}
		}else{
			m_animationAttrib.getTargetAtom().getShadowView(false).clearAnimation();
		}
		
		// With play count 0, an empty AnimationSet is started on the target after clearing.
		if (m_animationAttrib.getPlayCount() == 0) {
			m_animationAttrib.getTargetAtom().startAnimation(new AnimationSet(true));
		}
	}
}
