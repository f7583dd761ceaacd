package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Shows the atom through a rectangle that grows from its centre (major type 0, appear), stays
 * whole (1) or shrinks to the centre (2, disappear), by setting the view's clip bounds.
 */
public class ClippingMaskAnimation extends Animation
{
	private final Atom m_objAtom;
	private final int m_nMajorType;
	private AnimationBaseCore m_objCore;

	public ClippingMaskAnimation(Atom objAtom, int nDuration, int nMajorType)
	{
		m_objAtom = objAtom;
		m_nMajorType = nMajorType;
		setDuration(nDuration);
	}

	public void setAnimationBaseCore(AnimationBaseCore objCore)
	{
		m_objCore = objCore;
	}

	/**
	 * The part of a w x h view shown at time t (0..1).
	 */
	public Rect getClipRect(int w, int h, float t)
	{
		// The shown fraction. For example, w = 200 and t = 0.25 with type 0 gives dx = round(200 *
		// 0.75 / 2) = 75, so the rect is 75..125.
		float fShown = m_nMajorType == 2 ? 1f - t : (m_nMajorType == 0 ? t : 1f);
		int dx = Math.round(w * (1f - fShown) / 2f);
		int dy = Math.round(h * (1f - fShown) / 2f);
		return new Rect(dx, dy, w - dx, h - dy);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Without a view there is nothing to clip.
		View view = m_objAtom.getShadowView(false);
		if (view == null)
			return;
		// At the end an appear or stay removes the clip. A disappear keeps the empty rect, so the
		// view stays unseen.
		if (interpolatedTime >= 1f && m_nMajorType != 2)
			view.setClipBounds(null);
		else
			view.setClipBounds(getClipRect(view.getWidth(), view.getHeight(), interpolatedTime));
	}
}
