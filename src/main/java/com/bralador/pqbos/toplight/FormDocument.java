package com.bralador.pqbos.toplight;

/**
 * The formatted text (title or content) of an e-book multi image page. Its text is kept in the
 * RTF file whose path the page's attributes read, and is shown from there.
 */
public class FormDocument {

	/**
	 * Holds no state. The page's attributes keep the RTF path from which the text is shown.
	 */
	public FormDocument() {
	}
}
