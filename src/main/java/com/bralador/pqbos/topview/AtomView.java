package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

/**
 * A plain view that draws an atom's shape itself.
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class AtomView extends View {

	public AtomView(Context context) {
		super(context);
	}

	/**
	 * An overload of View.onDraw, not an override, so the framework never calls it; subclasses
	 * must call it themselves.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
