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
	private boolean m_bDestroy = false;

	public boolean isDestroy() { return m_bDestroy; }

	public void setIsDestroy(boolean bDestroy) { m_bDestroy = bDestroy; }

	// the speech is this animation's own play, started in toPlay
	@Override
	public void toTTSPlay()
	{
	}

	@Override
	public void toPlay()
	{
		super.toPlay();
		m_bDestroy = false;
		MBizTTSManager objManager = getTTSManager();
		String strText = getAnimationAttrib().getTTSText();
		if (objManager == null || StringLib.isEmpty(strText))
		{
			AnimationEnd();
			return;
		}
		objManager.startSpeech(strText, this);
	}

	@Override
	public void AnimationEnd()
	{
		if (m_bDestroy)
			return;
		super.AnimationEnd();
	}

	@Override
	public void stopAnimation()
	{
		super.stopAnimation();
		toTTSStop();
	}
}
