package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;

/**
 * An image that can be zoomed with two fingers and moved with one (image matrix). A tap that does
 * not move goes on to the owner atom's view as a click.
 */
public class ViewTouchImage extends AppCompatImageView {

	private final Matrix m_objMatrix = new Matrix();
	private final ScaleGestureDetector m_objScaleDetector;
	private EBookImageofAtom m_objAtom = null;
	private float m_fLastX, m_fLastY;
	private boolean m_bMoved = false;

	public ViewTouchImage(Context context) {
		super(context);
		m_objScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				useMatrix();
				m_objMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m_objMatrix);
				// A pinch counts as a move, so lifting the fingers doesn't click.
				m_bMoved = true;
				return true;
			}
		});
	}

	/** the image atom view that gets the taps */
	public void setAtom(EBookImageofAtom objAtom) {
		m_objAtom = objAtom;
	}

	/** brings the image (of a stack of images) to the front */
	public void setImagetop(ViewTouchImage objImage) {
		if (objImage != null)
			objImage.bringToFront();
	}

	/**
	 * The shown matrix is copied before switching to MATRIX, so the first zoom or move starts from
	 * what is on screen instead of jumping.
	 */
	private void useMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			m_objMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so isInProgress below is current.
		m_objScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				m_bMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// One-finger drags are ignored during a pinch.
				if (event.getPointerCount() == 1 && !m_objScaleDetector.isInProgress()) {
					float dx = event.getX() - m_fLastX;
					float dy = event.getY() - m_fLastY;
					// The distance is summed over both axes: dx 3 and dy 2 give 5, which moves.
					// The last point updates only on a move, so small steps add up until they pass
					// 4.
					if (Math.abs(dx) + Math.abs(dy) > 4) {
						useMatrix();
						m_objMatrix.postTranslate(dx, dy);
						setImageMatrix(m_objMatrix);
						m_bMoved = true;
						m_fLastX = event.getX();
						m_fLastY = event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				// When a finger lifts, tracking follows one that stays down, so the next move
				// doesn't jump. Lifting index 0 keeps 1; any other keeps 0.
				int iKeep = event.getActionIndex() == 0 ? 1 : 0;
				m_fLastX = event.getX(iKeep);
				m_fLastY = event.getY(iKeep);
				break;
			}
			case MotionEvent.ACTION_UP:
				if (!m_bMoved) {
					// Taps go to the atom's view when one is set, else to this view.
					View objTarget = m_objAtom != null ? m_objAtom : this;
					objTarget.performClick();
				}
				break;
		}
		// Always consuming keeps the whole gesture coming to this view.
		return true;
	}
}
