/*
 * Plays a straight move as a view translation on each target atom, then at the end shifts each
 * atom's model rectangle by the same distance. The core puts its own typed attributes into the
 * base at construction, so it reads the move without a cast.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Moves the atom along a straight line by the attributes' distance; unless it plays back
 * (reverse), the atom stays where the line ends.
 */
public class StraightPathAnimationCore extends AnimationBaseCore
{
	private StraightPathAnimationAttrib m_animationAttrib = new StraightPathAnimationAttrib();

	public StraightPathAnimationCore()
	{
		setAnimationAttrib(m_animationAttrib);
	}

	@Override
	public void toPlay()
	{
		super.toPlay();
		playOnTargets();
	}

	@Override
	protected Animation createAnimation(Atom objAtom)
	{
		// Model units become screen pixels through the x and y scale factors, taken separately.
		return new TranslateAnimation(0, m_animationAttrib.getMoveX() * GraphicLib.s_fScale, 0, m_animationAttrib.getMoveY() * GraphicLib.s_fScaleY);
	}

	@Override
	public void AnimationEnd()
	{
		// Only a forward play with a finite count moves the model: reversed, it ends at the start,
		// and a count of 0 is endless.
		if (!m_animationAttrib.getReverse() && m_animationAttrib.getPlayCount() != 0)
		{
			for (Atom objAtom : getTargetAtoms())
			{
				if (objAtom == null)
					continue;
				// Dropping the held translation first keeps it from adding to the new position.
				if (objAtom.getShadowView(false) != null)
					objAtom.getShadowView(false).clearAnimation();
				AnimationEndAtomMove(objAtom, m_animationAttrib.getMoveX(), m_animationAttrib.getMoveY());
			}
		}
		super.AnimationEnd();
	}
}
