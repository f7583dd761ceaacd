package com.bralador.pqbos.topanimation.animation;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Shows the atom through a diamond that grows from its centre until it covers the atom (major
 * type 2: shrinks to the centre, to disappear).
 */
public class DiamondAnimationCore extends AnimationBaseCore
{
	@Override
	public void toPlay()
	{
		super.toPlay();
		playOnTargets();
	}

	/**
	 * Half the diagonal of the diamond at time t (0..1) for a w x h atom: at 1 it passes the
	 * corners, (w + h) / 2.
	 */
	public static float getDiamondRadius(int w, int h, float t)
	{
		// For w=100, h=60 and t=1 the radius is 80, and the edge |x|+|y|=80 reaches the corner
		// (50, 30).
		return (w + h) / 2f * t;
	}

	@Override
	protected Animation createAnimation(Atom objAtom)
	{
		final View view = objAtom.getShadowView(false);
		final boolean bHide = 2 == getAnimationAttrib().getAnimationMajorType();
		return new Animation() {
			@Override
			protected void applyTransformation(final float interpolatedTime, Transformation t)
			{
				// Hiding runs time backwards, so the diamond shrinks from full size to nothing.
				final float fTime = bHide ? 1f - interpolatedTime : interpolatedTime;
				// At full size the clip is removed and the background outline restored. When
				// hiding this happens only at the start; at the end the radius is 0 and nothing
				// shows.
				if (fTime >= 1f)
				{
					view.setClipToOutline(false);
					view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
					return;
				}
				// A new provider each frame captures that frame's time, and invalidateOutline
				// makes the view ask for it again.
				view.setOutlineProvider(new ViewOutlineProvider() {
					@Override
					public void getOutline(View v, Outline outline)
					{
						float r = getDiamondRadius(v.getWidth(), v.getHeight(), fTime);
						float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
						Path path = new Path();
						path.moveTo(cx, cy - r);
						path.lineTo(cx + r, cy);
						path.lineTo(cx, cy + r);
						path.lineTo(cx - r, cy);
						path.close();
						// The diamond is convex, as setConvexPath requires.
						outline.setConvexPath(path);
					}
				});
				view.setClipToOutline(true);
				view.invalidateOutline();
			}
		};
	}
}
