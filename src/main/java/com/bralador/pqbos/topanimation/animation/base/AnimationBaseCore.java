package com.bralador.pqbos.topanimation.animation.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Animation.AnimationListener;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One animation of a page: a kind (subclass) plays its attributes' settings on the target atom in
 * toPlay and calls AnimationEnd when done, which tells the manager so the animations chained to
 * this one start. Sound, speech and an avatar can play alongside.
 */
public class AnimationBaseCore
{
	protected LightJDoc m_objDoc;
	// set while a group's members are played one by one
	protected boolean isGroup = false;
	// set by stopAnimation; a pending end then does not report
	protected boolean b_isStop = false;

	/**
	 * A kind with its own attribute type replaces this object in its constructor.
	 */
	private AnimationBaseAttrib m_objAnimationAttrib = new AnimationBaseAttrib();
	private AnimationEventListener m_eventAnimationListener;
	private MBizTTSManager m_objTTSManager;
	/**
	 * Engines by the key in the attributes; see getTTSManager.
	 */
	private HashMap<String, MBizTTSManager> m_mapTTSManager;
	private Handler m_handler;

	public AnimationBaseCore()
	{
	}

	public AnimationBaseAttrib getAnimationAttrib()
	{
		return m_objAnimationAttrib;
	}

	public void setAnimationAttrib(AnimationBaseAttrib objAttrib)
	{
		m_objAnimationAttrib = objAttrib;
	}

	public LightJDoc getDocument()
	{
		return m_objDoc;
	}

	public void setDocument(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	public void setAnimationEventListener(AnimationEventListener listener)
	{
		m_eventAnimationListener = listener;
	}

	public void setTTSManager(MBizTTSManager objManager)
	{
		m_objTTSManager = objManager;
	}

	public void setTTSManager2(HashMap<String, MBizTTSManager> mapManager)
	{
		m_mapTTSManager = mapManager;
	}

	/**
	 * The speech engine chosen for this animation, else the default one.
	 */
	public MBizTTSManager getTTSManager()
	{
		String strKey = m_objAnimationAttrib.getTTSEngineKey();
		// The map is used only when both it and the key are present and the key maps to an engine.
		// Otherwise the default is used, which may be null.
		if (m_mapTTSManager != null && !StringLib.isEmpty(strKey) && m_mapTTSManager.get(strKey) != null)
			return m_mapTTSManager.get(strKey);
		return m_objTTSManager;
	}

	protected Handler getHandler()
	{
		// Created on first use with the main looper, so delayed sound and speech run on the UI
		// thread whichever thread posted them.
		if (m_handler == null)
			m_handler = new Handler(Looper.getMainLooper());
		return m_handler;
	}

	/**
	 * Back to the state before the first play when the page starts running.
	 */
	public void ToRunMode()
	{
		b_isStop = false;
		isGroup = false;
		m_objAnimationAttrib.setStopAnimation(false);
	}

	public void toPlay()
	{
		b_isStop = false;
	}

	public void AnimationEnd()
	{
		AnimationEnd(true);
	}

	/**
	 * bNext: the animation finished, so its listener starts what follows it. Otherwise it is
	 * stopped (an animation that ends with another one) and nothing follows.
	 */
	public void AnimationEnd(boolean bNext)
	{
		if (bNext)
		{
			if (m_eventAnimationListener != null)
				m_eventAnimationListener.animationEventOccured(this);
		}
		else
		{
			// Marks the attributes stopped before a kind's stopAnimation runs; the sound stops
			// last.
			m_objAnimationAttrib.setStopAnimation(true);
			stopAnimation();
			toSoundStop();
		}
	}

	/**
	 * Stops a running animation: pending ends stop reporting and the target's animation is
	 * cleared.
	 */
	public void stopAnimation()
	{
		// Set before clearing, so an end reported while the animation is cleared is ignored.
		b_isStop = true;
		Atom objAtom = m_objAnimationAttrib.getTargetAtom();
		if (objAtom != null && objAtom.getShadowView(false) != null)
			objAtom.getShadowView(false).clearAnimation();
	}

	public void toPlaySound()
	{
		final SoundResource objSound = m_objAnimationAttrib.getSoundResource();
		if (objSound == null)
			return;
		// Seconds to ms; for example 3 gives 3000.
		int nDelay = m_objAnimationAttrib.getSoundBeginTime() * 1000;
		if (nDelay > 0)
			getHandler().postDelayed(objSound::toPlaySound, nDelay);
		else
			objSound.toPlaySound();
	}

	public void toSoundStop()
	{
		// Removes every pending callback of this core's handler, including delayed speech, not
		// only sound.
		if (m_handler != null)
			m_handler.removeCallbacksAndMessages(null);
		SoundResource objSound = m_objAnimationAttrib.getSoundResource();
		if (objSound != null)
			objSound.toPlayStop();
	}

	public void toTTSPlay()
	{
		final String strText = m_objAnimationAttrib.getTTSText();
		final MBizTTSManager objManager = getTTSManager();
		if (StringLib.isEmpty(strText) || objManager == null)
			return;
		final AnimationBaseCore objCore = this;
		int nDelay = m_objAnimationAttrib.getTTSBeginTime() * 1000;
		// The delayed speech is not kept; only toSoundStop's clearing of the handler removes it.
		if (nDelay > 0)
			getHandler().postDelayed(() -> objManager.startSpeech(strText, objCore), nDelay);
		else
			objManager.startSpeech(strText, objCore);
	}

	public void toTTSStop()
	{
		MBizTTSManager objManager = getTTSManager();
		if (objManager != null)
			objManager.stopSpeech();
	}

	/**
	 * Starts the gif of the avatar atom named in the attributes.
	 */
	public void toPlayAvatarAtom()
	{
		String strName = m_objAnimationAttrib.getAvatarName();
		if (m_objDoc == null || StringLib.isEmpty(strName))
			return;
		Atom objAtom = m_objDoc.getAtomByVarName(strName);
		if (objAtom instanceof EBookAvatarImage)
			((EBookAvatarImage) objAtom).startGifAnimation();
	}

	/**
	 * Keeps an atom's own rotation while a set animates it.
	 */
	protected void setRotateAngle(float fAngle, AnimationSet animSet)
	{
		// With no rotation, nothing is added.
		if (fAngle == 0)
			return;
		// From and to are the same angle, so the rotation is held for the whole set. It is pivoted
		// on the centre and kept after the end.
		RotateAnimation rotate = new RotateAnimation(fAngle, fAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setFillAfter(true);
		animSet.addAnimation(rotate);
	}

	/**
	 * Moves an atom by (nLeft, nTop) model units once its move is over.
	 */
	protected void AnimationEndAtomMove(Atom objAtom, int nLeft, int nTop)
	{
		if (objAtom == null)
			return;
		Rectangle rc = new Rectangle(objAtom.getRect());
		rc.offset(nLeft, nTop);
		objAtom.setRect(rc);
		View view = objAtom.getShadowView(false);
		// Lays the view out again so it shows the moved rect.
		if (view != null)
			view.requestLayout();
	}

	/**
	 * The atoms an animation moves: a group's or quick link's members, else the target itself.
	 */
	protected List<Atom> getTargetAtoms()
	{
		// Always a new list, empty without a target. Members may be null, and callers skip them.
		List<Atom> lstAtom = new ArrayList<Atom>();
		Atom objTarget = m_objAnimationAttrib.getTargetAtom();
		if (objTarget instanceof EBookAnimationGroupAtom)
			lstAtom.addAll(((EBookAnimationGroupAtom) objTarget).getlstGroupAtomList());
		else if (objTarget instanceof QuickLink)
			lstAtom.addAll(((QuickLink) objTarget).getGroupAtomList());
		else if (objTarget != null)
			lstAtom.add(objTarget);
		return lstAtom;
	}

	/**
	 * The view animation of one atom; a kind that plays through playOnTargets makes it.
	 */
	protected Animation createAnimation(Atom objAtom)
	{
		// Null makes playOnTargets skip the atom.
		return null;
	}

	/**
	 * Plays createAnimation on every target atom with the common timing: begin time (s), speed
	 * (ms), play count (0 = endless, reverse plays back and forth) and end hide (always for a
	 * disappearing, major type 2, animation). The end is reported once, when the last atom ends.
	 */
	protected void playOnTargets()
	{
		final List<Atom> lstAtom = getTargetAtoms();
		// A one-element array so the listeners can count down. It counts only atoms whose
		// animation started.
		final int[] arRemain = { 0 };
		for (final Atom objAtom : lstAtom)
		{
			// Atoms without a view are not counted.
			if (objAtom == null || objAtom.getShadowView(false) == null)
				continue;
			Animation anim = createAnimation(objAtom);
			if (anim == null)
				continue;
			final View view = objAtom.getShadowView(false);
			// Shown before the start so an appearing animation is seen from its first frame.
			view.setVisibility(View.VISIBLE);
			// A negative speed becomes 0 ms.
			anim.setDuration(Math.max(0, m_objAnimationAttrib.getAnimationSpeed()));
			// Runs = count, doubled with reverse. Count 3 gives repeat 2; count 3 with reverse
			// gives 5 (three there-and-back); count 1 with reverse gives 1. Count 1 alone keeps
			// the default of no repeat.
			int nPlayCount = m_objAnimationAttrib.getPlayCount();
			if (nPlayCount == 0)
				anim.setRepeatCount(Animation.INFINITE);
			else if (nPlayCount > 1 || m_objAnimationAttrib.getReverse())
				anim.setRepeatCount(Math.max(1, nPlayCount) * (m_objAnimationAttrib.getReverse() ? 2 : 1) - 1);
			if (m_objAnimationAttrib.getReverse())
				anim.setRepeatMode(Animation.REVERSE);

			AnimationSet animSet = new AnimationSet(true);
			// Seconds to ms as long; for example 2 gives 2000.
			animSet.setStartOffset(m_objAnimationAttrib.getBeginTime() * 1000L);
			// Keeps the last frame after the end.
			animSet.setFillAfter(true);
			// The hold-rotation is added before the atom's own animation.
			setRotateAngle(objAtom.getRotateAngle(), animSet);
			animSet.addAnimation(anim);
			// Counted before the start, so every started atom is counted before any of them can
			// report its end.
			arRemain[0]++;
			animSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationRepeat(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					// A disappearing animation, major type 2, always hides the view.
					if (m_objAnimationAttrib.isEndHide() || 2 == m_objAnimationAttrib.getAnimationMajorType())
						view.setVisibility(View.GONE);
					// Only the last atom to end reports, and not after stopAnimation.
					if (--arRemain[0] == 0 && !b_isStop)
						AnimationEnd();
				}
			});
			objAtom.startAnimation(animSet);
		}
		// With no atom started, the animation ends at once so what follows still starts.
		if (arRemain[0] == 0)
			AnimationEnd();
	}
}
