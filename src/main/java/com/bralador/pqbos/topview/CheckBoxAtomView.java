package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.bralador.pqbos.topatom.Atom;

/**
 * The check box of a check atom.
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class CheckBoxAtomView extends AppCompatCheckBox {

	public CheckBoxAtomView(Context context) {
		super(context);
	}

	/**
	 * This overloads onDraw rather than overriding it, so it runs only when a subclass calls it
	 * before its own drawing.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
