/*
 * Stacks two layers in one frame: an OpenGL surface that draws the chart primitives, and a plain
 * view on top that draws text labels where their 3D points project on screen. Both layers use one
 * model-view matrix, built from centre, distance, angles, moves and zoom. Touch and pinch handlers
 * change those values and then call refresh, which rebuilds the matrix and asks both layers to
 * redraw. measureChart sets centre and distance once, in the constructor, before the first matrix.
 * The surface draws only on request, and callers forward pause and resume to it.
 */
package com.bralador.pqbos.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqbos.chart.gl.Line;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.RectPrim;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the 3D chart: its primitives drawn with OpenGL, its labels drawn over them at the same
 * projected places. Dragging turns the chart (touch type 0) or moves it (1); with zoom on, a
 * pinch zooms. The selected object is drawn in the selection colour; grid only leaves out all
 * but axes and grid lines.
 */
public class ChartGLView extends FrameLayout
{
	public static final int TOUCH_ROTATE = 0;
	public static final int TOUCH_MOVE = 1;

	private final ArrayList<Primitive> m_alPrimitive;
	private final ArrayList<TextLabel> m_alLabel;
	private final ArrayList<TextLabel> m_alSecondLabel;
	private final boolean m_bGridOnly;
	/**
	 * m_nSelObj indexes m_alPrimitive. The primitive at that index is drawn in this colour, or
	 * normally when no colour is given.
	 */
	private final Color m_selColor;
	private final int m_nSelObj;
	private final boolean m_bChartPDF;
	private final int m_nAxisCnt;
	private final GLSurfaceView m_glView;
	private final View m_labelView;
	/**
	 * Filled by the renderer on surface change and again by project for each label, with the
	 * current view size.
	 */
	private final float[] m_arProjection = new float[16];
	private final float[] m_arModelView = new float[16];
	private final float[] m_arCenter = new float[3];
	/**
	 * Stays 30 when the chart has no points, because measureChart then leaves it unchanged.
	 */
	private float m_fDistance = 30f;
	private float m_fAngleX = 0f, m_fAngleY = 0f, m_fMoveX = 0f, m_fMoveY = 0f, m_fZoom = 1f;
	private int m_nTouchType = TOUCH_ROTATE;
	private boolean m_bZoomInOut = false;
	private float m_fLastX, m_fLastY;
	private final ScaleGestureDetector m_scaleDetector;

	public ChartGLView(Context context, ArrayList<Primitive> alPrimitive, ArrayList<TextLabel> alLabel, ArrayList<TextLabel> alSecondLabel,
			boolean bGridOnly, Color selColor, int nSelObj, boolean bChartPDF, int nAxisCnt)
	{
		super(context);
		// Null lists become empty ones, so measuring, drawing and label loops need no null checks.
		m_alPrimitive = alPrimitive == null ? new ArrayList<Primitive>() : alPrimitive;
		m_alLabel = alLabel == null ? new ArrayList<TextLabel>() : alLabel;
		m_alSecondLabel = alSecondLabel == null ? new ArrayList<TextLabel>() : alSecondLabel;
		m_bGridOnly = bGridOnly;
		m_selColor = selColor;
		m_nSelObj = nSelObj;
		m_bChartPDF = bChartPDF;
		m_nAxisCnt = nAxisCnt;
		// The matrix needs the centre and distance, so measuring has to come first.
		measureChart();
		updateModelView();

		m_glView = new GLSurfaceView(context);
		// For PDF charts the EGL context is kept across pause.
		m_glView.setPreserveEGLContextOnPause(m_bChartPDF);
		m_glView.setRenderer(new ChartRenderer());
		// The surface redraws only after requestRender, which refresh calls.
		m_glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		addView(m_glView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Added after the GL view, so the labels sit on top of the drawing.
		m_labelView = new View(context) {
			private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas)
			{
				drawLabels(canvas, m_paint, m_alLabel);
				drawLabels(canvas, m_paint, m_alSecondLabel);
			}
		};
		addView(m_labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Zoom is clamped to 0.2 through 5. For example, 1.0 × 1.5 gives 1.5, while 4 ×
				// 1.5 = 6 is cut to 5.
				m_fZoom = Math.max(0.2f, Math.min(5f, m_fZoom * detector.getScaleFactor()));
				refresh();
				return true;
			}
		});
	}

	public void onPause() { m_glView.onPause(); }

	public void onResume() { m_glView.onResume(); }

	public void setTouchType(int nType) { m_nTouchType = nType; }

	public void setZoomInOut(boolean bZoom) { m_bZoomInOut = bZoom; }


	/**
	 * Centre and size of the chart, from its primitives and labels.
	 */
	private void measureChart()
	{
		// The minimum starts at -Float.MAX_VALUE, not Float.MIN_VALUE, because MIN_VALUE is the
		// smallest positive float.
		float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
		float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (Primitive prim : m_alPrimitive)
		{
			float[] pos = prim.getPos(), ar = prim.getVertices();
			// Vertices are read as x,y,z triples offset by the primitive's position, and an
			// incomplete trailing triple is skipped.
			for (int i = 0; i + 2 < ar.length; i += 3)
				for (int k = 0; k < 3; k++)
				{
					min[k] = Math.min(min[k], ar[i + k] + pos[k]);
					max[k] = Math.max(max[k], ar[i + k] + pos[k]);
				}
		}
		// Only the first label list widens the bounds; second labels do not.
		for (TextLabel label : m_alLabel)
		{
			float[] p = {label.getX(), label.getY(), label.getZ()};
			for (int k = 0; k < 3; k++)
			{
				min[k] = Math.min(min[k], p[k]);
				max[k] = Math.max(max[k], p[k]);
			}
		}
		// With no points, min stays above max, so the centre stays at the origin and the distance
		// at 30.
		if (min[0] > max[0])
			return;
		// The size is the largest extent, but at least 1. For example, extents 10, 4 and 2 give
		// size 10 and distance 14.
		float fSize = 1f;
		for (int k = 0; k < 3; k++)
		{
			m_arCenter[k] = (min[k] + max[k]) / 2f;
			fSize = Math.max(fSize, max[k] - min[k]);
		}
		m_fDistance = fSize * 1.4f;
	}

	private void updateModelView()
	{
		// The steps apply to points in reverse: the chart centre moves to the origin, turns about
		// Y and then X, and is pushed back by distance / zoom and shifted by the move. For
		// example, distance 14 at zoom 2 puts it at z = -7.
		Matrix.setIdentityM(m_arModelView, 0);
		Matrix.translateM(m_arModelView, 0, m_fMoveX, m_fMoveY, -m_fDistance / m_fZoom);
		Matrix.rotateM(m_arModelView, 0, m_fAngleX, 1, 0, 0);
		Matrix.rotateM(m_arModelView, 0, m_fAngleY, 0, 1, 0);
		Matrix.translateM(m_arModelView, 0, -m_arCenter[0], -m_arCenter[1], -m_arCenter[2]);
	}

	private void refresh()
	{
		updateModelView();
		m_glView.requestRender();
		m_labelView.invalidate();
	}

	/**
	 * The screen point of a chart point in a w x h view, null behind the eye.
	 */
	public float[] project(float x, float y, float z, int w, int h)
	{
		float[] mvp = new float[16], v = new float[4];
		// Uses the same 45-degree field, 0.1 near plane and 10 × distance far plane as the
		// renderer, so labels line up with the GL drawing.
		Matrix.perspectiveM(m_arProjection, 0, 45f, h == 0 ? 1f : (float) w / h, 0.1f, m_fDistance * 10f);
		Matrix.multiplyMM(mvp, 0, m_arProjection, 0, m_arModelView, 0);
		Matrix.multiplyMV(v, 0, mvp, 0, new float[] {x, y, z, 1f}, 0);
		// A w of 0 or below means the point is at or behind the eye, and its label is skipped.
		if (v[3] <= 0)
			return null;
		// Turns normalized coordinates into pixels with y flipped. For example, (0,0) maps to the
		// centre (w/2, h/2).
		return new float[] {(v[0] / v[3] + 1f) / 2f * w, (1f - v[1] / v[3]) / 2f * h};
	}

	private void drawLabels(Canvas canvas, Paint paint, ArrayList<TextLabel> alLabel)
	{
		// scaledDensity makes label sizes follow the user's font scale.
		float fDensity = getResources().getDisplayMetrics().scaledDensity;
		for (TextLabel label : alLabel)
		{
			float[] pt = project(label.getX(), label.getY(), label.getZ(), getWidth(), getHeight());
			if (pt == null)
				continue;
			paint.setColor(label.getColor());
			paint.setTextSize(label.getTextSize() * fDensity);
			canvas.drawText(label.getText(), pt[0], pt[1], paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The pinch detector sees events only while zoom is on, before drag handling.
		if (m_bZoomInOut)
			m_scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				// Claiming the down event is what makes the later move events arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moves with two or more pointers are ignored, so a pinch neither turns nor moves
				// the chart.
				if (event.getPointerCount() > 1)
					return true;
				float dx = event.getX() - m_fLastX, dy = event.getY() - m_fLastY;
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				if (m_nTouchType == TOUCH_MOVE)
				{
					// A drag across the full width moves the chart by one distance. For example,
					// dx 100 on a 1000-pixel view at distance 14 moves it 1.4. Y is inverted
					// because screen y grows downward.
					m_fMoveX += dx / Math.max(1, getWidth()) * m_fDistance;
					m_fMoveY -= dy / Math.max(1, getHeight()) * m_fDistance;
				}
				else
				{
					// Four pixels of drag turn one degree: horizontal drags turn about the Y axis,
					// vertical drags about the X axis.
					m_fAngleY += dx / 4f;
					m_fAngleX += dy / 4f;
				}
				refresh();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private class ChartRenderer implements GLSurfaceView.Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			// White background, depth testing for overlapping primitives, and alpha blending for
			// translucent colours.
			gl.glClearColor(1f, 1f, 1f, 1f);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			gl.glViewport(0, 0, width, height);
			// The projection is loaded into the fixed-function projection matrix once per size
			// change.
			Matrix.perspectiveM(m_arProjection, 0, 45f, height == 0 ? 1f : (float) width / height, 0.1f, m_fDistance * 10f);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(m_arProjection, 0);
		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// The current model-view matrix is reloaded every frame, so the latest touch state is
			// drawn.
			gl.glLoadMatrixf(m_arModelView, 0);
			for (int i = 0; i < m_alPrimitive.size(); i++)
			{
				Primitive prim = m_alPrimitive.get(i);
				// Grid only draws just Line and RectPrim primitives. Skipped primitives keep their
				// indices, so m_nSelObj still matches.
				if (m_bGridOnly && !(prim instanceof Line || prim instanceof RectPrim))
					continue;
				// The selected primitive is drawn fully opaque (alpha 255) in the selection
				// colour.
				if (i == m_nSelObj && m_selColor != null)
					prim.draw(gl, m_selColor.getRed(), m_selColor.getGreen(), m_selColor.getBlue(), 255);
				else
					prim.draw(gl);
			}
		}
	}
}
