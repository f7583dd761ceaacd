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
	/**
	 * One runnable instance, so removeCallbacks can cancel the timed end posted earlier.
	 */
	private final Runnable m_endRunnable = this::AnimationEnd;

	public boolean isDestroy() { return m_bDestroy; }

	public void setIsDestroy(boolean bDestroy) { m_bDestroy = bDestroy; }

	public void setRelationStop(boolean bStop) { m_bRelationStop = bStop; }


	/**
	 * Called by the manager before toPlay: plays the sound file and ends the animation when it has
	 * played its count.
	 */
	@Override
	public void toPlaySound()
	{
		// The flags are cleared for each play, so a stop of the previous play does not swallow
		// this end.
		m_bDestroy = false;
		m_bRelationStop = false;
		SoundResource objSound = getAnimationAttrib().getSoundResource();
		if (objSound == null)
			return;
		super.toPlaySound();
		MediaPlayer player = objSound.getM_objPlayer();
		// The duration is 0 until the player is prepared; the end then comes after the begin delay
		// alone.
		int nDuration = (player != null && objSound.isMediaPrepare()) ? player.getDuration() : 0;
		int nCount = Math.max(1, getAnimationAttrib().getSoundPlayCount());
		// Begin 2 s, a 3000 ms sound and count 2 post the end at 2000 + 6000 = 8000 ms. A count
		// below 1 counts as 1.
		getHandler().postDelayed(m_endRunnable, getAnimationAttrib().getSoundBeginTime() * 1000L + (long) Math.max(0, nDuration) * nCount);
	}

	/**
	 * Without a sound file the animation speaks its text; the speech manager ends it.
	 */
	@Override
	public void toTTSPlay()
	{
		MBizTTSManager objManager = getTTSManager();
		String strText = getAnimationAttrib().getTTSText();
		// Speech only when there is no sound file, a manager exists and the text is not empty.
		if (getAnimationAttrib().getSoundResource() == null && objManager != null && !StringLib.isEmpty(strText))
			objManager.startSpeech(strText, this);
	}

	/**
	 * The sound or speech started by toPlaySound/toTTSPlay is the play; with neither it ends at
	 * once.
	 */
	@Override
	public void toPlay()
	{
		super.toPlay();
		if (getAnimationAttrib().getSoundResource() == null
				&& (getTTSManager() == null || StringLib.isEmpty(getAnimationAttrib().getTTSText())))
			AnimationEnd();
	}

	@Override
	public void AnimationEnd()
	{
		// Cancelling first keeps a timed end from running again after an earlier end.
		getHandler().removeCallbacks(m_endRunnable);
		if (m_bRelationStop || m_bDestroy)
		{
			// Only the relation flag is reset. A destroyed animation stays so until the next
			// toPlaySound or setIsDestroy.
			m_bRelationStop = false;
			return;
		}
		super.AnimationEnd();
	}

	@Override
	public void stopAnimation()
	{
		super.stopAnimation();
		// After the base stop the pending timed end is dropped, so a stopped sound never ends
		// later.
		getHandler().removeCallbacks(m_endRunnable);
	}
}
