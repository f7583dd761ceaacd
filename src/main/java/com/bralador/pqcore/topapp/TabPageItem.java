/*
 * Holds one tab page's name, linked field text, text colour, background colour and selection font.
 * serialize reads the five values in a fixed order that must match the stored layout. When the
 * archive is in store mode it neither writes nor reads, so the current values stay.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

/** TabView의 탭 페이지 하나 (이름, 연결 필드 정보, 글자색, 배경색, 선택 글꼴)
 *  저장 형식: 이름(toStringX), 필드 정보(toStringX), 글자색(int), 배경색(int), 선택 글꼴(toFont)
 */
public class TabPageItem implements ISerializeX {

	private String m_strTabName = "";
	private String m_strFieldInfo = "";
	/**
	 * Defaults are opaque black text on opaque white, kept until serialize reads replacements; the
	 * selection font stays null until then.
	 */
	private Color m_clForeColor = new Color(0xFF000000);
	private Color m_clBackColor = new Color(0xFFFFFFFF);
	private Font m_ftSelectFont;

	public String getTabName() {
		return m_strTabName;
	}

	public void setTabName(String strTabName) {
		m_strTabName = strTabName;
	}

	public String getFieldInfo() {
		return m_strFieldInfo;
	}

	public void setFieldInfo(String strFieldInfo) {
		m_strFieldInfo = strFieldInfo;
	}

	public Color getForeColor() {
		return m_clForeColor;
	}

	public Color getBackColor() {
		return m_clBackColor;
	}

	public void setBackColor(Color clBackColor) {
		m_clBackColor = clBackColor;
	}

	public Font getSelectFont() {
		return m_ftSelectFont;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_strTabName = ar.toStringX();
			m_strFieldInfo = ar.toStringX();
			m_clForeColor = new Color(ar.toInt());
			m_clBackColor = new Color(ar.toInt());
			m_ftSelectFont = ar.toFont();
		}
	}
}
