/*
 * Each shadow setter stores its value and calls resetShadow, which sets the padding so the shadow
 * fits; dispatchDraw then paints the shadow under the children in the padded box shifted by the
 * shadow offset. The offset comes from the distance and angle, and the blur from the radius;
 * turning the shadow off removes the padding.
 */
package com.bralador.lib.gigamole;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that casts a blurred shadow behind its children: the shadow falls getfullDistance()
 * (distance plus blur radius) away at the shadow angle (degrees, 90 = straight down), and the
 * children are padded by that much on the shadow's side so the shadow shows. A round layout casts
 * a rounded shadow.
 */
public class ShadowLayout extends FrameLayout
{
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean m_bRound;
	private boolean m_bShadowed = false;
	private float m_fShadowAngle = 45f;
	private float m_fShadowRadius = 0f;
	private float m_fShadowDistance = 0f;
	private int m_nShadowColor = Color.DKGRAY;

	public ShadowLayout(Context context)
	{
		this(context, false);
	}

	public ShadowLayout(Context context, boolean bRound)
	{
		super(context);
		m_bRound = bRound;
		setWillNotDraw(false);
		// BlurMaskFilter does not draw with hardware acceleration, so the view is drawn in
		// software.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setIsShadowed(boolean bShadowed)
	{
		m_bShadowed = bShadowed;
		resetShadow();
	}

	public void setShadowAngle(float fAngle)
	{
		m_fShadowAngle = fAngle;
		resetShadow();
	}

	public void setShadowRadius(float fRadius)
	{
		m_fShadowRadius = Math.max(0f, fRadius);
		resetShadow();
	}

	public void setShadowDistance(float fDistance)
	{
		m_fShadowDistance = fDistance;
		resetShadow();
	}

	public void setShadowColor(int nColor)
	{
		m_nShadowColor = nColor;
		// Only repaints, since the padding does not depend on the colour.
		invalidate();
	}

	public float getfullDistance()
	{
		return m_fShadowDistance + m_fShadowRadius;
	}

	private float getDx()
	{
		return (float) (m_fShadowDistance * Math.cos(Math.toRadians(m_fShadowAngle)));
	}

	private float getDy()
	{
		return (float) (m_fShadowDistance * Math.sin(Math.toRadians(m_fShadowAngle)));
	}

	private void resetShadow()
	{
		if (!m_bShadowed)
		{
			// resetShadow replaces any padding set on this layout, both here and below.
			setPadding(0, 0, 0, 0);
			invalidate();
			return;
		}
		float dx = getDx(), dy = getDy();
		// The blur spreads the radius on every side and the offset adds to its own side: angle 45,
		// distance 10, radius 4 gives dx = dy ≈ 7.07 and padding 4, 4, 12, 12.
		int nLeft = (int) Math.ceil(Math.max(0f, -dx) + m_fShadowRadius);
		int nTop = (int) Math.ceil(Math.max(0f, -dy) + m_fShadowRadius);
		int nRight = (int) Math.ceil(Math.max(0f, dx) + m_fShadowRadius);
		int nBottom = (int) Math.ceil(Math.max(0f, dy) + m_fShadowRadius);
		setPadding(nLeft, nTop, nRight, nBottom);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (m_bShadowed && getChildCount() > 0)
		{
			RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			// The box is the children's area moved by the same offset the padding made room for.
			rect.offset(getDx(), getDy());
			m_paint.setColor(m_nShadowColor);
			m_paint.setMaskFilter(m_fShadowRadius > 0 ? new BlurMaskFilter(m_fShadowRadius, BlurMaskFilter.Blur.NORMAL) : null);
			if (m_bRound)
			{
				// A quarter of the shorter side rounds the corners.
				float fCorner = Math.min(rect.width(), rect.height()) / 4f;
				canvas.drawRoundRect(rect, fCorner, fCorner, m_paint);
			}
			else
				canvas.drawRect(rect, m_paint);
		}
		// Drawn after the shadow, so the children cover it.
		super.dispatchDraw(canvas);
	}
}
