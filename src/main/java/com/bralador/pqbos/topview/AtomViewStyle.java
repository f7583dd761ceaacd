package com.bralador.pqbos.topview;

import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;

/**
 * The look that every atom view shares: the view of a disabled atom is disabled, so it draws in
 * its disabled state and takes no touches.
 */
final class AtomViewStyle {

	private AtomViewStyle() {
	}

	static void apply(View view, Atom objAtom) {
		if (objAtom == null || objAtom.getAttrib() == null)
			return;
		Attrib pAttrib = objAtom.getAttrib();
		// setEnabled is called only when the view disagrees with the attribute, which is the case
		// when isEnabled equals isDisable.
		if (view.isEnabled() == pAttrib.isDisable())
			view.setEnabled(!pAttrib.isDisable());
	}
}
