package com.bralador.pqbos.model.status;

/**
 * How a form is shown: not chosen yet, as the whole document, as the input view, or as the
 * browse (search) view.
 */
public enum DISPLAY_MODE {
	/**
	 * The starting value of DisplayMode, before any form has chosen how to show.
	 */
	DISPLAY_NONE,
	DISPLAY_DOCUMENT,
	DISPLAY_INPUT,
	DISPLAY_BROWSE,
}
