package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LandAttrib;

/**
 * Common attributes of the web atoms (HTML tag, inline frame, media, menu): the land attributes
 * (colours, font, border) read by LandAttrib.serialize; the web atoms add their own after them.
 */
public class WebAttrib extends LandAttrib {
	/**
	 * Adds no fields, so nothing past the LandAttrib data is read.
	 */
	public WebAttrib() {
		super();
	}
}
