package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Spins the atom one full turn about its centre per play, clockwise.
 */
public class RotateAnimationCore extends AnimationBaseCore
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
		// The pivot is half the atom's own width and height. Duration and repeats are not set
		// here.
		return new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}
}
