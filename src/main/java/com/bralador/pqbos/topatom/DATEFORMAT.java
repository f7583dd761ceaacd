package com.bralador.pqbos.topatom;

/**
 * One date format of DateAttrib's table: its index, the format text, the part codes of the date
 * (strDate), how many parts repeat, and the division mark between parts.
 */
public class DATEFORMAT {
	/**
	 * These are plain public fields, starting at Java's 0 and null until set.
	 */
	public int    nIndex;
	public int    nRepeat;
	public String strDate;
	public String strFormat;
	public String strDivision;
}
