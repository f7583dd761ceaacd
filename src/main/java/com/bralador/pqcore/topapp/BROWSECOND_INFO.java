package com.bralador.pqcore.topapp;

import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

/** Browse 조건 서식: 조건(strCond)을 만족하는 행의 글자색, 셀 배경색, 글꼴
 */
public class BROWSECOND_INFO {

	public String strCond;
	public Color objColor;
	public Color objCellColor;
	public Font fontCond;

	/**
	 * References are stored as given; none is copied or checked for null.
	 */
	public BROWSECOND_INFO(String strCond, Color objColor, Color objCellColor, Font fontCond) {
		this.strCond = strCond;
		this.objColor = objColor;
		this.objCellColor = objCellColor;
		this.fontCond = fontCond;
	}
}
