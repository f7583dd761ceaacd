package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.bralador.pqbos.topatom.Atom;

/**
 * The radio button of a radio atom.
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class RadioAtomView extends AppCompatRadioButton {

	public RadioAtomView(Context context) {
		super(context);
	}

	/**
	 * Not an override: the framework never calls this onDraw, so a subclass must call it before
	 * its own drawing.
	 */
	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
