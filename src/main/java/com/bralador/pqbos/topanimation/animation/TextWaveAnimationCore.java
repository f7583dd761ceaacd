package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;

/**
 * Runs a wave through the text of the target atom, drawn by the atom's view.
 */
public class TextWaveAnimationCore extends AnimationBaseCore
{
	@Override
	public void toPlay()
	{
		super.toPlay();
		playOnTargets();
	}

	@Override
	protected Animation createAnimation(Atom objAtom)
	{
		// The speed is the duration in ms. The atom gets the animation so its view can read the
		// progress while drawing.
		TextWaveAnimation anim = new TextWaveAnimation(getAnimationAttrib().getAnimationSpeed());
		objAtom.startAnimation(anim);
		return anim;
	}
}
