package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;

/**
 * View of the scroll view atom: the tab view control, whose pages scroll vertically and/or
 * horizontally as the tab view attributes set.
 */
public class ScrollViewofAtom extends TabViewofAtom {
	public ScrollViewofAtom(Context context, ScrollViewAtom atom) {
		// All behaviour comes from the tab view control.
		super(context, atom);
	}
}
