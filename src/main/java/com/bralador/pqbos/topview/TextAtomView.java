package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.topatom.Atom;

/**
 * A text view of an atom (search box, rich text).
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class TextAtomView extends AppCompatTextView {

	public TextAtomView(Context context) {
		super(context);
	}

	/**
	 * Overloads onDraw with an atom argument; it takes effect only when a subclass's onDraw calls
	 * it first.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
