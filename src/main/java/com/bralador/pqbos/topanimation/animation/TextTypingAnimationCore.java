package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topatom.Atom;

/**
 * Types the text of the target atom character by character, drawn by the atom's view.
 */
public class TextTypingAnimationCore extends AnimationBaseCore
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
		// progress while drawing; playOnTargets then times it.
		TextTypingAnimation anim = new TextTypingAnimation(getAnimationAttrib().getAnimationSpeed());
		objAtom.startAnimation(anim);
		return anim;
	}
}
