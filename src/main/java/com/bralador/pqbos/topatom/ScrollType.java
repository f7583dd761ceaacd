package com.bralador.pqbos.topatom;

import android.graphics.Rect;

/**
 * An atom that scrolls its own content: a touch at (nX, nY) inside rc belongs to the atom and is
 * not taken by the form's scroll.
 */
public interface ScrollType {
	/**
	 * Returns true to keep the touch at (nX, nY) for the atom; false leaves it to the form's
	 * scroll.
	 */
	boolean getScrollTypeRect(Rect rc, int nX, int nY);
}
