/*
 * Lets a finger draw a signature and turns it into an image. Each touch gesture builds a path that
 * onDraw shows live. When the finger lifts, the path is drawn into an offscreen bitmap and its
 * bounds are added to the drawn area. The bitmap exists only once the view has a nonzero size.
 * checkBitmapBound crops that bitmap to the drawn area on white, and saveBitmapToFile writes the
 * crop as a PNG.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The drawing pad of a signature: finger strokes are drawn with the pad's paint onto a bitmap.
 * The signature can be cleared, cut to the drawn area, and saved as a PNG file.
 */
public class SignatureView extends View {

	private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_objBitmapPaint = new Paint(Paint.DITHER_FLAG);
	private final Path  m_objPath = new Path();
	/**
	 * Both stay null until onSizeChanged sees a nonzero size, and each later resize replaces them
	 * with a blank bitmap.
	 */
	private Bitmap m_objBitmap = null;
	private Canvas m_objCanvas = null;
	/**
	 * Union of the bounds of every finished stroke since the last clear or resize; it is only read
	 * while m_bDrawn is true.
	 */
	private final RectF m_rcDrawn = new RectF();
	private boolean m_bDrawn = false;
	/**
	 * The previous touch point, used as the control point when the next move is smoothed.
	 */
	private float m_fX, m_fY;

	public SignatureView(Context context) {
		super(context);
		m_objPaint.setColor(Color.BLACK);
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setStrokeJoin(Paint.Join.ROUND);
		m_objPaint.setStrokeCap(Paint.Cap.ROUND);
		m_objPaint.setStrokeWidth(8);
	}

	public Paint getPaint() {
		return m_objPaint;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			m_objBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			m_objCanvas = new Canvas(m_objBitmap);
			// The new bitmap is blank, so the old bounds must not be used to crop it.
			m_bDrawn = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bitmap pixels no stroke has touched stay transparent, so white is painted first to give
		// the pad its background.
		canvas.drawColor(Color.WHITE);
		if (m_objBitmap != null)
			canvas.drawBitmap(m_objBitmap, 0, 0, m_objBitmapPaint);
		// The stroke still in progress is drawn over the committed bitmap until ACTION_UP writes
		// it in.
		canvas.drawPath(m_objPath, m_objPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_objPath.reset();
				m_objPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Midpoint smoothing: with the last point (10,10) and the new one (20,30), the
				// curve bends at (10,10) and ends at (15,20).
				m_objPath.quadTo(m_fX, m_fY, (x + m_fX) / 2, (y + m_fY) / 2);
				break;
			case MotionEvent.ACTION_UP:
				m_objPath.lineTo(x, y);
				if (m_objCanvas != null)
					m_objCanvas.drawPath(m_objPath, m_objPaint);
				RectF rcPath = new RectF();
				// These bounds cover only the path geometry and not the stroke width, which is why
				// checkBitmapBound pads by the width.
				m_objPath.computeBounds(rcPath, true);
				if (m_bDrawn)
					m_rcDrawn.union(rcPath);
				else
					m_rcDrawn.set(rcPath);
				m_bDrawn = true;
				m_objPath.reset();
				break;
			default:
				// getAction is not masked, so pointer actions of a second finger and ACTION_CANCEL
				// land here and are not handled.
				return false;
		}
		m_fX = x;
		m_fY = y;
		invalidate();
		return true;
	}

	public void clear() {
		if (m_objBitmap != null)
			m_objBitmap.eraseColor(Color.TRANSPARENT);
		m_objPath.reset();
		m_bDrawn = false;
		invalidate();
	}

	/** the drawn part of the pad (with the stroke width around it) on white; null when blank */
	public Bitmap checkBitmapBound() {
		if (!m_bDrawn || m_objBitmap == null)
			return null;
		// Example with stroke width 8 and drawn area (100.5, 40, 300, 120): the crop is left 92,
		// top 32, right 308, bottom 128. Each edge is clamped to the bitmap, so the result here is
		// 216 by 96.
		int nPad = (int) m_objPaint.getStrokeWidth();
		int nLeft = Math.max(0, (int) m_rcDrawn.left - nPad);
		int nTop = Math.max(0, (int) m_rcDrawn.top - nPad);
		int nRight = Math.min(m_objBitmap.getWidth(), (int) m_rcDrawn.right + nPad);
		int nBottom = Math.min(m_objBitmap.getHeight(), (int) m_rcDrawn.bottom + nPad);
		// After clamping, the area can have no width or height, and createBitmap needs both to be
		// positive.
		if (nRight <= nLeft || nBottom <= nTop)
			return null;
		Bitmap objResult = Bitmap.createBitmap(nRight - nLeft, nBottom - nTop, Bitmap.Config.ARGB_8888);
		Canvas objCanvas = new Canvas(objResult);
		objCanvas.drawColor(Color.WHITE);
		// The negative offset moves the crop's top-left corner to (0,0) of the result.
		objCanvas.drawBitmap(m_objBitmap, -nLeft, -nTop, null);
		return objResult;
	}

	/** saves the signature as a PNG in the temp folder; its path, or "" when blank or failed */
	public String saveBitmapToFile(Resources res) {
		Bitmap objBitmap = checkBitmapBound();
		if (objBitmap == null)
			return "";
		File objFile = new File(FileLib.getTempPath(), "signature_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream os = new FileOutputStream(objFile)) {
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			// The path is returned inside the try block, and try-with-resources closes the stream
			// afterwards.
			return objFile.getAbsolutePath();
		} catch (IOException e) {
			return "";
		}
	}
}
