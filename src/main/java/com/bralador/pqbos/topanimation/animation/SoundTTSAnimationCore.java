package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqcore.library.StringLib;

/**
 * Speaks the animation's text with its speech engine; the speech manager ends the animation when
 * the speech is done. Destroyed (speech stopped), it ends without starting what follows.
 */
public class SoundTTSAnimationCore extends AnimationBaseCore
{
	/**
	 * While set, AnimationEnd returns at once, so a stopped speech's end never starts what
	 * follows. toTTSPlay clears it.
	 */
	private boolean m_bDestroy = false;

	/**
	 * The speech waiting for its begin time, kept so stopAnimation can remove it. Null when none
	 * is waiting.
	 */
	private Runnable m_objDelayedSpeech = null;

	public boolean isDestroy() { return m_bDestroy; }

	public void setIsDestroy(boolean bDestroy) { m_bDestroy = bDestroy; }

	/**
	 * Called by the manager before toPlay: speaks the text after its begin time.
	 */
	@Override
	public void toTTSPlay()
	{
		// A new play clears the destroy flag left by the last one; otherwise this play's end would
		// be swallowed.
		m_bDestroy = false;
		final MBizTTSManager objManager = getTTSManager();
		final String strText = getAnimationAttrib().getTTSText();
		if (objManager == null || StringLib.isEmpty(strText))
			return;
		final SoundTTSAnimationCore objCore = this;
		// The begin time is in seconds; for example 2 gives 2000 ms.
		int nDelay = getAnimationAttrib().getTTSBeginTime() * 1000;
		if (nDelay > 0)
		{
			// The runnable clears its own reference first, so afterwards nothing counts as
			// waiting.
			m_objDelayedSpeech = () -> { m_objDelayedSpeech = null; objManager.startSpeech(strText, objCore); };
			getHandler().postDelayed(m_objDelayedSpeech, nDelay);
		}
		else
			objManager.startSpeech(strText, objCore);
	}

	/**
	 * The speech started by toTTSPlay is the play; with nothing to speak it ends at once.
	 */
	@Override
	public void toPlay()
	{
		super.toPlay();
		// These are the same conditions under which toTTSPlay returned without speaking. No speech
		// will end this play, so it ends now.
		if (getTTSManager() == null || StringLib.isEmpty(getAnimationAttrib().getTTSText()))
			AnimationEnd();
	}

	/**
	 * Ends normally unless destroyed.
	 */
	@Override
	public void AnimationEnd()
	{
		if (m_bDestroy)
			return;
		super.AnimationEnd();
	}

	/**
	 * Also cancels speech waiting for its begin time, then stops the one speaking.
	 */
	@Override
	public void stopAnimation()
	{
		super.stopAnimation();
		// Removing the waiting speech before toTTSStop keeps it from starting after the stop.
		if (m_objDelayedSpeech != null)
		{
			getHandler().removeCallbacks(m_objDelayedSpeech);
			m_objDelayedSpeech = null;
		}
		toTTSStop();
	}
}
