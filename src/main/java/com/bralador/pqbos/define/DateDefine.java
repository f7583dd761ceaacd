package com.bralador.pqbos.define;

/**
 * Korean date formats of the date atoms; each text is both the format name and its separators.
 */
public class DateDefine {
	/**
	 * The YYYY, MM and DD tokens sit inside each text, together with their separators.
	 */
	public static final String YMD = "YYYY년 MM월 DD일";
	public static final String YM = "YYYY년 MM월";
	public static final String Y = "YYYY년";
	public static final String MD = "MM월 DD일";
}
