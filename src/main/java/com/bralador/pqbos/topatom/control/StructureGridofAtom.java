package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The place of a structure grid atom on the form. The atom keeps its values as data rows and
 * shows nothing of its own inside it.
 */
public class StructureGridofAtom extends FrameLayout {

	public StructureGridofAtom(Context context) {
		// Nothing is added; the frame only holds the atom's place and size.
		super(context);
	}
}
