package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatImageView;

import com.bralador.pqbos.topatom.Atom;

/**
 * An image view of an atom (decor image).
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class ImageAtomView extends AppCompatImageView {

	public ImageAtomView(Context context) {
		super(context);
	}

	/**
	 * This overloads the framework's onDraw, so it has no effect unless a subclass calls it at the
	 * start of its onDraw.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
