package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Attrib;

/**
 * One condition of a search row: the value typed, the compare flag (1 "=", 2 ">", 3 ">=", 4 "<",
 * 5 "<=", 6 "-", 7 "%"; 0 none), the joining word to the next unit (0 none, 1 BETWEEN, 2 AND,
 * 3 OR) and the attribute of the searched column.
 */
public class SEARCH_UNIT {
	public String strValue = "";
	public int    nFlagValue = 0;
	public int    nExpandValue = 0;
	/**
	 * Stays null until set; the int fields default to no compare flag and no joining word.
	 */
	public Attrib objAttrib = null;
}
