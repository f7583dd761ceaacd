package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Spreads the atom sideways from its vertical middle line (major type 2: folds it in).
 */
public class SpreadAnimationCore extends AnimationBaseCore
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
		// Major type 2 scales the width from 1 to 0, any other type from 0 to 1. The height stays
		// 1, and the pivot at half the width and height moves both sides toward the middle line.
		// playOnTargets hides a type 2 view at its end.
		boolean bHide = 2 == getAnimationAttrib().getAnimationMajorType();
		return new ScaleAnimation(bHide ? 1f : 0f, bHide ? 0f : 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}
}
