package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Atom;

/**
 * A frame that holds the child views of an atom (button, grid, media).
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class FrameAtomLayout extends FrameLayout {

	public FrameAtomLayout(Context context) {
		super(context);
	}

	/**
	 * This overloads onDraw and is never called by the framework; a subclass's onDraw must call it
	 * before drawing its children.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
