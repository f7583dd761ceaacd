package com.bralador.pqbos.topwebatom;

/**
 * Web attributes of the atoms whose content follows the size of the atom (the HTML tag atom).
 */
public class WebResizableAttrib extends WebAttrib {
	/**
	 * Adds no fields, so it reads exactly the WebAttrib data.
	 */
	public WebResizableAttrib() {
		super();
	}
}
