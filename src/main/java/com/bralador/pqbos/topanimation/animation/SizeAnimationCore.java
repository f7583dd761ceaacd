package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Scales the atom about its centre: it grows from nothing to appear (major type 0), shrinks to
 * nothing to disappear (2), or swells by half and back for emphasis (1).
 */
public class SizeAnimationCore extends AnimationBaseCore
{
	@Override
	public void toPlay()
	{
		super.toPlay();
		playOnTargets();
	}

	/**
	 * The scale at the start and at the end for a major type.
	 */
	public static float[] getScales(int nMajorType)
	{
		switch (nMajorType)
		{
			case 0: return new float[] { 0f, 1f };
			case 2: return new float[] { 1f, 0f };
			// Any type other than 0 and 2 counts as emphasis, from 1 to 1.5 times the size.
			default: return new float[] { 1f, 1.5f };
		}
	}

	@Override
	protected Animation createAnimation(Atom objAtom)
	{
		int nMajorType = getAnimationAttrib().getAnimationMajorType();
		float[] arScale = getScales(nMajorType);
		// Both axes use the same scales, so the atom keeps its aspect ratio; type 0 scales from 0
		// to 1.
		ScaleAnimation anim = new ScaleAnimation(arScale[0], arScale[1], arScale[0], arScale[1],
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// With reverse set, no repeat is added, so emphasis plays the growth only once.
		if (nMajorType == 1 && !getAnimationAttrib().getReverse())
		{
			// emphasis comes back to the atom's size
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(1);
		}
		return anim;
	}
}
