package com.bralador.pqcore.library.lightGdi;

/** GDI+ Font 데이터 형식 (이름, 스타일, 크기)
 *  스타일은 GDI+ FontStyle 비트: 1 = Bold, 2 = Italic, 4 = Underline, 8 = Strikeout
 */
public class Font {

	/**
	 * Only Bold and Italic have accessors; Underline and Strikeout bits stay in the style value.
	 */
	public static final int s_BOLD = 1;
	public static final int s_ITALIC = 2;

	private String m_strName;
	private int m_nStyle;
	private int m_nSize;

	public Font(String strName, int nStyle, int nSize) {
		m_strName = strName;
		m_nStyle = nStyle;
		m_nSize = nSize;
	}

	public String getName() {
		return m_strName;
	}

	public int getStyle() {
		return m_nStyle;
	}

	public int getSize() {
		return m_nSize;
	}

	public boolean isBold() {
		return (m_nStyle & s_BOLD) != 0;
	}

	public boolean isItalic() {
		return (m_nStyle & s_ITALIC) != 0;
	}

	/**
	 * Example: style 3 and style 7 both count as bold italic.
	 */
	public boolean isBoldItalic() {
		return isBold() && isItalic();
	}
}
