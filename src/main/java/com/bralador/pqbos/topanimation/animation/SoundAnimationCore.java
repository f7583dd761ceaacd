package com.bralador.pqbos.topanimation.animation;

import android.media.MediaPlayer;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqcore.library.StringLib;

/**
 * Plays the animation's sound file (or speaks its text when it has no file); the animation ends
 * when the sound has played. Destroyed (stopped by the speech manager) or stopped together with
 * another animation (relation stop), it ends without starting what follows.
 */
public class SoundAnimationCore extends AnimationBaseCore
{
	private boolean m_bDestroy = false;
	private boolean m_bRelationStop = false;
	private final Runnable m_endRunnable = this::AnimationEnd;

	public boolean isDestroy() { return m_bDestroy; }

	public void setIsDestroy(boolean bDestroy) { m_bDestroy = bDestroy; }

	public void setRelationStop(boolean bStop) { m_bRelationStop = bStop; }

	public boolean isRelationStop() { return m_bRelationStop; }

	// the sound is this animation's own play, started in toPlay
	@Override
	public void toPlaySound()
	{
	}

	@Override
	public void toPlay()
	{
		super.toPlay();
		m_bDestroy = false;
		m_bRelationStop = false;
		SoundResource objSound = getAnimationAttrib().getSoundResource();
		if (objSound != null)
		{
			super.toPlaySound();
			MediaPlayer player = objSound.getM_objPlayer();
			int nDuration = (player != null && objSound.isMediaPrepare()) ? player.getDuration() : 0;
			int nCount = Math.max(1, getAnimationAttrib().getSoundPlayCount());
			getHandler().postDelayed(m_endRunnable, getAnimationAttrib().getSoundBeginTime() * 1000L + (long) Math.max(0, nDuration) * nCount);
			return;
		}
		MBizTTSManager objManager = getTTSManager();
		String strText = getAnimationAttrib().getTTSText();
		if (objManager != null && !StringLib.isEmpty(strText))
			objManager.startSpeech(strText, this);
		else
			AnimationEnd();
	}

	// the speech is the play itself
	@Override
	public void toTTSPlay()
	{
	}

	@Override
	public void AnimationEnd()
	{
		getHandler().removeCallbacks(m_endRunnable);
		if (m_bRelationStop || m_bDestroy)
		{
			m_bRelationStop = false;
			return;
		}
		super.AnimationEnd();
	}

	@Override
	public void stopAnimation()
	{
		super.stopAnimation();
		getHandler().removeCallbacks(m_endRunnable);
	}
}
