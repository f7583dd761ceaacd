package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.Tree;

/**
 * The list of a tree atom: a tree list view with the atom's expand column.
 */
public class TreeofAtom extends TreeListView {

	public TreeofAtom(Context context, Tree objAtom, int nExpandColIndex) {
		// The expand column index is passed on as it is.
		super(context, objAtom, nExpandColIndex);
	}
}
