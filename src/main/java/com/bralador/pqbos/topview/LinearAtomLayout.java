package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.bralador.pqbos.topatom.Atom;

/**
 * A linear layout of an atom (chart).
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class LinearAtomLayout extends LinearLayout {

	public LinearAtomLayout(Context context) {
		super(context);
	}

	/**
	 * This overloads onDraw rather than overriding it, so a subclass must call it itself before
	 * drawing.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
