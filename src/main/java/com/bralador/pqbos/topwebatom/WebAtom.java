package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Land;

/**
 * Base of the web atoms (HTML tag, inline frame, media, menu): a land atom whose view shows web
 * content; its attributes are a WebAttrib.
 */
public class WebAtom extends Land {
	/**
	 * It has no state of its own; all behaviour comes from Land.
	 */
	public WebAtom() {
		super();
	}
}
