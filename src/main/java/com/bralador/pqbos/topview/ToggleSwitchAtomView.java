package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.SwitchCompat;
import com.bralador.pqbos.topatom.ToggleSwitchAttrib;

import com.bralador.pqbos.topatom.Atom;

/**
 * The switch of a toggle switch atom, enabled and shown as its attribute says.
 * Subclasses call onDraw(Canvas, Atom) first from their own onDraw so that the atom-wide look
 * (the disabled state) applies to every atom view alike.
 */
public class ToggleSwitchAtomView extends SwitchCompat {

	public ToggleSwitchAtomView(Context context) {
		super(context);
	}

	/**
	 * objAttrib must not be null. The state is set once here; later calls to onDraw(Canvas, Atom)
	 * keep enabled in step with the atom.
	 */
	public ToggleSwitchAtomView(Context context, ToggleSwitchAttrib objAttrib) {
		super(context);
		setShowText(false);
		setEnabled(!objAttrib.isDisable());
		// A hidden attribute gives GONE, so the switch takes no layout space.
		setVisibility(objAttrib.isHidden() ? GONE : VISIBLE);
	}

	public void onDraw(Canvas canvas, Atom objAtom) {
		AtomViewStyle.apply(this, objAtom);
	}
}
