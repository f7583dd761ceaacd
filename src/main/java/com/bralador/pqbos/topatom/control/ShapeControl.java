package com.bralador.pqbos.topatom.control;

import android.graphics.Rect;

/**
 * A view of an atom that draws a shape: it can take new bounds inside a scroll row and rebuild its
 * background for a new render rectangle.
 */
public interface ShapeControl {
	void resetBackgroundResource(Rect rcRender);
	/**
	 * The implementations here use only rc's width and height.
	 */
	void setScrollRect(Rect rc);
}
